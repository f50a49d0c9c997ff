/*
 * Holds one page of unsubscribed categories and its own number for the next page.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 未订阅的（热门）分类的一页。
 */
public class NoSubCats {
    private int nextPage;
    private List<SortData> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<SortData> getDataList() {
        return dataList;
    }
}
