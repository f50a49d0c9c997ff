/*
 * Response envelope that pairs status and info with the SmilePointData balance and packages;
 * getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 笑币充值套餐的返回。
 */
public class RequestPointMealData {
    private int status;
    private String info;
    private SmilePointData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public SmilePointData getData() {
        return data;
    }
}
