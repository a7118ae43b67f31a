/*
 * Wraps a signed-in user's account record in data, with the answer's status handled by BaseVo;
 * some profile fields of the record can be changed in place.
 */
package com.quavizo.app.audit.data.model.user;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * Answer of login, auto_login and the register calls.
 */
public class LhhUserInfoVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The account record itself; uid, username, token, auth and is_special have no setters, so
     * they keep the values the answer gave.
     */
    public static class DataBean {

        private int uid;
        private String username;
        private String token;
        private String auth;
        private int is_special;
        private String mobile;
        private String real_name;
        private String idcard;
        private String user_icon;
        private String user_nickname;

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getAuth() {
            return auth;
        }

        public int getIs_special() {
            return is_special;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * mobile, real_name, idcard, user_icon and user_nickname are the only fields with setters,
         * so a record already held can be updated in place.
         */
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }
    }
}
