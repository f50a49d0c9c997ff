/*
 * Pair of callbacks bracketing a swipe, each given the row position.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces;

public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
