/*
 * Passes login and account-creation requests to the repository: password login, requesting a code
 * for a mobile number, registering by mobile or by user name, and resetting a password.
 * Credentials go through unchanged and unchecked, and each result comes back only through the
 * listener.
 */
package com.quavizo.app.audit.vm.login;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.login.AuditLoginRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class AuditLoginViewModel extends AbsViewModel<AuditLoginRepository> {

    public AuditLoginViewModel(Application application) {
        super(application);
    }

    public void login(String userName, String passWord, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.login(userName, passWord, onNetWorkListener);
        }
    }

    /**
     * type is forwarded as given, and its allowed values are not defined or checked in this class.
     */
    public void getCode(String mobile, int type, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.getCode(mobile, type, onNetWorkListener);
        }
    }

    public void mobileRegister(String mobile, String vcode, String pwd, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.mobileRegister(mobile, vcode, pwd, onNetWorkListener);
        }
    }

    public void userNameRegister(String userName, String pwd, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.userNameRegister(userName, pwd, onNetWorkListener);
        }
    }

    /**
     * The vcode must come from an earlier code request, but this class does not link the two
     * calls.
     */
    public void resetLoginPassword(String mobile, String vcode, String newPwd, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.resetLoginPassword(mobile, vcode, newPwd, onNetWorkListener);
        }
    }

}
