package com.quavizo.app.network.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.quavizo.app.network.utils.AppUtils;
import com.quavizo.app.network.utils.Des;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a parameter map the way the audit repositories do (signed, DES-encoded, URL-encoded field
 * "data") and parses the JSON answer into the given type. The call runs on the io scheduler and
 * the answer arrives on the main thread.
 */
public class OkHttpUtils {

    public <T> Observable<T> postRequest(TypeToken<T> typeToken, String url, Map<String, String> params) {
        return Observable.fromCallable(() -> {
            Map<String, String> signed = new TreeMap<>(params);
            signed.put("sign", AppUtils.getSignKey(signed));
            String data = URLEncoder.encode(Des.encode(AppUtils.MapToString(signed)), "utf-8");
            Request request = new Request.Builder().url(url)
                    .post(new FormBody.Builder().add("data", data).build()).build();
            try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
                T result = new Gson().fromJson(response.body().string(), typeToken.getType());
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
