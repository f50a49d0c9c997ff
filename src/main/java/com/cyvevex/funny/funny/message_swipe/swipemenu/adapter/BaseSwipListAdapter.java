package com.cyvevex.funny.funny.message_swipe.swipemenu.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter that differs from an ordinary adapter only by {@link #getSwipEnableByPosition}:
 * a method to determine whether the item at the given position can be swiped.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
    /**
     * By default every row can swipe. Override this to return false for rows whose menu must not
     * open.
     */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
