/*
 * Reports a click inside a SwipeMenuView, passing that view, its SwipeMenu and the index of the
 * clicked entry.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces;

import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenu;
import com.cyvevex.funny.funny.message_swipe.swipemenu.view.SwipeMenuView;

public interface OnSwipeItemClickListener {
    void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
}
