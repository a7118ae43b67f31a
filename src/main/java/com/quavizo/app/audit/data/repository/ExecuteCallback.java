/*
 * Adapts OkGo's string callback to the app's OnNetWorkListener and checks each successful body for
 * an expired login before subclasses parse it. The listener gets onBefore when the request starts
 * and onAfter on success or error, before any result is reported. Bodies whose "data" field is
 * "no_login" are reported as a failure, the stored user is logged out and the login screen is
 * opened; all other bodies go to handlerBaseVo. Transport and parsing errors are mapped to short
 * messages for onFailure.
 */
package com.quavizo.app.audit.data.repository;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParseException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.login.AuditLoginActivity;
import com.quavizo.app.base.BaseActivity;
import com.quavizo.app.core.inner.OnNetWorkListener;
import com.quavizo.app.network.ServerException;
import com.quavizo.app.utils.AppManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class ExecuteCallback extends StringCallback {
    /**
     * A callback holds a single listener, and addListener replaces any earlier one. Sharing one
     * callback between requests would send both results to the last listener set.
     */
    private OnNetWorkListener onNetWorkListener;

    public ExecuteCallback addListener(OnNetWorkListener onNetWorkListener) {
        this.onNetWorkListener = onNetWorkListener;
        return this;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);

        if (this.onNetWorkListener != null) {
            this.onNetWorkListener.onBefore();
        }
    }

    @Override
    public void onSuccess(Response<String> response) {

        if (this.onNetWorkListener != null) {
            this.onNetWorkListener.onAfter();
        }
        String data = response.body().toString();
        if (checkNoLogin(data)) {
            Logger.e("token error");
            if (null != this.onNetWorkListener) {
                this.onNetWorkListener.onFailure("token error");
            }
            // If the top activity is not a BaseActivity, the cast throws before logout runs. If it
            // is null, logout runs and then startActivity throws. In both cases the exception is
            // only printed, after the listener has already received its failure.
            try {
                Activity currActivity = AppManager.getInstance().getTopActivity();
                BaseActivity tmpActivity = (BaseActivity) currActivity;
                LhhUserInfoModel.getInstance().logout();

                tmpActivity.startActivity(new Intent(tmpActivity, AuditLoginActivity.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handlerBaseVo(data);
        }
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        Throwable exception = response.getException();
        // The checks run in order and the first match wins. An exception of none of the listed
        // kinds leaves errorMsg null, and that null is passed to onFailure.
        String errorMsg = null;
        if (exception instanceof UnknownHostException) {
            errorMsg = "no web";
        } else if (exception instanceof HttpException) {
            errorMsg = "web error";
        } else if (exception instanceof SocketTimeoutException) {
            errorMsg = "connect timeout";
        } else if (!(exception instanceof JsonParseException) && !(exception instanceof JSONException)) {
            if (exception instanceof ConnectException) {
                errorMsg = "connect fail";
            } else if (exception instanceof ServerException) {
                errorMsg = ((ServerException) exception).message;
            }
        } else {
            errorMsg = "json error";
        }

        if (this.onNetWorkListener != null) {
            this.onNetWorkListener.onAfter();
            this.onNetWorkListener.onFailure(errorMsg);
        }
    }


    @Override
    public void onFinish() {
        super.onFinish();
    }

    /**
     * 检测是否登录过期
     *
     * @param jsonStr
     */
    private boolean checkNoLogin(String jsonStr) {
        // A body that is not a JSON object, or whose "data" is not exactly "no_login", counts as
        // logged in and reaches handlerBaseVo unchanged.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String state = jsonObject.optString("data");
            if ("no_login".equals(state)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called only for bodies that passed the login check, with the raw body string.
     */
    protected abstract void handlerBaseVo(String data);
}
