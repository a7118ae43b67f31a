// Stand-in for OkServer's DownloadTask (com.lzy.okserver.download.DownloadTask): downloads progress.url with OkHttp
// into folder/fileName on a background thread (resuming a partial file with a Range request) and reports to its listeners.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkServer runs each task on OkDownload's pool of download threads; here start() hands the request
 * to OkHttp's own queue, so OkDownload's limit on concurrent downloads does not apply.
 */
public class DownloadTask {
    private static final long PROGRESS_INTERVAL_NS = 300_000_000L;

    public Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** The running call; set and cleared on the main thread. */
    private Call call;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /**
     * The priority is only stored: nothing here orders downloads by it, while OkServer runs tasks
     * in a thread pool ordered by priority.
     */
    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    /** Keeps the record in DownloadManager. */
    public DownloadTask save() {
        // Only this call writes the record. Progress is not stored as the download goes, whereas
        // OkServer updates the stored record as progress changes.
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(DownloadListener listener) {
        listeners.remove(listener.tag);
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Starts or resumes the download; does nothing while it runs. */
    public void start() {
        if (call != null) {
            return;
        }
        // The file name must be set before start here, because a null name fails when the File is
        // built. OkServer takes a name from the response or the url when none was given.
        File file = new File(progress.folder, progress.fileName);
        progress.filePath = file.getPath();
        progress.currentSize = progress.status != Progress.FINISH && file.exists() ? file.length() : 0;
        progress.status = Progress.WAITING;
        progress.speed = 0;
        progress.exception = null;
        post(listener -> {
            listener.onStart(progress);
            listener.onProgress(progress);
        });
        okhttp3.Request.Builder request = new okhttp3.Request.Builder();
        try {
            request.url(progress.url);
        } catch (RuntimeException e) {
            fail(null, e);
            return;
        }
        if (progress.currentSize > 0) {
            request.header("Range", "bytes=" + progress.currentSize + "-");
        }
        call = OkGo.getInstance().getOkHttpClient().newCall(request.build());
        call.enqueue(new Worker(file));
    }

    public void pause() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        progress.status = Progress.PAUSE;
        progress.speed = 0;
        post(listener -> listener.onProgress(progress));
    }

    /** Throws away what was downloaded and downloads again. */
    public void restart() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        progress.status = Progress.NONE;
        start();
    }

    /** Stops the download, forgets the task and its record, and tells the listeners, which are then dropped. */
    public void remove(boolean deleteFile) {
        if (call != null) {
            call.cancel();
            call = null;
        }
        OkDownload.getInstance().getTaskMap().remove(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        post(listener -> listener.onRemove(progress));
        new Handler(Looper.getMainLooper()).post(listeners::clear);
    }

    private void fail(final Call failed, Throwable e) {
        if (failed != null && failed.isCanceled()) {
            return;
        }
        progress.status = Progress.ERROR;
        progress.speed = 0;
        progress.exception = e;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (call == failed) {
                call = null;
            }
        });
        post(listener -> {
            listener.onProgress(progress);
            listener.onError(progress);
        });
    }

    /** Runs event for each listener registered at the time it is delivered, on the main thread. */
    private void post(final Consumer<DownloadListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener listener : new ArrayList<>(listeners.values())) {
                event.accept(listener);
            }
        });
    }

    private class Worker implements Callback {
        private final File file;

        Worker(File file) {
            this.file = file;
        }

        @Override
        public void onFailure(Call c, IOException e) {
            fail(c, e);
        }

        @Override
        public void onResponse(final Call c, Response response) {
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                boolean append = response.code() == 206;
                if (!append) {
                    progress.currentSize = 0;
                }
                long length = response.body().contentLength();
                progress.totalSize = length < 0 ? -1 : progress.currentSize + length;
                if (c.isCanceled()) {
                    return;
                }
                progress.status = Progress.LOADING;
                file.getAbsoluteFile().getParentFile().mkdirs();
                InputStream in = response.body().byteStream();
                try (OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    long markTime = System.nanoTime();
                    long markSize = progress.currentSize;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        progress.currentSize += read;
                        long now = System.nanoTime();
                        if (now - markTime >= PROGRESS_INTERVAL_NS) {
                            progress.speed = (progress.currentSize - markSize) * 1_000_000_000L / (now - markTime);
                            progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                            markTime = now;
                            markSize = progress.currentSize;
                            post(listener -> listener.onProgress(progress));
                        }
                    }
                }
                if (c.isCanceled()) {
                    return;
                }
                if (progress.totalSize < 0) {
                    progress.totalSize = progress.currentSize;
                }
                progress.fraction = 1;
                progress.speed = 0;
                progress.status = Progress.FINISH;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (call == c) {
                        call = null;
                    }
                });
                post(listener -> {
                    listener.onProgress(progress);
                    listener.onFinish(file, progress);
                });
            } catch (Throwable e) {
                fail(c, e);
            } finally {
                response.close();
            }
        }
    }
}
