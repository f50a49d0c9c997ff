/*
 * Holds one points-exchange record: the points given, the money received and the time, all as
 * strings.
 */
package com.cyvevex.funny.funny.model;

/**
 * 笑点兑换记录中的一条：point 兑换的笑点，money 得到的金额，create_at 时间。
 */
public class PointExchangeItem {
    private String point;
    private String money;
    private String create_at;

    public String getPoint() {
        return point;
    }

    public String getMoney() {
        return money;
    }

    public String getCreate_at() {
        return create_at;
    }
}
