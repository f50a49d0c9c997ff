/*
 * Holds a user's id and avatar path, and can be read only through its getters.
 */
package com.cyvevex.funny.funny.model;

/**
 * 打赏过文章的用户。
 */
public class AwadUser {
    private String uid;
    private String header_path;

    public String getUid() {
        return uid;
    }

    public String getHeader_path() {
        return header_path;
    }
}
