/*
 * Response envelope that pairs status and info with the HasNewData flags in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 是否有新消息的返回。
 */
public class RequestHasNewData {
    private int status;
    private String info;
    private HasNewData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public HasNewData getData() {
        return data;
    }
}
