/*
 * Fetches the main page data by posting the form parameter api=MARKET_INDEX_PAGE to the shared
 * HTTP endpoint and passing the parsed reply to a callback. On success the callback gets the data.
 * Otherwise it gets the server message, or "net error" when that message is empty. The returned
 * Disposable lets the caller cancel the subscription.
 */
package com.quavizo.app.audit.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavizo.app.audit.data.model.MainData;
import com.quavizo.app.config.URL;
import com.quavizo.app.network.request.BaseMessage;
import com.quavizo.app.network.request.BaseRequest;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainListRequest extends BaseRequest {
    
    public static final String MARKET_INDEX_PAGE = "market_index_page";
    
    public Disposable getMainList(OnMainDataGetCallBack callBack) {
        Map<String, String> requestParamsMap = new LinkedHashMap<>();
        requestParamsMap.put("api", MARKET_INDEX_PAGE);
        
        // The anonymous TypeToken subclass keeps the generic type, so the body is parsed as
        // BaseMessage<MainData>.
        return okHttpUtils.postRequest(new TypeToken<BaseMessage<MainData>>() {

        }, URL.getOkGoHttpUrl(), requestParamsMap).subscribe(msg -> {
            if (msg.isSuccess()){
                callBack.onSuccess(msg.data);
            } else {
                callBack.onError(TextUtils.isEmpty(msg.message) ? "net error" : msg.message);
            }
        });
    }
    
    public interface OnMainDataGetCallBack{
        void onError(String msg);
        void onSuccess(MainData mainData);
    }
    
}
