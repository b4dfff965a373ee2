/*
 * Mutable uid and token pair; both start null and stay null until their setters are called, so
 * readers must handle null.
 */
package com.xh.libcommon.model;

/**
 * 登录成功后交给游戏的用户信息。
 */
public class UserInfo {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
