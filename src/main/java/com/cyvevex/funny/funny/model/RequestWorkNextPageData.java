/*
 * Response envelope that pairs status and info with a WorkNextPageListData page of works; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 作品分页的返回。
 */
public class RequestWorkNextPageData {
    private int status;
    private String info;
    private WorkNextPageListData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public WorkNextPageListData getData() {
        return data;
    }
}
