/*
 * Wraps a single int fixed at construction; nothing restricts it to the two documented values.
 */
package com.cyvevex.funny.funny.event;

/**
 * 首页列表位置：0 表示在顶部，1 表示已向下滚动。
 */
public class HomePositionEvent {
    private int position;

    public HomePositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
