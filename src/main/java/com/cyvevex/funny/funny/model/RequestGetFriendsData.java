/*
 * Response envelope for the friend list; data holds a FriendList page, which nests the nextPage
 * value and that page's FriendItem entries.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 好友列表的返回。
 */
public class RequestGetFriendsData {
    private int status;
    private String info;
    private FriendList data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public FriendList getData() {
        return data;
    }

    /**
     * 好友的一页。
     */
    public static class FriendList {
        /**
         * nextPage is the value to pass on the next request; dataList holds only this page's
         * friends.
         */
        private int nextPage;
        private List<FriendItem> dataList;

        public int getNextPage() {
            return nextPage;
        }

        public List<FriendItem> getDataList() {
            return dataList;
        }
    }
}
