/*
 * Registers the current user, or an anonymous visitor, with the Unicorn SDK. login picks a user id
 * and builds a JSON array of labeled fields through userInfoData and userInfoDataItem. It passes
 * that array as a string to Unicorn.setUserInfo and relays the asynchronous outcome to an optional
 * LoginCallBack.
 */
package com.quanonor.mjg.model;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.quanonor.mjg.R;
import com.quanonor.mjg.bean.user.UserInfo;
import com.qiyukf.unicorn.api.RequestCallback;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoUtil {
    public static boolean IS_COME_PWD = false;

    public static String getAppName() {
        return Utils.getApp().getResources().getString(R.string.app_name);
    }

    public static boolean login(UserInfo userInfo, final LoginCallBack callBack) {
        // The UUID is made on every call but used only when userInfo is null, so each anonymous
        // login registers as a different visitor.
        String uuid = UUID.randomUUID().toString();
        String userId = "";
        if (userInfo != null) {
            userId = String.valueOf(userInfo.getUid());
        }else {
            userId = uuid;
        }
        YSFUserInfo ysfUserInfo = new YSFUserInfo();
        ysfUserInfo.userId = userId;
        ysfUserInfo.data = userInfoData(userInfo).toString();
        // The returned boolean is setUserInfo's immediate result, separate from the later
        // callback; an exception in the request is also reported as onFailed.
        boolean b = Unicorn.setUserInfo(ysfUserInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Log.e("UserInfoUtil","s");
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailed(int code) {
                if (callBack != null) {
                    callBack.onFailed();
                }
                Log.e("UserInfoUtil","e:"+code);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        });
        Log.e("UserInfoUtil","b:"+b);
        return b;
    }

    public interface LoginCallBack {
        void onSuccess();
        void onFailed();
    }

    /**
     * Both branches emit the same keys in the same order, except that a logged-in user without a
     * mobile number gets no mobile_phone item. The guest branch fills in placeholders. index -1
     * leaves a field unindexed; total_money gets index 0, and app_type and app_name both get 1.
     */
    public static JSONArray userInfoData(UserInfo userInfo){
        if (userInfo != null) {
            JSONArray array = new JSONArray();
            array.put(userInfoDataItem("real_name", userInfo.getUsername(), false, -1, null, null));
            if(!TextUtils.isEmpty(userInfo.getMob())) {
                array.put(userInfoDataItem("mobile_phone", userInfo.getMob(), false, -1, null, null));
            }
            array.put(userInfoDataItem("email", "", false, -1, null, null));
            array.put(userInfoDataItem("total_money", ""+userInfo.getChongzhi(), false, 0, "充值金额", null));
            array.put(userInfoDataItem("app_type", "BTGAME-Android", false, 1, "来源", null));
            array.put(userInfoDataItem("app_name", getAppName(), false, 1, "应用名称", null));
            return array;
        }else {
            JSONArray array = new JSONArray();
            array.put(userInfoDataItem("real_name", "未登录", false, -1, null, null));
            array.put(userInfoDataItem("mobile_phone", "", false, -1, null, null));
            array.put(userInfoDataItem("email", "", false, -1, null, null));
            array.put(userInfoDataItem("total_money", "", false, 0, "充值金额", null));
            array.put(userInfoDataItem("app_type", "BTGAME-Android", false, 1, "来源", null));
            array.put(userInfoDataItem("app_name", getAppName(), false, 1, "应用名称", null));
            return array;
        }
    }

    /**
     * Only key and value are always written; hidden is added only when true, index only when
     * non-negative, and label and href only when non-empty. For example,
     * ("total_money","50",false,0,"充值金额",null) gives
     * {"key":"total_money","value":"50","index":0,"label":"充值金额"}. A null value leaves value out,
     * since JSONObject.put with null removes the key.
     */
    public static JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("value", value);
            if (hidden) {
                jsonObject.put("hidden", true);
            }
            if (index >= 0) {
                jsonObject.put("index", index);
            }
            if (!TextUtils.isEmpty(label)) {
                jsonObject.put("label", label);
            }
            if (!TextUtils.isEmpty(href)) {
                jsonObject.put("href", href);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
