/*
 * Extends the player callback contract with two extra event codes, 101 and 102.
 */
package com.cyvevex.funny.funny.video;

/**
 * 专做自定义标准UI嵌入的标准回调接口
 */

public interface JCBuriedPointStandard extends JCBuriedPoint {

    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
}
