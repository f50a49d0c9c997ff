/*
 * Holds one page of a user's works and the number of the page to request next.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 用户空间中作品的一页。
 */
public class Contents {
    private List<Data> dataList;
    private int nextPage;

    public List<Data> getDataList() {
        return dataList;
    }

    public int getNextPage() {
        return nextPage;
    }
}
