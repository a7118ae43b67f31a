/*
 * Pulls resultStatus out of a raw Alipay result string split on ";". Other parts are ignored, and
 * a null or empty input leaves resultStatus null.
 */
package com.quanonor.mjg.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，如 "resultStatus={9000};memo={};result={...}"
 */
public class Result {

    /**
     * 9000 成功，8000 处理中，6001 取消，其他失败
     */
    public String resultStatus;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            }
        }
    }

    /**
     * "key={value}" gives "value".
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text after "key={" up to the last "}" in the part; for example,
        // "resultStatus={9000}" gives "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }
}
