/*
 * Holds one page of the user's comments or replies, along with the user's own uid and avatar, so
 * rows can show both sides.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 我的评论/回复的一页，以及用户自己的 uid 和头像。
 */
public class InvoData {
    private List<InvoItem> dataList;
    private int nextPage;
    private String uid;
    private String header_path;

    public List<InvoItem> getDataList() {
        return dataList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public String getUid() {
        return uid;
    }

    public String getHeader_path() {
        return header_path;
    }
}
