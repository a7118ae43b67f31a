/*
 * Carries one comment record for the audit module: author identity and levels, text and time,
 * counters, review state, replies, liked-by icons, pictures and fields of the related game.
 * Callers mostly reach fields through getters and setters named after the snake_case fields. is_gf
 * and play_count are public instead, and the picture list uses differently named accessors. It
 * holds no logic, so until set, references stay null and numbers zero.
 */
package com.quavizo.app.audit.data.model.comment;

import com.quavizo.app.audit.data.model.game.AuditGameItemListVo;
import com.quavizo.app.core.data.model.community.CommunityInfoVo;

import java.util.List;

public class AuditCommentVo {

    private String nickname;
    private String cid;
    private String gameid;
    private String uid;
    private String content;
    /**
     * Release time is kept as text and nothing here parses it, unlike the long add_time in the
     * audit answer model.
     */
    private String release_time;
    private int reply_count;
    private int like_count;
    private int floor;
    private int reward_gold_amount;
    private int sign_level;

    /**
     * The comment and answer levels sit beside the sign, pay and user levels; each is a plain int
     * with no range check.
     */
    private int comment_level;
    private int answer_level;

    private int pay_level;
    private int user_level;

    /**
     * An int here, while the audit question model keeps verify_status as a String, so values from
     * the two cannot be compared without converting one side.
     */
    private int verify_status;//推荐的审核状态

    private String fail_reason; //审核失败原因

    private int modify_count; //可修改次数

    private List<AuditReplyInfoVo> reply_list; //回复列表

    private List<String> like_user_icon_list;

    /**
     * Pictures reuse the picture bean nested in AuditGameItemListVo and are reached only through
     * getPic_list and setPic_list, not through accessors named after pics.
     */
    private List<AuditGameItemListVo.PicBean> pics;
    /**
     * An int flag, not a boolean; this class never interprets it, so its values mean whatever
     * callers assign.
     */
    private int me_like;

    /**
     * Has a getter but no setter, so only code that writes the field directly, not through the
     * accessors, can fill it.
     */
    private int reward_integral;


    private String gamename;
    private String gameicon;
    private String genre_name;
    /**
     * Public with no accessors, so callers read and assign it directly; play_count below is
     * handled the same way.
     */
    public int is_gf;
    private String genre_str;
    private String game_type;
    public int play_count;
    private int view_count;
    private CommunityInfoVo community_info;
    /**
     * Kept apart from reward_integral above; neither is derived from the other, and this one is
     * spelled as its accessors spell it.
     */
    private int reward_intergral_amount;
    private int hq_status;//领取状态

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show in
     * this object; null until set.
     */
    public List<AuditReplyInfoVo> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<AuditReplyInfoVo> reply_list) {
        this.reply_list = reply_list;
    }

    public int getModify_count() {
        return modify_count;
    }

    public void setModify_count(int modify_count) {
        this.modify_count = modify_count;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public int getHq_status() {
        return hq_status;
    }

    public void setHq_status(int hq_status) {
        this.hq_status = hq_status;
    }

    public int getReward_intergral_amount() {
        return reward_intergral_amount;
    }

    public void setReward_intergral_amount(int reward_intergral_amount) {
        this.reward_intergral_amount = reward_intergral_amount;
    }

    public int getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(int verify_status) {
        this.verify_status = verify_status;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public int getPay_level() {
        return pay_level;
    }

    public void setPay_level(int pay_level) {
        this.pay_level = pay_level;
    }

    public int getSign_level() {
        return sign_level;
    }

    public void setSign_level(int sign_level) {
        this.sign_level = sign_level;
    }

    public int getComment_level() {
        return comment_level;
    }

    public void setComment_level(int comment_level) {
        this.comment_level = comment_level;
    }

    public int getAnswer_level() {
        return answer_level;
    }

    public void setAnswer_level(int answer_level) {
        this.answer_level = answer_level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getReward_gold_amount() {
        return reward_gold_amount;
    }

    public void setReward_gold_amount(int reward_gold_amount) {
        this.reward_gold_amount = reward_gold_amount;
    }

    /**
     * Holds icon strings only; like_count is stored separately, so the list length and the count
     * are not kept in step.
     */
    public List<String> getLike_user_icon_list() {
        return like_user_icon_list;
    }

    public void setLike_user_icon_list(List<String> like_user_icon_list) {
        this.like_user_icon_list = like_user_icon_list;
    }

    public List<AuditGameItemListVo.PicBean> getPic_list() {
        return pics;
    }

    public void setPic_list(List<AuditGameItemListVo.PicBean> pics) {
        this.pics = pics;
    }

    public int getMe_like() {
        return me_like;
    }

    public void setMe_like(int me_like) {
        this.me_like = me_like;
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

    public String getGenre_name() {
        return genre_name;
    }

    public void setGenre_name(String genre_name) {
        this.genre_name = genre_name;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getReward_integral() {
        return reward_integral;
    }

    /**
     * Returns the same community object type used by the audit answer and question models; null
     * until set.
     */
    public CommunityInfoVo getCommunity_info() {
        return community_info;
    }

    public void setCommunity_info(CommunityInfoVo community_info) {
        this.community_info = community_info;
    }

    /**
     * genre_str and genre_name are separate strings; neither getter derives one from the other, so
     * callers pick which to show.
     */
    public String getGenre_str() {
        return genre_str;
    }

    public void setGenre_str(String genre_str) {
        this.genre_str = genre_str;
    }
}
