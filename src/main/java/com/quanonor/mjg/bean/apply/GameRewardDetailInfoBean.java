/*
 * Holds the details of one in-game top-up rebate application as plain String fields with paired
 * getters and setters, and has no logic of its own. Every value is kept as a String, including the
 * top-up amount and the dates, so callers parse numbers and times themselves; addtime follows the
 * yyyy-MM-dd HH:mm:ss format listed below. Field names keep the exact spelling of the documented
 * keys, so renaming one changes how any name-based mapping fills it.
 */
package com.quanonor.mjg.bean.apply;

/**
 * 功能描述：游戏充值返利（详情）
 */
public class GameRewardDetailInfoBean {
    /**
     *   id	:	String	//返利申请ID
     *   username	:	String	//申请者小号
     *   addtime	:	String	//申请时间（格式： yyyy-MM-dd HH:mm:ss）
     *   gameid	:	String	//游戏ID
     *   gamename	:	String	//游戏名称
     *   youxiqufu	:	String	//游戏区服
     *   jueseid	:	String	//角色ID
     *   jueseming	:	String	//角色名称
     *   chongzhijine	:	String	//充值金额
     *   chongzhiriqi	:	String	//充值日期
     *   fl_jiaoseid	:	String	//返利游戏角色ID
     *   fankui_type	:	String	//反馈方式
     *   fankui_email	:	String	//反馈邮箱
     *   fankui_shuoming	:	String	//反馈说明
     *   type	:	String	//联系方式类型
     *   user_beizhu	:	String	//用户备注说明
     *   add_app	:	String	//添加来源
     *   goods_reward	:	String	//申请奖励
     *   typename	:	String	//返利类型
     */
    private String id;
    private String username;
    private String addtime;
    private String gameid;
    private String gamename;
    private String youxiqufu;
    private String jueseid;
    private String jueseming;
    private String chongzhijine;
    private String chongzhiriqi;
    private String fl_jiaoseid;
    private String fankui_type;
    private String fankui_email;
    private String fankui_shuoming;
    private String type;
    private String user_beizhu;
    private String add_app;
    private String goods_reward;
    private String typename;
    /**
     * This field and the two below are not in the key list above; like the rest, they stay null
     * until their setter runs.
     */
    private String username_appshow;
    private String dahuishuoming;
    private String game_type;

    /**
     * Accessors are not in field order; each getter returns the stored reference unchanged, null
     * included, and each setter overwrites it without checks.
     */
    public String getGoods_reward() {
        return goods_reward;
    }

    public void setGoods_reward(String goods_reward) {
        this.goods_reward = goods_reward;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    /**
     * Returns the raw timestamp string; nothing here checks it against the documented format.
     */
    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * The amount comes back as stored text, so comparing or summing it needs parsing first, and a
     * blank or non-numeric value passes through untouched.
     */
    public String getChongzhijine() {
        return chongzhijine;
    }

    public void setChongzhijine(String chongzhijine) {
        this.chongzhijine = chongzhijine;
    }

    /**
     * The top-up date is kept apart from addtime, which is when the application itself was made.
     */
    public String getChongzhiriqi() {
        return chongzhiriqi;
    }

    public void setChongzhiriqi(String chongzhiriqi) {
        this.chongzhiriqi = chongzhiriqi;
    }

    public String getFl_jiaoseid() {
        return fl_jiaoseid;
    }

    public void setFl_jiaoseid(String fl_jiaoseid) {
        this.fl_jiaoseid = fl_jiaoseid;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJueseid() {
        return jueseid;
    }

    public void setJueseid(String jueseid) {
        this.jueseid = jueseid;
    }

    public String getJueseming() {
        return jueseming;
    }

    public void setJueseming(String jueseming) {
        this.jueseming = jueseming;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getYouxiqufu() {
        return youxiqufu;
    }

    public void setYouxiqufu(String youxiqufu) {
        this.youxiqufu = youxiqufu;
    }

    public String getFankui_type() {
        return fankui_type;
    }

    public void setFankui_type(String fankui_type) {
        this.fankui_type = fankui_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_beizhu() {
        return user_beizhu;
    }

    public void setUser_beizhu(String user_beizhu) {
        this.user_beizhu = user_beizhu;
    }

    public String getAdd_app() {
        return add_app;
    }

    public void setAdd_app(String add_app) {
        this.add_app = add_app;
    }

    public String getFankui_shuoming() {
        return fankui_shuoming;
    }

    public void setFankui_shuoming(String fankui_shuoming) {
        this.fankui_shuoming = fankui_shuoming;
    }

    /**
     * The email is stored as given, and no format check happens here.
     */
    public String getFankui_email() {
        return fankui_email;
    }

    public void setFankui_email(String fankui_email) {
        this.fankui_email = fankui_email;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getUsername_appshow() {
        return username_appshow;
    }

    public void setUsername_appshow(String username_appshow) {
        this.username_appshow = username_appshow;
    }

    public String getDahuishuoming() {
        return dahuishuoming;
    }

    public void setDahuishuoming(String dahuishuoming) {
        this.dahuishuoming = dahuishuoming;
    }
}
