// Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation): launch modes and the
// callbacks the navigation stack in SupportFragment/SupportActivity drives.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    boolean onBackPressedSupport();

    void setFragmentResult(int resultCode, Bundle data);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
