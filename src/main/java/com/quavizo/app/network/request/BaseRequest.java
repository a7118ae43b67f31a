package com.quavizo.app.network.request;

/**
 * Base of the requests that answer through an Rx Observable.
 */
public class BaseRequest {

    protected OkHttpUtils okHttpUtils = new OkHttpUtils();
}
