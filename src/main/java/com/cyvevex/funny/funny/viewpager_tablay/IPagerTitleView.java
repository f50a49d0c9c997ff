/*
 * Per-title callbacks for selection changes and for fractional enter and leave progress while
 * swiping, each given the title's index, the total count and the swipe direction.
 */
package com.cyvevex.funny.funny.viewpager_tablay;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);  //切换

    void onDeselected(int index, int totalCount); //未选中

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);//离开 填充

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight); //进入 填充
}
