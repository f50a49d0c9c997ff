/*
 * Response envelope that pairs status and info with the FindListData for the discover page;
 * getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 发现页数据的返回。
 */
public class RequestFindListData {
    private int status;
    private String info;
    private FindListData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public FindListData getData() {
        return data;
    }
}
