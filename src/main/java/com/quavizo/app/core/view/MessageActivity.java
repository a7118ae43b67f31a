package com.quavizo.app.core.view;

import android.view.KeyEvent;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.ui.fragment.message.MessageFragment;

/**
 * 推送通知点开后的页面：消息中心（MessageFragment）。条目打开的页面与主界面相同（MainActivity.onTurn）。
 */
public class MessageActivity extends MainActivity {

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

    /** RxBus takes only the methods a class declares, so the page turns that MainActivity handles are taken here. */
    @Subscribe(tags = {@Tag("rx_bus_page_turn")})
    public void onMessagePageTurn(UIPages page) {
        onTurn(page);
    }

    /** MainActivity's back key pops a page; on the message centre itself, with no page left, it closes this. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
