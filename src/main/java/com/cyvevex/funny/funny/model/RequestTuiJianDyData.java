/*
 * Response envelope that pairs status and info with the TuiJianDyData recommendations; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 推荐动态的返回。
 */
public class RequestTuiJianDyData {
    private int status;
    private String info;
    private TuiJianDyData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public TuiJianDyData getData() {
        return data;
    }
}
