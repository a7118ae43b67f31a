package com.quavizo.app.core.ui.eventbus;

/**
 * An EventBus event: a code saying what happened and its data.
 */
public class EventCenter<T> {

    private final int eventCode;
    private final T data;

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
