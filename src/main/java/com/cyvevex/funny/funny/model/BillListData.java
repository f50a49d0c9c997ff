/*
 * Holds one page of bill entries and the number of the page to request next.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 钱包账单的一页。
 */
public class BillListData {
    private int nextPage;
    private List<BillItem> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<BillItem> getDataList() {
        return dataList;
    }
}
