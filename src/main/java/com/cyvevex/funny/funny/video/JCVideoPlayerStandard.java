/*
 * Standard look for the list player: a black cover layer with a Fresco thumbnail, a drawn play
 * icon, a loading spinner, a thin bottom progress bar and two caption labels, shown and hidden per
 * state in setUiWitStateAndScreen. setUp fills the captions from the extra objects. While playing,
 * a Runnable posted on this view polls the shared MediaPlayer to move the progress bar, and the
 * buffering and info callbacks drive the secondary progress and the spinner.
 */
package com.cyvevex.funny.funny.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 标准界面：缩略图封面（含播放次数和时长）、开始按钮、加载圈和底部进度条
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {
    /**
     * Milliseconds between progress polls.
     */
    private static final int PROGRESS_INTERVAL = 300;

    /**
     * 封面层，缩略图居中放在里面；模糊背景设置在它上面
     */
    public FrameLayout coverLay;
    public SimpleDraweeView thumbImageView;
    public ProgressBar loadingProgressBar;
    public ProgressBar bottomProgressBar;
    private TextView clicksTextView;
    private TextView durationTextView;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mediaPlayer = JCMediaManager.instance().mediaPlayer;
            // The task reposts itself only while playing with a player present, so any other state
            // ends the loop; setUiWitStateAndScreen removes pending runs first, so only one loop
            // runs at a time.
            if (currentState == CURRENT_STATE_PLAYING && mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Widening to long avoids int overflow in the multiplication; e.g. a position
                    // of 30000 ms out of 120000 gives 30000*100/120000 = 25.
                    bottomProgressBar.setProgress((int) (mediaPlayer.getCurrentPosition() * 100L / duration));
                }
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);

        coverLay = new FrameLayout(context);
        coverLay.setBackgroundColor(Color.BLACK);
        coverLay.setOnClickListener(this);
        thumbImageView = new SimpleDraweeView(context);
        // The thumbnail is full width with wrapped height, centred vertically on the black cover.
        coverLay.addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 在画面层之上、开始按钮之下
        addView(coverLay, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // startButton comes from the base class; only its image is set here.
        startButton.setImageDrawable(new PlayIconDrawable());

        loadingProgressBar = new ProgressBar(context);
        int loadingSize = (int) (40 * density);
        addView(loadingProgressBar, new LayoutParams(loadingSize, loadingSize, Gravity.CENTER));

        // The horizontal style gives a determinate bar; max 100 matches the percent values from
        // the task and from buffering updates.
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * density), Gravity.BOTTOM));

        int padding = (int) (8 * density);
        clicksTextView = createInfoText(context, padding);
        addView(clicksTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        durationTextView = createInfoText(context, padding);
        addView(durationTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

        // Applies the normal layout only once every view exists, since the overridden method
        // touches all of them.
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    private TextView createInfoText(Context context, int padding) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setShadowLayer(2, 0, 0, Color.BLACK);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * objects：标题、播放次数、时长、内容id
     */
    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        if (!super.setUp(url, screen, objects)) {
            return false;
        }
        // Index 1 is the play count and index 2 the duration. Missing or null entries give empty
        // text, and the count gets its suffix only when non-empty, e.g. 1200 gives "1200次播放".
        String clicks = objects != null && objects.length > 1 && objects[1] != null ? String.valueOf(objects[1]) : "";
        String duration = objects != null && objects.length > 2 && objects[2] != null ? String.valueOf(objects[2]) : "";
        clicksTextView.setText(TextUtils.isEmpty(clicks) ? "" : clicks + "次播放");
        durationTextView.setText(duration);
        return true;
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // Any pending progress task is cancelled on every state change; only the playing case
        // posts it again.
        removeCallbacks(mProgressTask);
        boolean info = false;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                // Arguments are cover, start, loading and bottom bar. Normal shows the cover and
                // start button, clears both progress values and allows captions.
                setViews(VISIBLE, VISIBLE, GONE, GONE);
                bottomProgressBar.setProgress(0);
                bottomProgressBar.setSecondaryProgress(0);
                info = true;
                break;
            case CURRENT_STATE_PREPARING:
                // Preparing keeps the cover and shows the spinner with the start button hidden.
                setViews(VISIBLE, INVISIBLE, VISIBLE, GONE);
                break;
            case CURRENT_STATE_PLAYING:
                // Playing hides the cover and start button to reveal the picture and shows the
                // bottom bar.
                setViews(INVISIBLE, INVISIBLE, GONE, VISIBLE);
                post(mProgressTask);
                break;
            case CURRENT_STATE_PAUSE:
                // Pause shows the start button over the picture.
                setViews(INVISIBLE, VISIBLE, GONE, VISIBLE);
                break;
            case CURRENT_STATE_ERROR:
                setViews(VISIBLE, VISIBLE, GONE, GONE);
                break;
        }
        // Captions appear only in the normal state and never in the tiny window.
        clicksTextView.setVisibility(info && currentScreen != SCREEN_WINDOW_TINY ? VISIBLE : GONE);
        durationTextView.setVisibility(info && currentScreen != SCREEN_WINDOW_TINY ? VISIBLE : GONE);
    }

    private void setViews(int cover, int start, int loading, int bottomProgress) {
        coverLay.setVisibility(cover);
        startButton.setVisibility(start);
        loadingProgressBar.setVisibility(loading);
        bottomProgressBar.setVisibility(bottomProgress);
    }

    @Override
    public void onClick(View v) {
        if (v == coverLay) {
            // The cover starts playback only from normal or error; in any other state the tap is
            // consumed and not passed to the base class.
            if (!TextUtils.isEmpty(url) && (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR)) {
                startVideo();
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Buffer percentages are ignored before playback so the bar reset in the normal state
        // stays empty.
        if (currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_PREPARING) {
            bottomProgressBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // The spinner follows the player's buffering start and end reports whatever the current
        // state is.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadingProgressBar.setVisibility(VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loadingProgressBar.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling once the view is off screen; onAttachedToWindow restarts it if the view is
        // still playing.
        removeCallbacks(mProgressTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (currentState == CURRENT_STATE_PLAYING) {
            post(mProgressTask);
        }
    }

    /**
     * 开始按钮：半透明黑色圆底加白色三角
     */
    private static class PlayIconDrawable extends Drawable {
        /**
         * One paint is reused with different styles across the three drawing steps.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        @Override
        public void draw(Canvas canvas) {
            // Everything scales with the bounds. For 168x168 bounds, r is 84, the ring has a
            // stroke of 6 at radius 78, and the triangle runs from 25.2 left of the centre to 42
            // right of it.
            float w = getBounds().width();
            float h = getBounds().height();
            float cx = getBounds().left + w / 2;
            float cy = getBounds().top + h / 2;
            float r = Math.min(w, h) / 2;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x88000000);
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(r / 14);
            mPaint.setColor(Color.WHITE);
            // The ring is drawn inset by its stroke width so it stays inside the disc edge.
            canvas.drawCircle(cx, cy, r - r / 14, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPath.reset();
            mPath.moveTo(cx - r * 0.3f, cy - r * 0.45f);
            mPath.lineTo(cx + r * 0.5f, cy);
            mPath.lineTo(cx - r * 0.3f, cy + r * 0.45f);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the disc is only partly opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
