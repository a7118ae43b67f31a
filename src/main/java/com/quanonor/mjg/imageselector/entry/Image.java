/*
 * Serializable value for one picture: a path, time and name from the constructor, a type flag, and
 * an optional high-resolution path that PreviewActivity prefers when it is non-empty. time and
 * name have no getters here, and the no-argument constructor leaves every field at its default.
 */
package com.quanonor.mjg.imageselector.entry;

import java.io.Serializable;

/**
 * 图片：PreviewActivity 显示的一张图
 */
public class Image implements Serializable {

    private String path;
    private long time;
    private String name;
    /**
     * 0 本地图片（path 是文件路径），1 网络图片（path 是地址）
     */
    private int type;
    /**
     * 高清图地址；有值时预览显示它
     */
    private String high_path;

    public Image() {
    }

    public Image(String path, long time, String name) {
        this.path = path;
        this.time = time;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHigh_path() {
        return high_path;
    }

    public void setHigh_path(String high_path) {
        this.high_path = high_path;
    }
}
