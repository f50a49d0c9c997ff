/*
 * Response envelope that pairs status and info with the TakeRedData claim result; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 领取红包的返回。
 */
public class RequestTakeRedData {
    private int status;
    private String info;
    private TakeRedData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public TakeRedData getData() {
        return data;
    }
}
