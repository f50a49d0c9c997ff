/*
 * Pairs a reaction code with its user count, both as strings. Setters let callers build entries
 * themselves, for example an "all" entry with an empty code.
 */
package com.cyvevex.funny.funny.model;

/**
 * 某种心情 op 的人数 total；op 为空表示全部。
 */
public class OpTotal {
    private String op;
    private String total;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
