package com.quavizo.app.core.data.model.community.qa;

/**
 * One answer as listed under a question.
 */
public class AnswerInfoVo {

    private String content;

    public String getContent() {
        return content;
    }
}
