package com.quavizo.app.audit.data.model.mainpage.banner;

import java.util.List;

/**
 * List item holding the banners of a game hall.
 */
public class AuditBannerListVo {

    private List<AuditBannerVo> data;

    public AuditBannerListVo(List<AuditBannerVo> data) {
        this.data = data;
    }

    public List<AuditBannerVo> getData() {
        return data;
    }
}
