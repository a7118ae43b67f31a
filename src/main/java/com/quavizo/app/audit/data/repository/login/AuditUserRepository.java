/*
 * Handles account security requests: sending verification codes, binding and unbinding a phone,
 * real-name certification and changing the login password. Every method builds a TreeMap of string
 * parameters with an api name and submits it through submitParams. When a listener is present, the
 * reply is parsed with Gson after BaseRepository.changeData and passed to onSuccess. Only
 * bindPhone yields a BindPhoneTempVo; every other method here yields a BaseVo.
 */
package com.quavizo.app.audit.data.repository.login;

import com.google.gson.Gson;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.user.BindPhoneTempVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class AuditUserRepository extends AuditBaseRepository {

    /**
     * 获取验证码
     *
     * @param username 账号名：手机号或用户名
     */
    public void getVerificationCodeByName(String username, OnNetWorkListener onNetWorkListener) {
        // The one username value is sent under both username and mobile, so the same string fills
        // both keys whether it holds a phone number or a user name. is_check is fixed at 2.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("username", username);
        baseParams.put("api", "get_code");//获取验证码
        baseParams.put("mobile", username);
        baseParams.put("is_check", String.valueOf(2));
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                // Parsing happens only when a listener exists; otherwise the code request still
                // goes out but its reply is ignored.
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
     * 绑定手机
     *
     * @param phoneNumber 手机号
     * @param code        验证码
     */
    public void bindPhone(String phoneNumber, String code, OnNetWorkListener onNetWorkListener) {
        // Binding and unbinding share the bound_mobile endpoint and are told apart only by type: 1
        // here, 2 in unBindPhone.
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "bound_mobile");  //手机绑定
        baseParams.put("code", code);
        baseParams.put("mobile", phoneNumber);
        baseParams.put("type", "1");
        submitParams(baseParams, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String result) {
                if (onNetWorkListener != null) {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<BindPhoneTempVo>() {
                    }.getType();
                    // A successful bind is parsed as BindPhoneTempVo rather than BaseVo, so this
                    // listener receives a different type from the unbind reply.
                    onNetWorkListener.onSuccess((BindPhoneTempVo) gson.fromJson(BaseRepository.changeData(result), type));
                }
            }
        });
    }

    /**
     * 解绑手机
     *
     * @param mobile
     * @param code
     */
    public void unBindPhone(String mobile, String code, OnNetWorkListener onNetWorkListener) {
        Map<String, String> baseParams = new TreeMap<>();
        baseParams.put("api", "bound_mobile");  //手机解绑
        baseParams.put("code", code);
        baseParams.put("mobile", mobile);
        // type 2 selects unbinding on the shared bound_mobile endpoint, with the same code and
        // mobile keys as binding.
        baseParams.put("type", "2");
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
     * 实名认证
     *
     * @param realName
     * @param idcard
     * @param onNetWorkListener
     */
    public void userCertification(String realName, String idcard, OnNetWorkListener onNetWorkListener) {
        Map<String, String> baseParams = new TreeMap<>();
        // realName and idcard are sent as given under real_name and idcard; no format check on the
        // ID number is done here.
        baseParams.put("api", "cert_add");  //用户实名认证
        baseParams.put("real_name", realName);
        baseParams.put("idcard", idcard);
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
     * 修改登录密码
     *
     * @param mobile
     * @param code
     * @param newPassword
     * @param onNetWorkListener
     */
    public void modifyLoginPassword(String mobile, String code, String newPassword, OnNetWorkListener onNetWorkListener) {
        Map<String, String> baseParams = new TreeMap<>();
        // resetLoginPassword in the login repository uses get_pwd, whereas this uses modify_pwd
        // with the same mobile, code and password keys.
        baseParams.put("api", "modify_pwd");  //修改登录密码
        baseParams.put("code", code);
        baseParams.put("mobile", mobile);
        baseParams.put("password", newPassword);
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
}
