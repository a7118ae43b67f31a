// Stand-in for OkGo's DownloadManager (com.lzy.okgo.db.DownloadManager): saved download records, kept in memory.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, Progress> records = new LinkedHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    public Progress get(String tag) {
        return records.get(tag);
    }

    /** Records not yet finished. */
    public List<Progress> getDownloading() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if (progress.status != Progress.FINISH) {
                list.add(progress);
            }
        }
        return list;
    }

    public void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public void delete(String tag) {
        records.remove(tag);
    }
}
