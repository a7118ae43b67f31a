/*
 * Lets the user either bind a new phone number or remove the bound one, depending on the
 * isSetBindPhone flag that newInstance stores in the arguments and initView reads back. initView
 * uses the flag to pick the title, the button text and whether the number field can be edited.
 * onClick then sends the send-code and confirm taps to the bind or unbind branch by the same flag.
 * Each branch calls AuditUserViewModel with an OnBaseCallback that shows loading in onBefore and
 * clears it in onAfter. An OK reply either starts the shared handler/runnable/recLen resend
 * countdown or updates LhhUserInfoModel, sets RESULT_OK and pops, and onDestroy removes any
 * pending tick.
 */
package com.quavizo.app.audit.view.user;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.vm.login.AuditUserViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.user.BindPhoneTempVo;
import com.quavizo.app.core.data.model.user.VerificationCodeVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditBindPhoneFragment extends BaseFragment<AuditUserViewModel> implements View.OnClickListener {

    /**
     * True when a phone is already bound, so the screen works in unbind mode; false means bind
     * mode. It is read from the arguments in initView and checked on every send-code and confirm
     * tap.
     */
    private boolean isSetBindPhone;

    /**
     * Passed in through newInstance and restored in initView; the unbind requests take the number
     * from LhhUserInfoModel, not from this field.
     */
    private String mob;
    private LinearLayout mLlContentLayout;
    private LinearLayout mFlUnbind;
    private TextView mTvUnbindTips;
    private LinearLayout mLlBindPhone;
    private EditText mEtBindPhoneUnbind;
    private LinearLayout mLlBindCode;
    private EditText mEtVerificationCodeUnbind;
    private TextView mTvSendCodeUnbind;
    private LinearLayout mLlReSendUnbind;
    private TextView mTvSecondUnbind;
    private Button mBtnBindPhone;
    private TextView mTvUnablePhone;

    /**
     * Seconds left before another code can be requested; runnable decrements it on each tick and
     * sets it back to 60 when the countdown ends.
     */
    private int recLen = 60;

    Handler handler = new Handler();

    /**
     * One countdown tick per second. Each run decrements recLen first, so starting from 60 the
     * label shows 59 down to 0. The run after 0 takes recLen to -1, shows the send link again,
     * resets recLen to 60 and stops posting. The send link is GONE while counting, so it cannot be
     * tapped to start a second chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            if (recLen < 0) {
                mTvSendCodeUnbind.setVisibility(View.VISIBLE);
                mLlReSendUnbind.setVisibility(View.GONE);
                recLen = 60;
                // Drops any run of this runnable still queued, so no further tick follows the
                // reset.
                handler.removeCallbacks(this);
            } else {
                mTvSendCodeUnbind.setVisibility(View.GONE);
                mLlReSendUnbind.setVisibility(View.VISIBLE);
                mTvSecondUnbind.setText(String.valueOf(recLen));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Passing isBindPhone true opens the unbind mode; the bundle keys must match the ones initView
     * reads back.
     */
    public static AuditBindPhoneFragment newInstance(boolean isBindPhone,String mob){
        AuditBindPhoneFragment fragment = new AuditBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetBindPhone",isBindPhone);
        bundle.putString("mob",mob);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_user_bind_phone;
    }

    @Override
    public void initView(Bundle state) {
        // The arguments are read first so that isSetBindPhone is set before the title and views
        // below use it; without arguments it stays false, which means bind mode.
        if(getArguments() !=null){
            isSetBindPhone = getArguments().getBoolean("isSetBindPhone");
            mob = getArguments().getString("mob");
        }
        super.initView(state);
        showSuccess();
        // The title is bind_phone in bind mode and unbind_phone in unbind mode.
        initActionBackBarAndTitle(ResCompat.getString(!isSetBindPhone ? R.string.bind_phone :R.string.unbind_phone));
        // bindView must run before the branches below, because they use the view fields it
        // assigns.
        bindView();

        if(!isSetBindPhone){
            mEtBindPhoneUnbind.setEnabled(true);
            mBtnBindPhone.setText(R.string.bind_phone_title);
            mTvUnablePhone.setVisibility(View.GONE);
            mTvUnbindTips.setVisibility(View.GONE);
        }else {
            // In unbind mode the field shows the stored number masked by
            // CommonUtils.getHidePhoneNumber and is disabled, because the unbind requests use the
            // stored number, not the field text. With no user info loaded, the field keeps
            // whatever state and text the layout gave it.
            LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
            if(userInfo!=null){
                mEtBindPhoneUnbind.setEnabled(false);
                mEtBindPhoneUnbind.setText(CommonUtils.getHidePhoneNumber(userInfo.getMobile()));
            }
            mTvUnablePhone.setVisibility(View.VISIBLE);
            mTvUnbindTips.setVisibility(View.VISIBLE);
            mBtnBindPhone.setText(R.string.confrim_bind);
        }

        mTvUnablePhone.setVisibility(View.GONE);

    }

    /**
     * Looks up each view by id and styles the two input rows and the button. It then registers
     * this fragment as the click listener for the send link, the confirm button and
     * tv_unable_phone.
     */
    private void bindView(){
        mLlContentLayout = findViewById(R.id.ll_content_layout);
        mFlUnbind = findViewById(R.id.fl_unbind);
        mTvUnbindTips = findViewById(R.id.tv_unbind_tips);
        mLlBindPhone = findViewById(R.id.ll_bind_phone);
        mEtBindPhoneUnbind = findViewById(R.id.et_bind_phone_unbind);
        mLlBindCode = findViewById(R.id.ll_bind_code);
        mEtVerificationCodeUnbind = findViewById(R.id.et_verification_code_unbind);
        mTvSendCodeUnbind = findViewById(R.id.tv_send_code_unbind);
        mLlReSendUnbind = findViewById(R.id.ll_re_send_unbind);
        mTvSecondUnbind = findViewById(R.id.tv_second_unbind);
        mBtnBindPhone = findViewById(R.id.btn_bind_phone);
        mTvUnablePhone = findViewById(R.id.tv_unable_phone);

        setViewBackground();

        mTvSendCodeUnbind.setOnClickListener(this);
        mBtnBindPhone.setOnClickListener(this);
        mTvUnablePhone.setOnClickListener(this);
    }

    /**
     * Both input rows share one GradientDrawable with a light fill, corners of density*3 and a
     * border of density*1; the button gets a second drawable filled with audit_main_color and
     * corners of density*5. At density 2.0 this gives 6 px row corners, a 2 px border and 10 px
     * button corners. The border is cast to int, so at density 1.5 it is truncated to 1 px.
     */
    private void setViewBackground(){
        //渐变
        GradientDrawable gd = new GradientDrawable();
        //指定圆角的大小
        float radius = density * 3;
        gd.setCornerRadius(radius);
        gd.setColor(ContextCompat.getColor(_mActivity,R.color.color_f5f5f5));
        //指定宽度和颜色
        int boardWidth = (int) (density * 1);

        gd.setStroke(boardWidth, ContextCompat.getColor(_mActivity,R.color.color_e2e2e2));
        mLlBindPhone.setBackground(gd);
        mLlBindCode.setBackground(gd);

        GradientDrawable gd1 = new GradientDrawable();
        float radius1 = density * 5;
        gd1.setCornerRadius(radius1);
        gd1.setColor(ContextCompat.getColor(_mActivity, R.color.audit_main_color));
        mBtnBindPhone.setBackground(gd1);
    }

    @Override
    public void onClick(View v) {
        // Each tap is routed first by view id and then by isSetBindPhone, so the same two views
        // drive both the bind and the unbind flow.
        int id = v.getId();
        if(id == R.id.tv_send_code_unbind){
            if(!isSetBindPhone){
                bindingSendCode();
            }else {
                unbindSendCode();
            }
        }else if(id == R.id.btn_bind_phone){
            if(!isSetBindPhone){
                doBindPhone();
            }else {
                doUnBindPhone();
            }
        }else if(id==R.id.tv_unable_phone){
            start(new KefuCenterFragment());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued countdown ticks so that none of them runs against this fragment's views
        // after it is destroyed.
        handler.removeCallbacks(runnable);
    }

    /**
     * 绑定手机号前发送验证码
     */
    private void bindingSendCode(){
        // Only an entry that is empty after trimming is rejected; any other text is sent as the
        // number without further checks.
        String phone = mEtBindPhoneUnbind.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            ToastT.error(_mActivity, _mActivity.getResources().getString(R.string.string_phone_number_tips));
            return;
        }
        getVerificationCodeByPhone(phone);
    }

    /**
     * 解绑手机号时候发送验证码
     */
    private void unbindSendCode(){
        // The code is sent to the number stored in LhhUserInfoModel, not to the masked text in the
        // field. Without user info the tap does nothing and shows no message.
        LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
        if(userInfo ==null){
            return;
        }
        getVerificationCodeByName(userInfo.getMobile());
    }

    /**
     * 绑定手机前 获取手机验证码
     * @param phone
     */
    private void getVerificationCodeByPhone(String phone){
        if(mViewModel !=null){
            mViewModel.getCode(phone,1, new OnBaseCallback<VerificationCodeVo>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading("");
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(VerificationCodeVo verificationCodeVo) {
                    // A null reply is ignored without feedback, and a reply whose state is not OK
                    // shows its message. Only an OK reply starts the countdown; it is posted at
                    // once, so the first tick runs right away.
                    if(verificationCodeVo != null){
                        if(verificationCodeVo.isStateOK()){
                            ToastT.success(_mActivity, _mActivity.getResources().getString(R.string.string_verification_code_sent));
                            //启动倒计时
                            handler.post(runnable);
                        }else {
                            ToastT.error(_mActivity,verificationCodeVo.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * 解绑手机前 获取手机验证码
     * @param mobile
     */
    private void getVerificationCodeByName(String mobile){
        if(mViewModel!=null){
            // Same loading and countdown handling as getVerificationCodeByPhone, but it calls
            // getVerificationCodeByName with the stored mobile, and the untyped callback receives
            // a BaseVo.
            mViewModel.getVerificationCodeByName(mobile, new OnBaseCallback() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading("");
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(BaseVo baseVo) {
                    if(baseVo !=null){
                        if(baseVo.isStateOK()){
                            ToastT.success(_mActivity, _mActivity.getResources().getString(R.string.string_verification_code_sent));
                            //启动倒计时
                            handler.post(runnable);
                        }else {
                            ToastT.error(_mActivity,baseVo.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * 解绑手机
     */
    private void doUnBindPhone(){
        // Only the code is checked here. The number comes from LhhUserInfoModel, and an empty
        // string is passed when no user info is loaded, so the request is still sent in that case.
        String onlyCode = mEtVerificationCodeUnbind.getText().toString().trim();
        if(TextUtils.isEmpty(onlyCode)){
            ToastT.warning(_mActivity,_mActivity.getResources().getString(R.string.string_verification_code_tips));
            return;
        }
        LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
        unBindPhone(userInfo != null ? userInfo.getMobile() : "",onlyCode);

    }

    /**
     * 绑定手机号
     */
    private void doBindPhone(){
        // The fields are checked in order, phone first; the first empty one stops the flow with a
        // warning toast.
        String pho = mEtBindPhoneUnbind.getText().toString().trim();
        if(TextUtils.isEmpty(pho)){
            ToastT.warning(_mActivity, _mActivity.getResources().getString(R.string.string_phone_number_tips));
            return;
        }
        String onlyCode = mEtVerificationCodeUnbind.getText().toString().trim();
        if(TextUtils.isEmpty(onlyCode)){
            ToastT.warning(_mActivity,_mActivity.getResources().getString(R.string.string_verification_code_tips));
            return;
        }
        bindPhone(pho,onlyCode);
    }

    /**
     * 绑定手机
     * @param pho
     * @param onlyCode
     */
    private void bindPhone(String pho,String onlyCode){
        if(mViewModel !=null){
            // onBefore and onAfter wrap the request with loading and loadingComplete. On an OK
            // reply the new number is also stored in LhhUserInfoModel before pop, so later reads
            // of the model see the bound phone.
            mViewModel.bindPhone(pho,onlyCode, new OnBaseCallback<BindPhoneTempVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onBefore() {
                    super.onBefore();
                    loading("");
                }

                @Override
                public void onSuccess(BindPhoneTempVo data) {
                    if(data !=null){
                        // On success the result is set before pop() so the previous screen
                        // receives it.
                        if(data.isStateOK()){
                            ToastT.success(_mActivity, ResCompat.getString(R.string.bind_success));
                            setFragmentResult(RESULT_OK,null);
                            LhhUserInfoModel.getInstance().setBindMobile(pho);
                            pop();
                        }else {
                            ToastT.error(_mActivity,data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * 解绑手机
     * @param pho
     * @param onlyCode
     */
    private void unBindPhone(String pho,String onlyCode){
        if (mViewModel!=null){
            // On an OK reply the stored number is cleared through setUnBindMobile, RESULT_OK is
            // set for the previous screen and the fragment pops. Any other reply shows its message
            // and leaves the screen open.
            mViewModel.unBindPhone(pho,onlyCode, new OnBaseCallback() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onBefore() {
                    super.onBefore();
                    loading("");
                }

                @Override
                public void onSuccess(BaseVo baseVo) {
                    if(baseVo!=null){
                        if(baseVo.isStateOK()){
                            ToastT.success(_mActivity,ResCompat.getString(R.string.bind_success));
                            setFragmentResult(RESULT_OK,null);
                            LhhUserInfoModel.getInstance().setUnBindMobile();
                            pop();
                        }else {
                            ToastT.error(_mActivity,baseVo.getMsg());
                        }
                    }
                }
            });
        }
    }

}
