// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation). The stack is the support
// FragmentManager itself: start() adds the new fragment to the caller's container, hides the caller and
// records a back-stack entry named by the fragment's tag, so pop() is a plain popBackStack. Results go to
// the requester when the started fragment is removed; visibility follows resume/pause, hide/show, the
// user-visible hint and the parent's visibility.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {
    /** While set, fragments do not report becoming visible (pops that pass over intermediate fragments). */
    private static boolean sQuiet;

    protected FragmentActivity _mActivity;
    private boolean mSupportVisible;
    private SupportFragment mResultTo;
    private int mRequestCode;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Bundle mResultData;
    /** The manager this fragment was on, kept for pop() after it is removed. */
    private FragmentManager mPoppedFrom;

    @Override
    public void onAttach(Context context) {
        _mActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPoppedFrom = getFragmentManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            updateVisibility();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SupportFragment requester = mResultTo;
        mResultTo = null;
        if (requester != null && isRemoving() && requester.isAdded()) {
            requester.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible);
        if (visible == mSupportVisible || (visible && sQuiet)) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        refresh(getChildFragmentManager());
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** The app calls the newer Fragment API's requireView(); the support 28 Fragment lacks it. */
    public final android.view.View requireView() {
        android.view.View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        return view;
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        start(getFragmentManager(), this, toFragment, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragment to = (SupportFragment) toFragment;
        to.mResultTo = this;
        to.mRequestCode = requestCode;
        start(toFragment);
    }

    public void startWithPop(ISupportFragment toFragment) {
        startWithPop(getFragmentManager(), this, toFragment);
    }

    /** A second pop() right after the first (as Fragmentation queues them) still pops the same stack. */
    public void pop() {
        pop(getFragmentManager() != null ? getFragmentManager() : mPoppedFrom);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(getFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /** Puts the fragment into a container of this fragment's view (child FragmentManager), replacing what is there. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        load(getChildFragmentManager(), containerId, toFragment, addToBackStack);
    }

    /** Replaces this fragment in its own container. */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        load(getFragmentManager(), getId(), toFragment, addToBackStack);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f.getClass() == fragmentClass) {
                return fragmentClass.cast(f);
            }
        }
        return null;
    }

    /** The fragment below this one in the same container, or null for the root. */
    public ISupportFragment getPreFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return null;
        }
        Fragment pre = null;
        for (Fragment f : fm.getFragments()) {
            if (f == this) {
                return (ISupportFragment) pre;
            }
            if (f instanceof ISupportFragment && f.getId() == getId()) {
                pre = f;
            }
        }
        return null;
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void hideSoftInput() {
        View focus = _mActivity.getCurrentFocus();
        View view = focus != null ? focus : _mActivity.getWindow().getDecorView();
        inputMethods(_mActivity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        inputMethods(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager inputMethods(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // ---- stack operations shared with SupportActivity ----

    /** A fragment keeps the tag it was first added with; it also names its back-stack entry. */
    static String tagOf(Fragment f) {
        return f.getTag() != null ? f.getTag() : f.getClass().getName() + "@" + System.identityHashCode(f);
    }

    /** The last added fragment that is not hidden. */
    static Fragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static Fragment find(FragmentManager fm, Class<?> cls) {
        Fragment found = null;
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == cls) {
                found = f;
            }
        }
        return found;
    }

    private static int stackSize(FragmentManager fm) {
        int n = 0;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ISupportFragment) {
                n++;
            }
        }
        return n;
    }

    /** Runs queued transactions now; when the manager is already executing, its running pass picks them up. */
    private static void execute(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // committed work stays queued and runs in the current pass
        }
    }

    /** Executes without visible callbacks for passed-over fragments, then lets the survivors report. */
    private static void executeQuietly(FragmentManager fm) {
        boolean nested = sQuiet;
        sQuiet = true;
        try {
            execute(fm);
        } finally {
            sQuiet = nested;
        }
        if (!nested) {
            refresh(fm);
        }
    }

    private static void refresh(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment) {
                ((SupportFragment) f).updateVisibility();
            }
        }
    }

    static void load(FragmentManager fm, int containerId, ISupportFragment toFragment, boolean addToBackStack) {
        Fragment to = (Fragment) toFragment;
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, to, tagOf(to));
        if (addToBackStack) {
            ft.addToBackStack(tagOf(to));
        }
        ft.commitAllowingStateLoss();
        execute(fm);
    }

    static void start(FragmentManager fm, Fragment from, ISupportFragment toFragment, int launchMode) {
        Fragment to = (Fragment) toFragment;
        // Queued work (a pop) runs first; a caller it removed hands over to the new top.
        execute(fm);
        Fragment top = top(fm);
        if (from != null && !from.isAdded()) {
            from = top;
        }
        if (launchMode == SINGLETOP && top != null && top.getClass() == to.getClass()) {
            return;
        }
        if (launchMode == SINGLETASK && find(fm, to.getClass()) != null) {
            popTo(fm, to.getClass(), false);
            return;
        }
        fm.beginTransaction().add(from.getId(), to, tagOf(to)).hide(from)
                .addToBackStack(tagOf(to)).commitAllowingStateLoss();
        execute(fm);
    }

    /** Starts toFragment in place of from: from's own entry is popped, or a root without one is removed. */
    static void startWithPop(FragmentManager fm, Fragment from, ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        int containerId = from.getId();
        int entries = fm.getBackStackEntryCount();
        Fragment pre = null;
        if (entries > 0 && tagOf(from).equals(fm.getBackStackEntryAt(entries - 1).getName())) {
            pre = (Fragment) ((SupportFragment) from).getPreFragment();
            fm.popBackStack();
        } else {
            fm.beginTransaction().remove(from).commitAllowingStateLoss();
        }
        FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tagOf(to));
        if (pre != null) {
            ft.hide(pre);
        }
        ft.addToBackStack(tagOf(to)).commitAllowingStateLoss();
        executeQuietly(fm);
    }

    static void pop(final FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            // Queued, as the library's action queue does (also from another thread, such as a page's script): the
            // pop runs on the main thread after the caller's code, and the visibility callbacks follow it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    executeQuietly(fm);
                }
            });
        }
    }

    /** Pops everything above the last fragment of the class (and it too when asked, if it has an entry). */
    static void popTo(FragmentManager fm, Class<?> cls, boolean includeTarget) {
        Fragment target = find(fm, cls);
        int entries = fm.getBackStackEntryCount();
        if (target == null || entries == 0) {
            return;
        }
        int index = -1;
        for (int i = 0; i < entries; i++) {
            if (tagOf(target).equals(fm.getBackStackEntryAt(i).getName())) {
                index = i;
            }
        }
        if (index >= 0) {
            fm.popBackStack(fm.getBackStackEntryAt(index).getId(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        } else {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        executeQuietly(fm);
    }

    /** Offers back to the top fragment (its children first); if none takes it, pops when more than one is stacked. */
    static boolean dispatchBack(FragmentManager fm) {
        // A pop still queued runs first, so a second back goes to the fragment the first one uncovered.
        execute(fm);
        Fragment top = top(fm);
        if (top == null) {
            return false;
        }
        if (dispatchBack(top.getChildFragmentManager()) || ((ISupportFragment) top).onBackPressedSupport()) {
            return true;
        }
        if (fm.getBackStackEntryCount() == 0 || stackSize(fm) < 2) {
            return false;
        }
        pop(fm);
        return true;
    }
}
