/*
 * Holds a saved account's name, password and the time it was added. Serializable lets it be
 * written as one object, and only addTime can change after construction.
 */
package com.quavizo.sdk.db;

import java.io.Serializable;

/**
 * 本机保存的登录账号，由 CacheManager 按 addTime 倒序列出
 */
public class UserBean implements Serializable {

    private String username;
    private String password;
    private long addTime;

    public UserBean(String username, String password, long addTime) {
        this.username = username;
        this.password = password;
        this.addTime = addTime;
    }

    public String getUsername() {
        return username;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
