/*
 * Holds one page of points ledger entries and the number of the next page.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 笑点收支明细的一页。
 */
public class PointOutList {
    private int nextPage;
    private List<PointOutItem> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<PointOutItem> getDataList() {
        return dataList;
    }
}
