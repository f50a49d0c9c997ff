/*
 * One page of works in a category: this page's Data entries and the nextPage value for the next
 * request.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 分类下作品的一页。
 */
public class SortDetail {
    private int nextPage;
    private List<Data> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<Data> getDataList() {
        return dataList;
    }
}
