/*
 * Response envelope that pairs status and info with the OrderInfo for a top-up order; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 充值下单的返回。
 */
public class RequestOrderInfoData {
    private int status;
    private String info;
    private OrderInfo data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public OrderInfo getData() {
        return data;
    }
}
