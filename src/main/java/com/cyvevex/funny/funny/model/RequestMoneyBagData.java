/*
 * Response envelope that pairs status and info with the MoneyBag wallet details in data; getters
 * only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 钱包信息的返回。
 */
public class RequestMoneyBagData {
    private int status;
    private String info;
    private MoneyBag data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public MoneyBag getData() {
        return data;
    }
}
