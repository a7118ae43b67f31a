/*
 * Makes the refresh gesture depend on a chosen scrolling view instead of the layout's direct
 * child, which matters when that view sits deeper inside.
 */
package com.quavizo.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout whose pull only starts when a chosen scrolling child is at its top.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private View mScrollUpChild;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollUpChild(View view) {
        mScrollUpChild = view;
    }

    /**
     * canScrollVertically(-1) asks whether the view can still scroll towards its top; while it
     * can, the pull goes to the view instead of starting a refresh. With no view chosen, the base
     * class check applies.
     */
    @Override
    public boolean canChildScrollUp() {
        if (mScrollUpChild != null) {
            return mScrollUpChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
