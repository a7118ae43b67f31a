package com.quavizo.app.core.data.model.splash;

import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

/**
 * Answer of market_init.
 */
public class MarketInitVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 1 main screens, 0 audit screens.
         */
        private int status;
        private int allow_comment;
        private int allow_download;
        private int allow_trading;
        /**
         * Codes of the audit home pages, in tab order.
         */
        private List<String> index_module;
        /**
         * 1 opens the second audit home (bottom tabs) instead of the paged one.
         */
        public int type;

        public int getStatus() {
            return status;
        }

        public int getAllow_comment() {
            return allow_comment;
        }

        public int getAllow_download() {
            return allow_download;
        }

        public int getAllow_trading() {
            return allow_trading;
        }

        public List<String> getIndex_module() {
            return index_module;
        }
    }
}
