/*
 * Response envelope for favourites; data holds a CollectionList page, which nests the nextPage
 * value and that page's CollectionItem entries.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 我的收藏的返回。
 */
public class RequestCollectionData {
    private int status;
    private String info;
    private CollectionList data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public CollectionList getData() {
        return data;
    }

    /**
     * 收藏的一页。
     */
    public static class CollectionList {
        /**
         * nextPage is the value to send for the next request; dataList holds only the favourites
         * on this page.
         */
        private int nextPage;
        private List<CollectionItem> dataList;

        public int getNextPage() {
            return nextPage;
        }

        public List<CollectionItem> getDataList() {
            return dataList;
        }
    }
}
