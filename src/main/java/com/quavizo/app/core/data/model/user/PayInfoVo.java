package com.quavizo.app.core.data.model.user;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * Payment order handed over by an H5 page (aliPay / wxPay bridge calls).
 */
public class PayInfoVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String out_trade_no;
        /**
         * Alipay interface version, "v1" or "v2".
         */
        private String version;
        private String pay_str;
        private String wx_url;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getVersion() {
            return version;
        }

        public String getPay_str() {
            return pay_str;
        }

        public String getWx_url() {
            return wx_url;
        }
    }
}
