/*
 * Parsed answer of the profile request: Gson fills the nested DataBean from the answer's data
 * object, and UserPresenter hands that bean on only when the state is OK and data is present.
 */
package com.quavizo.app.core.data.model.user;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * Answer of get_userinfo: the profile fields that are copied onto the logged-in user.
 */
public class UserInfoVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each field keeps the answer's snake_case key so Gson matches it by name without annotations;
     * any key missing from the answer leaves its field null.
     */
    public static class DataBean {
        private String idcard;
        private String mobile;
        private String real_name;
        private String user_icon;
        private String user_nickname;

        public String getIdcard() {
            return idcard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public String getUser_nickname() {
            return user_nickname;
        }
    }
}
