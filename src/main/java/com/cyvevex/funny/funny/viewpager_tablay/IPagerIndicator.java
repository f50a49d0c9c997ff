/*
 * Indicator contract that first receives the computed position data for every title, then follows
 * page scroll, selection and scroll-state events to draw itself.
 */
package com.cyvevex.funny.funny.viewpager_tablay;

import java.util.List;

public interface IPagerIndicator {
    /**
     * @param result 结果集,方便PagerIndicator使用及计算
     */
    void onPositionDataProvide(List<PositionData> result);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
