/*
 * Response envelope for a mood reaction; unlike most envelopes here, data is a plain string rather
 * than an object.
 */
package com.cyvevex.funny.funny.model;

/**
 * 表达心情的返回：data 为心情代码（"11".."16"），空表示已取消。
 */
public class RequestEmoLikeData {
    private int status;
    private String info;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }
}
