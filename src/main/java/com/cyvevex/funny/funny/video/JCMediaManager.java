/*
 * Owns the one shared MediaPlayer and the SurfaceTexture it renders into, and relays each
 * MediaPlayer callback to whichever listener JCVideoPlayerManager holds at that moment. prepare
 * tears down any previous player, builds a new one with this object registered for every callback,
 * and starts asynchronous preparation. The static textureView and savedSurfaceTexture are shared
 * with JCVideoPlayer, which creates each TextureView and registers this object as its surface
 * listener, so one texture can move between player views.
 */
package com.cyvevex.funny.funny.video;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * 全局唯一的MediaPlayer，画面输出到当前播放器的TextureView上；
 * 播放事件转给JCVideoPlayerManager.listener()（当前播放器）
 */
public class JCMediaManager implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "JCMediaManager";

    /**
     * Set by JCVideoPlayer.addTextureView for each new picture and cleared by releaseAllVideos.
     */
    public static TextureView textureView;
    /**
     * 画面所用的SurfaceTexture：切换到小窗时新的TextureView接着用它，画面不中断
     */
    public static SurfaceTexture savedSurfaceTexture;

    private static JCMediaManager instance;

    public MediaPlayer mediaPlayer;
    /**
     * Reset to 0 on each prepare and filled in by onVideoSizeChanged; fitTextureView treats 0 as
     * an unknown size.
     */
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    public void prepare(String url) {
        // Releasing the old player also clears savedSurfaceTexture, and the sizes are zeroed so
        // the previous video's size is not used for fitting.
        releaseMediaPlayer();
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setDataSource(url);
            if (savedSurfaceTexture != null) {
                mediaPlayer.setSurface(new Surface(savedSurfaceTexture));
            }
            // prepareAsync returns at once; onPrepared later tells the listener, which starts
            // playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "prepare " + url, e);
            // A synchronous failure, such as a bad data source, reaches the listener as
            // MEDIA_ERROR_UNKNOWN with extra 0, the same path as an asynchronous error.
            JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // The field is nulled so callers such as pauseVideo can see that no player exists.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // SurfaceTexture由持有它的TextureView销毁时释放（见onSurfaceTextureDestroyed）
        savedSurfaceTexture = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture to become available is saved and handed to the player. Once a texture
        // is saved and a newer TextureView reports its own, such as the tiny window's, the saved
        // texture is put onto that view so rendering continues on the same surface.
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = surfaceTexture;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(new Surface(surfaceTexture));
            }
        } else if (textureView != null && textureView.getSurfaceTexture() != savedSurfaceTexture) {
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Returning false tells the TextureView to keep the saved texture alive; any other texture is
     * released.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // 仍在播放时保留，交给下一个TextureView
        return savedSurfaceTexture != surfaceTexture;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
        if (listener != null) {
            listener.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
        if (listener != null) {
            listener.onInfo(what, extra);
        }
        // The listener is always told, but the info is reported as unhandled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is stored before notifying because the listener's fitTextureView reads these
        // fields.
        currentVideoWidth = width;
        currentVideoHeight = height;
        JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
        if (listener != null) {
            listener.onVideoSizeChanged();
        }
    }
}
