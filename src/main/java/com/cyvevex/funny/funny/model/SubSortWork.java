/*
 * Read-only page holder: fields have getters but no setters, so this class never assigns them and
 * nextPage stays 0 until something outside sets it.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 分类下作品的第一页。
 */
public class SubSortWork {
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
