package com.quavizo.app.base;

import android.app.Application;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.config.AppConfig;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.utils.AppManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the audit-mode activities. onCreate shows getLayoutId(), makes the view model named by
 * the type argument (none for a raw subclass) and then calls initViews at once.
 */
public abstract class BaseActivity<VM extends AbsViewModel> extends SupportActivity {

    protected VM mViewModel;

    private ProgressDialog mLoadingDialog;
    private int mBackStackCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        mViewModel = createViewModel(getClass(), this, getApplication());
        // A root fragment that pops itself (e.g. the login screen) leaves the activity empty: close it.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count == 0 && mBackStackCount > 0 && !isFinishing()) {
                finish();
            }
            mBackStackCount = count;
        });
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        loadingComplete();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * A result for the activity (the image picker or an agreement page, started with the activity)
     * also goes to the top fragment, as the main mode's MainActivity hands it on: to its
     * onActivityResult, and to its onFragmentResult when it is on the fragment stack (tabs added by
     * a plain transaction get that from their activity, as AuditNextMainActivity does).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getTopFragment() instanceof Fragment) {
            ((Fragment) getTopFragment()).onActivityResult(requestCode, resultCode, data);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getTopFragment().onFragmentResult(requestCode, resultCode, data == null ? null : data.getExtras());
            }
        }
    }

    public abstract int getLayoutId();

    public abstract Object getStateEventKey();

    public void initViews(Bundle savedInstanceState) {
    }

    /**
     * The content is ready: any loading indicator goes away.
     */
    public void showSuccess() {
        loadingComplete();
    }

    public void loading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void loadingComplete() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void goUserAgreement() {
        BrowserActivity.newInstance(this, AppConfig.APP_REGISTRATION_PROTOCOL);
    }

    public void goPrivacyAgreement() {
        BrowserActivity.newInstance(this, AppConfig.APP_PRIVACY_PROTOCOL);
    }

    /**
     * The view model whose class is the first AbsViewModel type argument found on the way up from
     * ownerClass (so SomeFragment extends BaseListFragment&lt;SomeViewModel&gt; gets a SomeViewModel),
     * kept in the owner's ViewModelStore; null when there is none.
     */
    @SuppressWarnings("unchecked")
    static <VM> VM createViewModel(Class<?> ownerClass, ViewModelStoreOwner owner, Application application) {
        for (Class<?> cls = ownerClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof Class && AbsViewModel.class.isAssignableFrom((Class<?>) argument)) {
                    Class<? extends AbsViewModel> vmClass = (Class<? extends AbsViewModel>) argument;
                    return (VM) new ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(vmClass);
                }
            }
        }
        return null;
    }
}
