/*
 * Holds one page of nearby users as UserInfo entries and the number of the next page.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 附近的人的一页。
 */
public class NearPeople {
    private int nextPage;
    private List<UserInfo> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<UserInfo> getDataList() {
        return dataList;
    }
}
