/*
 * Prepares and launches an external payment plugin app for one WeChat order. Start runs
 * checkWxPay, which copies the plugin APK bundled in assets into a folder under the app cache.
 * saveApkZq sets sdcard and apk_path as a side effect of that copy. checkWxPay then opens the
 * system installer when the plugin package is missing or older than the bundled copy, and
 * otherwise reports it ready. Only a ready plugin gets the explicit intent from jumpWechatPay,
 * carrying the order number and pay URL to its PayActivity. The constructor reads the subclass's
 * asset file name once, before subclass field initializers have run.
 */
package com.quavizo.app.core.pay.wechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.quavizo.app.core.tool.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class AbstractWxPay {

    /**
     * The plugin's package name, used both for the installed check and to build the PayActivity
     * component name.
     */
    protected String packageName;
    private String plugInFileName ;
    private Activity mContext;
    /**
     * sdcard and apk_path stay null until saveApkZq runs, and installSafePayWithCheck and
     * isNeedUpdate read apk_path, so saveApkZq must run before them.
     */
    String sdcard;
    String apk_path;

    public AbstractWxPay(Activity context, String packageName) {
        this.mContext = context;
        this.packageName = packageName;
        this.plugInFileName = getPlugInFileName();
        Logger.e("packageName :" + packageName);
        Logger.e("plugInFileName :" + plugInFileName);
    }

    /**
     * When checkWxPay returns false, the installer or a toast has already been shown and the
     * payment is not launched; nothing here retries it after installation.
     */
    public void Start(String out_trade_No, String wx_url) {
        if (checkWxPay()) {
            try {
                jumpWechatPay(out_trade_No, wx_url);
            } catch (ActivityNotFoundException exception) {
                exception.printStackTrace();
                Toast.makeText(mContext, "支付冲突！请联系客服", Toast.LENGTH_SHORT).show();
            }

        } else {
            Logger.e("saveApkZq() = false");
        }
    }

    /**
     * Returns true only when the asset copy succeeded, the plugin is installed, and its installed
     * versionCode is not lower than the bundled APK's. Every other branch returns false. The asset
     * is copied again on each call.
     */
    public boolean checkWxPay(){
        try {
            if (saveApkZq()) {
                if (!isPlugInInstalled(mContext)) {
                    // Starts the installer and then falls through to return false, so this payment
                    // attempt ends here.
                    installSafePayWithCheck();
                }else {
                    if (isNeedUpdate(mContext,packageName)) {
                        installSafePayWithCheck();
                    }else {
                        return true;
                    }
                }
            } else {
                Logger.e("saveApkZq() = false");
                Toast.makeText(mContext, "请安装安全收银台_1", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "请安装安全收银台_2", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Returns true as soon as the copy succeeds and the installer step runs, whether or not the
     * user completes the installation.
     */
    public boolean installSafePay(){
        try {
            if (saveApkZq()) {
                installSafePayWithCheck();
                return true;
            } else {
                Logger.e("saveApkZq() = false");
                Toast.makeText(mContext, "安装失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "安装失败", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Does nothing when the copied file is absent. AppUtil.install shares the file through a
     * FileProvider on Android N and later.
     */
    private void installSafePayWithCheck(){
        File file = new File(apk_path, plugInFileName);
        if (file.exists()){
            AppUtil.install(mContext,file);
        }
    }

    abstract String getPlugInFileName();

    private void jumpWechatPay(String out_trade_No, String wx_url){
        // 调起插件的支付页面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("package", mContext.getPackageName());
        intent.putExtra("wx_url", wx_url);
        intent.putExtra("out_trade_no", out_trade_No);
        // Passes the caller's current Configuration orientation constant along with the order.
        intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
        // The target is "<packageName>.wechatpay.PayActivity", for example
        // "com.quavizo.safepay.wechatpay.PayActivity" for ZqhyWXpay.
        intent.setComponent(new ComponentName(packageName, packageName + ".wechatpay.PayActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext. startActivity(intent);
    }

    private boolean saveApkZq() throws Exception {
        sdcard = mContext.getCacheDir().getAbsolutePath();     //应用私有目录，其他应用无法替换插件apk

        apk_path = sdcard +"/zqhy_wx/saveApk";     //存放的路径

        // False only when copyApkFromAssetsZq caught an IOException.
        return copyApkFromAssetsZq(mContext,plugInFileName);                //插件apk存放在Assets下。
    }

    /**
     * Reads the asset named fileName but writes to plugInFileName under apk_path; saveApkZq passes
     * the same name for both. FileOutputStream truncates an existing file, so every call
     * overwrites the earlier copy.
     */
    private boolean copyApkFromAssetsZq(Context context, String fileName) {
        boolean copyIsFinish = false;
        try {
            File plantsDir= new File(apk_path);
            if(!plantsDir.exists())                  //判断文件夹是否存在，如果不存在就新建一个
            {
                plantsDir.mkdirs();
            }

            File file = new File(apk_path, plugInFileName);

            if (!file.exists()){                     //判断文件是否存在，如果不存在就新建一个
                file.createNewFile();
            }

            try (InputStream is = context.getAssets().open(fileName);
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int count = 0;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            }
            copyIsFinish = true;
        } catch (IOException e) {
            copyIsFinish = false;
        }

        return copyIsFinish;
    }

    private boolean isPlugInInstalled(Context context) {
        return AppUtil.isAppAvailable(context, packageName);
    }

    /**
     * Compares the versionCode of the copied archive with that of the installed package. If the
     * archive cannot be parsed, its code stays 0 and no update is reported. For example, archive 5
     * against installed 3 gives true, while 3 against 3 gives false. Any exception yields false.
     */
    private boolean isNeedUpdate(Context context, String 目标包名) {

        boolean isNeedUpdate = false;

        String filePath = null;
        try {
            filePath = apk_path;         //saveApkZq 拷贝插件的目录

            File file = new File(filePath, plugInFileName );
            if (!file.exists()) {
                // Copies the asset again when the file is missing; the result is not checked.
                saveApkZq();
            }

            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);

            int apkFileVersionCode = 0;               //文件版本Code
            if(info != null){
                apkFileVersionCode = info.versionCode;
            }

            int apkInstallVersionCode = 0;            //安装版本Code
            List<PackageInfo>  packageSns = pm.getInstalledPackages(0);
            if (packageSns != null) {
                for (int i = 0; i < packageSns.size(); i++) {
                    PackageInfo pak = packageSns.get(i);
                    // Matches with String.contains and takes the first installed package whose
                    // name contains the target, unlike the exact match in AppUtil.isAppAvailable.
                    if (pak.packageName.contains(目标包名)) {
                        apkInstallVersionCode = packageSns.get(i).versionCode;
                        break;
                    }
                }
            }

            Logger.e("apkFileVersionCode = " + apkFileVersionCode);
            Logger.e("apkInstallVersionCode = " + apkInstallVersionCode);

            if (apkFileVersionCode > apkInstallVersionCode){
                isNeedUpdate = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return isNeedUpdate;

    }

}
