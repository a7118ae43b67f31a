/*
 * Stores each key in its own file under one folder, named by the key's hash: strings as raw UTF-8
 * bytes and other objects through Java serialization. Every read and write prints and swallows its
 * exception, so a failed read returns null and a failed write returns nothing. A put replaces any
 * earlier file for that key. Read with getAsString what was stored by put(String, String), and
 * with getAsObject what was stored by put(String, Serializable), because the two file formats
 * differ.
 */
package com.quanonor.mjg.cache;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个 key 一个文件，存字符串或可序列化对象。
 * get(Context) uses context.getCacheDir()/ACache; get(File) uses the given folder.
 */
public class ACache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File mCacheDir;

    public static ACache get(Context ctx) {
        return get(new File(ctx.getCacheDir(), "ACache"));
    }

    public static ACache get(File cacheDir) {
        return new ACache(cacheDir);
    }

    /**
     * The folder is created at construction, so later puts can open files in it directly.
     */
    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * 保存字符串
     */
    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读取字符串，没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file's current length. The loop repeats because a single
            // read may return fewer bytes than asked; a -1 stops it early, and only the bytes
            // actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 保存可序列化对象
     */
    public void put(String key, Serializable value) {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = new FileOutputStream(newFile(key));
            out = new ObjectOutputStream(fileOut);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed first so its buffered bytes are flushed into the file.
            // Closing fileOut afterwards then has nothing left to do.
            close(out);
            close(fileOut);
        }
    }

    /**
     * 读取对象，没有缓存或读取失败时返回 null
     */
    public Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            // The caller must cast the result. A file written by put(String, String) normally
            // fails the stream header check in the constructor above, which yields null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(fileIn);
        }
    }

    /**
     * Returns false when no file exists for the key or when the deletion fails.
     */
    public boolean remove(String key) {
        return newFile(key).delete();
    }

    /**
     * Keys may be URLs, so the file is named by the key's hash.
     */
    private File newFile(String key) {
        // For example, key "Aa" is stored in a file named 2112, and a negative hash keeps its
        // minus sign in the file name.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * Accepts null so the finally blocks can pass streams that were never opened. A failed close
     * is printed and dropped.
     */
    private static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
