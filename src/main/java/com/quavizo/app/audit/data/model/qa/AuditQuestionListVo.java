/*
 * Carries a list of AuditQuestionInfoVo as the data of a BaseVo answer; nothing here assigns it.
 */
package com.quavizo.app.audit.data.model.qa;

import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

public class AuditQuestionListVo extends BaseVo {

    private List<AuditQuestionInfoVo> data;

    public List<AuditQuestionInfoVo> getData() {
        return data;
    }
}
