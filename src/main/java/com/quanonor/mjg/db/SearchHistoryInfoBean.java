/*
 * Search history entry that is fixed at construction except for add_time. add_time has a setter so
 * a repeated search can move to a newer time without a new object. rowid is stored but has no
 * getter.
 */
package com.quanonor.mjg.db;

/**
 * 搜索历史：btgame_search_history 表的一行（rowid、游戏名、添加时间）
 */
public class SearchHistoryInfoBean {

    private int rowid;
    private String gamename;
    private long add_time;

    public SearchHistoryInfoBean(int rowid, String gamename, long add_time) {
        this.rowid = rowid;
        this.gamename = gamename;
        this.add_time = add_time;
    }

    public String getGamename() {
        return gamename;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
