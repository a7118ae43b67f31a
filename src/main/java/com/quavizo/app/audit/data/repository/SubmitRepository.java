/*
 * Posts a user comment on a game, with optional pictures, through the shared AuditBaseRepository
 * upload path and reports the reply as a BaseVo.
 */
package com.quavizo.app.audit.data.repository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnNetWorkListener;
import com.quanonor.mjg.http.Base64;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SubmitRepository extends AuditBaseRepository {

    /**
     * 提交评论
     *
     * @param gameId
     * @param content
     * @param paramFiles
     * @param onNetWorkListener
     */
    public void submitComment(String gameId, String content, List<File> paramFiles, OnNetWorkListener onNetWorkListener) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "comment_add");
        // The comment text is Base64-encoded from its bytes in the platform default charset before
        // it joins the signed parameters.
        params.put("content", Base64.encode(content.getBytes()));
        params.put("gameid", gameId);

        Map<String, File> fileMap = new TreeMap<>();
        // Pictures are keyed from 1 in list order, so three files give upload_pic1, upload_pic2
        // and upload_pic3. A null or empty list sends no picture fields.
        if (paramFiles != null) {
            for (int i = 0; i < paramFiles.size(); i++) {
                fileMap.put("upload_pic" + (i + 1), paramFiles.get(i));
            }
        }

        submitWithPic(params, fileMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String data) {
                if (null != onNetWorkListener) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseVo>() {
                    }.getType();
                    // The body is parsed straight into BaseVo, with no changeData step of the kind
                    // getCode uses.
                    BaseVo vo = gson.fromJson(data, type);
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }
}
