package com.quavizo.app.core.view;

import com.quanonor.mjg.R;
import com.quanonor.mjg.base.BaseActivity;
import com.quanonor.mjg.ui.fragment.message.MessageFragment;

/**
 * 推送通知点开后的页面：消息中心（MessageFragment）。
 */
public class MessageActivity extends BaseActivity {

    private int mLayoutResId = R.layout.activity_fragment_holder;

    @Override
    public int getMLayoutResId() {
        return mLayoutResId;
    }

    @Override
    public void setMLayoutResId(int id) {
        mLayoutResId = id;
    }

    @Override
    public void doInitOnCreate() {
        if (getTopFragment() == null) {
            loadRootFragment(R.id.fl_container, MessageFragment.Companion.newInstance(true), false, false);
        }
    }
}
