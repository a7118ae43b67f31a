/*
 * Carries a game's question page as the data of a BaseVo answer: game name and icon, a
 * can_question flag, play, question and answer counts, and the question list.
 */
package com.quavizo.app.audit.data.model.qa;

import com.quavizo.app.core.data.model.BaseVo;

import java.util.List;

public class AuditQAInfoVo extends BaseVo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String gamename;
        private String gameicon;
        /**
         * An int flag that reads 0 when unset; nothing here decides what a given value allows.
         */
        private int can_question;
        private int game_play_count;
        /**
         * The counts are separate fields, not derived from question_list, so they need not match
         * its size.
         */
        private int question_count;
        private int answer_count;
        private List<AuditQuestionInfoVo> question_list;

        public String getGamename() {
            return gamename;
        }

        public String getGameicon() {
            return gameicon;
        }

        public int getCan_question() {
            return can_question;
        }

        public int getGame_play_count() {
            return game_play_count;
        }

        public int getQuestion_count() {
            return question_count;
        }

        public int getAnswer_count() {
            return answer_count;
        }

        public List<AuditQuestionInfoVo> getQuestion_list() {
            return question_list;
        }
    }
}
