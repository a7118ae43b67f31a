/*
 * The outer class only groups two row types for a rebate application: a past server and role
 * record, and one recharge day with its total. Both are Serializable, so either can be written
 * whole with Java serialization.
 */
package com.quanonor.mjg.bean.apply;

import java.io.Serializable;

/**
 * 返利申请：可选的区服角色记录与充值日期
 */
public class RewardGameInfoBean {

    /**
     * jiangli_jilu 中的一条：以往申请用过的区服、角色
     */
    public static class JiangliJiluBean implements Serializable {
        private String youxiqufu;   //游戏区服
        private String jueseming;   //角色名
        private String jueseid;     //角色ID

        public String getYouxiqufu() {
            return youxiqufu;
        }

        public String getJueseming() {
            return jueseming;
        }

        public String getJueseid() {
            return jueseid;
        }
    }

    /**
     * days 中的一条：充值日期和当日充值金额
     */
    public static class DaysBean implements Serializable {
        /**
         * day and total are kept as the strings received, so any date or amount arithmetic needs
         * parsing first.
         */
        private String day;
        private String total;

        public String getDay() {
            return day;
        }

        public String getTotal() {
            return total;
        }
    }
}
