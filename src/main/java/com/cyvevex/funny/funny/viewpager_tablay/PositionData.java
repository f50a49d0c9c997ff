/*
 * Holds one title's outer box and the box of its drawn content, in pixels.
 */
package com.cyvevex.funny.funny.viewpager_tablay;

/**
 * 一个标题在导航条中的位置：外框（left/top/right/bottom）和内容（文字）所占的区域
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        // Uses integer division: left 10 and right 25 give width 15 and center 17.
        return mLeft + width() / 2;
    }
}
