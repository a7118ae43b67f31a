/*
 * Runs a registration screen with two forms that a ViewAnimator swaps between: phone number with
 * SMS code and password, or username with password and confirmation. Ticking the agreement
 * checkbox is what enables the register button, and returning from either agreement page ticks it.
 * A click validates the visible form, then calls the view model, and the shared registerResponse
 * saves and logs in the account. It then fetches the full profile and closes the activity. A
 * Handler runnable shared through recLen runs the once-a-second resend countdown after a code is
 * sent.
 */
package com.quavizo.app.audit.view.login;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.garrario.asia.btgame.R;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.vm.login.AuditLoginViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.config.AppConfig;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.data.model.user.UserInfoVo;
import com.quavizo.app.core.data.model.user.VerificationCodeVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quanonor.mjg.utils.RegularUtils;
import com.quavizo.app.core.view.browser.BrowserEvent;
import com.quavizo.app.core.vm.user.presenter.UserPresenter;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditRegisterFragment extends BaseFragment<AuditLoginViewModel> implements View.OnClickListener {

    /**
     * Request code shared by both the user agreement and privacy page launches, so
     * onFragmentResult cannot tell which one returned.
     */
    public static final int JUMP_USER_ARGEEMENT = 6000;//跳转协议

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_REGISTER_STATE;
    }

    @Override
    public int getContentResId() {
        return com.quanonor.mjg.R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return com.quanonor.mjg.R.layout.fragment_audit_register;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle(com.quanonor.mjg.R.string.quick_register);

        bindViews();

    }

    private LinearLayout mLlContentLayout;
    private ViewAnimator mMViewAnimator;
    private LinearLayout mLlLayoutRegisterPhone;
    private EditText mEtRegisterPhone;
    private EditText mEtVerificationCode;
    private FrameLayout mFlCode;
    private TextView mTvSendCode;
    private LinearLayout mLlReSend;
    private TextView mTvSecond;
    private EditText mEtPhonePassword;
    private CheckBox mCbPasswordVisiblePhone;
    private LinearLayout mLlLayoutRegisterAccount;
    private EditText mEtRegisterAccount;
    private EditText mEtRegisterAccountPassword;
    private CheckBox mCbPasswordVisible;
    private EditText mEtRegisterAccountPasswordConfirm;
    private CheckBox mCbPasswordVisibleConfirm;
    private CheckBox mCbAgreement;
    private TextView mTvRegisterAgreement;
    private TextView mTvUserAgreement;
    private Button mBtnRegister;
    private TextView mTvRegisterAction;
    private TextView mTvUserPrivacy;
    //绑定控件
    private void bindViews() {
        mLlContentLayout = findViewById(com.quanonor.mjg.R.id.ll_content_layout);
        mMViewAnimator = findViewById(R.id.mViewAnimator);
        //-----------------------手机注册----------------------
        mLlLayoutRegisterPhone = findViewById(com.quanonor.mjg.R.id.ll_layout_register_phone);
        mEtRegisterPhone = findViewById(com.quanonor.mjg.R.id.et_register_phone);
        mEtVerificationCode = findViewById(com.quanonor.mjg.R.id.et_verification_code);
        mFlCode = findViewById(com.quanonor.mjg.R.id.fl_code);
        mTvSendCode = findViewById(com.quanonor.mjg.R.id.tv_send_code);
        mLlReSend = findViewById(com.quanonor.mjg.R.id.ll_re_send);
        mTvSecond = findViewById(com.quanonor.mjg.R.id.tv_second);
        mEtPhonePassword = findViewById(com.quanonor.mjg.R.id.et_phone_password);
        mCbPasswordVisiblePhone = findViewById(com.quanonor.mjg.R.id.cb_password_visible_phone);
        //------------------------用户注册---------------------
        mLlLayoutRegisterAccount = findViewById(com.quanonor.mjg.R.id.ll_layout_register_account);
        mEtRegisterAccount = findViewById(R.id.et_register_account);
        mEtRegisterAccountPassword = findViewById(R.id.et_register_account_password);
        mCbPasswordVisible = findViewById(R.id.cb_password_visible);
        mEtRegisterAccountPasswordConfirm = findViewById(R.id.et_register_account_password_confirm);
        mCbPasswordVisibleConfirm = findViewById(R.id.cb_password_visible_confirm);
        //----------------------协议
        mCbAgreement = findViewById(com.quanonor.mjg.R.id.cb_agreement);
        mTvRegisterAgreement = findViewById(com.quanonor.mjg.R.id.tv_register_agreement);
        mTvUserAgreement = findViewById(com.quanonor.mjg.R.id.tv_user_agreement);
        mBtnRegister = findViewById(com.quanonor.mjg.R.id.btn_register);
        mTvRegisterAction = findViewById(R.id.tv_register_action);
        mTvUserPrivacy = findViewById(com.quanonor.mjg.R.id.tv_user_privacy);

        // Starts the code box in its main-color "can send" style; the countdown switches it to
        // grey while running.
        setCodeViewBg(false);

        mTvRegisterAction.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mTvSendCode.setOnClickListener(this);
        // One listener serves all three visibility checkboxes and routes by view id, so a new
        // toggle needs a case added there too.
        mCbPasswordVisible.setOnCheckedChangeListener(onCheckedChangeListener);
        mCbPasswordVisiblePhone.setOnCheckedChangeListener(onCheckedChangeListener);
        mCbPasswordVisibleConfirm.setOnCheckedChangeListener(onCheckedChangeListener);


        //设置动画
        mMViewAnimator.setInAnimation(AnimationUtils.loadAnimation(_mActivity, com.quanonor.mjg.R.anim.anim_in_slide_right));
        mMViewAnimator.setOutAnimation(AnimationUtils.loadAnimation(_mActivity, com.quanonor.mjg.R.anim.anim_out_slide_left));

        // The listener is already registered above, so this call fires it and shows the confirm
        // password field in plain text from the start. Moving this above the listener setup would
        // leave that field masked.
        mCbPasswordVisibleConfirm.setChecked(true);
        setRegisterTips();
    }
    //选择框状态改变
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        switch (buttonView.getId()) {
            case R.id.cb_password_visible://密码确认一
                CBCheckChange(mEtRegisterAccountPassword, isChecked);
                break;
            case R.id.cb_password_visible_confirm://密码确认二
                CBCheckChange(mEtRegisterAccountPasswordConfirm, isChecked);
                break;
            case com.quanonor.mjg.R.id.cb_password_visible_phone://电话注册密码显示
                CBCheckChange(mEtPhonePassword, isChecked);
                break;
        }
    };
    //密码输入框显示
    private void CBCheckChange(EditText editText, boolean isChecked) {
        if (isChecked) {
            // Keeps TYPE_CLASS_TEXT in both branches and only swaps the variation, so only masking
            // changes.
            editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
        } else {
            editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Moves the cursor to the end of the text after the input type change.
        editText.setSelection(editText.getText().length());//设置光标默认在数字后面。
    }
    /**
     * 设置选择协议
     */
    private void setRegisterTips() {
        mCbAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> cbCheck(buttonView, isChecked));
        // setChecked only fires the listener when the state actually changes, so the direct
        // cbCheck call below makes sure the button starts grey and disabled either way.
        mCbAgreement.setChecked(false);
        cbCheck(mCbAgreement, false);

        mTvRegisterAgreement.setOnClickListener(view -> {
            //点击协议的字
            mCbAgreement.setChecked(!mCbAgreement.isChecked());
        });

        mTvUserAgreement.setOnClickListener(view -> {
            //跳转用户协议
            Intent intent = new Intent(_mActivity, BrowserEvent.getBrowserClass(AppConfig.APP_REGISTRATION_PROTOCOL));
            // The browser screen reads the page address from the "url" extra.
            intent.putExtra("url", AppConfig.APP_REGISTRATION_PROTOCOL);
            _mActivity.startActivityForResult(intent, JUMP_USER_ARGEEMENT);
        });

        //隐私协议
        StringBuilder xieyiStr = new StringBuilder(ResCompat.getString(com.quanonor.mjg.R.string.yinsi_title));
        SpannableString xieyiSpann = new SpannableString(xieyiStr.toString());
        // Colors only the first character (range 0 to 1) of the privacy title; the rest keeps the
        // TextView's own color.
        xieyiSpann.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.color_333333)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvUserPrivacy.setText(xieyiSpann);

        mTvUserPrivacy.setOnClickListener(view -> {
            //隐私协议
            Intent intent = new Intent(_mActivity, BrowserEvent.getBrowserClass(AppConfig.APP_PRIVACY_PROTOCOL));
            intent.putExtra("url", AppConfig.APP_PRIVACY_PROTOCOL);
            _mActivity.startActivityForResult(intent, JUMP_USER_ARGEEMENT);
        });


    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any return with this request code ticks the agreement, whatever resultCode is, and that
        // enables the register button through the listener.
        if (requestCode==JUMP_USER_ARGEEMENT){
            mCbAgreement.setChecked(true);
        }
    }

    /**
     * checkBox状态改变样式控制
     * @param buttonView
     * @param isChecked
     */
    private void cbCheck(CompoundButton buttonView, boolean isChecked) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radius is 5 scaled by density, for example 15 px when density is 3.
        gradientDrawable.setCornerRadius(density * 5f);
        if (isChecked) {
            gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
            // Both gradient stops use the same color, so the checked button is drawn as a solid
            // fill.
            gradientDrawable.setColors(new int[]{ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.audit_main_color), ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.audit_main_color)});
        } else {
            gradientDrawable.setColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.color_cbcbcb));
        }
        mBtnRegister.setBackground(gradientDrawable);
        mBtnRegister.setTextColor(ContextCompat.getColor(_mActivity, isChecked ? com.quanonor.mjg.R.color.color_333333 : com.quanonor.mjg.R.color.color_e8e8e8));
        //是否选中了协议
        mBtnRegister.setEnabled(isChecked);

        // Swaps the checkbox icon to match the same checked state used for the button.
        buttonView.setButtonDrawable(isChecked ? com.quanonor.mjg.R.mipmap.ic_login_check : com.quanonor.mjg.R.mipmap.ic_login_un_check);
    }
    //设置验证码框样式
    private void setCodeViewBg(boolean isReSend) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radius 12 scaled by density, for example 36 px when density is 3.
        gradientDrawable.setCornerRadius(density * 12f);
        if (isReSend) {
            gradientDrawable.setColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.color_eaeaea));
        } else {
            gradientDrawable.setColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.audit_main_color));
        }
        mFlCode.setBackground(gradientDrawable);
    }
    //判断是否为电话注册
    private boolean isPhoneRegister() {
        View currentView = mMViewAnimator.getCurrentView();
        // Any child other than the phone layout counts as username registration.
        return currentView.getId() == com.quanonor.mjg.R.id.ll_layout_register_phone;
    }

    /**
     * Seconds left in the resend countdown; it is reset to 60 when the countdown ends.
     */
    private int recLen = 60;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before drawing, so the first tick shows 59s. Ticks then show 58s down to
            // 0s one second apart, and the next tick reaches -1 and restores the send button.
            recLen--;
            // Reaching -1 ends the countdown: the send label is shown again, the box goes back to
            // its main color and recLen is reset for the next send.
            if (recLen < 0) {
                mTvSendCode.setVisibility(View.VISIBLE);
                mLlReSend.setVisibility(View.GONE);
                setCodeViewBg(false);
                recLen=60;
                handler.removeCallbacks(this);
                return;
            }
            //倒计时中，显示剩余秒数
            mTvSendCode.setVisibility(View.GONE);
            mLlReSend.setVisibility(View.VISIBLE);
            setCodeViewBg(true);
            mTvSecond.setText(String.valueOf(recLen) + "s");
            // Re-posts itself every 1000 ms; the chain stops only through the reset branch above
            // or through onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so the runnable does not touch this fragment's views after it is
        // destroyed.
        handler.removeCallbacks(runnable);//防止泄露。
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_action://切换注册方式
                // showNext moves to the other form first, so isPhoneRegister reports the form now
                // shown. The action text then names the other mode and the title names the current
                // one.
                mMViewAnimator.showNext();
                if (isPhoneRegister()) {
                    mTvRegisterAction.setText(com.quanonor.mjg.R.string.registerf_username_register);
                    setTitle(com.quanonor.mjg.R.string.quick_register);
                } else {
                    mTvRegisterAction.setText(com.quanonor.mjg.R.string.quick_register);
                    setTitle(com.quanonor.mjg.R.string.no_username_register);
                }
                break;
            case com.quanonor.mjg.R.id.tv_send_code://发送验证码
                sendCode();
                break;
            case com.quanonor.mjg.R.id.btn_register://注册
                // Picks the validator from whichever form is visible, so hidden form fields are
                // never read.
                if (isPhoneRegister()) {
                    registerByPhone();
                } else {
                    registerByUserName();
                }
                break;
        }
    }
    //发送验证码
    private void sendCode() {
        // Only emptiness is checked here after trimming; the number format is not validated before
        // the request.
        String phone = mEtRegisterPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastT.warning(_mActivity, _mActivity.getResources().getString(com.quanonor.mjg.R.string.string_phone_number_tips));
            return;
        }
        getVerificationCode(phone);
    }

    //手机注册
    private void registerByPhone() {
        String username = mEtRegisterPhone.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.string_phone_number_tips);
            return;
        }
        String code = mEtVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastT.warning(_mActivity, mEtVerificationCode.getHint());
            return;
        }

        String password = mEtPhonePassword.getText().toString().trim();
        // The Chinese-character check runs before the empty check, so a password is rejected for
        // Chinese characters even if other rules would also fail.
        if(CommonUtils.isChinese(password)){
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.no_support_chines);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastT.warning(_mActivity, mEtPhonePassword.getHint());
            return;
        }
        // Length must be 6 to 18 after trimming. For example "abc12" (5) or a 19-character
        // password is rejected and the field hint is shown as the message.
        if (password.length() < 6 || password.length() > 18) {
            ToastT.warning(_mActivity, mEtPhonePassword.getHint());
            return;
        }
        mobileRegister(username, code, password);
    }
    //用户名注册
    private void registerByUserName() {
        String strUsername = mEtRegisterAccount.getText().toString().trim();
        // The username format is decided entirely by RegularUtils.isUserName; a failure shows the
        // field's hint text.
        if (!RegularUtils.INSTANCE.isUserName(strUsername)) {
            ToastT.warning(_mActivity, mEtRegisterAccount.getHint());
            return;
        }

        String password = mEtRegisterAccountPassword.getText().toString().trim();
        if(CommonUtils.isChinese(password)){
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.no_support_chinese);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastT.warning(_mActivity, mEtRegisterAccountPassword.getHint());
            return;
        }
        if (password.length() < 6 || password.length() > 18) {
            ToastT.warning(_mActivity, mEtRegisterAccountPassword.getHint());
            return;
        }

        // The confirmation is trimmed the same way as the password, so leading or trailing spaces
        // do not cause a mismatch.
        String passwordConfirm = mEtRegisterAccountPasswordConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(passwordConfirm)) {
            ToastT.warning(_mActivity, mEtRegisterAccountPasswordConfirm.getHint());
            return;
        }
        // Passwords are compared only after both pass their own checks, so a mismatch message
        // appears only for otherwise valid input.
        if (!TextUtils.equals(password, passwordConfirm)) {
            ToastT.warning(_mActivity, com.quanonor.mjg.R.string.no_same_pwd);
            return;
        }
        userNameRegister(strUsername, password);
    }

    //验证码
    private void getVerificationCode(final String phone) {
        // When mViewModel is null, no request is made and nothing is shown to the user.
        if (mViewModel != null) {
            mViewModel.getCode(phone, 1, new OnBaseCallback<VerificationCodeVo>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading(ResCompat.getString(com.quanonor.mjg.R.string.get_code_ing));
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(VerificationCodeVo data) {
                    if (data != null) {
                        // The countdown starts only when the server reports OK; a null response
                        // shows no message and leaves the send button available.
                        if (data.isStateOK()) {
                            ToastT.success(_mActivity, _mActivity.getResources().getString(com.quanonor.mjg.R.string.string_verification_code_sent));
                            // post runs the first tick right away, so the send label hides as soon
                            // as success is reported.
                            handler.post(runnable);
                        } else {
                            ToastT.error(_mActivity, data.getMsg());
                        }
                    }
                }
            });
        }
    }

    //手机注册
    private void mobileRegister(String mobile, String code, String password) {
        if (mViewModel != null) {
            mViewModel.mobileRegister(mobile, code, password, new OnBaseCallback<LhhUserInfoVo>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading(ResCompat.getString(com.quanonor.mjg.R.string.registering));
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(LhhUserInfoVo data) {
                    // The phone number is passed as the account name that registerResponse saves.
                    registerResponse(mobile, data);
                }
            });
        }
    }

    //用户名注册
    private void userNameRegister(String strUsername, String password) {
        if (mViewModel != null) {
            mViewModel.userNameRegister(strUsername, password, new OnBaseCallback<LhhUserInfoVo>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading(ResCompat.getString(com.quanonor.mjg.R.string.registering));
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(LhhUserInfoVo data) {
                    // The username typed into the form is the account name saved on success.
                    registerResponse(strUsername, data);
                }
            });
        }
    }

    //处理服务器响应
    private void registerResponse(String strUsername, final LhhUserInfoVo data) {
        // Clears any loading indicator before handling the result; onAfter also calls
        // loadingComplete.
        loadingComplete();
        if (data != null) {
            // Success needs both an OK state and a non-null payload; otherwise the server message
            // is shown and the screen stays open. A null response shows nothing.
            if (data.isStateOK() && data.getData() != null) {
                Logger.e(data.getData().toString());
                ToastT.success(ResCompat.getString(com.quanonor.mjg.R.string.regsiter_success));
                // Saves the account name, then logs in with the registration payload. The item
                // read back from LhhUserInfoModel then supplies the uid and token for the
                // follow-up query.
                LhhUserInfoModel.getInstance().saveLoggedAccount(strUsername);
                LhhUserInfoModel.getInstance().login(data.getData());
                final LhhUserInfoVo.DataBean item = LhhUserInfoModel.getInstance().getUserInfo();//获取信息

                // A second query fills in profile fields that the registration payload does not
                // carry. The activity closes whether this query succeeds or fails.
                new UserPresenter().getUserInfoAudit(item.getUid(), item.getToken(), new UserPresenter.OnUserInfoQueryCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(UserInfoVo.DataBean data) {
                        //再次获取用户信息，补全本地用户数据
                        item.setIdcard(data.getIdcard());
                        item.setMobile(data.getMobile());
                        item.setReal_name(data.getReal_name());
                        item.setUser_icon(data.getUser_icon());
                        item.setUser_nickname(data.getUser_nickname());

                        LhhUserInfoModel.getInstance().login(item);
                        _mActivity.finish();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastT.error(_mActivity,msg);
                        // On failure the account stays logged in with the registration payload
                        // alone, and the screen still closes after the error toast.
                        _mActivity.finish();
                    }
                });
            } else {
                ToastT.error(_mActivity, data.getMsg());
            }
        }
    }

}
