/*
 * Pairs a tab position with a list index, both fixed in the constructor; neither is range-checked,
 * so receivers must bound both themselves.
 */
package com.cyvevex.funny.funny.event;

/**
 * 首页某一栏目（position）列表滚动到的第一个可见条目（index）。
 */
public class DataScrollIndexEvent {
    private int position;
    private int index;

    public DataScrollIndexEvent(int position, int index) {
        this.position = position;
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return index;
    }
}
