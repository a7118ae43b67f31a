package com.quavizo.app.core.inner;

import com.quavizo.app.core.data.model.BaseVo;

/**
 * The four moments of one request: before it is sent, after the answer (or the failure) arrived,
 * the parsed answer, and the failure message.
 */
public interface OnNetWorkListener<T extends BaseVo> {

    void onBefore();

    void onAfter();

    void onSuccess(T vo);

    void onFailure(String msg);
}
