/*
 * Response envelope that pairs status and info with the bill list in data; getters only, no
 * setters.
 */
package com.cyvevex.funny.funny.model;

/**
 * 钱包账单的返回。
 */
public class RequestBagBillData {
    private int status;
    private String info;
    private BillListData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public BillListData getData() {
        return data;
    }
}
