/*
 * Maps each AppBarLayout offset to one of three states and calls onStateChanged only when the
 * state differs from the last one reported, starting from IDLE.
 */
package com.quanonor.mjg.ui.inner;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout 状态监听：展开、折叠、中间，状态变化时回调 onStateChanged。
 * Subclasses may override onOffsetChanged as well; they call super so the state is still tracked.
 */
public abstract class MyAppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        State state;
        if (i == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
