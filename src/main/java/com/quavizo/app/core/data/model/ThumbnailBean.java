package com.quavizo.app.core.data.model;

/**
 * One cell of a picture picker grid.
 */
public class ThumbnailBean {

    /**
     * 1 the "add a picture" cell, 0 a picture.
     */
    private int type;
    /**
     * 0 a local file (localUrl), 1 a picture already on the server (httpUrl, pic_id).
     */
    private int imageType;
    private String localUrl;
    private String httpUrl;
    private String pic_id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getPic_id() {
        return pic_id;
    }
}
