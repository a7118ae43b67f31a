/*
 * Forwards comment requests to the repository: loading one comment, paging through its replies and
 * posting a reply. Each method passes its listener on and does nothing at all when no repository
 * is set.
 */
package com.quavizo.app.audit.vm.comment;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.comment.CommentRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class CommentViewModel extends AbsViewModel<CommentRepository> {

    public CommentViewModel(Application application) {
        super(application);
    }

    public void getCommentDetail(String commentId, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getCommentDetail(commentId, onNetWorkListener);
        }
    }

    public void getCommentReplyList(String commentId, int page, int pagecount, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getCommentReplyList(commentId, page, pagecount, onNetWorkListener);
        }
    }

    /**
     * parentId is passed through untouched next to commentId, and how the two relate is left to
     * the repository.
     */
    public void setCommentReply(String commentId, String replyContent, String parentId, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.setCommentReply(commentId, replyContent, parentId, onNetWorkListener);
        }
    }
}
