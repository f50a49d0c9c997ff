/*
 * General response envelope whose data is ShowData, so each caller reads only the ShowData fields
 * its request fills.
 */
package com.cyvevex.funny.funny.model;

/**
 * 通用返回，data 见 ShowData。
 */
public class RequestResultData {
    private int status;
    private String info;
    private ShowData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ShowData getData() {
        return data;
    }
}
