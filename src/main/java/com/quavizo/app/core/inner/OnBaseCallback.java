package com.quavizo.app.core.inner;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * A listener that only has to handle the parsed answer; the other moments do nothing unless
 * overridden.
 */
public abstract class OnBaseCallback<T extends BaseVo> implements OnNetWorkListener<T> {

    @Override
    public void onBefore() {
    }

    @Override
    public void onAfter() {
    }

    @Override
    public void onFailure(String msg) {
    }
}
