/*
 * Holds one report reason, a numeric type code and its display text, with getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 一种举报原因：type 为原因编号，txt 为显示文字。
 */
public class ReportType {
    private int type;
    private String txt;

    public int getType() {
        return type;
    }

    public String getTxt() {
        return txt;
    }
}
