/*
 * Response envelope that pairs status and info with the account binding details in data; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 账号绑定信息的返回。
 */
public class RequestBindInfoData {
    private int status;
    private String info;
    private BindInfo data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public BindInfo getData() {
        return data;
    }
}
