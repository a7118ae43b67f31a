// Stand-in for com.blankj.utilcode.util.NetworkUtils (utilcode): connectivity state and the wireless settings page.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        // When no ConnectivityManager is available this throws, whereas utilcode's NetworkUtils
        // checks for null and reports not connected.
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openWirelessSettings() {
        Utils.getApp().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
