/*
 * Holds one page of points-exchange records and the number of the next page.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 笑点兑换记录的一页。
 */
public class PointExchangeList {
    private int nextPage;
    private List<PointExchangeItem> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<PointExchangeItem> getDataList() {
        return dataList;
    }
}
