/*
 * Shows the audit account login form and returns to the previous screen once a login fully
 * succeeds. bindView wires the views and pre-fills the username from the last stored account. A
 * login tap checks that both fields are non-empty and then calls login, which goes through the
 * view model. On a good reply it saves the account name and stores the user data in the
 * LhhUserInfoModel singleton. It then fetches profile details with the returned uid and token,
 * merges them into that same stored object, stores it again and pops the fragment.
 */
package com.quavizo.app.audit.view.login;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.vm.login.AuditLoginViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.data.model.user.UserInfoVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.vm.user.presenter.UserPresenter;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.List;

public class AuditLoginFragment extends BaseFragment<AuditLoginViewModel> implements View.OnClickListener {

    /**
     * The arguments bundle is empty, so the fragment reads nothing from its arguments.
     */
    public static AuditLoginFragment newInstance() {
        AuditLoginFragment fragment = new AuditLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The view fields are assigned in bindView and stay null until initView has run.
     */
    private AppCompatEditText mEtUsername;
    private AppCompatEditText mEtPassword;
    private Button mBtnLogin;
    private TextView mBtnRegister;
    private TextView mBtnForgetPassword;
    private ImageView mBtnHistoryAccount;
    private CheckBox mCbPasswordVisiblePhone;
    private ImageView mIvLoginLogo;


    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        // An empty string gives the back bar no title text.
        initActionBackBarAndTitle("");
        setTitleBottomLine(View.GONE);
        // bindView runs after the base setup, so its view lookups happen once that setup is done.
        bindView();
    }

    private void bindView() {
        mEtUsername = findViewById(R.id.et_username);
        mEtPassword = findViewById(com.garrario.asia.btgame.R.id.et_password);

        mBtnHistoryAccount = findViewById(R.id.btn_history_account);
        mCbPasswordVisiblePhone = findViewById(R.id.cb_password_visible_phone);

        mBtnLogin = findViewById(com.garrario.asia.btgame.R.id.btn_login);
        mBtnRegister = findViewById(R.id.btn_register);
        mBtnForgetPassword = findViewById(R.id.btn_forget_password);
        mIvLoginLogo = findViewById(R.id.iv_login_logo);

        // Tapping the logo leaves the login screen without logging in.
        mIvLoginLogo.setOnClickListener(v->{
            pop();
        });

        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mBtnHistoryAccount.setOnClickListener(this);
        mBtnForgetPassword.setOnClickListener(this);
        // The checkbox uses a shared listener that dispatches on the view id.
        mCbPasswordVisiblePhone.setOnCheckedChangeListener(onCheckedChangeListener);

        // Both gradient stops use the same color, so the button is a flat rounded rectangle. The 5
        // is scaled by density, so density 3 gives a 15 px corner radius.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(5 * density);
        background.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        background.setColors(new int[]{ContextCompat.getColor(_mActivity, R.color.audit_main_color),
                ContextCompat.getColor(_mActivity, R.color.audit_main_color)
        });
        mBtnLogin.setBackground(background);


        //获取最后一次登陆的账号名
        String lastLoggedAccount = LhhUserInfoModel.getInstance().getLastLoggedAccount();
        // The cursor goes to the end of the pre-filled name, so a stored "alice" puts it at
        // position 5.
        if (!TextUtils.isEmpty(lastLoggedAccount)) {
            mEtUsername.setText(lastLoggedAccount);
            mEtUsername.setSelection(mEtUsername.getText().length());
        }
        //获取已登陆的账号列表
        List<String> loggedAccount = LhhUserInfoModel.getInstance().getLoggedAccount();
        // A null or empty history hides the button, so it only shows when there is an account to
        // pick.
        if (loggedAccount == null || loggedAccount.size() == 0) {
            mBtnHistoryAccount.setVisibility(View.GONE);
        } else {
            mBtnHistoryAccount.setVisibility(View.VISIBLE);
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        // Any other id is ignored, so the listener only acts for the password checkbox.
        switch (buttonView.getId()) {
            case R.id.cb_password_visible_phone:
                CBCheckChange(mEtPassword, isChecked);
                break;
        }
    };

    //切换密码是否明文显示
    private void CBCheckChange(EditText editText, boolean isChecked) {
        //显示密码
        if (isChecked) {
            // Both input types keep TYPE_CLASS_TEXT and change only the password variation, which
            // switches between plain and masked text.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //隐藏密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public Object getStateEventKey() {
        // This key ties the fragment to login-state events.
        return Constants.EVENT_KEY_LOGIN_STATE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_history_account:
                showLoggedAccount();
                break;
            case R.id.btn_forget_password:
                // The reset and register screens are pushed on top of this fragment rather than
                // replacing it.
                AuditResetPasswordFragment fragment = new AuditResetPasswordFragment();
                start(fragment);
                break;
            case R.id.btn_register:
                start(new AuditRegisterFragment());
                break;
            case com.garrario.asia.btgame.R.id.btn_login:
                // Input is trimmed before the check, so "  " counts as empty and the warning shows
                // the field's own hint text.
                String username = mEtUsername.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastT.warning(_mActivity, mEtUsername.getHint());
                    return;
                }
                String password = mEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastT.warning(_mActivity, mEtPassword.getHint());
                    return;
                }

                // This is reached only when both trimmed fields are non-empty.
                login(username, password);

                break;
            default:
                break;
        }
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     */
    private void login(String username, String password) {
        // Without a view model the tap does nothing, and no loading indicator appears.
        if (mViewModel != null) {
            mViewModel.login(username, password, new OnBaseCallback<LhhUserInfoVo>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    // onBefore shows the loading indicator and onAfter hides it, which brackets
                    // the request.
                    loading(ResCompat.getString(R.string.login_ing));
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(LhhUserInfoVo vo) {
                    // With data present the login goes ahead. A reply without data shows the
                    // server message. A null reply shows nothing.
                    if (vo != null && vo.getData() != null) {
                        Logger.e(vo.getData().toString());
                        ToastT.success(ResCompat.getString(R.string.login_success));

                        // The name is added to the history before the user data is stored, so the
                        // next visit can pre-fill or offer it.
                        LhhUserInfoModel.getInstance().saveLoggedAccount(username);
                        LhhUserInfoModel.getInstance().login(vo.getData());
                        // item is the object held by the model. The setters below change it in
                        // place, and login(item) stores it again.
                        LhhUserInfoVo.DataBean item = LhhUserInfoModel.getInstance().getUserInfo();
                        // A second request uses the new uid and token to load the profile fields.
                        // Its onStart does nothing.
                        new UserPresenter().getUserInfoAudit(item.getUid(), item.getToken(), new UserPresenter.OnUserInfoQueryCallBack() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(UserInfoVo.DataBean userInfoVo) {
                                // Five profile fields from the second reply are copied onto the
                                // stored login data.
                                item.setIdcard(userInfoVo.getIdcard());
                                item.setMobile(userInfoVo.getMobile());
                                item.setReal_name(userInfoVo.getReal_name());
                                item.setUser_icon(userInfoVo.getUser_icon());
                                item.setUser_nickname(userInfoVo.getUser_nickname());
                                LhhUserInfoModel.getInstance().login(item);
                                // The screen closes only after the profile fetch succeeds. On
                                // error it stays open, although the first login's data is already
                                // stored.
                                pop();
                            }

                            @Override
                            public void onError(String msg) {
                                // A failed profile fetch only shows its message.
                                ToastT.error(_mActivity, msg);
                            }

                        });
                    } else if (vo != null) {
                        ToastT.error(_mActivity, vo.getMsg());
                    }

                }
            });
        }
    }

    public void showLoggedAccount() {
        List<String> List = LhhUserInfoModel.getInstance().getLoggedAccount();
        // An empty or missing history does nothing, so the method can be called safely even though
        // the button is normally hidden.
        if (List == null || List.size() == 0) {
        } else {
            for (String account : List) {
                Logger.e("account:" + account);
            }
            // The dialog rows come from this array, so which indexes straight into it. With
            // ["a","b"], tapping the second row gives which = 1 and fills in "b".
            final String[] accountList = List.toArray(new String[List.size()]);
            AlertDialog alertDialog = new AlertDialog.Builder(_mActivity)
                    .setTitle(R.string.chose_account)
                    .setItems(accountList, (dialog, which) -> {
                        mEtUsername.setText(accountList[which]);
                        mEtUsername.setSelection(mEtUsername.getText().length());
                    })
                    .create();
            alertDialog.show();
        }
    }
}
