/*
 * Builds the menu section in memory from DataBean entries appended through addData, each with a
 * name, icon, api and api_flag.
 */
package com.quavizo.app.audit.data.model.recommended;

import java.util.ArrayList;
import java.util.List;

/**
 * Section 1 of market_recommend_page: menu entries. api_flag 1 opens the news, 2 a game list
 * from the api named here.
 */
public class RecommendedMenuVo {

    private List<DataBean> data;

    public RecommendedMenuVo() {
        // data is assigned only here, so getData never returns null; entries keep the order in
        // which addData was called.
        data = new ArrayList<>();
    }

    public List<DataBean> getData() {
        return data;
    }

    public void addData(DataBean dataBean) {
        data.add(dataBean);
    }

    public static class DataBean {

        private String name;
        private String icon;
        private String api;
        /**
         * Reads 0 when unset, which is neither of the values 1 and 2.
         */
        private int api_flag;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getApi() {
            return api;
        }

        public int getApi_flag() {
            return api_flag;
        }
    }
}
