/*
 * Response envelope for the feedback list; data holds an AdviceList page, which nests the nextPage
 * value and that page's AdviceData items.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 意见反馈列表的返回。
 */
public class RequestAdviceData {
    private int status;
    private String info;
    private AdviceList data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public AdviceList getData() {
        return data;
    }

    /**
     * 意见反馈的一页。
     */
    public static class AdviceList {
        /**
         * nextPage is the value to send when asking for the following page; dataList holds only
         * this page's entries.
         */
        private int nextPage;
        private List<AdviceData> dataList;

        public int getNextPage() {
            return nextPage;
        }

        public List<AdviceData> getDataList() {
            return dataList;
        }
    }
}
