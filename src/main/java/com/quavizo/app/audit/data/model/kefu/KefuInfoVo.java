/*
 * Carries support contact details as the data of a BaseVo answer: a phone, an email and a nested
 * group bean with a group number and its key. Nothing here fills any level, so each of the three
 * may be null.
 */
package com.quavizo.app.audit.data.model.kefu;

import com.quavizo.app.core.data.model.BaseVo;

public class KefuInfoVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String kefu_phone;
        private String ts_email;
        /**
         * Second nesting level; qq_qun is reached through getData().getLhh_kf(), so each step can
         * yield null on its own.
         */
        private LhhKfBean lhh_kf;

        public String getKefu_phone() {
            return kefu_phone;
        }

        public String getTs_email() {
            return ts_email;
        }

        public LhhKfBean getLhh_kf() {
            return lhh_kf;
        }

        public static class LhhKfBean {

            private String qq_qun;
            private String qq_qun_key;

            public String getQq_qun() {
                return qq_qun;
            }

            public String getQq_qun_key() {
                return qq_qun_key;
            }
        }
    }
}
