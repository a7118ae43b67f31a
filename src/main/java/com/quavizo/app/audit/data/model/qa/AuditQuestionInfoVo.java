/*
 * Holds one audit question: its id, review status as text, content, answers, answer count and last
 * answer time. The answers are core AnswerInfoVo items rather than the audit answer model.
 * Accessors are named after snake_case keys, so the list field answerlist is reached through
 * getAnswer_list and setAnswer_list.
 */
package com.quavizo.app.audit.data.model.qa;

import com.quavizo.app.core.data.model.community.CommunityInfoVo;
import com.quavizo.app.core.data.model.community.qa.AnswerInfoVo;

import java.util.List;

public class AuditQuestionInfoVo {


    private CommunityInfoVo community_info;
    private String qid;
    private String verify_status;
    /**
     * Despite the split across lines this declares one String field; the semicolon two lines down
     * ends it.
     */
    private String content

            ;
    private List<AnswerInfoVo> answerlist;
    /**
     * a_count is stored on its own and is not kept equal to the size of the answer list.
     */
    private int a_count;
    private long last_answer_time;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(String verify_status) {
        this.verify_status = verify_status;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String verify_status) {
        this.content = verify_status;
    }
    public  List<AnswerInfoVo>  getAnswer_list(){return  answerlist;}

    public void  setAnswer_list( List<AnswerInfoVo>  verify_status){
        this.answerlist = verify_status;
    }
    public int getA_count() {
        return a_count;
    }

    public void setA_count(int a_count) {
        this.a_count = a_count;
    }

    public long getLast_answer_time() {
        return last_answer_time;
    }

    public void setLast_answer_time(long last_answer_time) {
        this.last_answer_time = last_answer_time;
    }

    public CommunityInfoVo getCommunity_info() {
        return community_info;
    }

    public void setCommunity_info(CommunityInfoVo community_info) {
        this.community_info = community_info;
    }



}
