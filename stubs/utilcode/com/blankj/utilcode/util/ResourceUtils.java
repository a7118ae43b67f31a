// Stand-in for com.blankj.utilcode.util.ResourceUtils (utilcode): copies an asset file to a path.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static boolean copyFileFromAssets(String assetsFilePath, String destFilePath) {
        File dest = new File(destFilePath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Only one file is copied, so an asset folder path fails to open and gives false, while
        // utilcode copies a folder's contents recursively.
        try (InputStream in = Utils.getApp().getAssets().open(assetsFilePath);
             OutputStream out = new FileOutputStream(dest)) {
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
