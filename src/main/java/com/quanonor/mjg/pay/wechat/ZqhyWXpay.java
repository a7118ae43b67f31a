/*
 * Launches an external plugin's PayActivity by explicit component. It passes the host package
 * name, the request URL, the trade number and the current screen orientation. handlerMsg copies
 * the three result extras into a new intent for an activity in the host package. getWxpay builds a
 * new instance on every call, and the static field keeps only the latest one.
 */
package com.quanonor.mjg.pay.wechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

public class ZqhyWXpay {
	private Activity mContext;
	private static ZqhyWXpay mWXpay;
	public static final String pakeageName = "com.quavizo.asia.wxplugin";

	private ZqhyWXpay(Activity context) {
		mContext = context;
	}

	public static ZqhyWXpay getWxpay(Activity context) {
		// Always replaces the stored instance, so each caller gets an object bound to the activity
		// it passed.
		mWXpay = new ZqhyWXpay(context);

		return mWXpay;
	}

	public void Start(String out_trade_no, String wx_url) {
		Intent intent = new Intent();
		// The target class name is the plugin package followed by ".wechatpay.PayActivity".
		intent.setComponent(new ComponentName(pakeageName, pakeageName + ".wechatpay.PayActivity"));
		intent.putExtra("package", mContext.getPackageName());
		intent.putExtra("wx_url", wx_url);
		intent.putExtra("out_trade_no", out_trade_no);
		intent.putExtra("orientation", mContext.getResources().getConfiguration().orientation);
		try {
			// If the plugin activity is missing, the exception is only printed; the user gets no
			// other feedback.
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void handlerMsg(Intent intent) {

		String out_trade_no = intent.getStringExtra("out_trade_no");
		String return_code = intent.getStringExtra("return_code");// 表示支付结果
		String error_des = intent.getStringExtra("return_msg");// 错误信息

		Intent mIntent = new Intent();
		// The receiving activity's class name is built from the host's own package name.
		String className = mContext.getPackageName() + ".wxpay.paytendWXEntryActivity";

		mIntent.setClassName(mContext, className);
		// Starts the forwarded result in a new task.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("out_trade_no", out_trade_no);
		mIntent.putExtra("return_code", return_code);
		mIntent.putExtra("return_msg", error_des);
		try {
			mContext.startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
