/*
 * Response envelope that pairs status and info with a single DynamicItem in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 动态详情的返回。
 */
public class RequestDyDetailData {
    private int status;
    private String info;
    private DynamicItem data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DynamicItem getData() {
        return data;
    }
}
