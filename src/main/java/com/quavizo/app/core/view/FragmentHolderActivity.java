/*
 * Lets a fragment open as its own activity. The static starters put only the fragment's class name
 * and arguments into the intent. On first creation initViews rebuilds the fragment from them and
 * loads it as root; after recreation it finds the restored one instead. finish copies the root's
 * fragment result onto the activity result, so a caller that used startActivityForResult receives
 * it.
 */
package com.quavizo.app.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quanonor.mjg.R;
import com.quavizo.app.base.BaseActivity;
import com.quavizo.app.base.BaseFragment;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * An activity that shows one fragment as its root (the fragment is remade from its class and
 * arguments). When it closes, the result the root fragment set (setFragmentResult) becomes the
 * activity's result.
 */
public class FragmentHolderActivity extends BaseActivity {

    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGUMENTS = "arguments";

    /**
     * Root fragment, read in finish to get its result; both branches of initViews set it.
     */
    private Fragment mRoot;

    public static void startFragmentInActivity(Activity activity, Fragment fragment) {
        activity.startActivity(intent(activity, fragment));
    }

    /**
     * The result arrives in the calling activity's onActivityResult with requestCode.
     */
    public static void startFragmentInActivity(Activity activity, Fragment fragment, int requestCode) {
        activity.startActivityForResult(intent(activity, fragment), requestCode);
    }

    /**
     * Only the class name and arguments travel, so the passed instance is not the one shown and
     * any state it holds outside its arguments is lost.
     */
    private static Intent intent(Activity activity, Fragment fragment) {
        return new Intent(activity, FragmentHolderActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragment.getClass().getName())
                .putExtra(EXTRA_ARGUMENTS, fragment.getArguments());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so it is looked up
        // instead of being made again.
        if (savedInstanceState == null) {
            mRoot = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            // The cast requires the fragment class to implement ISupportFragment.
            loadRootFragment(R.id.fl_container, (ISupportFragment) mRoot);
        } else {
            mRoot = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
    }

    @Override
    public void finish() {
        if (mRoot instanceof BaseFragment) {
            BaseFragment root = (BaseFragment) mRoot;
            Bundle data = root.getFragmentResultData();
            // A result is set only when the root changed the code from RESULT_CANCELED or supplied
            // data; otherwise the activity keeps its default cancelled result. The data bundle
            // becomes the extras of a new Intent, so the caller reads "data" as an extra.
            if (root.getFragmentResultCode() != RESULT_CANCELED || data != null) {
                setResult(root.getFragmentResultCode(), data == null ? null : new Intent().putExtras(data));
            }
        }
        super.finish();
    }
}
