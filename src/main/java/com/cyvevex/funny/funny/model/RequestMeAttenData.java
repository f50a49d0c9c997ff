/*
 * Response envelope that pairs status and info with the AttenUser list, shared by several user
 * lists.
 */
package com.cyvevex.funny.funny.model;

/**
 * 用户列表（关注、粉丝、点赞、黑名单）的返回。
 */
public class RequestMeAttenData {
    private int status;
    private String info;
    private AttenUser data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public AttenUser getData() {
        return data;
    }
}
