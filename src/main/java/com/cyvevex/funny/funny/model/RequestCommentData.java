/*
 * Response envelope that pairs status and info with one page of comments in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 评论分页的返回。
 */
public class RequestCommentData {
    private int status;
    private String info;
    private ShowDataComment data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ShowDataComment getData() {
        return data;
    }
}
