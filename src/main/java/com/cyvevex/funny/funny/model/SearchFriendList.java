/*
 * One page of friend search results: this page's FriendsItem entries in dataList and the nextPage
 * value for the next request.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 搜索好友结果的一页。
 */
public class SearchFriendList {
    private int nextPage;
    private List<FriendsItem> dataList;

    public int getNextPage() {
        return nextPage;
    }

    public List<FriendsItem> getDataList() {
        return dataList;
    }
}
