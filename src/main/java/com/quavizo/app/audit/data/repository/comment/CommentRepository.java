/*
 * Fetches comment details and paged reply lists and posts replies, each as a signed audit request
 * built by the inherited submitParams. Each method puts its api name and fields in a TreeMap. Its
 * ExecuteCallback then parses the raw body with Gson into the matching model (AuditCommentInfoVo,
 * AuditReplyListVo or BaseVo) and passes it to onSuccess. With a null listener the response is not
 * parsed at all.
 */
package com.quavizo.app.audit.data.repository.comment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.app.audit.data.model.comment.AuditCommentInfoVo;
import com.quavizo.app.audit.data.model.comment.AuditReplyListVo;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnNetWorkListener;
import com.quanonor.mjg.http.Base64;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class CommentRepository extends AuditBaseRepository {

    /**
     * 获取审核用户评论详情
     *
     * @param cid
     * @param onNetWorkListener
     */
    public void getCommentDetail(String cid, OnNetWorkListener onNetWorkListener) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "comment_info");
        params.put("cid", cid);
        // Both flags are sent as "1" with every detail request, and the key "statitics" is posted
        // exactly as spelled.
        params.put("statitics", "1");
        params.put("reply_list", "1");
        submitParams(params, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String data) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditCommentInfoVo>() {
                    }.getType();
                    AuditCommentInfoVo vo = gson.fromJson(data, type);
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }


    /**
     * 获取审核评论回复列表数据
     *
     * @param cid
     * @param page
     * @param pageCount
     * @param onNetWorkListener
     */
    public void getCommentReplyList(String cid, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "reply_list");
        params.put("cid", cid);
        // page and pageCount are sent as decimal strings without range checks. For example, page 2
        // with pageCount 20 posts page=2 and pagecount=20.
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        submitParams(params, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String data) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditReplyListVo>() {
                    }.getType();
                    AuditReplyListVo vo = gson.fromJson(data, type);
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });

    }

    /**
     * 进行回复动作
     *
     * @param cid
     * @param rid
     * @param content
     * @param onNetWorkListener
     */
    public void setCommentReply(String cid, String rid, String content, OnNetWorkListener onNetWorkListener) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "comment_reply_add");
        params.put("cid", cid);
        // Reply text is Base64-encoded from its bytes in the platform default charset, the same
        // way comments are.
        params.put("content", Base64.encode(content.getBytes()));
        // rid is added only when it is non-null and non-empty. Without it, the request carries
        // just cid and content, and rid is also left out of the sign.
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        submitParams(params, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String data) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseVo>() {
                    }.getType();
                    BaseVo vo = gson.fromJson(data, type);
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }
}
