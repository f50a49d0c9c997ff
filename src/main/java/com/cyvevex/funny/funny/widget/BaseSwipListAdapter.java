/*
 * Adapter base whose per-position swipe switch is enabled by default; subclasses override
 * getSwipEnableByPosition to turn swiping off for chosen rows.
 */
package com.cyvevex.funny.funny.widget;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    // 设置每一个item滑动开关的状态，true为开启，false为关闭
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
