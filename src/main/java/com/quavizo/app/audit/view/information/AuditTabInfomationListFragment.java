/*
 * Builds a centered row of tab labels, one per type id passed in the arguments, and places it in
 * the base list fragment's fixed top area. newInstance stores the type ids and a status-bar flag,
 * and initView reads them back before the base setup and then adds the tabs. Each tab's view id is
 * its type id, so a click hands that id to selectTabView. selectTabView restyles every tab and
 * fills only the matching one. No adapter or state event key is supplied.
 */
package com.quavizo.app.audit.view.information;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.ArrayList;
import java.util.List;

public class AuditTabInfomationListFragment extends BaseListFragment {

    /**
     * The keys written here must match the ones read back in initView.
     */
    public static AuditTabInfomationListFragment newInstance(ArrayList<Integer> typeids, boolean isAddStatusBar) {
        AuditTabInfomationListFragment fragment = new AuditTabInfomationListFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("typeids", typeids);
        args.putBoolean("isAddStatusBar", isAddStatusBar);
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<Integer> typeids;
    private boolean isAddStatusBar;

    List<TextView> tabViewList;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(_mActivity);
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Read before super.initView so that isAddStatusBar already holds the passed flag if
        // isAddStatusBarLayout is consulted during the base setup.
        if (getArguments() != null) {
            typeids = getArguments().getIntegerArrayList("typeids");
            isAddStatusBar = getArguments().getBoolean("isAddStatusBar");
        }
        super.initView(savedInstanceState);
        initActionBackBarAndTitle(ResCompat.getString(R.string.info_title));
        addTabView();
    }

    private void addTabView() {
        // Does nothing without type ids or without the fixed top container, and the fragment then
        // shows no tabs.
        if (typeids != null && !typeids.isEmpty() && mFlListFixTop != null) {
            if (tabViewList == null) {
                tabViewList = new ArrayList<>();
            }
            tabViewList.clear();
            LinearLayout linearLayout = new LinearLayout(_mActivity);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(flp);
            for (int i = 0; i < typeids.size(); i++) {
                TextView textView = new TextView(_mActivity);
                // Each tab is 86 by 30 dp with 5 dp on each side, converted with density; at
                // density 2 that is 172 by 60 px with 10 px margins.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        (int) (86 * density), (int) (30 * density));
                llp.leftMargin = (int) (5 * density);
                llp.rightMargin = (int) (5 * density);
                textView.setLayoutParams(llp);
                int type = typeids.get(i);
                // Only types 2, 3 and 4 get a label; any other type yields a tab with no text that
                // can still be clicked.
                switch (type) {
                    case 2:
                        textView.setText(R.string.info);
                        break;
                    case 3:
                        textView.setText(R.string.select_title);
                        break;
                    case 4:
                        textView.setText(R.string.person);
                        break;
                }
                // The type becomes the view id that selectTabView matches against; for type ids
                // [2, 4] the tabs get ids 2 and 4.
                textView.setId(type);
                textView.setTag(type);
                // Tabs are styled only through this click handler, so none is highlighted until
                // the first click.
                textView.setOnClickListener(v -> selectTabView(v.getId()));
                linearLayout.addView(textView);
            }
            mFlListFixTop.addView(linearLayout);
        }
    }

    private void selectTabView(int type) {
        if (null != mFlListFixTop) {
            // Expects the tab row to be the first child of the top container, which is where
            // addTabView places it.
            View view = mFlListFixTop.getChildAt(0);
            if (null != view && view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    try {
                        // Each child gets a fresh rounded drawable: only the tab whose id equals
                        // type is filled with the highlight color, and the rest get an unfilled
                        // one, which clears an earlier selection; a failed cast is caught per
                        // child, so the remaining tabs are still styled.
                        TextView textView = (TextView) linearLayout.getChildAt(j);
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(48 * density);
                        if (type == textView.getId()) {
                            gd.setColor(Color.parseColor("#FF6968"));
                        }
                        textView.setBackgroundDrawable(gd);
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    @Override
    protected boolean isAddStatusBarLayout() {
        // Returns the flag from newInstance; it is false when no arguments were set.
        return isAddStatusBar;
    }
}
