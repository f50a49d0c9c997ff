/*
 * Holds one page of a user list, with no setters. Callers use the next page number to decide
 * whether to load more.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 关注/粉丝/点赞/黑名单用户列表的一页：dataList 为用户，nextPage 为下一页页码（0 表示没有更多）。
 */
public class AttenUser {
    private List<UserItem> dataList;
    private int nextPage;

    public List<UserItem> getDataList() {
        return dataList;
    }

    public int getNextPage() {
        return nextPage;
    }
}
