/*
 * Response envelope that pairs status and info with a single FriendsItem found by the search;
 * getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 按昵称或手机号搜索用户的返回。
 */
public class RequestAddFriendData {
    private int status;
    private String info;
    private FriendsItem data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public FriendsItem getData() {
        return data;
    }
}
