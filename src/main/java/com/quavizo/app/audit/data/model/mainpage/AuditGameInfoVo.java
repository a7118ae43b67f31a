/*
 * Models one game record shared by list, tab and collection answers and by the detail page, with
 * identity, size, discount values, labels, download link or error, counts and description. The
 * three embedded blocks that tp_type can mark come back through getGameFigurePushVo,
 * getGameAlbumVo and getGameAlbumListVo. Derived views are computed on every call: getGameDesVo
 * pairs the description with the screenshots, getGameDownloadTag turns the id into text, and
 * showDiscount ranks the two discounts.
 */
package com.quavizo.app.audit.data.model.mainpage;

import com.quavizo.app.audit.data.model.game.AuditGameDesVo;
import com.quavizo.app.audit.data.model.mainpage.figurepush.AuditGameFigurePushVo;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumListVo;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumVo;
import com.quavizo.app.core.data.model.game.GameExtraVo;

import java.util.List;

/**
 * One game as the audit lists and the detail page read it. tp_type 1, 2 and 3 mark rows that stand
 * for a figure push, an album or an album list (figure_push, game_album, game_album_list) instead of a game.
 */
public class AuditGameInfoVo {

    private int gameid;
    private String gamename;
    private String gameicon;
    private int game_type;
    private String genre_str;
    private String game_summary;
    private float client_size;
    private float discount;
    private float flash_discount;
    private GameLabelsBean first_label;
    private List<GameLabelsBean> game_labels;
    private List<GameLabelsBean> top_labels;
    /**
     * Reads 0 when unset, which matches none of the block types 1, 2 and 3.
     */
    private int tp_type;
    private AuditGameFigurePushVo figure_push;
    private AuditGameAlbumVo game_album;
    private AuditGameAlbumListVo game_album_list;
    private String game_download_url;
    private String game_download_error;
    /**
     * is_deny and is_favorite are int flags that read 0 when unset; nothing in this class
     * interprets them.
     */
    private int is_deny;
    private int is_favorite;
    private String benefit_content;
    private String rebate_content;
    private int comment_count;
    private int play_user_count;
    private int answer_count;
    private int question_count;
    private String game_description;
    private List<String> screenshot;
    private GameExtraVo game_extra;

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

    public String getGenre_str() {
        return genre_str;
    }

    public String getGame_summary() {
        return game_summary;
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

    public GameLabelsBean getFirst_label() {
        return first_label;
    }

    public List<GameLabelsBean> getGame_labels() {
        return game_labels;
    }

    public List<GameLabelsBean> getTop_labels() {
        return top_labels;
    }

    public int getTp_type() {
        return tp_type;
    }

    public String getGame_download_url() {
        return game_download_url;
    }

    public String getGame_download_error() {
        return game_download_error;
    }

    public int getIs_deny() {
        return is_deny;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public String getBenefit_content() {
        return benefit_content;
    }

    public String getRebate_content() {
        return rebate_content;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getPlay_user_count() {
        return play_user_count;
    }

    public int getAnswer_count() {
        return answer_count;
    }

    public int getQuestion_count() {
        return question_count;
    }

    /**
     * 2 when a flash discount applies, 1 for a plain discount, 0 for none (10 is full price).
     */
    public int showDiscount() {
        // flash_discount 6 gives 2 whatever discount holds; with flash_discount 0 or 10, discount
        // 8 gives 1; discount 0, 10 or more, or negative then gives 0.
        if (flash_discount > 0 && flash_discount < 10) {
            return 2;
        }
        if (discount > 0 && discount < 10) {
            return 1;
        }
        return 0;
    }

    /**
     * Getter named after the type rather than the figure_push field; it returns null on rows whose
     * block was never filled.
     */
    public AuditGameFigurePushVo getGameFigurePushVo() {
        return figure_push;
    }

    public AuditGameAlbumVo getGameAlbumVo() {
        return game_album;
    }

    public AuditGameAlbumListVo getGameAlbumListVo() {
        return game_album_list;
    }

    /**
     * Builds a new AuditGameDesVo on each call; the screenshot list goes in by reference, so both
     * objects share it, and null fields stay null.
     */
    public AuditGameDesVo getGameDesVo() {
        return new AuditGameDesVo(game_description, screenshot);
    }

    /**
     * The download's tag in OkDownload.
     */
    public String getGameDownloadTag() {
        // Decimal text of gameid: gameid 1024 gives "1024", an unset id gives "0", and two records
        // with the same id give the same tag.
        return String.valueOf(gameid);
    }

    /**
     * Kept with the download (OkDownload extra1): gameid and package name.
     */
    public GameExtraVo getGameExtraVo() {
        // Returns the stored object itself, not a copy, so changes made through it show in this
        // record.
        return game_extra;
    }

    /**
     * Label text with its background color string; the same type serves first_label, game_labels
     * and top_labels.
     */
    public static class GameLabelsBean {

        private String label_name;
        private String bgcolor;

        public String getLabel_name() {
            return label_name;
        }

        public String getBgcolor() {
            return bgcolor;
        }
    }
}
