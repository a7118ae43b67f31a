// Stand-in for Advanced Luban (me.shaohui.advancedluban.Luban): compresses pictures by
// re-encoding them as JPEG, lowering the quality until each file fits the maximum size. The work
// is done at once on the calling thread, and the listener is called before launch returns.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private final File mCacheDir;
    private final List<File> mFiles;
    private int mMaxSizeKb;

    private Luban(Context context, List<File> files) {
        mCacheDir = new File(context.getCacheDir(), "luban");
        mFiles = files;
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    /** Accepted for compatibility; the size limit alone decides the quality here. */
    public Luban putGear(int gear) {
        return this;
    }

    /** Largest size of each result in KB; 0 means no limit. */
    public Luban setMaxSize(int size) {
        mMaxSizeKb = size;
        return this;
    }

    public void launch(OnMultiCompressListener listener) {
        listener.onStart();
        List<File> result = new ArrayList<>();
        try {
            mCacheDir.mkdirs();
            for (File file : mFiles) {
                result.add(compressOne(file));
            }
        } catch (IOException e) {
            listener.onError(e);
            return;
        }
        listener.onSuccess(result);
    }

    private File compressOne(File file) throws IOException {
        File target = new File(mCacheDir, System.nanoTime() + ".jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        OutputStream out = new FileOutputStream(target);
        try {
            if (bitmap == null) {
                // Not a decodable picture: the file is passed on unchanged.
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return target;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (mMaxSizeKb > 0 && bytes.size() > mMaxSizeKb * 1024 && quality > 10) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            bytes.writeTo(out);
            return target;
        } finally {
            out.close();
        }
    }
}
