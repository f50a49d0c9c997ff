/*
 * Response envelope for the gift list and for sending a gift; data holds the GiftData object, with
 * the gifts, the balance and the balance left after sending.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 礼物列表/送礼的返回。
 */
public class RequestGiftData {
    private int status;
    private String info;
    private GiftData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public GiftData getData() {
        return data;
    }

    /**
     * 礼物列表、笑币余额 balance，以及送礼后的余额 nowPoint。
     */
    public static class GiftData {
        private List<GiftItem> gifts;
        /**
         * balance and nowPoint are strings, not numbers, so callers must parse them before any
         * arithmetic, and either may be null when absent.
         */
        private String balance;
        private String nowPoint;

        public List<GiftItem> getGifts() {
            return gifts;
        }

        public String getBalance() {
            return balance;
        }

        public String getNowPoint() {
            return nowPoint;
        }
    }
}
