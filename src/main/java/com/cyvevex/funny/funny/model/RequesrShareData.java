/*
 * Response envelope that pairs the status code and info text with the share content in data;
 * getters only, no setters.
 */
package com.cyvevex.funny.funny.model;

/**
 * 分享信息接口的返回。
 */
public class RequesrShareData {
    private int status;
    private String info;
    private ShareData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ShareData getData() {
        return data;
    }
}
