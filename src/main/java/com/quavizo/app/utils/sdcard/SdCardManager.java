package com.quavizo.app.utils.sdcard;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Folders the audit screens write to, in the app's own external files (internal when there is no
 * external storage).
 */
public class SdCardManager {

    private static final SdCardManager INSTANCE = new SdCardManager();

    private SdCardManager() {
    }

    public static SdCardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Cached JSON (comment drafts).
     */
    public File getJsonDataDir(Context context) {
        return dir(context, "json");
    }

    /**
     * Downloaded game packages.
     */
    public File getDownloadApkDir() {
        return dir(Utils.getApp(), "apk");
    }

    private static File dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }
}
