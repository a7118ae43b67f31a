/*
 * Carries a list of game account entries as the data of a BaseVo answer, each with an int id, a
 * name and a nickname.
 */
package com.quavizo.app.audit.data.model.transaction;

import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

/**
 * Answer of trade_user_xhlist: the user's game accounts in one game.
 */
public class AuditGameXhInfoVo extends BaseVo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * xh_id reads 0 when absent, while the two name fields read null.
         */
        private int xh_id;
        private String xh_name;
        private String xh_nickname;

        public int getXh_id() {
            return xh_id;
        }

        public String getXh_name() {
            return xh_name;
        }

        public String getXh_nickname() {
            return xh_nickname;
        }
    }
}
