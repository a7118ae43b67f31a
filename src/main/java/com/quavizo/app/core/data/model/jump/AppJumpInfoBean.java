package com.quavizo.app.core.data.model.jump;

/**
 * A jump made from an item's own page type and parameters.
 */
public class AppJumpInfoBean extends AppBaseJumpInfoBean {

    public AppJumpInfoBean(String page_type, ParamBean param) {
        this.page_type = page_type;
        this.param = param;
    }
}
