/*
 * Response envelope that pairs status and info with the SignData check-in result; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 签到的返回。
 */
public class RequestSignData {
    private int status;
    private String info;
    private SignData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public SignData getData() {
        return data;
    }
}
