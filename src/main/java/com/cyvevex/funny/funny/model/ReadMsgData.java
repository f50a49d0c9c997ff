/*
 * One page of notification messages: this page's items in dataList and the nextPage value for the
 * next request.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 通知消息的一页。
 */
public class ReadMsgData {
    private int nextPage;
    private List<UnReadMsgData> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<UnReadMsgData> getDataList() {
        return dataList;
    }
}
