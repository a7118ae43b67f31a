/*
 * Carries a server list as the data of a BaseVo answer, one DataBean per game server with game
 * identity, server name, start time, client size and two discount values. The label reuses
 * AuditGameInfoVo.GameLabelsBean, and showDiscount ranks the discounts exactly as AuditGameInfoVo
 * and AuditBoutiqueGameVo do.
 */
package com.quavizo.app.audit.data.model.game;

import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

/**
 * Answer of serverlist. begintime is in seconds.
 */
public class AuditServerListVo extends BaseVo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int gameid;
        private String gamename;
        private String gameicon;
        private int game_type;
        private String genre_name;
        private String servername;
        /**
         * Seconds, so multiply by 1000 before handing it to a millisecond clock: 3600 becomes
         * 3600000.
         */
        private long begintime;
        private float client_size;
        private float discount;
        private float flash_discount;
        private AuditGameInfoVo.GameLabelsBean first_label;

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

        public String getGenre_name() {
            return genre_name;
        }

        public String getServername() {
            return servername;
        }

        public long getBegintime() {
            return begintime;
        }

        public float getClient_size() {
            return client_size;
        }

        public float getDiscount() {
            return discount;
        }

        public float getFlash_discount() {
            return flash_discount;
        }

        public AuditGameInfoVo.GameLabelsBean getFirst_label() {
            return first_label;
        }

        /**
         * 2 when a flash discount applies, 1 for a plain discount, 0 for none (10 is full price).
         */
        public int showDiscount() {
            // The flash check comes first, so it wins: flash_discount 8.5 with discount 9 gives 2;
            // flash_discount 0 or 10 with discount 9 gives 1; both 0, both 10 or any negative
            // value gives 0.
            if (flash_discount > 0 && flash_discount < 10) {
                return 2;
            }
            if (discount > 0 && discount < 10) {
                return 1;
            }
            return 0;
        }
    }
}
