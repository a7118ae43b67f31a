/*
 * Lets a signed-in user change the login password with a verification code sent to the mobile
 * number in the cached user info. initView shows the content and binds the views. setViewValue
 * fills the labels, masks the stored phone number and sets up the password field. The send-code
 * button requests a code through the view model, and on success it starts a once-per-second
 * Handler countdown that hides the button until the count runs out. The confirm button checks the
 * input and submits the change, and on success it logs the user out and opens the login activity.
 * The runnable and onDestroyView share recLen and the handler.
 */
package com.quavizo.app.audit.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrario.asia.btgame.R;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.login.AuditLoginActivity;
import com.quavizo.app.audit.vm.login.AuditUserViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * @Description 修改登录密码
 */
public class AuditModifyPasswordFragment extends BaseFragment<AuditUserViewModel> {

    /**
     * Builds the fragment with an empty argument bundle, since this screen reads no arguments.
     */
    public static AuditModifyPasswordFragment newInstance() {
        AuditModifyPasswordFragment fragment = new AuditModifyPasswordFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView mTvAccount;
    private TextView mTvOldBindPhone;
    private EditText mEtVerificationCode;
    private TextView mTvSendCode;
    private LinearLayout mLlReSend;
    private TextView mTvSecond;
    private TextView mTvNewPassword;
    private EditText mEtNewPayPassword;
    private Button mBtnConfirm;
    private FrameLayout mFlCode;
    /**
     * Seconds left before a code can be requested again. The runnable counts it down, and both the
     * runnable and onDestroyView set it back to 60.
     */
    private int recLen = 60;

    @Override
    public int getContentResId() {
        return com.quanonor.mjg.R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return com.quanonor.mjg.R.layout.fragment_audit_modify_password;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        showSuccess();
        bindView();
    }

    private void bindView() {
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mTvOldBindPhone = (TextView) findViewById(R.id.tv_old_bind_phone);
        mEtVerificationCode = (EditText) findViewById(com.quanonor.mjg.R.id.et_verification_code);
        mTvSendCode = (TextView) findViewById(com.quanonor.mjg.R.id.tv_send_code);
        mLlReSend = (LinearLayout) findViewById(com.quanonor.mjg.R.id.ll_re_send);
        mTvSecond = (TextView) findViewById(com.quanonor.mjg.R.id.tv_second);
        mTvNewPassword = (TextView) findViewById(R.id.tv_new_password);
        mEtNewPayPassword = (EditText) findViewById(R.id.et_new_pay_password);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mFlCode = (FrameLayout) findViewById(com.quanonor.mjg.R.id.fl_code);

        // Must run after the lookups above, because it writes into those views.
        setViewValue();

        mBtnConfirm.setOnClickListener(v -> {
            // The value is trimmed, so a password of only spaces counts as empty and is rejected
            // by the next check.
            String newPayPass = mEtNewPayPassword.getText().toString().trim();
            // The checks run in this order: Chinese characters are rejected first, then an empty
            // password, then an empty code. Each failure shows a warning toast and returns before
            // any request is made. The empty-field warnings reuse the field's hint text as the
            // message.
            if (CommonUtils.isChinese(newPayPass)) {
                ToastT.warning(_mActivity, ResCompat.getString(com.quanonor.mjg.R.string.no_support_chinese));
                return;
            }
            if (TextUtils.isEmpty(newPayPass)) {
                ToastT.warning(_mActivity, mEtNewPayPassword.getHint());
                return;
            }
            String code = mEtVerificationCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastT.warning(_mActivity, mEtVerificationCode.getHint());
                return;
            }

            // The username sent is the cached mobile number, or an empty string if no user info is
            // cached.
            LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
            modifyLoginPassword(userInfo != null ? userInfo.getMobile() : "", code, newPayPass);
        });
        mTvSendCode.setOnClickListener(v -> {
            // Without cached user info the click does nothing, so no code request is made and no
            // countdown starts.
            LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
            if (userInfo != null) {
                getVerificationCodeByName(userInfo.getMobile());
            }
        });
    }

    public void setViewValue() {
        initActionBackBarAndTitle(ResCompat.getString(com.quanonor.mjg.R.string.title_change_password));
        mTvNewPassword.setText(com.quanonor.mjg.R.string.new_password);
        mTvAccount.setText(com.quanonor.mjg.R.string.bind_phone_number);
        mEtNewPayPassword.setHint(com.quanonor.mjg.R.string.input_password_hint);
        //最大长度
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
        mEtNewPayPassword.setFilters(filters);
        //密码
        mEtNewPayPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
        if (userInfo != null) {
            // Only a masked form of the mobile from CommonUtils.hideTelNum is shown. If there is
            // no cached user, the label keeps its layout text.
            mTvOldBindPhone.setText(CommonUtils.hideTelNum(userInfo.getMobile()));
        }
    }

    /**
     * Requests a verification code for the given number. The callback shows a loading state in
     * onBefore and clears it in onAfter, and the countdown starts only when the reply reports an
     * OK state.
     */
    private void getVerificationCodeByName(String username) {
        if (mViewModel != null) {
            mViewModel.getVerificationCodeByName(
                    username,
                    new OnBaseCallback() {
                        @Override
                        public void onBefore() {
                            super.onBefore();
                            loading();
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            loadingComplete();
                        }

                        @Override
                        public void onSuccess(BaseVo data) {
                            // Clears the loading state here as well as in onAfter.
                            loadingComplete();
                            if (data != null) {
                                if (data.isStateOK()) {
                                    ToastT.success(_mActivity, _mActivity.getResources().getString(com.quanonor.mjg.R.string.string_verification_code_sent));
                                    // The first tick runs at once and drops recLen from 60 to 59.
                                    // Each later tick is reposted after 1000 ms, so the label
                                    // reads 59 down to 0. On the tick after 0 the count is -1,
                                    // which restores the send button and resets the count to 60.
                                    handler.post(runnable);
                                } else {
                                    // A non-OK reply shows the server message, and a null reply
                                    // shows nothing.
                                    ToastT.error(_mActivity, data.getMsg());
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Submits the mobile, code and new password. It uses the same loading pattern as the code
     * request.
     */
    private void modifyLoginPassword(String username, String code, String newPayPass) {
        if (mViewModel != null) {
            mViewModel.modifyLoginPassword(
                    username,
                    code,
                    newPayPass,
                    new OnBaseCallback() {
                        @Override
                        public void onBefore() {
                            super.onBefore();
                            loading();
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            loadingComplete();
                        }

                        @Override
                        public void onSuccess(BaseVo data) {
                            if (data != null) {
                                if (data.isStateOK()) {
                                    ToastT.success(_mActivity, ResCompat.getString(com.quanonor.mjg.R.string.password_edit_ok));
                                    // The stored session is cleared before the login screen opens,
                                    // so the old credentials are not kept after the password
                                    // change.
                                    LhhUserInfoModel.getInstance().logout();
                                    startActivity(new Intent(_mActivity, AuditLoginActivity.class));
                                    // Two pops remove this fragment and the one beneath it on the
                                    // stack, such as the user center that opens this screen.
                                    pop();
                                    pop();
                                } else {
                                    ToastT.error(_mActivity, data.getMsg());
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment, and the runnable updates views from that thread.
     */
    Handler handler = new Handler();

    /**
     * Countdown tick. While recLen is 0 or more, it shows the resend row with the remaining
     * seconds and reposts itself. Once the count goes below zero, it swaps the send button back
     * and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            if (recLen < 0) {
                mTvSendCode.setVisibility(View.VISIBLE);
                mLlReSend.setVisibility(View.GONE);
                recLen = 60;
                // Clears any pending copy of this runnable, so the chain of posts ends here.
                handler.removeCallbacks(this);
            } else {
                mTvSendCode.setVisibility(View.GONE);
                mLlReSend.setVisibility(View.VISIBLE);
                mTvSecond.setText(String.valueOf(recLen));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops any queued tick so none runs against views that are being torn down. The count is
        // reset so a recreated view starts a fresh 60-second wait.
        handler.removeCallbacks(runnable);
        recLen = 60;
        super.onDestroyView();
    }
}
