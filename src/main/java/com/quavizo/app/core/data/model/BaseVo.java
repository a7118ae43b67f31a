package com.quavizo.app.core.data.model;

/**
 * The envelope every audit answer shares: {state, msg, data}. Subclasses add their own data.
 */
public class BaseVo {

    private String state;
    private String msg;

    public BaseVo() {
    }

    public BaseVo(String state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    /**
     * Only an exact "ok" counts as success.
     */
    public boolean isStateOK() {
        return "ok".equals(state);
    }

    public String getMsg() {
        return msg;
    }
}
