/*
 * Read-only result holder; both values are strings exposed by getters, with no setters.
 */
package com.cyvevex.funny.funny.model;

/**
 * 领取红包的结果：领取时间和备注。
 */
public class TakeRedData {
    private String update_at;
    private String remark;

    public String getUpdate_at() {
        return update_at;
    }

    public String getRemark() {
        return remark;
    }
}
