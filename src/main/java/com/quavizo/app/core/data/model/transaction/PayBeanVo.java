package com.quavizo.app.core.data.model.transaction;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * Answer of buying a listed account: the order and the string that the payment service takes.
 */
public class PayBeanVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderid;
        private String pay_str;

        public String getOrderid() {
            return orderid;
        }

        public String getPay_str() {
            return pay_str;
        }
    }
}
