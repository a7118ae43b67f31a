/*
 * User center that shows the cached profile, with avatar, nickname, username, bound phone and
 * real-name status, plus entries for phone binding, password change, account cancellation, the
 * agreements and logout. bindViews looks up the views, gives the logout button and login banner
 * rounded white backgrounds, and registers this fragment as their click listener. It then calls
 * setData, which fills every section from LhhUserInfoModel. The bind-phone and certification
 * screens are opened with startForResult, and onFragmentResult calls setData again so the page
 * re-reads the cached info when they return.
 */
package com.quavizo.app.audit.view.user;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.extend.glide.GlideApp;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.glide.GlideCircleTransform;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * @Description 用户中心
 */
public class AuditUserMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The two request codes are matched in onFragmentResult, and both lead to a full refresh.
     */
    private static final int REQUEST_CODE_BIND_PHONE = 2001;
    private static final int REQUEST_CODE_CERTIFICATION = 2002;

    private LinearLayout mLlContentLayout;
    private AppCompatImageView mProfileImage;
    private LinearLayout mLlLayoutLogin;
    private TextView mTvUserNickname;
    private TextView mTvUsername;
    private TextView mTvBindPhone;
    private LinearLayout mLlLayoutLoginBanner;
    private LinearLayout mLlBindPhone;
    private TextView mTvUserBindPhone;
    private LinearLayout mLlRealNameSystem;
    private TextView mTvRealNameSystem;
    private ImageView mIvArrowRealNameSystem;
    private LinearLayout ll_account_cancel;
    private LinearLayout mLlUserAgreement;
    private LinearLayout mLlPrivacyAgreement;
    private LinearLayout mLlModify;
    private Button mBtnLogout;

    /**
     * Set to true by setBindPhone only when the cached mobile is non-empty. It stays unchanged
     * when there is no user info. It decides whether a password change may start and is passed to
     * the bind-phone screen.
     */
    private boolean isSetBindViewPhone = false;

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_user_main;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        showSuccess();
        initActionBackBarAndTitle(ResCompat.getString(R.string.user_center));
        setActionBackBar(R.mipmap.ic_actionbar_back_white);
        setTitleBottomLine(View.GONE);
        setTitleColor(ContextCompat.getColor(_mActivity, R.color.white));
        bindViews();
    }

    private void bindViews() {

        mLlContentLayout = (LinearLayout) findViewById(R.id.ll_content_layout);
        mProfileImage = (AppCompatImageView) findViewById(R.id.profile_image);
        mLlLayoutLogin = (LinearLayout) findViewById(R.id.ll_layout_login);
        mTvUserNickname = (TextView) findViewById(com.garrario.asia.btgame.R.id.tv_user_nickname);
        mTvUsername = (TextView) findViewById(R.id.tv_username);
        mTvBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
        mLlLayoutLoginBanner = (LinearLayout) findViewById(R.id.ll_layout_login_banner);
        mLlBindPhone = (LinearLayout) findViewById(R.id.ll_bind_phone);
        mTvUserBindPhone = (TextView) findViewById(R.id.tv_user_bind_phone);
        mLlRealNameSystem = (LinearLayout) findViewById(R.id.ll_real_name_system);
        mTvRealNameSystem = (TextView) findViewById(R.id.tv_real_name_system);
        mIvArrowRealNameSystem = (ImageView) findViewById(R.id.iv_arrow_real_name_system);
        ll_account_cancel = (LinearLayout) findViewById(R.id.ll_account_cancel);
        mLlUserAgreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        mLlPrivacyAgreement = (LinearLayout) findViewById(R.id.ll_privacy_agreement);
        mLlModify = (LinearLayout) findViewById(com.garrario.asia.btgame.R.id.ll_modify);
        mBtnLogout = (Button) findViewById(com.garrario.asia.btgame.R.id.btn_logout);

        // The real-name row is not registered here, because setRealNameSystem sets or clears its
        // listener depending on verification status.
        mLlBindPhone.setOnClickListener(this);
        mLlModify.setOnClickListener(this);
        mLlUserAgreement.setOnClickListener(this);
        mLlPrivacyAgreement.setOnClickListener(this);
        ll_account_cancel.setOnClickListener(this);

        final GradientDrawable btnDrawable = new GradientDrawable();
        // The 20 radius is scaled by screen density, so at density 3.0 the corners are 60 pixels.
        btnDrawable.setCornerRadius(20 * density);
        btnDrawable.setColor(Color.parseColor("#FFFFFF"));
        mBtnLogout.setBackground(btnDrawable);

        GradientDrawable drawableShape = new GradientDrawable();
        drawableShape.setCornerRadius(20 * density);
        drawableShape.setColor(ContextCompat.getColor(_mActivity,R.color.white));
        mLlLayoutLoginBanner.setBackground(drawableShape);

        mBtnLogout.setOnClickListener(this);

        setData();
    }

    /**
     * Each step reads the cached user info on its own, so a later call reflects whatever the model
     * holds at that moment.
     */
    private void setData() {
        setUserInfo();

        //绑定手机号
        setBindPhone();

        //实名认证
        setRealNameSystem();

    }

    //用户信息
    private void setUserInfo() {
        LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
        // With no cached user, the header keeps its layout defaults.
        if (userInfo == null) {
            return;
        }
        // The avatar is loaded as a bitmap with a circle transform. The transform is given 3
        // multiplied by screen density, and the placeholder image is shown until the avatar loads.
        GlideApp.with(_mActivity)
                .asBitmap()
                .load(userInfo.getUser_icon())
                .transform(new GlideCircleTransform(_mActivity, (int) (3 * ScreenUtil.getScreenDensity(_mActivity))))
                .placeholder(R.mipmap.ic_head_image_unlogin)
                .into(mProfileImage);

        // The face variable is reused for three prefix resources. Each label is the prefix string
        // joined directly to the value.
        @StringRes int face = R.string.nick_name_show;
        String nickNameText = ResCompat.getString(face) + userInfo.getUser_nickname();
        face = R.string.username_show;
        String usernameText = ResCompat.getString(face) + userInfo.getUsername();

        mTvUserNickname.setText(nickNameText);
        mTvUsername.setText(usernameText);

        String mobile = userInfo.getMobile();
        String mobileText;
        // Both a null and an empty mobile show the no-bind text after the prefix.
        if (TextUtils.isEmpty(mobile)) {
            mobileText = ResCompat.getString(R.string.no_bind);
        } else {
            mobileText = mobile;
        }
        face = R.string.bind_phone_show;
        String bindPhoneText = ResCompat.getString(face) + mobileText;
        mTvBindPhone.setText(bindPhoneText);

    }

    //绑定手机号
    private void setBindPhone() {
        LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
        if (userInfo != null) {
            String mobile = userInfo.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                //已绑定手机号
                mTvUserBindPhone.setText(mobile);
                isSetBindViewPhone = true;
            } else {
                //未绑定手机号
                mTvUserBindPhone.setText(R.string.no_set);
                isSetBindViewPhone = false;
            }
        }
    }

    //实名认证
    private void setRealNameSystem() {
        LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
        if (userInfo != null) {
            String real_name = userInfo.getReal_name();
            String idcard = userInfo.getIdcard();

            // Both the name and the ID number must be present. If either is missing, the row shows
            // "not set" and stays clickable.
            if (!TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(idcard)) {
                //已实名认证
                String hideRealName = CommonUtils.getHideRealName(real_name);
                String hideIdCard = CommonUtils.getHideIdCard(idcard);
                // Shows the masked name and masked ID number joined by a comma.
                mTvRealNameSystem.setText(hideRealName + "," + hideIdCard);

                mIvArrowRealNameSystem.setVisibility(View.GONE);
                // The listener is cleared as well as the arrow hidden. Because setData can run
                // again after certification, a listener left from the unverified state would
                // otherwise stay active.
                mLlRealNameSystem.setOnClickListener(null);
            } else {
                //未实名认证/去验证
                mTvRealNameSystem.setText(R.string.no_set);
                mIvArrowRealNameSystem.setVisibility(View.VISIBLE);

                mLlRealNameSystem.setOnClickListener(v -> {
                    // Passes the current, possibly partial, name and ID to the certification
                    // screen. Its return triggers a refresh through REQUEST_CODE_CERTIFICATION.
                    startForResult(AuditCertificationFragment.newInstance(real_name, idcard), REQUEST_CODE_CERTIFICATION);
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case com.garrario.asia.btgame.R.id.btn_logout:
                userLogout();
                break;

            case R.id.ll_account_cancel:
                start(new AuditUserCancelFragment());
                break;

            case R.id.ll_bind_phone:
                // The second argument is the header label's full text, that is the bind-phone
                // prefix plus either the mobile or the no-bind text.
                startForResult(AuditBindPhoneFragment.newInstance(isSetBindViewPhone, mTvBindPhone.getText().toString()), REQUEST_CODE_BIND_PHONE);
                break;

            case com.garrario.asia.btgame.R.id.ll_modify:
                // A password change needs a bound phone because that flow sends its verification
                // code to the cached mobile.
                if (isSetBindViewPhone) {
                    start(AuditModifyPasswordFragment.newInstance());
                } else {
                    ToastT.warning(_mActivity, ResCompat.getString(R.string.unbind_phone_hint));
                }
                break;

            case R.id.ll_privacy_agreement:
                goPrivacyAgreement();
                break;

            case R.id.ll_user_agreement:
                goUserAgreement();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation first. Yes dismisses the dialog, clears the session and pops this
     * fragment, while No only dismisses.
     */
    private void userLogout() {
        new AlertDialog.Builder(_mActivity)
                .setTitle(R.string.hint)
                .setMessage(R.string.is_exit)
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    LhhUserInfoModel.getInstance().logout();
                    pop();
                })
                .setNegativeButton(R.string.no, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .create()
                .show();
    }

    /**
     * 处理startForResult
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Both request codes refresh the page whatever the result code is, so returning without a
        // change still re-reads the cached info.
        super.onFragmentResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BIND_PHONE:
            case REQUEST_CODE_CERTIFICATION:
                setData();
                break;
            default:
                break;
        }
    }
}
