package com.quavizo.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import java.math.BigDecimal;

/**
 * Formatting and small view helpers of the audit screens.
 */
public class CommonUtils {

    public static String formatTimeStamp(long timeMillis, String pattern) {
        return TimeUtils.formatTimeStamp(timeMillis, pattern);
    }

    /**
     * True when the text holds at least one Chinese character (CJK unified ideographs).
     */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    /**
     * "13812345678" becomes "138****5678"; numbers shorter than 7 characters are kept.
     */
    public static String hideTelNum(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String getHidePhoneNumber(String phone) {
        return hideTelNum(phone);
    }

    /**
     * Keeps the first character and masks the rest.
     */
    public static String getHideRealName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            builder.append('*');
        }
        return builder.toString();
    }

    /**
     * Keeps the first and last four characters and masks the rest; ids of 8 characters or fewer
     * are kept.
     */
    public static String getHideIdCard(String idCard) {
        if (idCard == null || idCard.length() <= 8) {
            return idCard == null ? "" : idCard;
        }
        StringBuilder builder = new StringBuilder(idCard.substring(0, 4));
        for (int i = 4; i < idCard.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(idCard.substring(idCard.length() - 4)).toString();
    }

    /**
     * Shows the picture blurred: it is shrunk to an eighth and stretched back by the view.
     */
    public static void setBlurImage(ImageView imageView, Bitmap bitmap) {
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /**
     * The number with the given count of decimals.
     *
     * @param roundingMode a BigDecimal rounding mode, e.g. 1 (ROUND_DOWN) cuts off the rest
     */
    public static String saveFloatPoint(float number, int decimals, int roundingMode) {
        return new BigDecimal(Float.toString(number)).setScale(decimals, roundingMode).toPlainString();
    }

    /**
     * True for an http or https address.
     */
    public static boolean downloadUrlVerification(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    /**
     * Puts the text on the clipboard; false when there is no text.
     */
    public static boolean copyString(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
