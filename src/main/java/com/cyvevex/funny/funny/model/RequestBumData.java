/*
 * Response envelope that pairs status and info with the full BumAll set in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 全部广告的返回。
 */
public class RequestBumData {
    private int status;
    private String info;
    private BumAll data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public BumAll getData() {
        return data;
    }
}
