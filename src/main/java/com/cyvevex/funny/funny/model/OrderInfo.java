/*
 * Holds three strings and one WeiOrder object, each with a getter and a setter; nothing is parsed
 * or checked here.
 */
package com.cyvevex.funny.funny.model;

public class OrderInfo {
    private String now_point;


    private String now_balance;
    /**
     * wx_order_info is a nested object, not text, so it is null until set, and it is separate from
     * the order_info string declared at the end.
     */
    private WeiOrder wx_order_info;

    public String getNow_point() {
        return now_point;
    }

    public void setNow_point(String now_point) {
        this.now_point = now_point;
    }

    public String getNow_balance() {
        return now_balance;
    }

    public void setNow_balance(String now_balance) {
        this.now_balance = now_balance;
    }

    public WeiOrder getWx_order_info() {
        return wx_order_info;
    }

    public void setWx_order_info(WeiOrder wx_order_info) {
        this.wx_order_info = wx_order_info;
    }

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    private String order_info;

}
