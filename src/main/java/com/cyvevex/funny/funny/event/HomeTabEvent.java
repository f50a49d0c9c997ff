/*
 * Wraps one tab index fixed at construction; the index is not range-checked.
 */
package com.cyvevex.funny.funny.event;

/**
 * 再次点击首页当前栏目（position）的标签。
 */
public class HomeTabEvent {
    private int position;

    public HomeTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
