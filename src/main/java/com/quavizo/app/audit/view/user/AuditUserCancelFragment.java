/*
 * Shows the account deletion screen with a back bar and title. Its single button opens the
 * customer service center fragment on top of this one.
 */
package com.quavizo.app.audit.view.user;

import android.os.Bundle;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.view.kefu.AuditKefuCenterFragment;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditUserCancelFragment extends BaseFragment {
    private TextView cancel;

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_user_cancel;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        showSuccess();
        initActionBackBarAndTitle(ResCompat.getString(R.string.delete_user));
        bindViews();
    }

    private void bindViews() {
        cancel = (TextView) findViewById(R.id.btn_cancel);
        // The button only navigates to the customer service center and makes no request itself.
        cancel.setOnClickListener(v -> start(new AuditKefuCenterFragment()));
    }
}
