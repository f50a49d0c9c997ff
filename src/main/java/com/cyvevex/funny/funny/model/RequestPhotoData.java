/*
 * Response envelope that pairs status and info with a ShowDataPhoto album page in data; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 用户相册的返回。
 */
public class RequestPhotoData {
    private int status;
    private String info;
    private ShowDataPhoto data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ShowDataPhoto getData() {
        return data;
    }
}
