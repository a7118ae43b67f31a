/*
 * Entry point for a WeChat payment, held in a lazily created singleton. The startPay overloads
 * build a new ZqhyWXpay for the given activity and hand it the order number and pay URL through
 * startPay2. startPay2 requires the WeChat package to be installed, shows a toast and stops
 * otherwise, and then delegates to AbstractWxPay.Start.
 */
package com.quavizo.app.core.pay.wechat;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.quavizo.app.core.data.model.user.PayInfoVo;
import com.quavizo.app.core.tool.AppUtil;

public class WeChatPayInstance {

    private static WeChatPayInstance mMethod;

    private WeChatPayInstance(){

    }

    public static WeChatPayInstance getInstance(){
        if(mMethod == null){
            mMethod = new WeChatPayInstance();
        }
        return mMethod;
    }

    public void startPay(Activity activity, String out_trade_no, String wx_url){
        startPay2(activity, ZqhyWXpay.getWxpay(activity), out_trade_no, wx_url);
    }

    /**
     * An order handed over by an H5 page.
     */
    public void startPay(Activity activity, PayInfoVo.DataBean data) {
        // Unpacks the order number and pay URL from the H5 order data.
        startPay(activity, data.getOut_trade_no(), data.getWx_url());
    }

    public void startPay2(Activity activity, AbstractWxPay wxpay, String out_trade_no, String wx_url){

        if(!isWeixinAvailable(activity)){
            Toast.makeText(activity, "您还未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null handler ends the call silently, without a toast.
        if(wxpay == null){
            return;
        }
        wxpay.Start(out_trade_no, wx_url);
    }

    private boolean isWeixinAvailable(Context context) {
        return AppUtil.isAppAvailable(context, "com.tencent.mm");
    }



}
