/*
 * Response envelope whose data is a plain list of BumInfo entries for one slot, with no paging
 * value.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 某一位置广告的返回。
 */
public class RequestTypeBumData {
    private int status;
    private String info;
    private List<BumInfo> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<BumInfo> getData() {
        return data;
    }
}
