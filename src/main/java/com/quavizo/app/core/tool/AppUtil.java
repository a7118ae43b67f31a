/*
 * Static Android helpers shared across the app. They look up the current package's version, build
 * APK install intents, check installed packages and SIM readiness, dial numbers, copy to the
 * clipboard and launch other apps. They also parse URLs into UrlEntity, whose getEntireUrl
 * rebuilds them. The methods share no state, and each one works only with the Context or Activity
 * it is given.
 */
package com.quavizo.app.core.tool;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppUtil {

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Falls back to 1 if the lookup of the app's own package fails.
        int versionCode = 1;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本name
     *
     * @return 当前应用的版本name
     */
    public static String getVersionName(Context context) {
        // Falls back to an empty string if the lookup of the app's own package fails.
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context.
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N, file URIs cannot be handed to other apps, so a content URI is built
        // through the "<package>.fileProvider" authority. That authority must be declared in the
        // manifest and cover the file's directory, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //provider authorities
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider",file);
            //Granting Temporary Permissions to a URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * On Android O and later, with a target SDK of at least M, this returns true only if the app
     * may request package installs. Otherwise it opens the unknown-sources settings page for this
     * app and returns false. On older systems it always returns true.
     */
    private static boolean checkInstallPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            boolean b = activity.getPackageManager().canRequestPackageInstalls();
            if (b) {
                return true;
            } else {
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                activity.startActivity(intent);
                return false;
            }
        }
        return true;
    }

    /**
     * 检测目标App是否存在
     * @param context
     * @param 目标包名
     * @return
     */
    public static boolean isAppAvailable(Context context, String 目标包名) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(目标包名);
    }

    /**
     * Calls directly only when the SIM is ready and CALL_PHONE is granted. Without the permission
     * it requests it with request code 1 and returns without calling, so the caller must invoke it
     * again after the grant. Exceptions are printed and swallowed.
     */
    public static void callPhone(Activity context,String phone){
        if (isTelephonyEnabled(context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.CALL_PHONE},1);
                    return;
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

            }

        } else {
            Logger.e("当前设备不支持通话");
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so it needs no call permission.
     */
    public static void makePhone(Context context,String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Any SIM state other than READY, such as absent or locked, counts as unavailable.
            return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        return false;
    }

    /**
     * 复制
     *
     * @param result
     */
    public static boolean copyString(Context mContext, String result) {
        // Null or empty text returns false without touching the clipboard.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("simple text", result);
        cm.setPrimaryClip(mClipData);
        return true;
    }

    /**
     * 打开目标APP
     *
     * @param mContext
     * @param packageName
     */
    public static void open(Context mContext, String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        // Null when the package is not installed or has no launcher activity, in which case
        // nothing happens.
        Intent interArgs = packageManager.getLaunchIntentForPackage(packageName);
        if (interArgs != null) {
            // Clears the package restriction on the launch intent; its explicit component still
            // selects the activity.
            interArgs.setPackage(null);
            mContext.startActivity(interArgs);
        }
    }

    public static class UrlEntity {
        public String baseUrl;
        public Map<String, String> params;

        /**
         * Joins key=value pairs in map iteration order, without encoding. Example: baseUrl "a"
         * with params {x=1, y=2} gives "a?x=1&y=2". A null baseUrl is replaced by "" and stored
         * back into the field.
         */
        public String getEntireUrl() {
            if (baseUrl == null) {
                baseUrl = "";
            }
            StringBuilder stringBuilder = new StringBuilder(baseUrl);
            if(params != null && params.size() > 0){
                stringBuilder.append("?");
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    stringBuilder.append(key);
                    stringBuilder.append("=");
                    stringBuilder.append(value);
                    stringBuilder.append("&");
                }
                // Drops the trailing '&' left by the loop.
                return stringBuilder.substring(0,stringBuilder.length() - 1);
            }else {
                return stringBuilder.toString();
            }

        }
    }

    /**
     * 解析url链接
     *
     * @param url
     * @return
     */
    public static UrlEntity parse(String url) {
        UrlEntity urlEntity = new UrlEntity();
        if(url == null) {
            return urlEntity;
        }
        url = url.trim();
        if (url.equals("")) {
            return urlEntity;
        }
        // Only the parts before and after the first '?' are used; text after a second '?' is not
        // read.
        String[] urlParts = url.split("\\?");
        urlEntity.baseUrl = urlParts[0];
        if (urlParts.length == 1){
            return urlEntity;
        }
        // The limit of -1 keeps empty segments, which are then skipped because they hold no '='.
        String[] params = urlParts[1].split("&",-1);
        urlEntity.params = new TreeMap<>();
        for (String param : params) {
            // Splits only at the first '=', so "a=b=c" maps a to "b=c". Names are trimmed and
            // values are not. The TreeMap sorts keys, and a repeated name keeps its last value.
            // Example: "h?b=2&a=1&c" yields baseUrl "h" and params {a=1, b=2}.
            String[] p = param.split("=",2);
            if (p.length >= 2) {
                String name = p[0];
                String value = p[1];
                if (!TextUtils.isEmpty(name.trim())) {
                    urlEntity.params.put(name.trim(), value);
                }
            }
        }
        return urlEntity;
    }


}
