/*
 * Five placement values: left, right, top, bottom and center.
 */
package com.cyvevex.funny.funny.click_like;

public enum Align {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    CENTER
}
