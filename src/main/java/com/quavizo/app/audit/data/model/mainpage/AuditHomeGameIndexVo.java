/*
 * Models the audit home page response: it extends BaseVo and adds a data section. That section
 * holds a max_gameid number and lists of banners, boutique games and game info items.
 */
package com.quavizo.app.audit.data.model.mainpage;

import com.quavizo.app.audit.data.model.mainpage.banner.AuditBannerVo;
import com.quavizo.app.audit.data.model.mainpage.boutique.AuditBoutiqueGameVo;
import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

public class AuditHomeGameIndexVo extends BaseVo{


    /**
     * No setter exists, so data is either null or filled by code that writes the field directly.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }


    /**
     * Only some lists have getters: lunbotu, jingpin, remen_list, zuixin_list and jingxuan_list
     * are held but not exposed, and no list has a setter.
     */
    public static class DataBean {



        public int getMax_gameid() {
            return max_gameid;
        }

        public void setMax_gameid(int max_gameid) {
            this.max_gameid = max_gameid;
        }

        private int max_gameid;
        private List<AuditBannerVo> slider_list;

        private List<AuditBannerVo> lunbotu;

        private List<AuditBoutiqueGameVo> fuli_list;
        private List<AuditGameInfoVo> hot_list;
        private List<AuditGameInfoVo> newest_list;

        private List<AuditGameInfoVo> selected_list;

        private List<AuditGameInfoVo> remen_list;
        private List<AuditBoutiqueGameVo> recommend_list;
        private List<AuditBoutiqueGameVo> jingpin;
        private List<AuditGameInfoVo> zuixin_list;
        private List<AuditGameInfoVo> jingxuan_list;

        public List<AuditBannerVo> getSlider_list() {
            return slider_list;
        }

        public List<AuditGameInfoVo> getHot_list() {
            return hot_list;
        }

        public List<AuditGameInfoVo> getNewest_list() {
            return newest_list;
        }

        public List<AuditBoutiqueGameVo> getRecommend_list() {
            return recommend_list;
        }

        public List<AuditBoutiqueGameVo> getFuli_list() {
            return fuli_list;
        }

        public List<AuditGameInfoVo> getSelected_list() {
            return selected_list;
        }


    }
}
