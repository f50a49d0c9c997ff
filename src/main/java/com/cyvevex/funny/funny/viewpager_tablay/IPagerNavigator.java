/*
 * Navigator contract that mirrors pager scroll events, is told when it is attached to or detached
 * from its host, and rebuilds itself when its data changes.
 */
package com.cyvevex.funny.funny.viewpager_tablay;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /**
     * 通过此方法来通知IPagerNavigator 它自身已经改变了，需要重新初始化
     */
    void notifyDataSetChanged();
}
