/*
 * Response envelope that pairs status and info with the MeFragmentInfo summary in data; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * “我的”页信息的返回。
 */
public class RequestMeData {
    private int status;
    private String info;
    private MeFragmentInfo data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public MeFragmentInfo getData() {
        return data;
    }
}
