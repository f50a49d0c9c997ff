/*
 * One page of dynamics: the items, the nextPage value, and lastRead and totalCount as extra
 * markers.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 动态的一页：lastRead 为本页最后读到的位置，totalCount 为动态总数。
 */
public class ShowDataDynamic {
    private int nextPage;
    private List<DynamicItem> dataList;
    /**
     * lastRead and totalCount are strings, not numbers, so they must be parsed before any
     * comparison or arithmetic, and either may be null.
     */
    private String lastRead;
    private String totalCount;

    public int getNextPage() {
        return nextPage;
    }

    public List<DynamicItem> getDataList() {
        return dataList;
    }

    public String getLastRead() {
        return lastRead;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
