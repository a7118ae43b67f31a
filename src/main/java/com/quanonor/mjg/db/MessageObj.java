package com.quanonor.mjg.db;

/**
 * MessageModel 通知观察者时携带的对象，action 表示这次通知的类型（1 新消息，2 删除，3 更新）
 */
public class MessageObj {

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
