/*
 * Holds a user id and avatar path. Setters are provided, so callers can build instances
 * themselves, for example to add the current user after a like.
 */
package com.cyvevex.funny.funny.model;

/**
 * 点赞的用户。
 */
public class LikeUser {
    private String uid;
    private String header_path;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeader_path() {
        return header_path;
    }

    public void setHeader_path(String header_path) {
        this.header_path = header_path;
    }
}
