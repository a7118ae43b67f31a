package com.quavizo.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mvvm.base.AbsViewModel;
import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.game.AuditGameDetailInfoFragment;
import com.quavizo.app.audit.view.login.AuditLoginActivity;
import com.quavizo.app.config.AppConfig;
import com.quavizo.app.core.ui.eventbus.EventCenter;
import com.quavizo.app.core.view.FragmentHolderActivity;
import com.quavizo.app.core.view.browser.BrowserActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the audit-mode screens. The view is a title bar (hidden until a title is set) above the
 * content of getLayoutResId(), or inside the content's fl_layout_title frame when it has one and
 * the screen adds no status bar layout;
 * initView runs once the view exists and makes the view model named by the type argument. The
 * fragment receives EventBus events in onEvent while it exists.
 */
public abstract class BaseFragment<VM extends AbsViewModel> extends SupportFragment {

    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

    protected VM mViewModel;
    protected float density;

    private View mStatusBar;
    private View mTitleBar;
    private ImageView mTitleBack;
    private TextView mTitleText;
    private View mTitleLine;
    private View mStateView;
    private FrameLayout mContentFrame;
    private ProgressDialog mLoadingDialog;

    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.audit_fragment_base, container, false);
        mStatusBar = root.findViewById(R.id.audit_status_bar);
        mTitleBar = root.findViewById(R.id.audit_title_bar);
        mTitleBack = root.findViewById(R.id.audit_title_back);
        mTitleText = root.findViewById(R.id.audit_title_text);
        mTitleLine = root.findViewById(R.id.audit_title_line);
        mStateView = root.findViewById(R.id.audit_state_view);
        mContentFrame = root.findViewById(R.id.audit_base_content);
        inflater.inflate(getLayoutResId(), mContentFrame, true);
        mTitleBack.setOnClickListener(v -> _mActivity.onBackPressed());
        mStateView.setOnClickListener(v -> {
            showSuccess();
            onStateRefresh();
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        // Read once initView has run, as a screen may take it from its arguments there.
        if (isAddStatusBarLayout() && !isHiddenStatusBar()) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            mStatusBar.getLayoutParams().height = id != 0 ? getResources().getDimensionPixelSize(id) : 0;
            mStatusBar.setVisibility(View.VISIBLE);
        }
        // Without the status bar layout, a layout with an fl_layout_title frame holds the title bar
        // there (hiding the frame hides it).
        ViewGroup titleFrame = mContentFrame.findViewById(R.id.fl_layout_title);
        if (titleFrame != null && !isAddStatusBarLayout()) {
            ((ViewGroup) mTitleBar.getParent()).removeView(mTitleBar);
            titleFrame.addView(mTitleBar);
        }
    }

    @Override
    public void onDestroyView() {
        loadingComplete();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public abstract int getLayoutResId();

    /**
     * The view that the error state covers; 0 (or an id the layout lacks) means the whole content.
     */
    public int getContentResId() {
        return 0;
    }

    public abstract Object getStateEventKey();

    /**
     * Makes the view model; subclasses call super first. After it a status-bar-high spacer is added
     * on top when isAddStatusBarLayout() and not isHiddenStatusBar().
     */
    public void initView(Bundle savedInstanceState) {
        mViewModel = BaseActivity.createViewModel(getClass(), this, _mActivity.getApplication());
    }

    /**
     * Tapping the error view shows the content again and calls this to reload.
     */
    protected void onStateRefresh() {
    }

    protected String getStateEventTag() {
        return "";
    }

    protected boolean isAddStatusBarLayout() {
        return false;
    }

    /**
     * True for screens drawn under the status bar: no spacer is added for it.
     */
    protected boolean isHiddenStatusBar() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCenter eventCenter) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = getView();
        return view == null ? null : (T) view.findViewById(id);
    }

    // ---- content state ----

    public void showSuccess() {
        mStateView.setVisibility(View.GONE);
        stateTarget().setVisibility(View.VISIBLE);
    }

    /**
     * Shows the "loading failed, tap to retry" view in place of the content.
     */
    public void showErrorTag1() {
        stateTarget().setVisibility(View.INVISIBLE);
        mStateView.setVisibility(View.VISIBLE);
    }

    private View stateTarget() {
        View target = getContentResId() != 0 ? mContentFrame.findViewById(getContentResId()) : null;
        return target != null ? target : mContentFrame.getChildAt(0);
    }

    public void loading() {
        loading(null);
    }

    public void loading(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(_mActivity);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    public void loadingComplete() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    // ---- title bar ----

    /**
     * Shows the title bar with a back button (it acts as the back key) and the title.
     */
    public void initActionBackBarAndTitle(String title) {
        mTitleText.setText(title);
        showToolbar();
    }

    public void initActionBackBarAndTitle(int titleRes) {
        initActionBackBarAndTitle(getString(titleRes));
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setTitle(int titleRes) {
        mTitleText.setText(titleRes);
    }

    public void setActionBackBar(int drawableRes) {
        mTitleBack.setImageResource(drawableRes);
    }

    public void setTitleBottomLine(int visibility) {
        mTitleLine.setVisibility(visibility);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    /**
     * Colours the system status bar and the spacer under it.
     */
    public void setStatusBar(int color) {
        mStatusBar.setBackgroundColor(color);
        _mActivity.getWindow().setStatusBarColor(color);
    }

    public void showToolbar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    // ---- navigation ----

    /**
     * Opens the login screen when nobody is logged in.
     *
     * @return true when a user is logged in
     */
    public boolean checkAuditLogin() {
        if (!LhhUserInfoModel.getInstance().isLogined()) {
            startActivity(new Intent(_mActivity, AuditLoginActivity.class));
            return false;
        }
        return true;
    }

    public void goAuditGameDetail(int gameid, int gameType) {
        startFragment(AuditGameDetailInfoFragment.newInstance(gameid, gameType));
    }

    /**
     * Opens a screen from any fragment: on the fragment stack of the outermost fragment when that
     * one is on a back stack (pager pages and nested children start from there), otherwise (tabs
     * added by a plain transaction) in a FragmentHolderActivity.
     */
    public void startFragment(ISupportFragment fragment) {
        SupportFragment host = stackHost();
        if (host != null) {
            host.start(fragment);
        } else {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, (Fragment) fragment);
        }
    }

    /**
     * Like startFragment; the result goes to the outermost fragment's onFragmentResult, or through
     * the activity's onActivityResult when the screen opens in a FragmentHolderActivity.
     */
    public void startFragmentForResult(ISupportFragment fragment, int requestCode) {
        SupportFragment host = stackHost();
        if (host != null) {
            host.startForResult(fragment, requestCode);
        } else {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, (Fragment) fragment, requestCode);
        }
    }

    private SupportFragment stackHost() {
        Fragment top = this;
        while (top.getParentFragment() != null) {
            top = top.getParentFragment();
        }
        boolean onBackStack = top.getFragmentManager() != null && top.getFragmentManager().getBackStackEntryCount() > 0;
        return onBackStack && top instanceof SupportFragment ? (SupportFragment) top : null;
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        super.setFragmentResult(resultCode, bundle);
        mResultCode = resultCode;
        mResultData = bundle;
    }

    /**
     * The result this screen set (RESULT_CANCELED when none), for a FragmentHolderActivity to pass on.
     */
    public int getFragmentResultCode() {
        return mResultCode;
    }

    public Bundle getFragmentResultData() {
        return mResultData;
    }

    /**
     * Runs the action at once on Wi-Fi (or once mobile data was allowed); on mobile data it asks
     * first, and a yes allows mobile data for the rest of the run.
     */
    public void checkWiFiType(Runnable action) {
        ConnectivityManager cm = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean mobile = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        if (!mobile || AppConfig.IS_ALLOW_NON_WIFI_DOWNLOAD_GAME) {
            action.run();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(_mActivity)
                .setMessage(R.string.audit_non_wifi_download)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, (d, which) -> {
                    AppConfig.IS_ALLOW_NON_WIFI_DOWNLOAD_GAME = true;
                    action.run();
                })
                .show();
        setDefaultSystemDialogTextSize(dialog);
    }

    /**
     * Message 14sp, buttons 15sp; call after show().
     */
    public void setDefaultSystemDialogTextSize(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextSize(14);
        }
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextSize(15);
        }
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setTextSize(15);
        }
    }

    /**
     * Shows the pictures full screen, starting at position.
     */
    public void showPicListDetail(ArrayList<Image> images, int position) {
        PreviewActivity.openActivity(_mActivity, images, true, position, true);
    }

    public void goUserAgreement() {
        BrowserActivity.newInstance(_mActivity, AppConfig.APP_REGISTRATION_PROTOCOL);
    }

    public void goPrivacyAgreement() {
        BrowserActivity.newInstance(_mActivity, AppConfig.APP_PRIVACY_PROTOCOL);
    }
}
