/*
 * Response envelope that pairs status and info with a SortDetail page of works; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 分类作品分页的返回。
 */
public class RequestSortDetailData {
    private int status;
    private String info;
    private SortDetail data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public SortDetail getData() {
        return data;
    }
}
