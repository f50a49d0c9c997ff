/*
 * Holds one points ledger entry: its description, amount and time, all as strings.
 */
package com.cyvevex.funny.funny.model;

/**
 * 笑点收支明细中的一条：title 说明，point 数量，create_at 时间。
 */
public class PointOutItem {
    private String title;
    private String point;
    private String create_at;

    public String getTitle() {
        return title;
    }

    public String getPoint() {
        return point;
    }

    public String getCreate_at() {
        return create_at;
    }
}
