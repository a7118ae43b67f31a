/*
 * Fetches paged news lists from the market_game_news endpoint and parses each reply into
 * InformationListVo. Both methods build a TreeMap of parameters, submit it through submitParams
 * and, when a listener is set, deliver the Gson-parsed result through onSuccess. The two requests
 * differ only in the extra tf_type key.
 */
package com.quavizo.app.audit.data.repository.information;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.app.audit.data.model.recommended.InformationListVo;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class InformationRepository extends AuditBaseRepository {
    /**
     * 获取资讯列表
     *
     * @param page      页码
     * @param pageCount 每页条数
     */
    public void getInformationListData(int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        // Page numbers are sent as decimal strings: page 3 with pageCount 20 becomes page="3",
        // pagecount="20".
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "market_game_news");//获取新闻资讯
        baseParams.put("page", String.valueOf(page));
        baseParams.put("pagecount", String.valueOf(pageCount));

        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                // Without a listener the reply is dropped without being parsed.
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<InformationListVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((InformationListVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });

    }

    /**
     * 获取官方资讯列表
     *
     * @param page      页码
     * @param pageCount 每页条数
     */
    public void getCyInformationListData(int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "market_game_news");//获取新闻资讯
        // This is the same endpoint as getInformationListData; the added tf_type=android entry is
        // the only difference in the request. The reply is parsed into the same InformationListVo
        // type.
        baseParams.put("tf_type", "android");
        baseParams.put("page", String.valueOf(page));
        baseParams.put("pagecount", String.valueOf(pageCount));

        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<InformationListVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((InformationListVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });

    }
}
