/*
 * Describes one banner: its picture, type and game_type, a jump target text, and the page_type
 * with param that decide where a tap goes.
 */
package com.quavizo.app.audit.data.model.mainpage.banner;

import com.quavizo.app.core.data.model.jump.AppBaseJumpInfoBean;
import com.quavizo.app.core.data.model.jump.AppJumpInfoBean;

public class AuditBannerVo {

    private int type;
    private int game_type;
    private String jump_target;
    private String pic;
    private String page_type;
    private AppBaseJumpInfoBean.ParamBean param;

    public int getType() {
        return type;
    }

    public int getGame_type() {
        return game_type;
    }

    public String getJump_target() {
        return jump_target;
    }

    public String getPic() {
        return pic;
    }

    public String getPage_type() {
        return page_type;
    }

    public AppBaseJumpInfoBean.ParamBean getParam() {
        return param;
    }

    /**
     * Where a tap leads: page_type with its param.
     */
    public AppBaseJumpInfoBean getJumpInfo() {
        // Creates a new AppJumpInfoBean on each call and returns it as the base type; the param
        // object is passed on as is, not copied.
        return new AppJumpInfoBean(page_type, param);
    }
}
