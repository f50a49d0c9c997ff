/*
 * Response envelope that pairs status and info with the EmoListData of users in data; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 心情用户列表的返回。
 */
public class RequestEmoListData {
    private int status;
    private String info;
    private EmoListData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public EmoListData getData() {
        return data;
    }
}
