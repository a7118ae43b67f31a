package com.quavizo.app.core.data.model.community;

/**
 * The author shown next to a comment, reply, question or answer.
 */
public class CommunityInfoVo {

    private String user_icon;
    private String user_nickname;

    public String getUser_icon() {
        return user_icon;
    }

    public String getUser_nickname() {
        return user_nickname;
    }
}
