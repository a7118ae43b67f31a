package com.quavizo.app.audit.data.model;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * Answer of market_recommend_page. Its sections are read from the raw json kept in jsonResult,
 * which Gson leaves alone (transient).
 */
public class AuditBaseVo extends BaseVo {

    private transient String jsonResult;

    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }
}
