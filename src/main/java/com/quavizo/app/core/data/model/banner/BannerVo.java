/*
 * Holds one banner page's picture and its target; every field is set through a setter, and the
 * class itself reads none.
 */
package com.quavizo.app.core.data.model.banner;

import com.quavizo.app.core.data.model.jump.AppBaseJumpInfoBean;

/**
 * One page of a banner.
 */
public class BannerVo {

    private int type;
    private int game_type;
    private String jump_target;
    private String pic;
    /**
     * page_type and param have the same shape as AppBaseJumpInfoBean's, so together they can build
     * an AppJumpInfoBean.
     */
    private String page_type;
    private AppBaseJumpInfoBean.ParamBean param;

    public void setType(int type) {
        this.type = type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public void setJump_target(String jump_target) {
        this.jump_target = jump_target;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }

    public void setParam(AppBaseJumpInfoBean.ParamBean param) {
        this.param = param;
    }
}
