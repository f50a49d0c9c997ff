/*
 * Wraps the target tab index, fixed at construction and not range-checked by this class.
 */
package com.cyvevex.funny.funny.event;

/**
 * 首页切换到栏目 position。
 */
public class HomeTabScrolEvent {
    private int position;

    public HomeTabScrolEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
