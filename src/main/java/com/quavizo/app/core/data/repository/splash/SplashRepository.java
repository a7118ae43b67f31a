/*
 * Sends the market_init request through the audit base repository; once the raw answer is back, it
 * is passed through changeData, parsed as MarketInitVo and handed to the listener's onSuccess.
 */
package com.quavizo.app.core.data.repository.splash;

import com.google.gson.Gson;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.model.splash.MarketInitVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * The start-up request that decides between the main screens and the audit screens.
 */
public class SplashRepository extends AuditBaseRepository {

    public void getMarketInit(OnNetWorkListener onNetWorkListener) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "market_init");
        submitParams(params, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String data) {
                // With no listener the answer is dropped without being parsed.
                if (onNetWorkListener != null) {
                    // changeData is applied to the raw answer before Gson reads it, the same step
                    // UserPresenter uses for its answer.
                    MarketInitVo vo = new Gson().fromJson(changeData(data), MarketInitVo.class);
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }
}
