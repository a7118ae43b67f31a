// Stand-in for Qiyu's RequestCallback (com.qiyukf.unicorn.api): the outcome of a request.
package com.qiyukf.unicorn.api;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
