/*
 * Hosts the audit main screen. goAuditMain passes a module name array as the index_module extra,
 * and initViews loads AuditMainFragment with it as the root fragment, loading nothing when the
 * extra is missing. While AuditMainFragment is on top, the back key must be pressed twice within
 * two seconds to exit.
 */
package com.quavizo.app.audit.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quanonor.mjg.R;
import com.quavizo.app.base.BaseActivity;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.utils.AppManager;

public class AuditMainActivity extends BaseActivity {

    private final int BACK_OFF_INTERVAL_TIME = 2 * 1000;

    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press always shows the toast.
     */
    private long exitTime;

    public static void goAuditMain(Activity activity,String[] moduleArr) {
        Intent intent = new Intent();
        intent.setClass(activity, AuditMainActivity.class);
        intent.putExtra("index_module",moduleArr);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audit_main;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();

        String[] moduleArr = getIntent().getStringArrayExtra("index_module");

        if (null != moduleArr) {
            loadRootFragment(R.id.fl_container, AuditMainFragment.newInstance(moduleArr));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getTopFragment() != null) {
            if (getTopFragment() instanceof AuditMainFragment) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A first press, or one more than 2000 ms after the last toast, shows the
                    // warning and records the time; a second press within 2000 ms exits the whole
                    // app through AppManager.
                    if (System.currentTimeMillis() - exitTime > BACK_OFF_INTERVAL_TIME) {
                        ToastT.normal(AuditMainActivity.this, getResources().getString(R.string.app_exit) + getResources().getString(com.library.R.string.app_name));
                        exitTime = System.currentTimeMillis();
                    } else {
                        AppManager.getInstance().AppExit();
                    }
                    // Consumes the back key in both cases, so the fragment stack is not popped
                    // here.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
