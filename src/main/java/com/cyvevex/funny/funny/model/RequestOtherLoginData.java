/*
 * Response envelope that pairs status and info with the OtherLoginData from third-party login;
 * getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 第三方登录的返回。
 */
public class RequestOtherLoginData {
    private int status;
    private String info;
    private OtherLoginData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public OtherLoginData getData() {
        return data;
    }
}
