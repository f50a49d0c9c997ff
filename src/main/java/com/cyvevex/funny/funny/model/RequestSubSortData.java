/*
 * Response envelope that pairs status and info with the category data in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 分类接口的返回。
 */
public class RequestSubSortData {
    private int status;
    private String info;
    private Cats data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public Cats getData() {
        return data;
    }
}
