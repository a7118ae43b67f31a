/*
 * Lets the user reset a login password from an account, a verification code and a new password.
 * bindViews wires the views and listeners once, from initView. Tapping the send-code view checks
 * the account and asks the view model for a code. A successful reply posts the countdown runnable,
 * which swaps the send view for a seconds counter until it runs out. Tapping complete checks all
 * three fields and calls the view model's reset, which pops the fragment on success. The handler
 * and recLen are shared by the countdown and onDestroy, which cancels pending ticks.
 */
package com.quavizo.app.audit.view.login;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrario.asia.btgame.R;
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment;
import com.quavizo.app.audit.vm.login.AuditLoginViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.user.VerificationCodeVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditResetPasswordFragment extends BaseFragment<AuditLoginViewModel> implements View.OnClickListener {

    private EditText mEtAccount;
    private EditText mEtVerificationCode;
    private FrameLayout mFlCode;
    private TextView mTvSendCode;
    private LinearLayout mLlReSend;
    private TextView mTvSecond;
    private EditText mEtPassword;
    private CheckBox mCbPasswordVisible;
    private Button mBtnComplete;
    private TextView mTvNotAcceptCode;
    private LinearLayout mLlContentLayout;

    /**
     * Reacts only to the password-visibility checkbox and passes its new checked state to
     * CBCheckChange.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (compoundButton, b) -> {
        if (compoundButton.getId() == R.id.cb_password_visible) {
            CBCheckChange(mEtPassword, b);
        }
    };

    @Override
    public int getContentResId() {
        // The content container id given to the base fragment; bindViews also looks up the same
        // ll_content_layout view.
        return com.quanonor.mjg.R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return com.quanonor.mjg.R.layout.fragment_audit_reset_password;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);

        // Marks the page as loaded at once, since this screen fetches nothing before showing its
        // form.
        showSuccess();

        // Must run before any click or countdown code, which assumes the view fields are already
        // bound.
        bindViews();

        initActionBackBarAndTitle(ResCompat.getString(com.quanonor.mjg.R.string.forget_pwd_title));

    }

    private void bindViews(){
        mLlContentLayout = findViewById(com.quanonor.mjg.R.id.ll_content_layout);
        mEtAccount = findViewById(R.id.et_account);
        mEtVerificationCode = findViewById(com.quanonor.mjg.R.id.et_verification_code);
        mFlCode = findViewById(com.quanonor.mjg.R.id.fl_code);
        mTvSendCode = findViewById(com.quanonor.mjg.R.id.tv_send_code);
        mLlReSend = findViewById(com.quanonor.mjg.R.id.ll_re_send);
        mTvSecond = findViewById(com.quanonor.mjg.R.id.tv_second);
        mEtPassword = findViewById(R.id.et_password);
        mCbPasswordVisible = findViewById(R.id.cb_password_visible);
        mBtnComplete = findViewById(com.quanonor.mjg.R.id.btn_complete);
        mTvNotAcceptCode = findViewById(com.quanonor.mjg.R.id.tv_not_accept_code);

        // Starts the code view with its idle audit_main_color background; the countdown switches
        // it while running.
        setCodeViewBg(false);

        // The listener is attached before setChecked(true), so when that call changes the state,
        // CBCheckChange runs and the password starts in visible-text mode.
        mCbPasswordVisible.setOnCheckedChangeListener(onCheckedChangeListener);
        mCbPasswordVisible.setChecked(true);

        mTvSendCode.setOnClickListener(this);
        mTvNotAcceptCode.setOnClickListener(this);
        // Hidden from the start; its click listener stays registered but cannot fire while the
        // view is gone.
        mTvNotAcceptCode.setVisibility(View.GONE);
        mBtnComplete.setOnClickListener(this);

        // Both gradient stops use the same color, so the button gets a solid fill with corners of
        // 5 scaled by density.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(5 * density);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        gradientDrawable.setColors(new int[]{ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.audit_main_color), ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.audit_main_color)});
        mBtnComplete.setBackground(gradientDrawable);
    }

    /**
     * Switches between visible and masked password input types; changing the input type can move
     * the cursor, so the selection is put back at the end of the text.
     */
    private void CBCheckChange(EditText et, boolean b) {
        if (b) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        et.setSelection(et.getText().length());
    }

    /**
     * isSend true means a countdown is running and gives the color_eaeaea background; false
     * restores audit_main_color. The corner radius is 13 scaled by density in both cases.
     */
    private void setCodeViewBg(boolean isSend) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(13 * density);
        if (isSend) {
            gradientDrawable.setColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.color_eaeaea));
        } else {
            gradientDrawable.setColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.audit_main_color));
        }
        mFlCode.setBackground(gradientDrawable);
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    /**
     * Seconds left in the resend countdown; reset to 60 whenever a countdown ends.
     */
    private int recLen = 60;
    /**
     * Built with the fragment, so it posts to the looper of the thread that constructed it; the
     * runnable touches views from there.
     */
    Handler handler = new Handler();
    /**
     * Each run decrements recLen first, so the first tick shows 59 and later ticks, one second
     * apart, show 58 down to 0. The tick after 0 takes recLen to -1, which restores the send view
     * and idle background, resets recLen to 60 and stops posting, about 60 seconds after the first
     * tick.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            recLen--;
            if (recLen < 0) {
                mTvSendCode.setVisibility(View.VISIBLE);
                mLlReSend.setVisibility(View.GONE);
                setCodeViewBg(false);
                recLen = 60;
                handler.removeCallbacks(this);
            } else {
                // Hiding the send view while counting blocks new code requests until the countdown
                // ends.
                mTvSendCode.setVisibility(View.GONE);
                mLlReSend.setVisibility(View.VISIBLE);
                setCodeViewBg(true);
                mTvSecond.setText(String.valueOf(recLen));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the runnable does not update views of a destroyed fragment.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each of the three registered views maps to one action, and any
        // other id is ignored.
        int id = view.getId();
        if (id == com.quanonor.mjg.R.id.btn_complete) {
            complete();
        } else if (id == com.quanonor.mjg.R.id.tv_not_accept_code) {
            notAcceptCode();
        } else if (id == com.quanonor.mjg.R.id.tv_send_code) {
            sendCode();
        }
    }

    public void sendCode() {
        // Trimmed, so an account of only spaces counts as empty and shows the phone-number
        // warning.
        String account = mEtAccount.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.string_phone_number_tips);
            return;
        }

        getVerificationCode(account);
    }

    public void notAcceptCode() {
        start(new KefuCenterFragment());
    }

    /**
     * Checks the fields in the order account, new password, code, and reports only the first empty
     * one before returning.
     */
    public void complete() {
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.string_phone_number_tips);
            return;
        }

        String password = mEtPassword.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.input_new_pwd);
            return;
        }

        String vCode = mEtVerificationCode.getText().toString().trim();

        if (TextUtils.isEmpty(vCode)) {
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.string_verification_code_tips);
            return;
        }

        // All three values are passed trimmed, so leading or trailing spaces in the new password
        // are dropped.
        resetLoginPassword(account, vCode, password);
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(String phone) {
        // Without a view model the request is skipped silently.
        if (null != mViewModel) {
            // onBefore and onAfter bracket the request with the send_code_ing loading indicator.
            mViewModel.getCode(phone, 2, new OnBaseCallback<VerificationCodeVo>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading(ResCompat.getString(com.quanonor.mjg.R.string.send_code_ing));
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(VerificationCodeVo verificationCodeVo) {
                    // A null reply does nothing. An OK state shows the sent message and starts the
                    // countdown at once through post. Any other state shows the reply's message.
                    if (null != verificationCodeVo) {
                        if (verificationCodeVo.isStateOK()) {
                            ToastT.success(_mActivity, _mActivity.getResources().getString(com.quanonor.mjg.R.string.string_verification_code_sent));
                            handler.post(runnable);
                            return;
                        }
                        ToastT.error(_mActivity, verificationCodeVo.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 重置登录密码
     */
    private void resetLoginPassword(String account, String vCode, String password) {
        // Same pattern as getVerificationCode: loading is shown around the call, and nothing
        // happens without a view model.
        if (null != mViewModel) {
            mViewModel.resetLoginPassword(account, vCode, password, new OnBaseCallback() {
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
                    if (null != data) {
                        // On success the fragment pops itself back to the previous screen;
                        // otherwise the reply's message is shown and the form stays open.
                        if (data.isStateOK()) {
                            ToastT.success(_mActivity, com.quanonor.mjg.R.string.xiugai_success);
                            pop();
                        } else {
                            ToastT.error(data.getMsg());
                        }
                    }
                }
            });
        }
    }

}
