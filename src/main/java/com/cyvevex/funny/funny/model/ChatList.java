/*
 * Holds one page of chat records, the time of the last message as text, and the number of the next
 * page.
 */
package com.cyvevex.funny.funny.model;

import com.cyvevex.funny.funny.model.database.ChatItem;

import java.util.List;

/**
 * 聊天记录的一页：last_time 为最后一条消息的时间。
 */
public class ChatList {
    private String last_time;
    private int nextPage;
    private List<ChatItem> dataList;

    public String getLast_time() {
        return last_time;
    }

    public int getNextPage() {
        return nextPage;
    }

    public List<ChatItem> getDataList() {
        return dataList;
    }
}
