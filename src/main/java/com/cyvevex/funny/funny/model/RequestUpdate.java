/*
 * Response envelope that pairs status and info with the AppUpdate details; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 检查更新的返回。
 */
public class RequestUpdate {
    private int status;
    private String info;
    private AppUpdate data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public AppUpdate getData() {
        return data;
    }
}
