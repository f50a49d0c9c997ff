/*
 * Holds the buttons of one row's swipe menu, together with the Context that SwipeMenuView later
 * uses to build its views.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：若干SwipeMenuItem，从左到右排列
 */
public class SwipeMenu {
    private Context mContext;
    private List<SwipeMenuItem> mItems;

    public SwipeMenu(Context context) {
        mContext = context;
        mItems = new ArrayList<>();
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        // Items stay in insertion order. SwipeMenuView takes each item's index in this list as its
        // button id, and that id is what the click listener receives.
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
