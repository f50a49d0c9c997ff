/*
 * Response envelope that pairs status and info with a SearchFriendList page, which carries its own
 * nextPage value.
 */
package com.cyvevex.funny.funny.model;

/**
 * 搜索好友的返回。
 */
public class RequestSearchFriendData {
    private int status;
    private String info;
    private SearchFriendList data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public SearchFriendList getData() {
        return data;
    }
}
