/*
 * Read-only holder of four strings with getters only; no field is checked, so any of them may be
 * null when never filled.
 */
package com.cyvevex.funny.funny.model;

/**
 * 推荐关注的用户。
 */
public class TuijianUser {
    private String uid;
    private String header_path;
    private String nick_name;
    private String signature;

    public String getUid() {
        return uid;
    }

    public String getHeader_path() {
        return header_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSignature() {
        return signature;
    }
}
