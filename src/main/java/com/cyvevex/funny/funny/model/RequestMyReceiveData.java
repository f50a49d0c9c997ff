/*
 * Response envelope that pairs status and info with the MyReceiveData of received red packets;
 * getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 我收到的红包的返回。
 */
public class RequestMyReceiveData {
    private int status;
    private String info;
    private MyReceiveData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public MyReceiveData getData() {
        return data;
    }
}
