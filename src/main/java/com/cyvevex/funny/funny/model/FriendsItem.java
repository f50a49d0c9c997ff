/*
 * Describes a search result for one user. The int flag tells whether a match exists, and the other
 * fields describe that user.
 */
package com.cyvevex.funny.funny.model;

/**
 * 搜索到的用户；has_user 为 1 表示找到。
 */
public class FriendsItem {
    private String uid;
    private String header_path;
    private String nick_name;
    private String signature;
    private int has_user;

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

    public int getHas_user() {
        return has_user;
    }
}
