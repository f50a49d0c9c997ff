/*
 * Holds one page of reacting users, together with the overall count and the per-reaction totals
 * that a tab bar would show.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 心情用户列表的一页，以及每种心情的人数 op_totals。
 */
public class EmoListData {
    private int nextPage;
    private List<EmoDataItem> dataList;
    private String totalCount;
    private List<OpTotal> op_totals;

    public int getNextPage() {
        return nextPage;
    }

    public List<EmoDataItem> getDataList() {
        return dataList;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public List<OpTotal> getOp_totals() {
        return op_totals;
    }
}
