/*
 * Requests game question-and-answer data: question lists, question details, answer lists, and
 * posting a new question. Each method fills a sorted parameter map with an api name plus ids and
 * paging values, then calls the inherited submitParams with the listener and an ExecuteCallback.
 * That callback's handlerBaseVo deserializes the response with Gson into the matching value type
 * and passes it to onSuccess. Unlike the market and trade callbacks, these parse the response text
 * directly, without BaseRepository.changeData. Three of the callbacks log the raw response through
 * Logger at error level before parsing.
 */
package com.quavizo.app.audit.data.repository.qa;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.qa.AuditAnswerListVo;
import com.quavizo.app.audit.data.model.qa.AuditQADetailInfoVo;
import com.quavizo.app.audit.data.model.qa.AuditQAInfoVo;
import com.quavizo.app.audit.data.model.qa.AuditQuestionListVo;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnNetWorkListener;
import com.quanonor.mjg.http.Base64;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class QARepository extends AuditBaseRepository {

    /**
     * 获取游戏Q&A列表信息
     *
     * @param gameId
     * @param onNetWorkListener
     */
    public void getQAInfoData(int gameId, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "comment_game_question_list");
        paramsMap.put("gameid", String.valueOf(gameId));
        // answer_list is always sent as the fixed value 1, and page and pagecount are the decimal
        // strings of the arguments.
        paramsMap.put("answer_list", "1");
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagecount", String.valueOf(pageCount));
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                // Logging happens before the null check, so the response is logged even when no
                // listener was supplied.
                Logger.e("api&game_question_list = " + json);
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditQAInfoVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(json, type));
                }
            }
        });
    }

    /**
     * Sends exactly the same parameters as getQAInfoData but deserializes the response as
     * AuditQuestionListVo instead of AuditQAInfoVo, so the two differ only in which fields the
     * caller gets back.
     */
    public void getMoreQuestionList(int gameId, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "comment_game_question_list");
        paramsMap.put("gameid", String.valueOf(gameId));
        paramsMap.put("answer_list", "1");
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagecount", String.valueOf(pageCount));
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Logger.e("api&qas_question_list = " + json);
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditQuestionListVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(json, type));
                }
            }
        });
    }


    /**
     * 游戏Q&A 上报问题
     *
     * @param gameId
     * @param content
     * @param onNetWorkListener
     */
    public void uploadUserQuestion(int gameId, String content, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "comment_question_add");
        paramsMap.put("gameid", String.valueOf(gameId));
        // content must be non-null because getBytes is called on it; its bytes, in the platform
        // default charset, are Base64-encoded with the imported helper before going into the
        // content parameter.
        String encodeContent = Base64.encode(content.getBytes());
        paramsMap.put("content", encodeContent);
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    // Only the common BaseVo fields are read from this response, since posting a
                    // question uses no richer result type.
                    Type type = new TypeToken<BaseVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(json, type));
                }
            }
        });
    }

    public void getQADetailData(String qid, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "comment_question_info");
        // qid is a string passed through unchanged, unlike the int game ids, which are converted
        // with String.valueOf.
        paramsMap.put("qid", qid);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagecount", String.valueOf(pageCount));
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                Logger.e("qas_question_detail:" + json);
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditQADetailInfoVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(json, type));
                }
            }
        });
    }

    /**
     * 游戏Q&A 问题回答列表
     *
     * @param qid
     * @param page
     * @param pageCount
     * @param onNetWorkListener
     */
    public void getAnswerListData(String qid, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "qas_answer_list");
        paramsMap.put("qid", qid);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagecount", String.valueOf(pageCount));
        // user_show is always sent as 1; this is the only question call that sets it, and it uses
        // the qas_answer_list api rather than a comment_ one.
        paramsMap.put("user_show", "1");
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditAnswerListVo>() {
                    }.getType();
                    // The cast fixes the generic result of fromJson to BaseVo for onSuccess; the
                    // runtime object is an AuditAnswerListVo.
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(json, type));
                }
            }
        });
    }
}
