/*
 * Hosts the audit login screen: after the base setup it marks the page as loaded and places a
 * fresh AuditLoginFragment into the fl_container view of activity_audit_login.
 */
package com.quavizo.app.audit.view.login;

import android.os.Bundle;

import com.quanonor.mjg.R;
import com.quavizo.app.base.BaseActivity;

public class AuditLoginActivity extends BaseActivity {

    @Override
    public Object getStateEventKey() {
        return null;
    }
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();
        loadRootFragment(R.id.fl_container, AuditLoginFragment.newInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audit_login;
    }
}
