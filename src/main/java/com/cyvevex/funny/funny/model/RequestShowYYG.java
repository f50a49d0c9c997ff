/*
 * Response envelope that pairs status and info with the ShowYYG switches and menus; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 启动开关与首页菜单的返回。
 */
public class RequestShowYYG {
    private int status;
    private String info;
    private ShowYYG data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ShowYYG getData() {
        return data;
    }
}
