/*
 * Response envelope that pairs status and info with the TourListData of tip records; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 打赏记录的返回。
 */
public class RequestTourListData {
    private int status;
    private String info;
    private TourListData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public TourListData getData() {
        return data;
    }
}
