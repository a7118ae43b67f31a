/*
 * Plain serializable record of one downloaded game, with one getter and one setter per field and
 * no logic. Being Serializable, it can be stored whole, for example with ACache.put(key,
 * Serializable).
 */
package com.quanonor.mjg.db;

import java.io.Serializable;

/**
 * 下载记录：下载中心显示的游戏信息
 */
public class CacheGameBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
     * renaming a field makes records serialized earlier unreadable, and ACache.getAsObject then
     * returns null for them.
     */
    private String gameid;
    private String gamename;
    private String gameicon;
    private String gameDownloadUrl;
    private String gamePackageName;
    private String platname;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGameicon() {
        return gameicon;
    }

    public void setGameicon(String gameicon) {
        this.gameicon = gameicon;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public String getGamePackageName() {
        return gamePackageName;
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public String getPlatname() {
        return platname;
    }

    public void setPlatname(String platname) {
        this.platname = platname;
    }
}
