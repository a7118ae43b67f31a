/*
 * Builds the picture-card section in memory: the constructor starts an empty list and addData
 * appends cards in call order, each with a game name, picture, genre list and the page_type with
 * param for its jump.
 */
package com.quavizo.app.audit.data.model.recommended;

import com.quavizo.app.core.data.model.jump.AppBaseJumpInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Section 2 of market_recommend_page: picture cards that jump by page_type and param.
 */
public class EveryBodyWatchingVo {

    private List<DataBean> data;

    public EveryBodyWatchingVo() {
        // data is assigned only here, so getData never returns null.
        data = new ArrayList<>();
    }

    public List<DataBean> getData() {
        return data;
    }

    public void addData(DataBean dataBean) {
        // Duplicates and null cards are kept; getData hands out this same list, so callers can
        // change it too.
        data.add(dataBean);
    }

    public static class DataBean {

        private String gamename;
        private String pic;
        private List<String> genre_list;
        private String page_type;
        private AppBaseJumpInfoBean.ParamBean param;

        public String getGamename() {
            return gamename;
        }

        public String getPic() {
            return pic;
        }

        public List<String> getGenre_list() {
            return genre_list;
        }

        public String getPage_type() {
            return page_type;
        }

        public AppBaseJumpInfoBean.ParamBean getParam() {
            return param;
        }
    }
}
