/*
 * Backs the main screen: loginByAuth restores a session from values saved in a local key-value
 * store, and the other methods fetch market pages and information lists through the repository.
 * After a successful auth login the user model is written twice, first with the server's login
 * data and then with the same bean enriched by a second profile query. Until that query returns,
 * readers of the model see the bean without the profile fields.
 */
package com.quavizo.app.audit.vm.main;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.data.repository.main.AuditMainRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.core.data.model.user.UserInfoVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.inner.OnNetWorkListener;
import com.quavizo.app.core.vm.user.presenter.UserPresenter;
import com.quavizo.app.utils.sp.SPUtils;

public class AuditMainViewModel extends AbsViewModel<AuditMainRepository> {

    public AuditMainViewModel(Application application) {
        super(application);
    }

    public void loginByAuth(){
        if (mRepository == null) {
            return;
        }
        // The store name and the three keys must match the ones used when the last login was
        // saved, or the saved session is not read back.
        SPUtils spUtils = new SPUtils("LHH_SP_USER_INFO_MODEL");

        String username = spUtils.getString("LHH_KEY_USER_LAST_LOGIN_USERNAME");
        int uid = spUtils.getInt("LHH_KEY_USER_LAST_LOGIN_UID");
        String auth = spUtils.getString("LHH_KEY_USER_LAST_LOGIN_AUTH");

        // Only onSuccess is handled, so a null or non-OK response leaves the user model untouched.
        mRepository.loginByAuth(username, uid, auth, new OnBaseCallback<LhhUserInfoVo>() {
            @Override
            public void onSuccess(LhhUserInfoVo data) {
                if (data != null && data.isStateOK()) {
                    LhhUserInfoModel.getInstance().login(data.getData());

                    // The bean is read back after login so the follow-up query uses the uid and
                    // token the model now holds.
                    LhhUserInfoVo.DataBean dataBean = LhhUserInfoModel.getInstance().getUserInfo();

                    // onStart and onError are empty, so a failed profile query keeps the first
                    // login's data and reports nothing.
                    new UserPresenter().getUserInfoAudit(dataBean.getUid(),dataBean.getToken(), new UserPresenter.OnUserInfoQueryCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(UserInfoVo.DataBean data) {
                            // Only these five profile fields are copied onto the login bean, and
                            // uid and token stay as the auth login set them.
                            dataBean.setIdcard(data.getIdcard());
                            dataBean.setMobile(data.getMobile());
                            dataBean.setReal_name(data.getReal_name());
                            dataBean.setUser_icon(data.getUser_icon());
                            dataBean.setUser_nickname(data.getUser_nickname());

                            // Logging in again with the same bean stores the merged fields in the
                            // model.
                            LhhUserInfoModel.getInstance().login(dataBean);
                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
                }
            }
        });
    }

    public void getMarketRecommendPageData(OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getMarketRecommendPageData(onNetWorkListener);
        }
    }

    public void getMarketGroupPageData(OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getMarketGroupPageData(onNetWorkListener);
        }
    }

    /**
     * A shortcut with fixed values: it behaves like getInformationListData(0, 1, 5, listener),
     * meaning type 0, page 1 and five items.
     */
    public void getInformationListData( OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getCyInformationListData(0, 1,5, onNetWorkListener);
        }
    }

    public void getInformationListData(int type, int page, int pageSize, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getCyInformationListData(type, page, pageSize, onNetWorkListener);
        }
    }
}
