/*
 * Read-only page of Data entries with the same three fields as SubSortWork; nextPage reads 0 when
 * never set.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 作品列表的一页：lastRead 为本页最后读到的位置。
 */
public class WorkNextPageListData {
    private int nextPage;
    private List<Data> dataList;
    private String lastRead;

    public int getNextPage() {
        return nextPage;
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public String getLastRead() {
        return lastRead;
    }
}
