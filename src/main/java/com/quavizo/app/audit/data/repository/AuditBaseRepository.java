/*
 * Builds and sends the signed, encoded POST requests used by the audit repositories, on top of
 * BaseRepository. Callers fill a map with an "api" name and request fields. submitParams or
 * submitWithPic passes the map to createAuditPostData, which adds device, channel, user and
 * version fields, signs the map and turns it into one encoded string posted as the "data" form
 * field. Files, when given, go as separate form fields beside it, and the reply goes to an
 * ExecuteCallback bound to the caller's listener.
 */
package com.quavizo.app.audit.data.repository;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.config.URL;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.data.model.user.VerificationCodeVo;
import com.quavizo.app.core.inner.OnNetWorkListener;
import com.quanonor.mjg.utils.DeviceUtils;
import com.quavizo.app.network.utils.AppUtils;
import com.quavizo.app.network.utils.Des;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class AuditBaseRepository extends BaseRepository {

    /**
     * Api names that never get username, token or uid, even when a user is logged in.
     * isNeedAddUsernameParam checks them by exact, case-sensitive match.
     */
    protected String[] notNeedUsernameApis = {"get_code", "get_userinfo"};

    /**
     * 提交网络参数
     *
     * @param params
     * @param onNetWorkListener
     * @param executeCallback
     */
    public void submitParams(Map<String, String> params, OnNetWorkListener onNetWorkListener, ExecuteCallback executeCallback) {
        // Takes the same path as an upload but with no files, so only the "data" field is posted.
        submitWithPic(params, null, onNetWorkListener, executeCallback);
    }

    /**
     * 提交网络参数与图片
     *
     * @param params
     * @param paramFiles
     * @param onNetWorkListener
     * @param executeCallback
     */
    public void submitWithPic(Map<String, String> params, Map<String, File> paramFiles, OnNetWorkListener onNetWorkListener, ExecuteCallback executeCallback) {
        String data = createAuditPostData(params);
        PostRequest<String> postRequest = OkGo.<String>post(URL.getLhhOkGoHttpUrl())
                .params("data", data);
        // A null map adds no file fields. Each entry becomes its own form field under its key,
        // next to the single encoded "data" field.
        if (paramFiles != null) {
            for (String key : paramFiles.keySet()) {
                postRequest.params(key, paramFiles.get(key));
            }
        }
        // addListener stores the listener on the callback and returns that same callback, so its
        // start, success and error hooks report to this listener.
        postRequest.execute(executeCallback.addListener(onNetWorkListener));
    }

    /**
     * Changes the caller's map in place. It adds the common fields, computes the sign, turns null
     * values into empty strings, then serializes the map, passes it through Des.encode and
     * URL-encodes it as UTF-8. Returns an empty string if the encoding step throws.
     */
    protected String createAuditPostData(Map<String, String> params) {
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put("device_id", DeviceUtils.INSTANCE.getsID(Utils.getApp()));
        params.put("client_type", String.valueOf(1));

        String apiName = params.get("api");
        params.put("oldtgid", AppUtils.getChannelFromApk());
        params.put("tgid", AppUtils.getTgid());

        LhhUserInfoVo.DataBean mCurrUserInfo = LhhUserInfoModel.getInstance().getUserInfo();

        // Credentials are sent only when the api is not exempt and a user is present. For example,
        // "get_code" sends none, while "comment_add" with a logged-in user sends all three.
        if (isNeedAddUsernameParam(apiName) && mCurrUserInfo != null) {
            params.put("username", String.valueOf(mCurrUserInfo.getUsername()));
            params.put("token", mCurrUserInfo.getToken());
            params.put("uid", String.valueOf(mCurrUserInfo.getUid()));
        }
        // is_special falls back to "0" both when there is no user and when reading the value
        // throws.
        try {
            if (mCurrUserInfo != null) {
                params.put("is_special", String.valueOf(mCurrUserInfo.getIs_special()));
            } else {
                params.put("is_special", String.valueOf(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            params.put("is_special", String.valueOf(0));
        }
        params.put("version", "40800");
        // The sign is computed after every other field is in place and before "sign" itself is
        // added, so it covers all request fields but not itself. Any put moved below this line
        // would leave its field unsigned.
        String sign = AppUtils.getSignKey(params);
        params.put("sign", sign);
        // Replacing the value of an existing key is not a structural change, so updating inside
        // the keySet loop does not throw ConcurrentModificationException. This runs after signing,
        // so the sign sees the map before nulls became empty strings.
        for (String key : params.keySet()) {
            String obj = params.get(key);
            if (obj == null) {
                obj = "";
            }
            params.put(key, obj);
        }

        // only the api name is logged, the params carry the login token
        Logger.e("targetParams api:" + apiName);

        String postData = "";
        try {
            postData = URLEncoder.encode(Des.encode(AppUtils.MapToString(params)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return postData;
    }

    /**
     * 请求是否需要添加username
     *
     * @param apiName
     * @return
     */
    protected boolean isNeedAddUsernameParam(String apiName) {
        // A null or empty api name is treated as needing credentials.
        if (TextUtils.isEmpty(apiName)) {
            return true;
        }

        for (int i = 0; i < notNeedUsernameApis.length; i++) {
            if (apiName.equals(notNeedUsernameApis[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取手机验证码
     *
     * @param phone
     * @param onNetWorkListener
     */
    @Override
    public void getCode(String phone, int type, OnNetWorkListener onNetWorkListener) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "get_code");
        params.put("mobile", phone);
        params.put("is_check", String.valueOf(type));
        submitParams(params, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String data) {
                if (null != onNetWorkListener) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<VerificationCodeVo>() {
                    }.getType();
                    VerificationCodeVo vo = gson.fromJson(changeData(data), type);
                    onNetWorkListener.onSuccess(vo);
                }
            }
        });
    }

}
