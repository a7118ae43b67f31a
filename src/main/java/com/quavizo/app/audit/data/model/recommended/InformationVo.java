/*
 * One news entry with title, picture and target url, all read-only and null until filled from
 * outside.
 */
package com.quavizo.app.audit.data.model.recommended;

public class InformationVo {

    private String title;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
