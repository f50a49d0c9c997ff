/*
 * Callback contract through which a media player reports buffering progress, seek completion,
 * errors, info, size changes, preparation and completion, plus switching to another listener and
 * back.
 */
package com.cyvevex.funny.funny.video;

public interface JCMediaPlayerListener {

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    boolean goToOtherListener();

    void goBackThisListener();

}
