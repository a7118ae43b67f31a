/*
 * Talks to the plugin app by explicit intents. Start opens the plugin's pay screen with the order
 * number, pay URL, caller package and screen orientation. handlerMsg passes the plugin's returned
 * out_trade_no, return_code and return_msg on to an activity inside the host app.
 */
package com.garrario.template.gj.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class ZqhyWXpay  {
	public static final String pakeageName = "com.quavizo.asia.wxplugin";
	private Activity mContext;
	private static ZqhyWXpay mWXpay;

	private ZqhyWXpay(Activity context) {
		this.mContext = context;
	}

	public static ZqhyWXpay getWxpay(Activity context) {
		// Each call builds a new instance for the given Activity and overwrites the static field,
		// so the latest caller's Activity is always the one used.
		mWXpay = new ZqhyWXpay(context);
		return mWXpay;
	}

	 public void Start(String out_trade_no,String wx_url){
		Intent it = new Intent();
		 it.setComponent(new ComponentName("com.quavizo.asia.wxplugin", "com.quavizo.asia.wxplugin.wechatpay.PayActivity"));
		it.putExtra("package", mContext.getPackageName());
		it.putExtra("wx_url",wx_url);
		it.putExtra("out_trade_no",out_trade_no);
		// The Configuration orientation constant of the calling screen is sent along as an int.
		int orientation = mContext.getResources().getConfiguration().orientation;
		it.putExtra("orientation",orientation);
		mContext.startActivity(it);
	}


	public void handlerMsg(Intent intent){
		String out_trade_no = intent.getStringExtra("out_trade_no");
		String return_code = intent.getStringExtra("return_code");
		String return_msg = intent.getStringExtra("return_msg");
		Intent it = new Intent();
		// The target class name is the host app's package name plus
		// ".wxpay.paytendWXEntryActivity", so that activity must exist in the host app.
		String mPackage = mContext.getPackageName()+".wxpay.paytendWXEntryActivity";
		it.setClassName(mContext, mPackage);
		// NEW_TASK lets the result activity start even when the result arrives outside the normal
		// back stack.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("out_trade_no", out_trade_no);
		it.putExtra("return_code", return_code);
		it.putExtra("return_msg", return_msg);
		mContext.startActivity(it);
	}

}
