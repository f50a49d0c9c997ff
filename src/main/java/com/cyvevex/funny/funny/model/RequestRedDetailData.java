/*
 * Response envelope that pairs status and info with the RedDetailData for one red packet; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 红包详情的返回。
 */
public class RequestRedDetailData {
    private int status;
    private String info;
    private RedDetailData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public RedDetailData getData() {
        return data;
    }
}
