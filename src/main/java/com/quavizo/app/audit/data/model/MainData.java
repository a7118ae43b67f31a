package com.quavizo.app.audit.data.model;

import java.util.List;

/**
 * data of market_index_page: hot listings (list_rm), sold ones (list_ys) and ones on sale (list_zs).
 */
public class MainData {

    public List<BuyData> list_rm;

    public List<BuyData> list_ys;

    public List<BuyData> list_zs;

    public static class BuyData {
        public String gid;
        public String gameid;
        public String gamename;
        public String gameicon;
        public String goods_price;
    }
}
