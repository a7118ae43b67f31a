/*
 * Carries one goods listing as the data of a BaseVo answer: game identity and package details, the
 * listing title, text, price and status, a fail reason, server and account info, seller and day
 * values, a pay total, two times and a picture list. PicListBean is nested in the outer class
 * beside DataBean, and DataBean holds a list of it in pic_list.
 */
package com.quavizo.app.audit.data.model.transaction;

import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

/**
 * Answer of trade_goods_info. Times are in seconds.
 */
public class AuditTradeGoodDetailInfoVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String gid;
        /**
         * gameid and game_type are Strings here, unlike the int fields of the same names in the
         * other audit models, so comparing them with those needs a parse.
         */
        private String gameid;
        private String gamename;
        private String gameicon;
        private String game_type;
        private String genre_list;
        private float package_size;
        private int client_type;
        /**
         * game_is_close, goods_status, has_xh_passwd and is_seller are ints that read 0 when
         * unset; nothing in this class interprets their values.
         */
        private int game_is_close;
        private String goods_title;
        private String goods_description;
        /**
         * goods_price and xh_pay_total are kept as text, so any arithmetic on them needs a parse
         * first.
         */
        private String goods_price;
        private int goods_status;
        private String fail_reason;
        private String server_info;
        private String xh_showname;
        private int has_xh_passwd;
        private String xh_passwd;
        private int is_seller;
        private int cdays;
        private String xh_pay_total;
        /**
         * Seconds, so a gap of 86400 between verify_time and trade_time is one day; multiply by
         * 1000 before passing either to a millisecond API.
         */
        private long verify_time;
        private long trade_time;
        private List<PicListBean> pic_list;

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

        public String getGame_type() {
            return game_type;
        }

        public String getGenre_list() {
            return genre_list;
        }

        public float getPackage_size() {
            return package_size;
        }

        public int getClient_type() {
            return client_type;
        }

        public int getGame_is_close() {
            return game_is_close;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getGoods_description() {
            return goods_description;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public int getGoods_status() {
            return goods_status;
        }

        public String getFail_reason() {
            return fail_reason;
        }

        public String getServer_info() {
            return server_info;
        }

        public String getXh_showname() {
            return xh_showname;
        }

        public int getHas_xh_passwd() {
            return has_xh_passwd;
        }

        public String getXh_passwd() {
            return xh_passwd;
        }

        public int getIs_seller() {
            return is_seller;
        }

        public int getCdays() {
            return cdays;
        }

        public String getXh_pay_total() {
            return xh_pay_total;
        }

        public long getVerify_time() {
            return verify_time;
        }

        public long getTrade_time() {
            return trade_time;
        }

        public List<PicListBean> getPic_list() {
            return pic_list;
        }
    }

    public static class PicListBean {

        private String pic_path;
        /**
         * Floats, so width 1080 and height 1920 give a height-to-width ratio of 1920 / 1080, about
         * 1.78, with no integer truncation.
         */
        private float pic_width;
        private float pic_height;

        public String getPic_path() {
            return pic_path;
        }

        public float getPic_width() {
            return pic_width;
        }

        public float getPic_height() {
            return pic_height;
        }
    }
}
