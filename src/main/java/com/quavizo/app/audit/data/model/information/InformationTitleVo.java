package com.quavizo.app.audit.data.model.information;

/**
 * Marker row: the news section title.
 */
public class InformationTitleVo {
}
