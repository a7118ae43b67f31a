/*
 * Holds one answer in the audit question-and-answer module: author uid and community info, add
 * time, four level values, text and a reward amount, each behind a getter and setter. The content
 * and reward fields are declared after the accessors that use them, which Java allows for fields.
 */
package com.quavizo.app.audit.data.model.qa;

import com.quavizo.app.core.data.model.community.CommunityInfoVo;

public class AuditAnswerInfoVo {


    private CommunityInfoVo community_info;
    private String uid;
    /**
     * add_time is a long, unlike the comment model's text release_time; this class does not fix
     * its unit.
     */
    private long add_time;

    private int sign_level;
    private int comment_level;
    private int answer_level;
    private int pay_level;

    public CommunityInfoVo getCommunity_info() {
        return community_info;
    }

    public void setCommunity_info(CommunityInfoVo community_info) {
        this.community_info = community_info;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReward_intergral() {
        return reward_intergral;
    }

    public void setReward_intergral(int reward_intergral) {
        this.reward_intergral = reward_intergral;
    }

    private String content;
    /**
     * reward_intergral keeps this spelling, matching getReward_intergral and setReward_intergral.
     */
    private int reward_intergral;



}
