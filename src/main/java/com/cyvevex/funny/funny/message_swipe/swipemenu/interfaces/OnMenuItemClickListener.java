/*
 * Receives a menu click as row position, its SwipeMenu and item index.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces;

import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenu;

public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
