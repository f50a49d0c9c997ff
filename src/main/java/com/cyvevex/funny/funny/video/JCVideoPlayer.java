/*
 * Base FrameLayout for list video players: a picture container under a start button, a small state
 * machine (normal, preparing, playing, pause, error), and the coordination that keeps a single
 * player active. The active player is the listener held by JCVideoPlayerManager. startVideo
 * releases everything, registers itself, adds a fresh TextureView and asks JCMediaManager to
 * prepare; MediaPlayer callbacks then arrive here through that listener. startWindowTiny creates a
 * new instance of the same class in the activity content view, makes it the listener and remembers
 * this view as the last listener; backPress with goBackThisListener reverses that. Subclasses
 * redraw their controls by overriding setUiWitStateAndScreen.
 */
package com.cyvevex.funny.funny.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 列表视频播放器：同一时间只有一个在播放（开始一个就释放其它的），
 * 播放中（准备/播放）时tag为"play"；可以把正在播放的视频移到右下角小窗。
 */
public abstract class JCVideoPlayer extends FrameLayout implements JCMediaPlayerListener, View.OnClickListener {

    public static final int SCREEN_LAYOUT_LIST = 0;
    public static final int SCREEN_WINDOW_TINY = 3;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * 播放中的播放器的tag
     */
    public static final String TAG_PLAY = "play";

    /**
     * View id of the tiny-window player, used to find and remove an earlier one in the content
     * view.
     */
    private static final int TINY_ID = 33797;

    /**
     * -1 means not yet set; setUp moves it to CURRENT_STATE_NORMAL.
     */
    public int currentState = -1;
    public int currentScreen = -1;
    public String url = "";
    public Object[] objects = null;

    public ImageView startButton;
    public ViewGroup textureViewContainer;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The container is added first so it sits under the start button; taps on it toggle pause.
        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setOnClickListener(this);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setOnClickListener(this);
        // 56 dp in pixels, e.g. 168 px at density 3.0.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * @param url     视频地址
     * @param screen  SCREEN_LAYOUT_LIST 或 SCREEN_WINDOW_TINY
     * @param objects 附加数据：标题、播放次数、时长、内容id
     * @return false 表示本播放器正在播放这个视频，界面保持不变
     */
    public boolean setUp(String url, int screen, Object... objects) {
        // Returning false lets a list rebind the same item without interrupting its own playback.
        if (isCurrentMediaListener() && TextUtils.equals(this.url, url)) {
            return false;
        }
        // releaseAllVideos calls onCompletion on this view, which resets its UI before the new
        // fields are stored.
        if (isCurrentMediaListener()) {
            // 列表复用了正在播放的这一项去显示别的视频
            releaseAllVideos();
        }
        this.url = url;
        this.objects = objects;
        this.currentScreen = screen;
        // setUp always leaves the view in the normal state, so a rebound row never shows a spinner
        // or pause from its previous video.
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * 切换状态并刷新界面；子类在此显示/隐藏自己的控件
     */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        // Preparing and playing both count as active: they get TAG_PLAY and keep the screen on,
        // while pause, error and normal clear both.
        if (state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING) {
            setTag(TAG_PLAY);
        } else {
            setTag(null);
        }
        setKeepScreenOn(state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            // Without a url a tap does nothing, so an unset view cannot start the shared player.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Error is handled like normal so a failed video can be retried; taps while preparing
            // are ignored.
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR) {
                startVideo();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                pauseVideo();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                resumeVideo();
            }
        } else if (v == textureViewContainer) {
            // Taps on the picture only toggle pause and never start playback.
            if (currentState == CURRENT_STATE_PLAYING) {
                pauseVideo();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                resumeVideo();
            }
        }
    }

    /**
     * 开始播放本视频：先释放其它所有播放器
     */
    public void startVideo() {
        // Releasing must come before setListener, because releaseAllVideos nulls the listener and
        // resets whichever view it held.
        releaseAllVideos();
        JCVideoPlayerManager.setListener(this);
        // The TextureView is added before prepare; its surface listener passes the texture to the
        // new MediaPlayer once it becomes available.
        addTextureView();
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        JCMediaManager.instance().prepare(url);
    }

    protected void pauseVideo() {
        JCMediaManager manager = JCMediaManager.instance();
        // With no MediaPlayer, such as after an error, only the UI state changes.
        if (manager.mediaPlayer != null) {
            manager.mediaPlayer.pause();
        }
        setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
    }

    protected void resumeVideo() {
        JCMediaManager manager = JCMediaManager.instance();
        if (manager.mediaPlayer != null) {
            manager.mediaPlayer.start();
        }
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    protected void addTextureView() {
        textureViewContainer.removeAllViews();
        // A new TextureView is made each time and kept statically, so JCMediaManager can move the
        // saved texture onto it.
        JCMediaManager.textureView = new TextureView(getContext());
        JCMediaManager.textureView.setSurfaceTextureListener(JCMediaManager.instance());
        textureViewContainer.addView(JCMediaManager.textureView,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Fits using whatever size is known now; onVideoSizeChanged calls fitTextureView again
        // once the player reports the real size.
        fitTextureView();
    }

    /**
     * 按视频宽高比把画面缩放到容器内居中
     */
    private void fitTextureView() {
        JCMediaManager manager = JCMediaManager.instance();
        TextureView textureView = JCMediaManager.textureView;
        // Does nothing when the shared TextureView sits in another player's container.
        if (textureView == null || textureView.getParent() != textureViewContainer) {
            return;
        }
        int videoWidth = manager.currentVideoWidth;
        int videoHeight = manager.currentVideoHeight;
        int width = textureViewContainer.getWidth();
        int height = textureViewContainer.getHeight();
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        // Any unknown size falls back to MATCH_PARENT.
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else if (videoWidth * height > width * videoHeight) {
            lp.width = width;
            lp.height = width * videoHeight / videoWidth;
        } else {
            lp.width = height * videoWidth / videoHeight;
            lp.height = height;
        }
        textureView.setLayoutParams(lp);
    }

    public boolean isCurrentMediaListener() {
        return JCVideoPlayerManager.listener() == this;
    }

    /**
     * 释放所有播放器，界面回到初始状态
     */
    public static void releaseAllVideos() {
        // Both the current view and the tiny window's original view are captured before the
        // manager is cleared, so each is reset through onCompletion, which also takes a tiny
        // window off the page.
        JCMediaPlayerListener listener = JCVideoPlayerManager.listener();
        JCMediaPlayerListener lastListener = JCVideoPlayerManager.lastListener();
        JCVideoPlayerManager.setListener(null);
        JCVideoPlayerManager.setLastListener(null);
        JCMediaManager.instance().releaseMediaPlayer();
        if (listener != null) {
            listener.onCompletion();
        }
        if (lastListener != null) {
            lastListener.onCompletion();
        }
        // Cleared last, after the onCompletion calls have removed it from their containers.
        JCMediaManager.textureView = null;
    }

    /**
     * 正在小窗播放时，把视频放回原来的播放器
     *
     * @return true 表示处理了返回键
     */
    public static boolean backPress() {
        JCMediaPlayerListener last = JCVideoPlayerManager.lastListener();
        JCMediaPlayerListener current = JCVideoPlayerManager.listener();
        // Without both a current and a remembered original player there is no tiny window to
        // close, so the key is not consumed.
        if (last == null || current == null) {
            return false;
        }
        // 原播放器先接回状态和画面，再移除小窗
        last.goBackThisListener();
        return current.goToOtherListener();
    }

    /**
     * 把正在播放的视频移到页面右下角的小窗继续播放
     */
    public void startWindowTiny() {
        // Only a preparing, playing or paused video can move; normal and error states do nothing.
        if (currentState != CURRENT_STATE_PREPARING && currentState != CURRENT_STATE_PLAYING
                && currentState != CURRENT_STATE_PAUSE) {
            return;
        }
        // A non-Activity context has no content view to hold the window.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup vp = (ViewGroup) ((Activity) getContext()).findViewById(Window.ID_ANDROID_CONTENT);
        View old = vp.findViewById(TINY_ID);
        if (old != null) {
            vp.removeView(old);
        }
        // The TextureView leaves this container; the saved SurfaceTexture survives because
        // onSurfaceTextureDestroyed keeps it, and the tiny window's new TextureView takes it over.
        textureViewContainer.removeAllViews();
        try {
            // The concrete class needs a public (Context) constructor; otherwise the exception is
            // printed and no window appears.
            JCVideoPlayer tiny = getClass().getConstructor(Context.class).newInstance(getContext());
            tiny.setId(TINY_ID);
            float density = getResources().getDisplayMetrics().density;
            LayoutParams lp = new LayoutParams((int) (200 * density), (int) (120 * density));
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            tiny.setBackgroundColor(0xff000000);
            vp.addView(tiny, lp);
            tiny.url = url;
            tiny.objects = objects;
            tiny.currentScreen = SCREEN_WINDOW_TINY;
            // The copy takes over the current state and gets a new TextureView; the listener swap
            // then routes callbacks to it while this view is kept as the one to return to.
            tiny.setUiWitStateAndScreen(currentState);
            tiny.addTextureView();
            JCVideoPlayerManager.setLastListener(this);
            JCVideoPlayerManager.setListener(tiny);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared() {
        // Ignored in any state other than preparing, so a late callback cannot start a view that
        // has already moved on.
        if (currentState != CURRENT_STATE_PREPARING) {
            return;
        }
        JCMediaManager.instance().mediaPlayer.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        // -38 为调用时机不对的提示，不算播放出错
        if (what == 38 || what == -38) {
            return;
        }
        // A real error drops the player and the picture; from the error state a tap on the start
        // button retries through startVideo.
        JCMediaManager.instance().releaseMediaPlayer();
        textureViewContainer.removeAllViews();
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged() {
        fitTextureView();
    }

    /**
     * 播放完毕：释放播放器，回到初始界面（小窗随之关闭）
     */
    @Override
    public void onAutoCompletion() {
        releaseAllVideos();
    }

    /**
     * 被释放：回到初始界面，小窗则从页面上移除
     */
    @Override
    public void onCompletion() {
        textureViewContainer.removeAllViews();
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        // Only a tiny-window player removes itself; a list player stays in place in its normal
        // state.
        if (currentScreen == SCREEN_WINDOW_TINY && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 小窗播放器：从页面上移除自己
     */
    @Override
    public boolean goToOtherListener() {
        // A list player returns false, so backPress reports the key as unhandled.
        if (currentScreen != SCREEN_WINDOW_TINY) {
            return false;
        }
        textureViewContainer.removeAllViews();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return true;
    }

    /**
     * 原播放器：接回小窗的播放状态和画面
     */
    @Override
    public void goBackThisListener() {
        JCMediaPlayerListener current = JCVideoPlayerManager.listener();
        // Takes the state from the tiny player when it is current, so a pause made in the tiny
        // window is kept; otherwise the view keeps its own state.
        int state = current instanceof JCVideoPlayer ? ((JCVideoPlayer) current).currentState : currentState;
        JCVideoPlayerManager.setListener(this);
        JCVideoPlayerManager.setLastListener(null);
        setUiWitStateAndScreen(state);
        // The saved texture is still set, so onSurfaceTextureAvailable puts it on this new
        // TextureView and the picture continues.
        addTextureView();
    }
}
