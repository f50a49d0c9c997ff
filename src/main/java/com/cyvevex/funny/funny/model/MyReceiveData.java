/*
 * Holds one page of received red-packet records and the number of the next page.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 我收到的红包记录的一页。
 */
public class MyReceiveData {
    private int nextPage;
    private List<ReceiveData> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<ReceiveData> getDataList() {
        return dataList;
    }
}
