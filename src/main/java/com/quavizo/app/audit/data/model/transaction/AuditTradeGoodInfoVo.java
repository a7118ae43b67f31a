/*
 * Holds one trade listing as the server sends it; every field except isSelled is only read, and
 * isSelled is filled in on the client after the list arrives.
 */
package com.quavizo.app.audit.data.model.transaction;

/**
 * One listing of trade_goods_list. isSelled is set by the list: 1 on sale, 2 sold.
 */
public class AuditTradeGoodInfoVo {

    private String gid;
    private String gameid;
    private String gamename;
    private String gameicon;
    private String goods_pic;
    private String goods_title;
    private String goods_price;
    private String server_info;
    /**
     * The trade list turns this into isSelled: 10 gives 2 (sold), and any other value gives 1.
     */
    private int goods_status;
    private long verify_time;
    private long trade_time;
    /**
     * This class does not fill it from goods_status; it stays 0 until setIsSelled is called.
     */
    private int isSelled;

    public String getGid() {
        return gid;
    }

    public String getGameid() {
        return gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public String getGameicon() {
        return gameicon;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getServer_info() {
        return server_info;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public long getVerify_time() {
        return verify_time;
    }

    public long getTrade_time() {
        return trade_time;
    }

    public int getIsSelled() {
        return isSelled;
    }

    public void setIsSelled(int isSelled) {
        this.isSelled = isSelled;
    }
}
