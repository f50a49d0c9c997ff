/*
 * Response envelope that pairs status and info with the CheckData for pending review in data;
 * getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 待审核内容的返回。
 */
public class RequestCheckData {
    private int status;
    private String info;
    private CheckData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public CheckData getData() {
        return data;
    }
}
