package com.cyvevex.funny.funny.viewpager_tablay;

public interface ScrollState {
    /**
     * The view is not scrolling. Note navigating as the result of steady touch taps
     * counts as idle.
     */
    int SCROLL_STATE_IDLE = 0;

    /**
     * The user is scrolling using touch, and their finger is still on the screen.
     */
    int SCROLL_STATE_DRAGGING = 1;

    /**
     * The user had previously been scrolling using touch and performed a fling. The resulting
     * animation will settle.
     */
    int SCROLL_STATE_SETTLING = 2;
}
