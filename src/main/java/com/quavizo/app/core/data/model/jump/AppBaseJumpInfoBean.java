package com.quavizo.app.core.data.model.jump;

/**
 * Where a tap on a server-made item leads: a page type and its parameters.
 * Page types: "gameinfo" (gameid, game_type), "gamelist" (game_type), "url" (target_url), "kefu".
 */
public class AppBaseJumpInfoBean {

    protected String page_type;
    protected ParamBean param;

    public String getPage_type() {
        return page_type;
    }

    public ParamBean getParam() {
        return param;
    }

    public static class ParamBean {
        private int gameid;
        private int game_type;
        private String target_url;

        public int getGameid() {
            return gameid;
        }

        public int getGame_type() {
            return game_type;
        }

        public String getTarget_url() {
            return target_url;
        }
    }
}
