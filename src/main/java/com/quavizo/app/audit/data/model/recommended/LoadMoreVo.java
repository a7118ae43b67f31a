package com.quavizo.app.audit.data.model.recommended;

/**
 * Marker row: "more news" under the news section.
 */
public class LoadMoreVo {
}
