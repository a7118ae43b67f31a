// Stand-in for OkGo's Progress (com.lzy.okgo.model.Progress): the state of one download.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    public float fraction;
    public long currentSize;
    /** -1 while the size is unknown. */
    public long totalSize = -1;
    /** bytes per second */
    public long speed;
    public int status = NONE;
    public int priority;
    public Serializable extra1;
    public Serializable extra2;
    public Throwable exception;
}
