/*
 * Starts image selection by passing the request code, single-choice flag and maximum count
 * straight to ImageSelectorActivity.openActivity; the result comes back under SELECT_RESULT.
 */
package com.quanonor.mjg.imageselector.utils;

import android.app.Activity;

import com.quanonor.mjg.imageselector.ImageSelectorActivity;

/**
 * 打开图片选择；选中图片的本地路径以 SELECT_RESULT 返回到 onActivityResult
 */
public class ImageSelectorUtils {

    public static final String SELECT_RESULT = "select_result";

    public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount) {
        ImageSelectorActivity.openActivity(activity, requestCode, isSingle, maxSelectCount);
    }
}
