// Stand-in for com.blankj.utilcode.util.PermissionUtils (utilcode): checks runtime permissions and requests the
// missing ones through a headless support Fragment in the top activity. Permission groups are expanded to their
// permissions. rationale() takes a one-argument or a two-argument (activity, shouldRequest) listener. The two-argument
// overload is generic (in the listener's return type) so that Kotlin prefers the one-argument overload for a lambda
// without declared parameters and still infers the two-argument one for `{ _, shouldRequest -> }`.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {

    private static final int REQUEST_CODE = 0x7a1;
    private static final String FRAGMENT_TAG = "PermissionUtils.request";

    private final String[] permissions;
    private ActivityRationaleListener<?> rationaleListener;
    private SimpleCallback callback;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    /** Permissions or permission groups (android.permission-group.*). */
    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(expand(permissions));
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : expand(permissions)) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Utils.getApp().getPackageName()));
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public PermissionUtils rationale(final OnRationaleListener listener) {
        rationaleListener = new ActivityRationaleListener<Void>() {
            @Override
            public Void rationale(Activity activity, OnRationaleListener.ShouldRequest shouldRequest) {
                listener.rationale(shouldRequest);
                return null;
            }
        };
        return this;
    }

    public <R> PermissionUtils rationale(ActivityRationaleListener<R> listener) {
        rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Calls onGranted at once when all are granted; otherwise asks the user (after the rationale, if one is due). */
    public void request() {
        if (isGranted(permissions)) {
            granted();
            return;
        }
        Activity top = Utils.getTopActivity();
        // Without a FragmentActivity on top, the request is denied at once without asking, whereas
        // utilcode opens its own transparent activity to ask and needs no host activity.
        if (!(top instanceof FragmentActivity)) {
            denied();
            return;
        }
        final FragmentActivity activity = (FragmentActivity) top;
        if (rationaleListener != null && rationaleDue(activity)) {
            OnRationaleListener.ShouldRequest shouldRequest = new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        startRequest(activity);
                    } else {
                        denied();
                    }
                }
            };
            rationaleListener.rationale(activity, shouldRequest);
            return;
        }
        startRequest(activity);
    }

    private boolean rationaleDue(Activity activity) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private void startRequest(FragmentActivity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.missing = missing.toArray(new String[0]);
        // Not committed at once: request() may be called while the activity's FragmentManager runs a transaction.
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void granted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    private void denied() {
        if (callback != null) {
            callback.onDenied();
        }
    }

    private static String[] expand(String[] permissions) {
        Set<String> result = new LinkedHashSet<>();
        for (String permission : permissions) {
            // Only the camera, storage and calendar groups are expanded, and any other group name
            // is kept and checked as a single permission; utilcode expands every group and drops
            // permissions the manifest does not declare.
            switch (permission) {
                case Manifest.permission_group.CAMERA:
                    result.add(Manifest.permission.CAMERA);
                    break;
                case Manifest.permission_group.STORAGE:
                    result.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    result.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case Manifest.permission_group.CALENDAR:
                    result.add(Manifest.permission.READ_CALENDAR);
                    result.add(Manifest.permission.WRITE_CALENDAR);
                    break;
                default:
                    result.add(permission);
            }
        }
        return result.toArray(new String[0]);
    }

    /** Receives the system's answer and hands it to the owning request. */
    public static class RequestFragment extends Fragment {

        PermissionUtils owner;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing != null) {
                requestPermissions(missing, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (owner == null || requestCode != REQUEST_CODE) {
                return;
            }
            if (isGranted(owner.permissions)) {
                owner.granted();
            } else {
                owner.denied();
            }
        }
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /** The two-argument rationale shape: the activity that asks, and the continuation. */
    public interface ActivityRationaleListener<R> {
        R rationale(Activity activity, OnRationaleListener.ShouldRequest shouldRequest);
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }
}
