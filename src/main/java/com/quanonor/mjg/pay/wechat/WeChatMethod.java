/*
 * Gets the device ready to pay through an external payment plugin, then starts the payment.
 * startPay first checks that WeChat is installed. It then checks that the plugin package is
 * installed and no older than the APK bundled in assets; if either check fails, it copies that APK
 * to the plugin directory, hands it to the system installer and does not start a payment that
 * time. The class is a lazily created singleton whose fields carry state between calls: startPay
 * stores the context, and saveApkZq sets apk_path, which installZqSafePay reads, so the copy must
 * run before the install.
 */
package com.quanonor.mjg.pay.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.quanonor.mjg.download.PathUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WeChatMethod {
    private static WeChatMethod mMethod;
    String sdcard;
    String apk_path;
    Context mContext;

    private WeChatMethod() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; there
     * is no locking.
     */
    public static WeChatMethod getMethod() {
        if (mMethod == null) {
            mMethod = new WeChatMethod();
        }
        return mMethod;
    }


    /**
     * assets中的文件拷贝到sdCard中去
     *
     * @param context
     * @param mPath
     * @param mDestPAth
     * @return
     */
    private boolean copyApkFromAssets(Context context, String mPath, String mDestPAth) {
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(mDestPAth);
            if (!file.exists()) {
                file.mkdirs();
            }
            File mSavePath = new File(mDestPAth, "btgame_wechat_pay.apk");
            if (!mSavePath.exists()) {
                mSavePath.createNewFile();
            }

            is = context.getAssets().open(mPath);
            fos = new FileOutputStream(mSavePath);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
        } finally {
            close(fos);
            close(is);
        }
        return copyIsFinish;
    }


    /**
     * 根据包名判断该apk是否安装
     *
     * @param context
     * @param pkgName
     * @return true已安装 false没安装
     */
    private boolean isAvilible(Context context, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(pkgName);
    }


    /**
     * Writes each byte as two lowercase hex digits, so {0x0A, (byte) 0xFF} becomes "0aff", because
     * %x formats a negative byte as its unsigned value.
     */
    private String bytesToHexStr(byte[] bytes) {
        return bytesToHexStr(bytes, 0, bytes.length);
    }

    private String bytesToHexStr(byte[] bytes, int start, int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = start; i < start + len; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }


    /**
     * 开始支付
     *
     * @param activity
     * @param out_trade_no
     * @param wx_url
     */
    public void startPay(Activity activity, String out_trade_no, String wx_url) {
        // Stored so that saveApkZq, reached through the install path, has a context to pass on.
        mContext = activity;
        //检测微信是否已安装
        boolean isWeixinAva = isWeixinAvilible(activity);
        if (!isWeixinAva) {
            Toast.makeText(activity, "您还未安装微信，请先安装微信", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Launches the plugin only when it is already present and current; otherwise this call
        // starts the install and the user has to pay again afterwards.
        if (isNeedInstallZqSafePay(activity)) {
            ZqhyWXpay.getWxpay(activity).Start(out_trade_no, wx_url);
        }
    }


    /**
     * Returns true only when the ZqhyWXpay.pakeageName package is installed and its versionCode is
     * not 3 and its versionName is not "1.0.2"; it returns false when either matches or the
     * package is absent.
     */
    private boolean isHasLehihiApp(Activity activity) {
        boolean isNum = true;
        final PackageManager packageManager = activity.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(ZqhyWXpay.pakeageName)) {
                    int versionCode = packageInfos.get(i).versionCode;
                    String versionName = packageInfos.get(i).versionName;
                    if (versionCode == 3 || versionName.equals("1.0.2")) {
                        isNum = false;
                    }
                    return isNum;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 检测微信支付插件，未安装或需更新时进行安装
     *
     * @param activity
     * @return
     */
    public boolean isNeedInstallZqSafePay(Activity activity) {
        // The && short-circuits, so isNeedUpdate runs only when the plugin is installed; a missing
        // plugin goes straight to installation.
        boolean zqActyPlugin = isAvilible(activity,
                "com.quavizo.asia.wxplugin") && !isNeedUpdate(activity,
                "com.quavizo.asia.wxplugin");
        if (!zqActyPlugin) {
            actionInstall(activity);
        }
        return zqActyPlugin;
    }

    /**
     * Same steps as actionInstall, exposed publicly: saveApkZq must succeed before
     * installZqSafePay, because it sets apk_path. A failed copy or any exception ends in a toast
     * asking the user to install the cashier plugin.
     */
    public void installPlugin(Activity activity) {
        try {
            if (saveApkZq()) {
                installZqSafePay(activity);
            } else {
                Toast.makeText(activity, "请安装BTgame安全收银台", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "请安装BTgame安全收银台", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 安装
     *
     * @param activity
     */
    private void actionInstall(Activity activity) {
        try {
            if (saveApkZq()) {
                installZqSafePay(activity);
            } else {
                Toast.makeText(activity, "请安装BTgame安全收银台", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "请安装BTgame安全收银台", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 安装微信安全支付插件
     *
     * @param activity
     */
    private void installZqSafePay(Activity activity) {
        // Relies on apk_path having been set by saveApkZq; in both callers the copy runs
        // immediately before this.
        AppUtils.installApp(new File(apk_path + "/btgame_wechat_pay.apk"));
    }


    /**
     * 是否已安装，但是过了服务版本
     *
     * @param context
     * @param packageName
     * @return
     */
    private boolean isNeedUpdate(Context context, String packageName) {
        boolean isNeedUpdate = false;
        try {
            String app_path = PathUtil.INSTANCE.getPluginDirectorPath();
            File file = new File(app_path, "btgame_wechat_pay.apk");
            if (!file.exists()) {
                // Copies the bundled APK out first when the file is absent, so there is an archive
                // to read the version from.
                saveApkZq();
            }

            int assets_code = 0;
            int local_code = 0;
            final PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(),
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                assets_code = info.versionCode;
            }

            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    if (packageInfos.get(i).packageName.equals(packageName)) {
                        local_code = packageInfos.get(i).versionCode;
                        break;
                    }
                }
            }

            // Only a strictly newer bundled version counts; equal codes mean no update.
            if (assets_code > local_code) {
                isNeedUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isNeedUpdate;
    }


    // 判断是否安装了微信
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否安装了微信安全插件
     *
     * @param context
     * @return
     */
    public boolean isWeixinPluginAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.quavizo.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Points both path fields at the plugin directory, then copies the bundled APK there.
     */
    private boolean saveApkZq() {
        sdcard = PathUtil.INSTANCE.getPluginDirectorPath();
        apk_path = sdcard;
        return copyApkFromAssetsZq(mContext, "btgame_wechat_pay.apk", apk_path);
    }

    private boolean copyApkFromAssetsZq(Context context, String path,
                                        String toPath) {
        boolean Assets = false;
        InputStream is = null;
        FileOutputStream fos = null;
        // The target directory comes from the apk_path field, not from toPath; saveApkZq sets that
        // field just before this call, so the two always match here.
        try {
            File file = new File(apk_path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File mFile = new File(apk_path, "btgame_wechat_pay.apk");
            if (!mFile.exists()) {
                mFile.createNewFile();
            }

            // Assets are read from the application object held by the utility library, not from
            // the context argument.
            final AssetManager assetManager = Utils.getApp().getAssets();
            if (assetManager != null) {
                is = assetManager.open(path);
            } else {
                is = new FileInputStream("file:///android_asset/btgame_wechat_pay.apk");
            }
            // FileOutputStream truncates, so an existing copy is overwritten with the current
            // bundled APK.
            fos = new FileOutputStream(mFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.close();
            is.close();
            Assets = true;
        } catch (IOException e) {
            Assets = false;
        } finally {
            close(fos);
            close(is);
        }
        return Assets;
    }

    /**
     * Ignores null and swallows close failures, so it can safely run again on streams the try
     * block already closed.
     */
    private static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

}
