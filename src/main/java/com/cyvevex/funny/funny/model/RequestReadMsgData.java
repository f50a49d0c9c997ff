/*
 * Response envelope that pairs status and info with a ReadMsgData page of notifications; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 通知消息分页的返回。
 */
public class RequestReadMsgData {
    private int status;
    private String info;
    private ReadMsgData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ReadMsgData getData() {
        return data;
    }
}
