/*
 * Forwards question-and-answer requests to the repository: a paged Q&A overview and question list
 * by type, posting a user's question, and paging one question's detail and answers by its quesNo.
 * Every call is skipped when no repository is set, and the listener then gets no callback.
 */
package com.quavizo.app.audit.vm.qa;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.qa.QARepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class QAViewModel extends AbsViewModel<QARepository> {

    public QAViewModel(Application application) {
        super(application);
    }

    public void getQAInfoData(int type, int page, int pageSize, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getQAInfoData(type, page, pageSize, onNetWorkListener);
        }
    }

    /**
     * Takes the same type, page and pageSize arguments as getQAInfoData but calls a different
     * repository method.
     */
    public void getMoreQuestionList(int type, int page, int pageSize, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getMoreQuestionList(type, page, pageSize, onNetWorkListener);
        }
    }

    public void uploadUserQuestion(int type, String question, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.uploadUserQuestion(type, question, onNetWorkListener);
        }
    }

    /**
     * quesNo is a String key, unlike the int type used by the list calls, and it is passed through
     * untouched.
     */
    public void getQADetailData(String quesNo, int page, int pageSize, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getQADetailData(quesNo, page, pageSize, onNetWorkListener);
        }
    }

    public void getAnswerListData(String quesNo, int page, int pageSize, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getAnswerListData(quesNo, page, pageSize, onNetWorkListener);
        }
    }
}
