/*
 * Builds request parameter maps for three market screens (the recommend page, the group page and
 * the game news list) and sends each one through the inherited submitParams together with the
 * caller's listener. Each request gets an anonymous ExecuteCallback whose handlerBaseVo receives
 * the response text. That callback passes the text through BaseRepository.changeData, deserializes
 * it with Gson into the screen's value type and hands the result to onSuccess. The listener is
 * used only when it is non-null.
 */
package com.quavizo.app.audit.data.repository.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.app.audit.data.model.AuditBaseVo;
import com.quavizo.app.audit.data.model.recommended.InformationListVo;
import com.quavizo.app.audit.data.model.recommended.ReGameCircleDataVo;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.audit.data.repository.login.AuditLoginRepository;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class AuditMainRepository extends AuditLoginRepository {

    public void getMarketRecommendPageData(OnNetWorkListener onNetWorkListener) {
        // A TreeMap keeps the parameters sorted by key name, so submitParams receives them in that
        // order.
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "market_recommend_page");
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                // Parsing is skipped entirely when no listener was given, so with a null listener
                // the response goes unused.
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuditBaseVo>() {
                    }.getType();
                    AuditBaseVo baseVo = gson.fromJson(BaseRepository.changeData(json), type);
                    // Keeps the unconverted response text on the parsed object next to the fields
                    // Gson filled, so a consumer can still read parts that AuditBaseVo does not
                    // map.
                    baseVo.setJsonResult(json);
                    onNetWorkListener.onSuccess(baseVo);
                }
            }
        });
    }

    /**
     * 获取市场板块分组页数据
     */
    public void getMarketGroupPageData(OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "market_group_page");
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ReGameCircleDataVo>() {
                    }.getType();
                    ReGameCircleDataVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }

    /**
     * market_game_news 游戏资讯列表
     *
     * @param typeId
     * @param page
     * @param pageCount
     * @param onNetWorkListener
     */
    public void getCyInformationListData(int typeId, int page, int pageCount, final OnNetWorkListener onNetWorkListener) {
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "market_game_news");
        paramsMap.put("tf_type", "android");
        // A typeId of 0 leaves typeid out of the request; for example typeId 3, page 2, pageCount
        // 20 sends typeid=3, page=2 and pagecount=20 besides api and tf_type.
        if (typeId != 0) {
            paramsMap.put("typeid", String.valueOf(typeId));
        }
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagecount", String.valueOf(pageCount));
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<InformationListVo>() {
                    }.getType();
                    // The cast fixes the generic result of fromJson to BaseVo for onSuccess; the
                    // object itself is an InformationListVo.
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(BaseRepository.changeData(json), type));
                }
            }
        });
    }
}
