/*
 * Shows a tabbed home screen whose pages are picked by the module codes "1" to "9" passed to
 * newInstance. initView reads the codes back from the arguments and styles the tab indicator. It
 * then puts a user icon and an outlined text button over the indicator bar, sets the adapter and
 * asks the view model to log in. createPageTitle and createFragments walk the same codes in the
 * same order and both drop unknown codes, so title i stays paired with page i. The built pages are
 * kept in fragmentList, where setViewPagerGameCircle looks for the game list page and
 * onFragmentResult hands results to each page.
 */
package com.quavizo.app.audit.view.main;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.view.game.AuditGameMainFragment;
import com.quavizo.app.audit.view.kefu.AuditKefuCenterFragment;
import com.quavizo.app.audit.view.main.next.child.AuditRecommendedNewListFragment;
import com.quavizo.app.audit.view.server.AuditServerPagerFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionMainFragment;
import com.quavizo.app.audit.view.user.AuditUserMainFragment;
import com.quavizo.app.audit.vm.main.AuditMainViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.base.BaseViewPagerFragment;
import com.quavizo.app.config.Constants;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.ArrayList;
import java.util.List;

public class AuditMainFragment extends BaseViewPagerFragment<AuditMainViewModel> {

    /**
     * Module codes in tab order, or null when the fragment has no arguments; with null, both page
     * builders return empty results and the pager has no tabs.
     */
    private String[] index_module;

    /**
     * The codes go into the argument bundle under the same "index_module" key that initView reads,
     * so they come back when Android recreates the fragment with its no-argument constructor.
     */
    public static AuditMainFragment newInstance(String[] index_module) {
        AuditMainFragment fragment = new AuditMainFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("index_module", index_module);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_AUDIT_MAIN_STATE;
    }

    @Override
    public void initView(Bundle state) {
        // index_module is assigned before any later step; createPageTitle and createFragments read
        // it, and if either ran before this line it would see null and build no pages.
        if (getArguments() != null) {
            index_module = getArguments().getStringArray("index_module");
        }
        super.initView(state);
        setIndicatorLine(8);
        showSuccess();
        initIndicator();
        initTitle();
        setAdapter();

        // Login is requested only after the pages are set up, and is skipped when the view model
        // is null.
        autoLogin();
    }

    private void autoLogin() {
        if (mViewModel != null) {
            mViewModel.loginByAuth();
        }
    }

    /**
     * Sizes are in dp and become pixels by multiplying by density, e.g. at density 3 the line is 9
     * px high and 60 px wide and the selected text is 66 px against 51 px for the rest.
     */
    private void initIndicator() {
        if (mIndicator != null) {
            int colorNormal = ContextCompat.getColor(_mActivity, R.color.color_999999);
            int colorChecked = ContextCompat.getColor(_mActivity, R.color.color_000000);
            mIndicator.mPagerIndicatorMode = 3;
            mIndicator.mTabNormalTextColor = colorNormal;
            mIndicator.mTabSelectedTextColor = colorChecked;
            mIndicator.mIndicatorLineStartColor = colorChecked;
            mIndicator.mIndicatorLineEndColor = colorNormal;
            // The int casts truncate, so at density 1.5 a 3 dp line height becomes 4 px, not 4.5.
            mIndicator.mIndicatorLineHeight = (int) (3 * density);
            mIndicator.mIndicatorLineWidth = (int) (20 * density);
            mIndicator.mTabSelectedTextSize = 22 * density;
            mIndicator.mTabNormalTextSize = 17 * density;
            mIndicator.mIndicatorLineRadius = 2 * density;
            mIndicator.mIndicatorLineMarginTop = (int) (5 * density);
            mIndicator.setPadding(0, (int) (5 * density), 0, 0);
            // Called after every field above is set, so one update covers all of the new values.
            mIndicator.updateIndicator();

        }
    }

    /**
     * Adds a user icon at the start edge and a text button at the right edge of the FrameLayout
     * that holds the indicator, both vertically centred with 12 dp margins; nothing is added when
     * that layout is null.
     */
    private void initTitle() {
        if (mFlIndicatorLayout != null) {
            ImageView imageView = new ImageView(_mActivity);
            imageView.setImageResource(R.mipmap.ic_audit_user);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) (12 * density);
            layoutParams.setMargins(margin, margin, margin, margin);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(v -> {
                // The user screen opens only when checkAuditLogin returns true; otherwise the tap
                // does nothing here.
                if (checkAuditLogin()) {
                    start(new AuditUserMainFragment());
                }
            });
            mFlIndicatorLayout.addView(imageView);

            TextView textView = new TextView(_mActivity);
            // A fixed box of 72 by 24 dp, e.g. 216 by 72 px at density 3.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) (72 * density), (int) (24 * density));
            layoutParams2.setMargins(margin, margin, margin, margin);
            layoutParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams2);
            textView.setGravity(Gravity.CENTER);
            textView.setText(ResCompat.getString(R.string.kefu_title));
            textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_000000));
            // The single-argument setTextSize takes scaled pixels, so unlike the other sizes in
            // this class it is not multiplied by density.
            textView.setTextSize(14f);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(16 * density);
            // The stroke width is truncated to int, so half a dp gives 0 px below density 2 and 1
            // px at density 3.
            drawable.setStroke((int) (0.5f * density), ContextCompat.getColor(_mActivity, R.color.color_000000));
            textView.setBackground(drawable);
            textView.setOnClickListener(v -> {
                start(new AuditKefuCenterFragment());
            });
            mFlIndicatorLayout.addView(textView);
        }

    }

    @Override
    protected boolean isAddStatusBarLayout() {
        return true;
    }

    @Override
    protected String[] createPageTitle() {
        //首页要展示的子模块
        if (index_module == null) {
            // With no codes there are no tabs, which matches the empty list createFragments
            // returns.
            return new String[]{};
        }
        // One slot per code, and unknown codes leave their slot null; codes {"1", "x", "3"} give
        // {title 1, null, title 3}, and the filter below leaves two titles.
        String[] title = new String[index_module.length];
        for (int i = 0; i < index_module.length; i++) {
            String module = index_module[i];
            if ("1".equals(module)) {
                title[i] = ResCompat.getString(R.string.main_title_1);
            } else if ("2".equals(module)) {
                title[i] = ResCompat.getString(R.string.main_tilte_2);
            } else if ("3".equals(module)) {
                // 交易专区
                title[i] = ResCompat.getString(R.string.main_tilte_3);
            } else if ("4".equals(module)) {
                title[i] = ResCompat.getString(R.string.main_tilte_4);
            } else if ("5".equals(module)) {
                title[i] = ResCompat.getString(R.string.main_tilte_5);
            } else if ("6".equals(module)) {
                title[i] = ResCompat.getString(R.string.main_tilte_6);
            } else if ("7".equals(module)) {
                title[i] = ResCompat.getString(R.string.main_tilte_7);
            } else if ("8".equals(module)) {
                title[i] = ResCompat.getString(R.string.main_tilte_8);
            } else if ("9".equals(module)) {
                title[i] = ResCompat.getString(R.string.main_tilte_9);
            }
        }
        // Codes outside 1 to 9 have no page, so their empty slots are dropped to keep title i on page i.
        List<String> titleList = new ArrayList<>();
        for (String t : title) {
            if (t != null) {
                titleList.add(t);
            }
        }
        return titleList.toArray(new String[0]);
    }

    /**
     * Pages from the latest createFragments call, in tab order, and null before it;
     * setViewPagerGameCircle and onFragmentResult do nothing while it is null.
     */
    List<Fragment> fragmentList;

    @Override
    protected List<Fragment> createFragments() {
        // A new list is made on each call, so later lookups see only the pages from the latest
        // build.
        fragmentList = new ArrayList<>();
        if (index_module != null) {
            //首页要展示的子模块
            for (int i = 0; i < index_module.length; i++) {
                String module = index_module[i];
                if ("1".equals(module)) {
                    //推荐
                    fragmentList.add(new AuditRecommendedListFragment());
                } else if ("2".equals(module)) {
                    //游戏
                    fragmentList.add(new AuditGameListFragment());

                } else if ("3".equals(module)) {
                    // 交易专区
                    fragmentList.add(new AuditTransactionMainFragment());

                } else if ("4".equals(module)) {
                    //服务器
                    fragmentList.add(AuditServerPagerFragment.newInstance(1));
                } else if ("5".equals(module)) {
                    // Codes 5 to 8 all build the same game screen and differ only in the first
                    // argument, which runs 1 to 4 in code order.
                    fragmentList.add(AuditGameMainFragment.newInstance(1, false));
                } else if ("6".equals(module)) {
                    fragmentList.add(AuditGameMainFragment.newInstance(2, false));
                } else if ("7".equals(module)) {
                    fragmentList.add(AuditGameMainFragment.newInstance(3, false));
                } else if ("8".equals(module)) {
                    fragmentList.add(AuditGameMainFragment.newInstance(4, false));
                } else if ("9".equals(module)) {
                    //推荐新游
                    fragmentList.add(new AuditRecommendedNewListFragment());
                }
            }
        }
        return fragmentList;
    }

    /**
     * Moves the pager to the AuditGameListFragment page, which exists only when code "2" was
     * passed; when no such child is found or it is not in fragmentList, indexOf gives -1 and the
     * current page stays.
     */
    public void setViewPagerGameCircle() {
        if (mViewPager != null) {
            AuditGameListFragment gameListFragment = findChildFragment(AuditGameListFragment.class);
            if (fragmentList != null) {
                int index = fragmentList.indexOf(gameListFragment);
                if (index != -1) {
                    mViewPager.setCurrentItem(index);
                }
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Every page that is a BaseFragment gets the same result, not only the page that asked for
        // it; pages of other types are skipped.
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                if (f instanceof BaseFragment) {
                    BaseFragment bf = (BaseFragment) f;
                    bf.onFragmentResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
