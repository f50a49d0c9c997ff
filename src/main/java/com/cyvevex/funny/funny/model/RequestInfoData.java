/*
 * Response envelope that pairs status and info with a UserInfo profile in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 用户资料的返回。
 */
public class RequestInfoData {
    private int status;
    private String info;
    private UserInfo data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public UserInfo getData() {
        return data;
    }
}
