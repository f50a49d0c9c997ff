/*
 * A ViewPager that ignores all touch input, so pages change only through setCurrentItem while
 * touches still reach the views inside each page.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动的ViewPager，只能通过setCurrentItem翻页。
 */
public class CanotSlidingViewpager extends ViewPager {

    public CanotSlidingViewpager(Context context) {
        super(context);
    }

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepting lets the child views receive the whole gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截，触摸事件交给页面里的子View
        return false;
    }

    /**
     * Returning false means the pager consumes no touch, so a drag is never started.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不处理滑动
        return false;
    }
}
