/*
 * Response envelope that pairs status and info with the InvoData for comments and replies; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 我的评论/回复的返回。
 */
public class RequestInVoData {
    private int status;
    private String info;
    private InvoData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public InvoData getData() {
        return data;
    }
}
