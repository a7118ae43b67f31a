/*
 * Holds a title and a list of AuditGameAlbumVo; the list is returned as stored, not copied.
 */
package com.quavizo.app.audit.data.model.mainpage.gamealbum;

import java.util.List;

/**
 * A titled row of album cards.
 */
public class AuditGameAlbumListVo {

    private String title;
    private List<AuditGameAlbumVo> list;

    public String getTitle() {
        return title;
    }

    public List<AuditGameAlbumVo> getList() {
        return list;
    }
}
