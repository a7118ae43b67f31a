package com.quanonor.mjg.ui.inner;

/**
 * 进入游戏详情.
 *
 */
public interface OnGameDetail {

    /**
     * @param id 游戏id
     */
    public void goGameDetail(String id);

}
