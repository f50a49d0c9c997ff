/*
 * Callback that fills in the SwipeMenu passed to create.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces;

import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
