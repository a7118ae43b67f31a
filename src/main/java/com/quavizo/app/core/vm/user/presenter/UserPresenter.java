/*
 * Sends get_userinfo with uid and token and maps the repository's listener calls onto the three
 * callbacks of OnUserInfoQueryCallBack. The repository's ExecuteCallback gets the raw answer,
 * passes it through changeData, parses it to UserInfoVo and calls the listener's onSuccess. That
 * method forwards the data bean only when the state is OK and data is present; otherwise it
 * reports the answer's message as an error.
 */
package com.quavizo.app.core.vm.user.presenter;

import com.google.gson.Gson;
import com.quavizo.app.audit.data.repository.AuditBaseRepository;
import com.quavizo.app.audit.data.repository.ExecuteCallback;
import com.quavizo.app.core.data.model.user.UserInfoVo;
import com.quavizo.app.core.inner.OnBaseCallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the profile of a logged-in user (api get_userinfo, with the user's uid and token).
 */
public class UserPresenter {

    public void getUserInfoAudit(int uid, String token, OnUserInfoQueryCallBack callBack) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "get_userinfo");
        params.put("uid", String.valueOf(uid));
        params.put("token", token);
        // onAfter stays empty from OnBaseCallback, so the caller gets no end signal besides
        // onSuccess or onError.
        OnBaseCallback<UserInfoVo> listener = new OnBaseCallback<UserInfoVo>() {
            @Override
            public void onBefore() {
                callBack.onStart();
            }

            @Override
            public void onSuccess(UserInfoVo vo) {
                if (vo != null && vo.isStateOK() && vo.getData() != null) {
                    callBack.onSuccess(vo.getData());
                } else {
                    // A null answer gives onError(null), so callers must accept a null message.
                    callBack.onError(vo == null ? null : vo.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                callBack.onError(msg);
            }
        };
        new AuditBaseRepository().submitParams(params, listener, new ExecuteCallback() {
            @Override
            protected void handlerBaseVo(String data) {
                listener.onSuccess(new Gson().fromJson(AuditBaseRepository.changeData(data), UserInfoVo.class));
            }
        });
    }

    public interface OnUserInfoQueryCallBack {
        void onStart();

        void onSuccess(UserInfoVo.DataBean data);

        void onError(String msg);
    }
}
