/*
 * Carries a list of AuditGameInfoVo as the data of a BaseVo answer; nothing here assigns it.
 */
package com.quavizo.app.audit.data.model.game;

import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

public class AuditGameCollectionVo extends BaseVo {

    private List<AuditGameInfoVo> data;

    public List<AuditGameInfoVo> getData() {
        return data;
    }
}
