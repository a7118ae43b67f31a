/*
 * Groups a hot list, a newest list and a max_gameid value into one list item, all fixed by the
 * constructor; game_type is the only field set afterwards.
 */
package com.quavizo.app.audit.data.model.mainpage.tabgame;

import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;

import java.util.List;

/**
 * List item of a game hall with two tabs: hot (remen_list) and newest (zuixin_list).
 */
public class AuditTabGameInfoVo {

    private List<AuditGameInfoVo> remen_list;
    private List<AuditGameInfoVo> zuixin_list;
    private int max_gameid;
    /**
     * Not taken by the constructor, so it reads 0 until setGame_type is called.
     */
    private int game_type;

    /**
     * Stores both list references as given, without copying them.
     */
    public AuditTabGameInfoVo(List<AuditGameInfoVo> remen_list, List<AuditGameInfoVo> zuixin_list, int max_gameid) {
        this.remen_list = remen_list;
        this.zuixin_list = zuixin_list;
        this.max_gameid = max_gameid;
    }

    public List<AuditGameInfoVo> getRemen_list() {
        return remen_list;
    }

    public List<AuditGameInfoVo> getZuixin_list() {
        return zuixin_list;
    }

    public int getMax_gameid() {
        return max_gameid;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }
}
