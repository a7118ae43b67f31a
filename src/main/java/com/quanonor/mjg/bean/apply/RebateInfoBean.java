/*
 * Describes one rebate entry: game data, recharge figures, a reward record list and a per-day
 * list. The type field picks the kind of rebate: 1 and 2 are defined in the key list below, and 3
 * is used by default when nothing sets it. The two-argument constructor builds an entry that
 * carries only a caller-chosen type and a title. The getters for the boxed type and canApply
 * fields replace a null with the default and store it, so reads never unbox null.
 */
package com.quanonor.mjg.bean.apply;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：返利 （充值返利 、 累充返利、新服返利）
 */
public class RebateInfoBean implements Serializable {
    /**
     * type	:	Int //区分 累计充值返利 和 今日充值返利类型   如果返回 1 是今日充值返利，返回2 是累计充值返利
     * fl_jiaoseidnote	:	String	//备注
     * gameicon	:	String	//游戏icon(填写完整的icon地址)
     * fl_zuidijine		:	String		//最低金额
     * gamename		:	String		//游戏名称
     * fl_jiaoseid		:	String		//角色ID
     * gameid		:	String		//游戏ID
     * game_type		:	String		//游戏类型
     * rechargeTime		:	String		//用户充值时间
     * fl_zuigaobili		:	String		//最高比例
     * leastAmount		: 	String		//最低累充
     * rechargeAmount	:	String		//用户累充金额
     * username	: String //申请小号
     * jiangli_jilu	: 	Array
     * days	:		Array
     * xh_username    :申请用户账号
     * usershowname   :申请时用户显示账号
     */
    private Integer type = 3;
    private String fl_jiaoseidnote;
    private String gameicon;
    private String fl_zuidijine;
    private String gamename;
    private String fl_jiaoseid;
    private String gameid;
    private String game_type;
    private String rechargeTime;
    private String fl_zuigaobili;
    private String leastAmount;
    private String rechargeAmount;
    private String username;
    private String xh_username;
    private String usershowname;
    private String title;
    /**
     * Defaults to false; only setCanApply and the null repair in isCanApply change it.
     */
    private Boolean canApply = false;
    private List<RewardGameInfoBean.JiangliJiluBean> jiangli_jilu;
    private List<RewardGameInfoBean.DaysBean> days;

    public RebateInfoBean() {
    }

    /**
     * Sets only type and title; every other field stays null and canApply stays false. For
     * example, new RebateInfoBean(1, t) gives getType() == 1.
     */
    public RebateInfoBean(int head, String title) {
        this.type = head;
        this.title = title;
    }

    /**
     * If canApply was left null by any path that bypasses the boolean setter, false is written
     * back before returning, so later reads see false too.
     */
    public boolean isCanApply() {
        if (canApply == null)
            canApply = false;
        return canApply;
    }

    public void setCanApply(boolean canApply) {
        this.canApply = canApply;
    }

    /**
     * Same repair as isCanApply: a null type becomes 3 and stays 3, so setType((Integer) null)
     * followed by getType() yields 3, not an exception.
     */
    public int getType() {
        if (type == null)
            type = 3;
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getFl_zuigaobili() {
        return fl_zuigaobili;
    }

    public void setFl_zuigaobili(String fl_zuigaobili) {
        this.fl_zuigaobili = fl_zuigaobili;
    }

    public String getFl_zuidijine() {
        return fl_zuidijine;
    }

    public void setFl_zuidijine(String fl_zuidijine) {
        this.fl_zuidijine = fl_zuidijine;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Overload of setType(int): int arguments bind to the other one, while an Integer or a null
     * lands here and may store null.
     */
    public void setType(Integer type) {
        this.type = type;
    }


    /**
     * Returns the stored list itself, possibly null, so changes made through it show in this bean.
     */
    public List<RewardGameInfoBean.DaysBean> getDays() {
        return days;
    }

    public void setDays(List<RewardGameInfoBean.DaysBean> days) {
        this.days = days;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGameicon() {
        return gameicon;
    }

    public void setGameicon(String gameicon) {
        this.gameicon = gameicon;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getLeastAmount() {
        return leastAmount;
    }

    public void setLeastAmount(String leastAmount) {
        this.leastAmount = leastAmount;
    }

    /**
     * Also returned by reference, and may be null.
     */
    public List<RewardGameInfoBean.JiangliJiluBean> getJiangli_jilu() {
        return jiangli_jilu;
    }

    public void setJiangli_jilu(List<RewardGameInfoBean.JiangliJiluBean> jiangli_jilu) {
        this.jiangli_jilu = jiangli_jilu;
    }

    public String getFl_jiaoseid() {
        return fl_jiaoseid;
    }

    public void setFl_jiaoseid(String fl_jiaoseid) {
        this.fl_jiaoseid = fl_jiaoseid;
    }

    public String getFl_jiaoseidnote() {
        return fl_jiaoseidnote;
    }

    public void setFl_jiaoseidnote(String fl_jiaoseidnote) {
        this.fl_jiaoseidnote = fl_jiaoseidnote;
    }

    public String getXh_username() {
        return xh_username;
    }

    public void setXh_username(String xh_username) {
        this.xh_username = xh_username;
    }

    public String getUsershowname() {
        return usershowname;
    }

    public void setUsershowname(String usershowname) {
        this.usershowname = usershowname;
    }
}
