/*
 * Response envelope that pairs status and info with the ChatList of chat records in data; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 聊天记录的返回。
 */
public class RequestChatData {
    private int status;
    private String info;
    private ChatList data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ChatList getData() {
        return data;
    }
}
