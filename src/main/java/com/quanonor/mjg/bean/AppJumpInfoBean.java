/*
 * Holds the jump request an H5 page passes in. page_type selects the kind of destination, and
 * param carries the ids or URL that destination needs. There are no setters or constructor
 * arguments, so callers can only read the values.
 */
package com.quanonor.mjg.bean;

/**
 * H5 页面调用 JumpAppAction 时传入的跳转信息
 */
public class AppJumpInfoBean {

    /**
     * no_jump, gameinfo, activityinfo, url, kefu, gamelist, inivite, reward, gonglv, appopinion
     */
    private String page_type;
    private ParamBean param;

    public String getPage_type() {
        return page_type;
    }

    public ParamBean getParam() {
        return param;
    }

    /**
     * Any field missing from the input stays null, so a caller must null-check whichever getter
     * its page_type uses.
     */
    public static class ParamBean {
        private String gameid;
        private String newsid;
        private String target_url;
        private String game_list_id;
        private String game_type;

        public String getGameid() {
            return gameid;
        }

        public String getNewsid() {
            return newsid;
        }

        public String getTarget_url() {
            return target_url;
        }

        public String getGame_list_id() {
            return game_list_id;
        }

        public String getGame_type() {
            return game_type;
        }
    }
}
