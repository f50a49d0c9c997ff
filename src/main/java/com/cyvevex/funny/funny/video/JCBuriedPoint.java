/*
 * Single-method callback through which player tracking events are reported.
 */
package com.cyvevex.funny.funny.video;

/**
 * 播放器埋点回调：type为事件类型，后面是视频地址、屏幕类型和setUp时传入的附加数据
 */
public interface JCBuriedPoint {

    void onEvent(int type, String url, int screen, Object... objects);
}
