package com.quavizo.app.audit.data.model.game;

/**
 * Header row of a game list: its description.
 */
public class AuditGameCollectionHeaderVo {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
