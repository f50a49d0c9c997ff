/*
 * Holds the current and previous player listeners in process-wide static slots, each behind a weak
 * reference so the manager does not keep a player alive on its own. Setters store a listener in a
 * slot, or clear the slot when given null. Getters return null once a slot has been cleared or its
 * listener has been garbage collected. The two slots are independent, so setting one never touches
 * the other.
 */
package com.cyvevex.funny.funny.video;

import java.lang.ref.WeakReference;

/**
 * 全局监听类，进行唯一的视频播放实例管理
 */

public class JCVideoPlayerManager {
    private static WeakReference<JCMediaPlayerListener> LISTENER;
    private static WeakReference<JCMediaPlayerListener> LAST_LISTENER;

    public static JCMediaPlayerListener listener() {
        //如果为null，说明已经被清除了
        return LISTENER == null ? null : LISTENER.get();
    }

    public static JCMediaPlayerListener lastListener() {
        return LAST_LISTENER == null ? null : LAST_LISTENER.get();
    }

    public static void setListener(JCMediaPlayerListener jcMediaPlayer) {
        if (jcMediaPlayer == null) {
            LISTENER = null;
        } else {
            LISTENER = new WeakReference<>(jcMediaPlayer);
        }
    }

    public static void setLastListener(JCMediaPlayerListener jcMediaPlayer) {
        if (jcMediaPlayer == null) {
            LAST_LISTENER = null;
        } else {
            LAST_LISTENER = new WeakReference<>(jcMediaPlayer);
        }
    }
}
