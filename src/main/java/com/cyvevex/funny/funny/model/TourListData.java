/*
 * Read-only page of TourItem entries; nextPage is a primitive int, so it reads 0 when never set.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 打赏记录的一页。
 */
public class TourListData {
    private int nextPage;
    private List<TourItem> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<TourItem> getDataList() {
        return dataList;
    }
}
