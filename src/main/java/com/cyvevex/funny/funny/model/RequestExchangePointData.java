/*
 * Response envelope that pairs status and info with the PointExchangeList of exchange records in
 * data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 笑点兑换记录的返回。
 */
public class RequestExchangePointData {
    private int status;
    private String info;
    private PointExchangeList data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public PointExchangeList getData() {
        return data;
    }
}
