/*
 * Response envelope for the ranking; data holds a PaihangList page, which nests the nextPage value
 * and that page's PaiHangItem entries.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 排行榜的返回。
 */
public class RequestPaihangData {
    private int status;
    private String info;
    private PaihangList data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public PaihangList getData() {
        return data;
    }

    /**
     * 排行榜的一页。
     */
    public static class PaihangList {
        /**
         * nextPage is the value to request next; dataList holds only this page's ranking entries,
         * in the order received.
         */
        private int nextPage;
        private List<PaiHangItem> dataList;

        public int getNextPage() {
            return nextPage;
        }

        public List<PaiHangItem> getDataList() {
            return dataList;
        }
    }
}
