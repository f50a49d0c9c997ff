/*
 * Response envelope that pairs status and info with the SettingData values in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 设置的返回。
 */
public class RequestSettingData {
    private int status;
    private String info;
    private SettingData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public SettingData getData() {
        return data;
    }
}
