/*
 * Requests one page of the game server list for a game type and a dt value, runs the response
 * through BaseRepository.changeData, and returns it to the listener as an AuditServerListVo
 * deserialized by Gson.
 */
package com.quavizo.app.audit.data.repository.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.app.audit.data.model.game.AuditServerListVo;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class AuditServerRepository extends AuditBaseRepository {


    /**
     * 获取游戏开服表
     *
     * @param game_type         游戏类型
     * @param dt                日期
     * @param page
     * @param pageCount
     * @param onNetWorkListener
     */
    public void getServerList(int game_type, String dt, int page, int pageCount, OnNetWorkListener onNetWorkListener) {
        String cacheKey = game_type + "&" + dt;
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("api", "serverlist");
        paramsMap.put("dt", dt);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagecount", String.valueOf(pageCount));
        // game_type goes out as its decimal string while dt is sent as given; for example
        // game_type 2, page 1 and pageCount 10 become "2", "1" and "10".
        paramsMap.put("game_type", String.valueOf(game_type));
        submitParams(paramsMap, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String json) {
                // Parsing runs before the listener null check, so the response is deserialized
                // even when nobody receives it.
                Gson gson = new Gson();
                Type type = new TypeToken<AuditServerListVo>() {
                }.getType();
                AuditServerListVo vo = gson.fromJson(BaseRepository.changeData(json), type);
                if (onNetWorkListener != null) {
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }
}
