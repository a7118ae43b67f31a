/*
 * Message record that adds per-message fields to the action code inherited from MessageObj, so one
 * object can both describe a message and tag an observer notification. The eight-argument
 * constructor fills the core fields. extendsX holds raw JSON and is parsed only when
 * getExtendsInfo is called, to reach the owning uid.
 */
package com.quanonor.mjg.db;

import com.google.gson.Gson;

/**
 * 推送消息，存于 MessageDb
 */
public class MessageBean extends MessageObj {

    private String mid;
    private long add_time;
    private String msg;
    private String title;
    /**
     * 0 未读，1 已读
     */
    private int read;
    private int page_type;
    private String gameid;
    private String newsid;
    private int comment_id;
    private int verify_status;
    /**
     * The raw "extends" JSON of the push; see getExtendsInfo().
     */
    private String extendsX;

    /**
     * Every field keeps its default, so a bean built this way reads as unread (read is 0) and has
     * a null extendsX.
     */
    public MessageBean() {
    }

    /**
     * comment_id and verify_status stay 0 and extendsX stays null, so getExtendsInfo on such a
     * bean returns null.
     */
    public MessageBean(String mid, long add_time, String msg, String title, int read, int page_type,
                       String gameid, String newsid) {
        this.mid = mid;
        this.add_time = add_time;
        this.msg = msg;
        this.title = title;
        this.read = read;
        this.page_type = page_type;
        this.gameid = gameid;
        this.newsid = newsid;
    }

    /**
     * Parses extendsX. Returns null when it is empty or not valid JSON.
     */
    public ExtendsInfoBean getExtendsInfo() {
        // A new Gson is built on each call and nothing is cached. JSON whose top level is not an
        // object, such as "[1]", throws and yields null. An object without a uid key gives a bean
        // whose getUid() returns null.
        try {
            return new Gson().fromJson(extendsX, ExtendsInfoBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getPage_type() {
        return page_type;
    }

    public void setPage_type(int page_type) {
        this.page_type = page_type;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(int verify_status) {
        this.verify_status = verify_status;
    }

    public String getExtendsX() {
        return extendsX;
    }

    public void setExtendsX(String extendsX) {
        this.extendsX = extendsX;
    }

    /**
     * 消息扩展信息：消息所属用户
     */
    public static class ExtendsInfoBean {
        /**
         * Only uid is mapped. Gson ignores any other keys in the extends JSON.
         */
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
