/*
 * Shows a fixed page of trade rules from its layout, with a back bar and title; nothing is loaded,
 * so the content is shown as ready at once.
 */
package com.quavizo.app.audit.view.transaction;

import android.os.Bundle;

import com.quanonor.mjg.R;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * Trade notice: the trading rules as fixed text.
 */
public class AuditTransactionNoticeFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_transaction_notice;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        showSuccess();
        initActionBackBarAndTitle(ResCompat.getString(R.string.notice_title));
    }
}
