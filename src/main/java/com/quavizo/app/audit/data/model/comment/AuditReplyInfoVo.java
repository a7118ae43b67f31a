/*
 * Holds one reply: the ids cid and rid, its content, reply_time as a long, like_count, me_like and
 * two CommunityInfoVo records. Every field has a getter but only cid has a setter, so outside code
 * can change cid and nothing else.
 */
package com.quavizo.app.audit.data.model.comment;

import com.quavizo.app.core.data.model.community.CommunityInfoVo;

/**
 * One reply to a comment. cid -1 marks the "more replies" row that a list adds itself.
 */
public class AuditReplyInfoVo {

    private int cid;
    private String rid;
    private String content;
    private long reply_time;
    private int like_count;
    private int me_like;
    private CommunityInfoVo community_info;
    private CommunityInfoVo to_community_info;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getRid() {
        return rid;
    }

    public String getContent() {
        return content;
    }

    public long getReply_time() {
        return reply_time;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getMe_like() {
        return me_like;
    }

    public CommunityInfoVo getCommunity_info() {
        return community_info;
    }

    public CommunityInfoVo getTo_community_info() {
        return to_community_info;
    }
}
