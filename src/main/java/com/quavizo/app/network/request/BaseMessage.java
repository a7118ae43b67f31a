package com.quavizo.app.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * The {state, msg, data} answer read by the Rx requests.
 */
public class BaseMessage<T> {

    private String state;
    @SerializedName("msg")
    public String message;
    public T data;

    public boolean isSuccess() {
        return "ok".equals(state);
    }
}
