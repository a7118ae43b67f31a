/*
 * Builds the recommended-games section in memory: the constructor starts an empty list and addData
 * appends one DataBean at a time, each with game identity, genre text and a line of content.
 */
package com.quavizo.app.audit.data.model.recommended;

import java.util.ArrayList;
import java.util.List;

/**
 * Section 4 of market_recommend_page: recommended games with a line of text each.
 */
public class AmwayWallVo {

    private List<DataBean> data;

    public AmwayWallVo() {
        // data is assigned only here, so getData never returns null and addData needs no null
        // check.
        data = new ArrayList<>();
    }

    public List<DataBean> getData() {
        return data;
    }

    public void addData(DataBean dataBean) {
        // Appends in call order; duplicates and null entries are kept as given.
        data.add(dataBean);
    }

    public static class DataBean {

        private int gameid;
        private String gamename;
        private String gameicon;
        private int game_type;
        private String genre_name_str;
        private String content;

        public int getGameid() {
            return gameid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getGameicon() {
            return gameicon;
        }

        public int getGame_type() {
            return game_type;
        }

        public String getGenre_name_str() {
            return genre_name_str;
        }

        public String getContent() {
            return content;
        }
    }
}
