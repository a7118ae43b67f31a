/*
 * Picks images and returns them as files. openActivity starts this activity for a result, and
 * onCreate immediately launches the system content picker. onActivityResult then copies up to the
 * allowed number of picked images into the cache directory and returns their absolute paths under
 * ImageSelectorUtils.SELECT_RESULT. A cancelled pick or a missing result Intent gives
 * RESULT_CANCELED. An OK pick whose copies all fail still gives RESULT_OK with an empty list.
 */
package com.quanonor.mjg.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quanonor.mjg.imageselector.utils.ImageSelectorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图片选择：经系统图片选择器选图，把选中的图片复制到缓存目录，返回这些文件的路径。
 */
public class ImageSelectorActivity extends Activity {

    private static final String KEY_SINGLE = "single";
    private static final String KEY_MAX_COUNT = "max_count";
    private static final int PICK_CODE = 1;

    /**
     * maxSelectCount matters only when isSingle is false. The caller's onActivityResult receives
     * requestCode.
     */
    public static void openActivity(Activity activity, int requestCode, boolean isSingle, int maxSelectCount) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(KEY_SINGLE, isSingle);
        intent.putExtra(KEY_MAX_COUNT, maxSelectCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start. After recreation the picker is already open and its result
        // still arrives, so launching again would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The multiple flag is only a request to the picker, so onActivityResult enforces the
            // count itself.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra(KEY_SINGLE, false));
            startActivityForResult(intent, PICK_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Single mode forces 1 whatever max_count says, and a missing max_count also means 1. For
        // example, with isSingle false, maxSelectCount 3 and 5 picks, the first 3 copies that
        // succeed are kept.
        int max = getIntent().getBooleanExtra(KEY_SINGLE, false) ? 1 : getIntent().getIntExtra(KEY_MAX_COUNT, 1);
        ArrayList<Uri> uris = new ArrayList<>();
        // Multi-select results arrive in ClipData, while a single pick may set only getData().
        // ClipData is checked first, and getData() is the fallback.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && paths.size() < max; i++) {
            // The timestamp separates calls, and the index separates files within one call where
            // the timestamp may repeat. The .jpg suffix is used whatever the source format is.
            File file = new File(getCacheDir(), "select_" + System.currentTimeMillis() + "_" + i + ".jpg");
            if (copy(uris.get(i), file)) {
                paths.add(file.getAbsolutePath());
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(ImageSelectorUtils.SELECT_RESULT, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean copy(Uri uri, File file) {
        // try-with-resources closes both streams even when the copy fails. An IOException, such as
        // a Uri whose content cannot be opened, drops only this image, and the loop moves on to
        // the next one.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
