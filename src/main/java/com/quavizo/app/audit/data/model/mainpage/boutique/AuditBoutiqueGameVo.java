/*
 * Describes one featured game with identity, genre text, two label strings and two discount
 * floats; showDiscount is its only derived value.
 */
package com.quavizo.app.audit.data.model.mainpage.boutique;

public class AuditBoutiqueGameVo {

    private int gameid;
    private String gamename;
    private String gameicon;
    private int game_type;
    private String genre_str;
    private String label_name;
    private String game_label;
    private float discount;
    private float flash_discount;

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

    public String getLabel_name() {
        return label_name;
    }

    public String getGame_label() {
        return game_label;
    }

    public float getDiscount() {
        return discount;
    }

    public float getFlash_discount() {
        return flash_discount;
    }

    /**
     * 2 when a flash discount applies, 1 for a plain discount, 0 for none (10 is full price).
     */
    public int showDiscount() {
        // flash_discount 7 gives 2 whatever discount holds; with flash_discount 0, discount 9.5
        // gives 1; discount 0, any value from 10 up, or a negative value gives 0.
        if (flash_discount > 0 && flash_discount < 10) {
            return 2;
        }
        if (discount > 0 && discount < 10) {
            return 1;
        }
        return 0;
    }
}
