/*
 * Drives a WeChat payment through a separate plugin app. startPay first checks that WeChat is
 * installed, then that the plugin is installed and not older than the APK bundled in assets, and
 * only then hands the order to ZqhyWXpay. When the plugin is missing or older, saveApkZq copies
 * the bundled APK into the internal cache plugin folder and installZqSafePay passes it to
 * AppUtils.installApp. saveApkZq must run before installZqSafePay because it sets apk_path, which
 * the install reads. The single instance keeps the Activity from the last startPay call in
 * mContext.
 */
package com.garrario.template.gj.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.widget.Toast;

import com.garrario.template.gj.base.App;
import com.garrario.template.gj.config.Constants;
import com.garrario.template.gj.utils.AppUtils;
import com.garrario.template.gj.utils.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WeChatMethod {

	/**
	 * Created on the first getMethod call; the null check has no synchronization.
	 */
	private static WeChatMethod mMethod;
	/**
	 * Both are set to the plugin directory by saveApkZq; apk_path stays null until a save has run,
	 * and installZqSafePay builds its file path from it.
	 */
	String apk_path, sdcard;
	Context mContext;

	private WeChatMethod() {
	};

	public static WeChatMethod getMethod() {
		if (mMethod == null) {
			mMethod = new WeChatMethod();
		}
		return mMethod;
	}

	/**
	 * Creates the folder if needed and copies the asset named fileName into path under the fixed
	 * name btgame_wechat_pay.apk, overwriting any earlier copy; any IOException gives false.
	 */
	private boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		boolean copyIsFinish = false;
		try {
			File file = new File(path);
			if (!file.exists()) {// 如果文件夹不存在，则创建新的文件夹 
				file.mkdirs();
			}
			File apkFile = new File(path, "btgame_wechat_pay.apk");
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			}
			InputStream is = context.getAssets().open(fileName);
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at end of stream, so the test ends the loop; data moves in chunks of
			// up to 1024 bytes.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			copyIsFinish = false;
		}
		return copyIsFinish;
	}

	/**
	 * 判断手机是否安装了某个app
	 * 
	 * @param context
	 *            安卓上下文
	 * @param packageName
	 *            包名
	 * @return true已安装，false为安装
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				packageNames.add(packageInfos.get(i).packageName);
			}
		}
		// Only an exact, whole package name matches; a null package list leaves the list empty and
		// gives false.
		return packageNames.contains(packageName);
	}

	private String bytesToHexStr(byte[] b) {
		return bytesToHexStr(b, 0, b.length);
	}

	/**
	 * Each byte becomes two lowercase hex digits, so {0x0a, (byte) 0xff} gives "0aff"; offset +
	 * length must not pass the end of b.
	 */
	private String bytesToHexStr(byte[] b, int offset, int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02x", b[i]));
		}
		return sb.toString();
	}

	public void startPay(Activity context, String out_trade_no, String wx_url) {
		// 未安装插件或插件需要更新时，提示安装
		this.mContext = context;

		if (!isWeixinAvilible(context)) {
			Toast.makeText(context, "您还未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isNeedInstallZqSafePay(context)) {
			return;
		}
		ZqhyWXpay.getWxpay(context).Start(out_trade_no, wx_url);
	}

	/**
	 * Looks for ZqhyWXpay.pakeageName and stops at the first match: version code 3 or version name
	 * "1.0.2" counts as not having the app, any other version counts as having it.
	 */
	private boolean isHasLehihiApp(Activity context) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		boolean isHasApp = false;
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				if (packageInfos.get(i).packageName
						.equals(ZqhyWXpay.pakeageName)) {
					int versionCode = packageInfos.get(i).versionCode;
					String versionName = packageInfos.get(i).versionName;
					if (versionCode == 3 || versionName.equals("1.0.2")) {
						isHasApp = false;
					} else {
						isHasApp = true;
					}
					break;
				}
			}
		}
		return isHasApp;
	}

	// 安装外部插件
	public boolean isNeedInstallZqSafePay(Activity context) {
		boolean isInstall = false;

		if (!isAvilible(context, ZqhyWXpay.pakeageName)) {
			isInstall = false;
		} else if (isNeedUpdate(context, ZqhyWXpay.pakeageName)) {
			isInstall = false;
		} else {
			isInstall = true;
		}

		if (!isInstall) {
			// The install is only started here; nothing waits for it, so the payment is not
			// resumed afterwards.
			actionInstall(context);
		}
		return isInstall;
	}

	/**
	 * Same steps as actionInstall; a failed copy or any exception ends in a toast instead of an
	 * install.
	 */
	public void installPlugin(Activity context) {
		try {
			if (saveApkZq()) {
				installZqSafePay(context);
			} else {
				Toast.makeText(context, "请安装BTgame安全收银台", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "请安装BTgame安全收银台", Toast.LENGTH_SHORT).show();
		}
	}

	private void actionInstall(Activity context) {

		try {
			if (saveApkZq()) {
				installZqSafePay(context);
			} else {
				Toast.makeText(context, "请安装BTgame安全收银台", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "请安装BTgame安全收银台", Toast.LENGTH_SHORT).show();
		}

	}

	private void installZqSafePay(Activity context) {
		File file = new File(apk_path + "/btgame_wechat_pay.apk");
		AppUtils.installApp(file);
	}

	/**
	 * Compares the bundled APK's version code with the installed one; if the bundled file is
	 * missing it calls saveApkZq first. Any exception counts as no update.
	 */
	private boolean isNeedUpdate(Context context, String packageName) {
		boolean isNeed = false;
		try {
			int versionCode = 0;

			String filename = "btgame_wechat_pay.apk";
			String filedir = "/zqhy_wx/saveApk";
			String sdcard = Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED) ? Environment
					.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
			String path = sdcard + filedir;
			File file = new File(path, filename);
			if (!file.exists()) {
				saveApkZq();
			}
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_ACTIVITIES);
			// getPackageArchiveInfo gives null for a file it cannot parse, which leaves
			// versionCode at 0 so no update is reported.
			if (info != null) {
				versionCode = info.versionCode;
			}
			// 版本比较
			int currentVersionCode = 0;
			// 获取packagemanager
			final PackageManager packageManager = context.getPackageManager();
			// 获取所有已安装程序的包信息
			List<PackageInfo> packageInfos = packageManager
					.getInstalledPackages(0);

			if (packageInfos != null) {
				for (int i = 0; i < packageInfos.size(); i++) {
					if (packageInfos.get(i).packageName.equals(packageName)) {
						currentVersionCode = packageInfos.get(i).versionCode;
						break;
					}
				}
			}
			// Bundled 5 and installed 4 gives true; a package that is not installed keeps
			// currentVersionCode at 0, so any bundled version above 0 also gives true.
			if (versionCode > currentVersionCode) {
				isNeed = true;
			} else {
				isNeed = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			isNeed = false;
		}
		return isNeed;
	}

	/**
	 * 判断微信是否安装。
	 */
	public boolean isWeixinAvilible(Context context) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				if (packName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否安装了微信插件。
	 */
	public boolean isWeixinPluginAvilible(Context context) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				if (packName.equals("com.quavizo.")) {
					return true;
				}
			}
		}
		return false;
	}

	// =======================微信Plugin==================

	private boolean saveApkZq() {
		// Resolves to the app's internal cache directory plus "/update/".
		sdcard = PathUtil.getPluginDirectorPath();
		apk_path = sdcard;
		return copyApkFromAssetsZq(mContext, "btgame_wechat_pay.apk",
				apk_path);
	}

	private boolean copyApkFromAssetsZq(Context context, String fileName,
										String path) {
		boolean copyIsFinish = false;
		try {
			File file = new File(apk_path);
			if (!file.exists()) {
				// 如果文件夹不存在，则创建新的文件夹
				file.mkdirs();
			}
			File apkFile = new File(apk_path, "btgame_wechat_pay.apk");
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			}
			InputStream is;

			// Reads from App.instance's assets and writes into the apk_path field, whatever
			// context and path are passed; when there is no AssetManager it reads from the path in
			// Constants instead.
			AssetManager assets = App.instance.getAssets();
			if (assets != null) {
				is = assets.open(fileName);
			} else {
				is = new FileInputStream(Constants.PATH_ASSERT_WECHAT_PLUGIN);
			}

			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			copyIsFinish = false;
		}
		return copyIsFinish;
	}

}
