/*
 * Describes a top-up package: its id and title, the amount to pay, and the base and bonus coins,
 * all as strings.
 */
package com.cyvevex.funny.funny.model;

/**
 * 笑币充值套餐：pay_money 为支付金额，show_point 为得到的笑币，gift_point 为赠送的笑币。
 */
public class PointMeal {
    private String id;
    private String title;
    private String pay_money;
    private String show_point;
    private String gift_point;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getShow_point() {
        return show_point;
    }

    public String getGift_point() {
        return gift_point;
    }
}
