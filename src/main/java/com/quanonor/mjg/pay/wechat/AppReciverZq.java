/*
 * Receives the payment-result broadcast and fans the outcome out to the store screen, the web page
 * and event subscribers. It reads the trade number, return code and message from the intent
 * extras. Before branching it hides the loading view and hands a WeChatRespondBean to
 * WechatPayCallbackHelper. It then reports to H5 with status 1 for "SUCCESS", 3 for "CANCEL" and 2
 * for any other code. Only the non-success path goes on to post the EventBus event and release the
 * JavaScript interface.
 */
package com.quanonor.mjg.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quanonor.mjg.model.JavaScriptInterface;
import com.quanonor.mjg.model.WechatPayCallbackHelper;
import com.quanonor.mjg.ui.fragment.main.StoreFragment;
import com.quanonor.mjg.utils.ToastUtils;
import com.quavizo.app.core.ui.eventbus.EventCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付接收
 **/
public class AppReciverZq extends BroadcastReceiver {

    /**
     * Request code carried by the EventCenter post at the end of onReceive; subscribers match on
     * it. It is not final, so any code can reassign it.
     */
    public static int WXPAY_EVENT_CODE = 10003;
    private String TAG = "WECHAT_PAY";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "AppReciver Action Name :" + intent.getAction());

        String out_trade_no = intent.getStringExtra("out_trade_no");
        String return_code = intent.getStringExtra("return_code");// 表示支付结果
        String error_des = intent.getStringExtra("return_msg");// 错误信息

        Log.e(TAG, "out_trade_no:" + out_trade_no + "\nreturn_code:" + return_code + "\nreturn_msg:" + error_des + "\n");


        // The fragment and JavaScript interface come from the shared helper singleton and may be
        // null when no payment screen or web page registered them, so every use below is
        // null-guarded.
        StoreFragment fragment = WechatPayCallbackHelper.getInstance().getFragment();
        if (fragment != null)
            fragment.hideLoading();
        // Fetched up front because the helper's reference is released at the end of the failure
        // path.
        JavaScriptInterface javaScriptInterface = WechatPayCallbackHelper.getInstance().getJavaScriptInterface();
        WeChatRespondBean weChatRespondBean = new WeChatRespondBean(out_trade_no, return_code, error_des);
        WechatPayCallbackHelper.getInstance().notifyWechatCallBack(weChatRespondBean);


        // Comparing on the literal side keeps a missing return_code from throwing; null falls into
        // the else branch and, not being "CANCEL", is reported to H5 as status 2.
        if ("SUCCESS".equals(return_code)) {
            ToastUtils.showShort("支付成功");
            if (fragment != null)
                fragment.showPaySuccess("5");

            if (javaScriptInterface != null) {
                javaScriptInterface.payBackToH5(1, "微信支付成功", 2);
            }
            // Returning here means a successful payment neither posts the WXPAY_EVENT_CODE event
            // nor releases the JavaScript interface.
            return;
        } else {
            ToastUtils.showShort("支付失败\n" + error_des);

            if ("CANCEL".equals(return_code)) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.payBackToH5(3, "微信支付取消", 2);
                }
            } else {
                if (javaScriptInterface != null) {
                    javaScriptInterface.payBackToH5(2, "微信支付失敗", 2);
                }
            }
        }
        // Reached only for codes other than "SUCCESS", including "CANCEL" and null.
        WeChatRespondBean pay = new WeChatRespondBean(out_trade_no, return_code, error_des);
        EventBus.getDefault().post(new EventCenter<WeChatRespondBean>(WXPAY_EVENT_CODE, pay));
        // Runs last, after every use of the interface in this method.
        WechatPayCallbackHelper.getInstance().relaseJavascriptInterface();

    }
}
