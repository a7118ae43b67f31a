/*
 * Splash screen that picks the next screen from a server-provided status, which is cached in
 * shared preferences. initViews calls marketInit, which goes straight to MainActivity when a
 * stored status of 1 exists; otherwise it requests the status through the view model in
 * getMarketInit. A successful response stores the status only the first time, sets three global
 * AuditConstant flags and passes the stored status to chooseGoMain. Status 0 goes through
 * showDialog, which needs the agreement text to be accepted once before AuditMainActivity or
 * AuditNextMainActivity opens; declining exits the app.
 */
package com.quavizo.btgame.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.app.App;
import com.quavizo.app.audit.AuditConstant;
import com.quavizo.app.audit.view.main.AuditMainActivity;
import com.quavizo.app.audit.view.main.next.AuditNextMainActivity;
import com.quavizo.app.base.BaseActivity;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.data.model.splash.MarketInitVo;
import com.quavizo.app.core.data.model.splash.SplashViewModel;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quanonor.mjg.widget.CommonDialog;
import com.quavizo.app.utils.AppManager;
import com.quavizo.app.utils.compat.ResCompat;
import com.quavizo.app.utils.sp.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏界面
 */
public class SplashActivity extends BaseActivity<SplashViewModel> {

    /**
     * Intent that launched this activity or was re-delivered to it; its extras are copied onto the
     * MainActivity intent.
     */
    private Intent targetIntent;

    private static final String SP_MARKET_INIT = "SP_MARKET_INIT";
    private static final String SP_MARKET_INIT_HAS_STATUS = "SP_MARKET_INIT_HAS_STATUS";
    private static final String SP_MARKET_INIT_STATUS_VALUE = "SP_MARKET_INIT_STATUS_VALUE";
    /**
     * Copied from the response's type field; 1 selects AuditNextMainActivity, and any other value
     * selects AuditMainActivity.
     */
    private int type;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_SPLASH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        targetIntent = getIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later startMainActivity forwards the newest extras.
        this.targetIntent = intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();

        marketInit();
    }

    private void goMain() {
        startMainActivity();
    }

    private void startMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        if (targetIntent != null) {
            intent.putExtras(targetIntent);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back from the main screen
        // does not return here.
        finish();
    }
    /**********************************市场初始化**************************************/
    private void marketInit() {
        SPUtils spUtils = new SPUtils(SP_MARKET_INIT);
        boolean hasStatus = spUtils.getBoolean(SP_MARKET_INIT_HAS_STATUS);
        // Only a cached status of 1 skips the request; a cached 0, any other value, or no cache at
        // all triggers a fresh request on each launch.
        if (hasStatus) {
            int status = spUtils.getInt(SP_MARKET_INIT_STATUS_VALUE);
            if (status == 1) {
                goMain();
            } else {
                getMarketInit();
            }
        } else {
            getMarketInit();
        }
    }

    /**
     * A status other than 0 or 1 starts no screen.
     */
    private void chooseGoMain(int status, List<String> index_module) {
        if (status == 1) {
            goMain();
        } else if (status == 0) {
            // A null list is replaced by an empty one, so the next screen receives a zero-length
            // array.
            if (index_module == null){
                index_module = new ArrayList<>();
            }
            goAuditMain(index_module);
        }
    }

    private void goAuditMain(List<String> index_module) {
        showDialog(() -> {
            if (index_module == null) {
                goMain();
            } else {
                // Copies the list into an array, for example ["a","b"] becomes a two-element
                // String[]; only the AuditMainActivity branch uses it.
                String[] m = new String[index_module.size()];
                for (int i = 0; i < index_module.size(); i++) {
                    m[i] = index_module.get(i);
                }
                if (type == 1) {
                    AuditNextMainActivity.goAuditMain2(SplashActivity.this);
                    SplashActivity.this.finish();
                }else {
                    AuditMainActivity.goAuditMain(SplashActivity.this, m);
                    SplashActivity.this.finish();
                }
            }
        });
    }

    private void getMarketInit() {
        if (mViewModel != null) {
            SPUtils spUtils = new SPUtils(SP_MARKET_INIT);
            // Read before the request so the callback knows whether a status was already stored;
            // once a status is stored, later responses never overwrite it.
            boolean hasStatus = spUtils.getBoolean(SP_MARKET_INIT_HAS_STATUS);
            mViewModel.getMarketInit(new OnBaseCallback<MarketInitVo>() {
                @Override
                public void onSuccess(MarketInitVo vo) {
                    // Only onSuccess is handled; a null or not-OK response, or null data, does
                    // nothing and leaves the splash open.
                    if (vo != null && vo.isStateOK()) {
                        MarketInitVo.DataBean data = vo.getData();
                        if (data != null) {
                            // The first response wins: with a stored 0, every launch refetches but
                            // still routes by 0, while the flags and type are refreshed from each
                            // response.
                            if (!hasStatus) {
                                spUtils.putInt(SP_MARKET_INIT_STATUS_VALUE, data.getStatus());
                                spUtils.putBoolean(SP_MARKET_INIT_HAS_STATUS, true);
                            }

                            // Each flag is true only when its field equals 1; these are static
                            // fields shared beyond this screen.
                            AuditConstant.AUDIT_IS_ALLOW_COMMENT = data.getAllow_comment() == 1 ? true : false;
                            AuditConstant.AUDIT_IS_ALLOW_DOWNLOAD = data.getAllow_download() == 1 ? true : false;
                            AuditConstant.AUDIT_IS_ALLOW_TRADING = data.getAllow_trading() == 1 ? true : false;

                            // Reads back the stored value rather than data.getStatus(), so routing
                            // follows the first stored status.
                            int status = spUtils.getInt(SP_MARKET_INIT_STATUS_VALUE);
                            type = data.type;
                            chooseGoMain(status, data.getIndex_module());
                        }
                    }
                }
            });
        }
    }

    private void showDialog(PositiveListener listener) {
        SPUtils spUtils = new SPUtils("SP_COMMON_NAME");
        // Once confirmed, the flag is persisted, so later launches run the listener immediately
        // without showing the dialog.
        boolean agreement_yes = spUtils.getBoolean("agreement_yes", false);
        if (agreement_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ResCompat.getString(R.string.splash_line1));
        // These offsets bracket the second and fourth pieces so each clickable span covers exactly
        // one of them; for example, if line1 has 10 characters and line2 has 6, the first span
        // covers 10 to 16.
        int start1 = stringBuilder.length();
        stringBuilder.append(ResCompat.getString(R.string.splash_line2));
        int end1 = stringBuilder.length();
        stringBuilder.append(ResCompat.getString(R.string.splash_line3));
        int start2 = stringBuilder.length();
        stringBuilder.append(ResCompat.getString(R.string.splash_line4));
        int end2 = stringBuilder.length();
        stringBuilder.append(ResCompat.getString(R.string.splash_line5));

        SpannableString str = new SpannableString(stringBuilder.toString());
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set; super is not called, so the default underline of a
                // ClickableSpan is not applied.
                ds.setColor(ContextCompat.getColor(App.getContext(), R.color.color_3478f6));
            }

            @Override
            public void onClick(View widget) {
                goUserAgreement();
            }
        };
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start would join it and text at
        // its end would not; the string is not edited afterwards.
        str.setSpan(clickableSpan1, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(App.getContext(), R.color.color_3478f6));
            }

            @Override
            public void onClick(View widget) {
                goPrivacyAgreement();
            }
        };
        str.setSpan(clickableSpan2, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        CommonDialog mCustomDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.aop_dialog_splash, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Neither outside touches nor the back key dismiss the dialog, leaving the two buttons as
        // the only ways out.
        mCustomDialog.setCanceledOnTouchOutside(false);
        mCustomDialog.setCancelable(false);

        TextView tv_content = mCustomDialog.findViewById(R.id.content);
        tv_content.setText(str);
        // LinkMovementMethod is what lets taps on the clickable spans reach their onClick.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        Button btn_confirm = mCustomDialog.findViewById(R.id.btn_confirm);
        TextView btn_cancel = mCustomDialog.findViewById(R.id.btn_cancel);

        btn_confirm.setOnClickListener(v -> {
            // Stored before the listener runs, so acceptance persists even though the listener may
            // finish the activity.
            spUtils.putBoolean("agreement_yes", true);
            if (listener != null) {
                listener.onConfirm();
            }
            mCustomDialog.dismiss();
        });

        btn_cancel.setOnClickListener(v -> {
            // Declining exits the whole app through AppManager; nothing is stored, so the dialog
            // appears again on the next launch.
            AppManager.getInstance().AppExit();
        });

        mCustomDialog.show();
    }

    /**
     * Callback run once the agreement is accepted, either now or on an earlier launch.
     */
    interface PositiveListener {

        void onConfirm();
    }

}
