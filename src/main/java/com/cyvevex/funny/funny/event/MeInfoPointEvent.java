/*
 * Wraps one flag fixed at construction; false means receivers should not show the dot.
 */
package com.cyvevex.funny.funny.event;

/**
 * “我的”页新消息红点：show 为 true 时显示。
 */
public class MeInfoPointEvent {
    private boolean show;

    public MeInfoPointEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
