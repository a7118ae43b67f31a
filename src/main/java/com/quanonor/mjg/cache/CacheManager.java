/*
 * Persists app data as files under external storage through ACache stores, each rooted at a
 * directory for one purpose: download records keyed by URL, JSON strings and ints in a shared JSON
 * directory, and saved login users under a folder per SDK version. Each access first resolves its
 * directory, creating it when absent, and then opens the ACache for it, so no setup call is needed
 * before use. Saved users are tracked by an ampersand-joined name index stored beside the user
 * objects. cacheUsers writes the index and the object together, and getCacheUsers rebuilds the
 * list from the index.
 */
package com.quanonor.mjg.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quanonor.mjg.db.CacheGameBean;
import com.quavizo.sdk.db.UserBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheManager {

    /**
     * Key for the ampersand-terminated list of saved usernames, e.g. "alice&bob&". It lives in the
     * same store as the user objects, which are keyed by username.
     */
    private static final String UNITS = "asia_data_cache_username";//用户列表

    public static final String TAG = "cache_manager";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CacheManager instance = null;
    /**
     * Top-level folder under external storage for every directory below except the user cache.
     */
    private String fileName = "BtGame";

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null)
                    instance = new CacheManager();
            }
        }
        return instance;
    }

    private CacheManager() {
    }

    public void cacheDownloadData(CacheGameBean bean) {
        // The bean is keyed by its download URL, so a later bean with the same URL replaces the
        // earlier one.
        ACache mCache = ACache.get(getDownloadCacheDir());
        mCache.put(bean.getGameDownloadUrl(), bean);
    }

    public CacheGameBean getCacheDownloadData(String downloadUrl) {
        ACache mCache = ACache.get(getDownloadCacheDir());
        // Returns null when nothing is stored for the URL. The cast assumes the entry was written
        // by cacheDownloadData.
        CacheGameBean gameBean = (CacheGameBean) mCache.getAsObject(downloadUrl);
        return gameBean;
    }

    public void cacheJsonData(String tag, String json) {
        Log.e(TAG, "cache data -------cache key：" + tag + "\njson=" + json);
        ACache.get(getJsonCacheDir()).put(tag, json);
    }

    public String getCacheJsonData(String tag) {
        String jsonData = ACache.get(getJsonCacheDir()).getAsString(tag);
        Log.e(TAG, "get cache data -------cache key：" + tag + "\njson=" + jsonData);
        return jsonData;
    }

    public void removeJsonData(String tag) {
        ACache.get(getJsonCacheDir()).remove(tag);
    }

    public void cacheIntData(String tag, int data) {
        Log.e(TAG, "cache data -------cache key：" + tag + "\ndata=" + data);
        // Ints share the JSON directory and key space with strings, so a tag used for both kinds
        // overwrites the other.
        ACache.get(getJsonCacheDir()).put(tag, data);
    }

    public int getCacheIntData(String tag) {
        Object cached = ACache.get(getJsonCacheDir()).getAsObject(tag);
        // A missing entry reads as 0, so callers cannot tell a value that was never stored from a
        // stored 0.
        int data = cached == null ? 0 : (int) cached;
        Log.e(TAG, "get cache data -------cache key：" + tag + "\ndata=" + data);
        return data;
    }

    public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public File getApkDir() {
        // This getter and the next four follow one pattern: storage root, then fileName, then a
        // fixed subfolder, e.g. <root>/BtGame/saveApk, created with its parents on first use.
        File dir = new File(new File(getInnerSDCardPath(), fileName), "saveApk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getDownloadCacheDir() {
        File dir = new File(new File(getInnerSDCardPath(), fileName), "downloadcache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getJsonCacheDir() {
        File dir = new File(new File(getInnerSDCardPath(), fileName), "jsonData");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getImageDir() {
        File dir = new File(new File(getInnerSDCardPath(), fileName), "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getCrashDir() {
        File dir = new File(new File(getInnerSDCardPath(), fileName), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;

    }

    public File getImageCacheDir(Context context) {
        // Unlike the other getters, this one sits in the given context's app-specific external
        // cache rather than under the storage root.
        File dir = new File(context.getExternalCacheDir(), "MY_CACHE_LOCATION");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Users are kept per version under <root>/zq_sdk/userCache/<sdk_version>, so users saved under
     * one version are not visible under another.
     */
    public File getDataCacheFileDir(String sdk_version) {
        File dir = new File(new File(getInnerSDCardPath(),
                "zq_sdk"), "userCache");
        File dir2 = new File(dir, sdk_version);
        if (!dir2.exists()) {
            dir2.mkdirs();
        }
        return dir2;
    }

    public void cacheUsers(UserBean bean, String version) {
        String usernames = ACache.get(getDataCacheFileDir(version)).getAsString(UNITS);
        if (TextUtils.isEmpty(usernames)) {
            usernames = "";
        }
        // In the check below, prefixing the index with "&" makes every entry both start and end
        // with "&". For the index "alice&bob&", a lookup of "ali" searches "&alice&bob&" for
        // "&ali&" and finds nothing.
        StringBuilder sb = new StringBuilder(usernames);
        // 按完整条目匹配，避免用户名是其他用户名的一部分时被误判为已存在
        if (!("&" + usernames).contains("&" + bean.getUsername() + "&")) {
            sb.append(bean.getUsername() + "&");
        } else {
            // A returning user gets a fresh addTime, so getCacheUsers sorts it first. A new user
            // keeps whatever addTime the bean already carried.
            bean.setAddTime(System.currentTimeMillis());
        }
        // The index is written back even when unchanged, and then the bean overwrites any earlier
        // object stored under the same name.
        ACache.get(getDataCacheFileDir(version)).put(UNITS, sb.toString());
        ACache.get(getDataCacheFileDir(version)).put(bean.getUsername(), bean);
    }

    public void deleteUser(String username, String version) {
        //这里删除之后，cache文件中的username仍然存在，
        //加载列表时会跳过已不存在的记录
        ACache.get(getDataCacheFileDir(version)).remove(username);
    }

    public UserBean getCacheUser(String username, String version) {

        UserBean bean = (UserBean) ACache.get(getDataCacheFileDir(version)).getAsObject(username);
        return bean;
    }

    public List<UserBean> getCacheUsers(String version) {
        List<UserBean> list = new ArrayList<>();
        String usernames = ACache.get(getDataCacheFileDir(version)).getAsString(UNITS);
        if (TextUtils.isEmpty(usernames)) {
            return list;
        }
        // Limit -1 keeps the trailing empty piece after the last "&". Names with no stored object,
        // including users removed by deleteUser, are dropped by the null check.
        String[] unameArray = usernames.split("&", -1);
        for (int i = 0; i < unameArray.length; i++) {
            UserBean bean = (UserBean) getCacheUser(unameArray[i], version);
            if (bean != null) {
                list.add(bean);
            }
        }
        Collections.sort(list, new Comparator<UserBean>() {

            @Override
            public int compare(UserBean lhs, UserBean rhs) {
                // Newest first: returning 1 when lhs is older puts the larger addTime ahead, e.g.
                // 200 before 100. Ties keep their index order because Collections.sort is stable.
                if (lhs.getAddTime() < rhs.getAddTime()) {
                    return 1;
                } else if (lhs.getAddTime() == rhs.getAddTime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        return list;
    }
}
