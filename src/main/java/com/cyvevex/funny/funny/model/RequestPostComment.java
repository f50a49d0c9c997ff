/*
 * Response envelope that pairs status and info with the PostComment result in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 发表评论的返回。
 */
public class RequestPostComment {
    private int status;
    private String info;
    private PostComment data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public PostComment getData() {
        return data;
    }
}
