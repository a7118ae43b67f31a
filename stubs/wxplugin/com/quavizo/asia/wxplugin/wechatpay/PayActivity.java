// Stand-in for the WeChat-pay helper plugin (package com.quavizo.asia.wxplugin), a payment service that is not
// rebuilt. Started by the app's ZqhyWXpay.Start, it asks the order's wx_url whether the order is paid and answers
// through the same broadcast as the plugin (to the app's AppReciverZq): SUCCESS when paid, else CANCEL. Nothing
// pays an order here; only a test's own call to the backend stand-in does.
package com.quavizo.asia.wxplugin.wechatpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String outTradeNo = getIntent().getStringExtra("out_trade_no");
        final String wxUrl = getIntent().getStringExtra("wx_url");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code;
                String msg;
                try {
                    code = "SUCCESS".equals(read(wxUrl).trim()) ? "SUCCESS" : "CANCEL";
                    msg = "SUCCESS".equals(code) ? "" : "Order " + outTradeNo + " was not paid";
                } catch (Exception e) {
                    code = "FAIL";
                    msg = String.valueOf(e.getMessage());
                }
                final Intent result = new Intent();
                result.setComponent(new ComponentName(getIntent().getStringExtra("package"), "com.quanonor.mjg.pay.wechat.AppReciverZq"));
                result.putExtra("out_trade_no", outTradeNo);
                result.putExtra("return_code", code);
                result.putExtra("return_msg", msg);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(result);
                        finish();
                    }
                });
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
