/*
 * Requests the customer service info with a map holding only api=kefu_info and, when a listener is
 * given, hands the Gson-parsed KefuInfoVo to its onSuccess.
 */
package com.quavizo.app.audit.data.repository.kefu;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.app.audit.data.model.kefu.KefuInfoVo;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class AuditKefuCenterRepository extends AuditBaseRepository {

    /**
     * 获取客服信息数据
     *
     * @param onNetWorkListener 网络请求回调监听
     */
    public void getKefuInfoData(OnNetWorkListener onNetWorkListener) {
        // No arguments are sent besides the api name, so every call makes the same request. With a
        // null listener the reply is never parsed.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "kefu_info");//获取客服信息
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<KefuInfoVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((KefuInfoVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });

    }
}
