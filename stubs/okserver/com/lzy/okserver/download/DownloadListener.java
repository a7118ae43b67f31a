// Stand-in for OkServer's DownloadListener (com.lzy.okserver.download.DownloadListener): download events, on the main thread.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {
    /**
     * Registering another listener with an equal tag on the same task replaces this one. Kept as the tag's text
     * (the same instance when a String is passed): Java subclasses compare it by reference, and Kotlin subclasses
     * that declare their own String `tag` resolve to this field.
     */
    protected final String tag;

    public DownloadListener(Object tag) {
        this.tag = tag == null ? null : tag.toString();
    }

    public abstract void onStart(Progress progress);

    /** Called on every progress step and status change (WAITING, LOADING, PAUSE, ERROR, FINISH). */
    public abstract void onProgress(Progress progress);

    public void onError(Progress progress) {
        onError(progress, progress.exception);
    }

    /** Two-argument form, overridden by MainActivity's update listener. */
    public void onError(Progress progress, Throwable e) {
    }

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
