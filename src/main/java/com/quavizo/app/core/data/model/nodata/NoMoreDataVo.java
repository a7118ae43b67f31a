package com.quavizo.app.core.data.model.nodata;

/**
 * Last list row, saying that no more items follow.
 */
public class NoMoreDataVo {
}
