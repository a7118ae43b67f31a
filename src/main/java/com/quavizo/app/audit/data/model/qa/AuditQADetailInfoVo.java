/*
 * Carries one question's detail as the data of a BaseVo answer: the game name, the asker's
 * community info, the add time, an answer count, the question text and its answers.
 */
package com.quavizo.app.audit.data.model.qa;

import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.community.CommunityInfoVo;

import java.util.List;

public class AuditQADetailInfoVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String gamename;
        private CommunityInfoVo community_info;
        private long add_time;
        /**
         * a_count is its own field and not the size of answer_list, so nothing here keeps the two
         * equal.
         */
        private int a_count;
        private String content;
        private List<AuditAnswerInfoVo> answer_list;

        public String getGamename() {
            return gamename;
        }

        public CommunityInfoVo getCommunity_info() {
            return community_info;
        }

        public long getAdd_time() {
            return add_time;
        }

        public int getA_count() {
            return a_count;
        }

        public String getContent() {
            return content;
        }

        public List<AuditAnswerInfoVo> getAnswer_list() {
            return answer_list;
        }
    }
}
