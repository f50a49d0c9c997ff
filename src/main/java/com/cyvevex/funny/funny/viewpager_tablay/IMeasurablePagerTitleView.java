/*
 * Title view contract that also reports the edges of its own content, so a navigator can size each
 * indicator to a title's measured text or image instead of the whole view.
 */
package com.cyvevex.funny.funny.viewpager_tablay;

/**
 * 根据PagerTitleView自身测量的内容宽度或高度来加于应导航，实现不同宽度或高度的自适应导航
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    /**
     * 测量PagerTitleView自身内容（如文字，文字+图像）的宽高，因此不要将padding计算进去
     * 如果PagerTitleView的布局存在margin属性，请重写此方法，将margin考虑进去的到最终距离
     *
     * @return 计算宽度的时候包括左右margin，计算高度的时候包括上下margin
     */
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();

}
