/*
 * Abstract base for audit list screens that uses the fragment_audit_list layout and, after the
 * parent's view lookup in findViews, also keeps that layout's fl_container frame.
 */
package com.quavizo.app.audit.view.main;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanonor.mjg.R;
import com.mvvm.base.AbsViewModel;
import com.quavizo.app.base.BaseListFragment;

public abstract class AuditBaseListFragment<T extends AbsViewModel> extends BaseListFragment<T> {

    private FrameLayout mFlContainer;


    @Override
    protected void findViews() {
        super.findViews();

        mFlContainer = findViewById(R.id.fl_container);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_list;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
    }

}
