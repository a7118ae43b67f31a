/*
 * Holds a list of ReGameCircleVo.GameTypeDataBean given once to the constructor; getData returns
 * that same list, not a copy.
 */
package com.quavizo.app.audit.data.model.circle;

import com.quavizo.app.audit.data.model.recommended.ReGameCircleVo;

import java.util.List;

/**
 * List item holding the game-type tiles of market_group_page.
 */
public class GameTypeVo {

    private List<ReGameCircleVo.GameTypeDataBean> data;

    public GameTypeVo(List<ReGameCircleVo.GameTypeDataBean> data) {
        this.data = data;
    }

    public List<ReGameCircleVo.GameTypeDataBean> getData() {
        return data;
    }
}
