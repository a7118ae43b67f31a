/*
 * Sends account requests for password login, phone or username registration, password reset and
 * token-based automatic login. Each method puts the api name and the caller's strings into a
 * TreeMap and submits it via submitParams. If a listener was passed, the reply is parsed with Gson
 * after BaseRepository.changeData. The login and registration methods produce an LhhUserInfoVo,
 * while the password reset produces only a BaseVo. A listener shared between them therefore has to
 * expect both types.
 */
package com.quavizo.app.audit.data.repository.login;

import com.google.gson.Gson;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * 登录/注册
 */
public class AuditLoginRepository extends AuditBaseRepository {

    /**
     * 用户登录 混合登录
     *
     * @param name 账号名
     * @param pwd  密码
     */
    public void login(String name, String pwd, OnNetWorkListener onNetWorkListener) {
        // Name and password go out unchanged under username and password. TreeMap accepts null
        // values, so a null or empty name or pwd reaches submitParams as it is, with no check
        // here.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "login");  //登录
        baseParams.put("username", name);
        baseParams.put("password", pwd);
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<LhhUserInfoVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((LhhUserInfoVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });

    }

    /**
     * 手机号注册
     *
     * @param username
     * @param code
     * @param password
     */
    public void mobileRegister(String username, String code, String password, OnNetWorkListener onNetWorkListener) {
        // The username argument is sent under the key mobile, so callers pass the phone number
        // here. code goes alongside it as the verification code.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "mobile_register");  //手机号码注册
        baseParams.put("mobile", username);//手机号
        baseParams.put("code", code);//验证码
        baseParams.put("password", password);//密码
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<LhhUserInfoVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((LhhUserInfoVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }

    /**
     * 用户名注册
     *
     * @param username
     * @param password
     */
    public void userNameRegister(String username, String password, OnNetWorkListener onNetWorkListener) {
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "account_register");  //用户名注册
        baseParams.put("username", username);//用户名
        baseParams.put("password", password);
        // The same password is sent as both password and repassword, so the confirmation always
        // equals the original. Any check that two typed passwords match is not made by this
        // request.
        baseParams.put("repassword", password);

        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<LhhUserInfoVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((LhhUserInfoVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }

    /**
     * 重置登录密码
     *
     * @param mobile
     * @param code
     * @param password
     */
    public void resetLoginPassword(String mobile, String code, String password, OnNetWorkListener onNetWorkListener) {
        Map<String, String> baseParams = new TreeMap<>();
        // Resets via get_pwd with mobile, code and the new password; the reply is read only as a
        // BaseVo, not as user info.
        baseParams.put("api", "get_pwd");
        baseParams.put("mobile", mobile);
        baseParams.put("code", code);
        baseParams.put("password", password);
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<BaseVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((BaseVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }


    /**
     * 授权登录
     *
     * @param uid
     * @param username
     * @param auth
     */
    public void loginByAuth(String username, int uid, String auth, OnNetWorkListener onNetWorkListener) {
        // The method takes username before uid, the reverse of the documented order. Although uid
        // is put first, TreeMap iteration orders the keys as api, auth, uid, username. uid travels
        // as its decimal string, so 1024 becomes "1024".
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("uid", String.valueOf(uid));
        baseParams.put("api", "auto_login");  //授权登录
        baseParams.put("username", username);
        baseParams.put("auth", auth);
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<LhhUserInfoVo>() {
                    }.getType();
                    onNetWorkListener.onSuccess((LhhUserInfoVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }

}
