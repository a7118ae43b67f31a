// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation): the activity end of the
// fragment stack kept on the support FragmentManager (see SupportFragment).
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Fragment changes here never animate: allowAnim is ignored and no transition animations are set,
 * while the library animates starts, pops and the root fragment when allowed.
 */
public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, true);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        SupportFragment.load(getSupportFragmentManager(), containerId, toFragment, addToBackStack);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        SupportFragment.start(getSupportFragmentManager(), (Fragment) getTopFragment(), toFragment, launchMode);
    }

    public void startWithPop(ISupportFragment toFragment) {
        SupportFragment.startWithPop(getSupportFragmentManager(), (Fragment) getTopFragment(), toFragment);
    }

    public void pop() {
        SupportFragment.pop(getSupportFragmentManager());
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        SupportFragment.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    public ISupportFragment getTopFragment() {
        return (ISupportFragment) SupportFragment.top(getSupportFragmentManager());
    }

    /** Back goes to the top fragment first, then pops the stack, and only then reaches onBackPressedSupport. */
    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBack(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        ActivityCompat.finishAfterTransition(this);
    }
}
