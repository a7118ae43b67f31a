package com.quanonor.mjg.pay.alipay;

import android.app.Activity;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支付宝支付
 * Stand-in: the Alipay payment service is not rebuilt here, so pay() never pays. It hands the order string
 * (the backend stand-in gives the order's status address) to the gateway and answers the way the service
 * does, through the handler the caller passes (what = 1, obj = the result string): resultStatus 9000 when the
 * gateway says SUCCESS (only a test's own call pays an order), else 6001: the order is left unpaid.
 */
public class AliPayInstance {

    public static final int SDK_PAY_FLAG = 1;

    private volatile static AliPayInstance instance;

    private AliPayInstance() {
    }

    public static AliPayInstance getInstance() {
        if (instance == null) {
            synchronized (AliPayInstance.class) {
                if (instance == null) {
                    instance = new AliPayInstance();
                }
            }
        }
        return instance;
    }

    public void pay(Activity activity, final String payInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = "6001";
                try {
                    if ("SUCCESS".equals(read(payInfo).trim())) status = "9000";
                } catch (Exception e) {
                    // No gateway to ask: the order stays unpaid.
                }
                handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, "resultStatus={" + status + "};memo={};result={}"));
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
