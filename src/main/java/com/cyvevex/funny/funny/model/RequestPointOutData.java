/*
 * Response envelope that pairs status and info with the PointOutList of point records; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 笑点收支明细的返回。
 */
public class RequestPointOutData {
    private int status;
    private String info;
    private PointOutList data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public PointOutList getData() {
        return data;
    }
}
