/*
 * Holds two values fixed at construction with no validation, so a receiver must check the position
 * against its own list before using it.
 */
package com.cyvevex.funny.funny.event;

/**
 * 删除了一条动态：id 为动态编号，position 为它在列表中的位置。
 */
public class DeleteDyItemEent {
    private String id;
    private int position;

    public DeleteDyItemEent(String id, int position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
