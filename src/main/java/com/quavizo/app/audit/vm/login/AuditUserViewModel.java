/*
 * Forwards a user's account-settings requests to the repository: fetching codes by mobile or by
 * user name, binding and unbinding a phone, real-name verification and password change. Like the
 * other view models, it checks only that a repository exists and leaves all validation to the
 * repository and server.
 */
package com.quavizo.app.audit.vm.login;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.login.AuditUserRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class AuditUserViewModel extends AbsViewModel<AuditUserRepository> {


    public AuditUserViewModel(Application application) {
        super(application);
    }

    public void getCode(String mobile , int type, OnNetWorkListener onNetWorkListener){
        if(mRepository!=null){
            mRepository.getCode(mobile,type,onNetWorkListener);
        }
    }

    /**
     * Requests a code keyed by user name instead of by a mobile number.
     */
    public void getVerificationCodeByName(String userName,OnNetWorkListener onNetWorkListener){
        if(mRepository!=null){
            mRepository.getVerificationCodeByName(userName,onNetWorkListener);
        }
    }

    public void bindPhone(String mobile, String vcode, OnNetWorkListener onNetWorkListener){
        if(mRepository!=null){
            mRepository.bindPhone(mobile, vcode, onNetWorkListener);
        }
    }

    public void unBindPhone(String mobile, String vcode, OnNetWorkListener onNetWorkListener){
        if(mRepository!=null){
            mRepository.unBindPhone(mobile, vcode, onNetWorkListener);
        }
    }

    /**
     * realName and idCard are sent as given, with no format check here.
     */
    public void userCertification(String realName, String idCard, OnNetWorkListener onNetWorkListener){
        if(mRepository!=null){
            mRepository.userCertification(realName, idCard, onNetWorkListener);
        }
    }

    /**
     * All three passwords are forwarded, and whether new_pwd matches re_new_pwd is not checked
     * here.
     */
    public void modifyLoginPassword(String old_pwd, String new_pwd, String re_new_pwd, OnNetWorkListener onNetWorkListener){
        if(mRepository!=null){
            mRepository.modifyLoginPassword(old_pwd, new_pwd, re_new_pwd, onNetWorkListener);
        }
    }

}
