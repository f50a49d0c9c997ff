/*
 * Response envelope that pairs status and info with the HongbaoData for the red-packet event;
 * getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 红包活动的返回。
 */
public class RequestHongbaoData {
    private int status;
    private String info;
    private HongbaoData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public HongbaoData getData() {
        return data;
    }
}
