/*
 * One page of album photos: this page's PhotoItem entries and the nextPage value for the next
 * request.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 用户相册的一页。
 */
public class ShowDataPhoto {
    private int nextPage;
    private List<PhotoItem> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<PhotoItem> getDataList() {
        return dataList;
    }
}
