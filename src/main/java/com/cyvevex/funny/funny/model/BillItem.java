/*
 * Holds one bill entry. All three values are kept as strings, so any arithmetic on the amount
 * needs explicit parsing.
 */
package com.cyvevex.funny.funny.model;

/**
 * 钱包账单中的一条记录：title 说明，money 金额，create_at 时间。
 */
public class BillItem {
    private String title;
    private String money;
    private String create_at;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getCreate_at() {
        return create_at;
    }
}
