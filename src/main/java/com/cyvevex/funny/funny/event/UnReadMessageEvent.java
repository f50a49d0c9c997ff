/*
 * Wraps one count fixed at construction; zero and negative values pass through unchecked.
 */
package com.cyvevex.funny.funny.event;

/**
 * 未读消息总数。
 */
public class UnReadMessageEvent {
    private int amount;

    public UnReadMessageEvent(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
