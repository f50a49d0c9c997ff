/*
 * Response envelope that pairs status and info with a ShowDataDynamic page in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 动态列表的返回。
 */
public class RequestDynamicData {
    private int status;
    private String info;
    private ShowDataDynamic data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ShowDataDynamic getData() {
        return data;
    }
}
