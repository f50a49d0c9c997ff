/*
 * Decodes a GIF resource into an android.graphics.Movie and draws the frame for the current time,
 * scaled to fit and centred inside the padding. Two fields hold the playback position: movieStart
 * and currentAnimationTime. While playing, onDraw derives the frame time from the uptime clock and
 * schedules the next frame. While paused, it redraws the stored time. The view starts paused, so
 * play() must be called to animate.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF资源（raw或drawable里的.gif）的View。setGifResource设置资源，play循环播放，
 * pause停在当前帧。在布局里可用android:src指定初始的GIF资源。
 */
public class GifView extends View {

    /**
     * Namespace used to read android:src from the layout attributes.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private Movie movie;
    /** 开始播放的时刻（已扣除暂停前播放过的时间） */
    private long movieStart;
    /** 当前显示的帧在GIF中的时间 */
    private int currentAnimationTime;
    private boolean paused = true;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie在硬件加速的画布上绘制不可靠
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            // android:src is read directly from the attributes; a value of 0 means it was not set.
            int resId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (resId != 0) {
                setGifResource(resId);
            }
        }
    }

    /**
     * 设置要播放的GIF资源，从第一帧开始，播放状态不变
     */
    public void setGifResource(int movieResourceId) {
        InputStream is = getResources().openRawResource(movieResourceId);
        try {
            // Movie.decodeStream returns null for data it cannot decode. In that case onMeasure
            // falls back to the default size and onDraw draws nothing.
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        currentAnimationTime = 0;
        // While paused, the next play() overwrites this start time, so it only matters if the view
        // is already playing.
        movieStart = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    public void play() {
        if (paused) {
            paused = false;
            // 从暂停的帧接着播
            movieStart = SystemClock.uptimeMillis() - currentAnimationTime;
            invalidate();
        }
    }

    public void pause() {
        paused = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            // resolveSize fits the GIF's natural size plus padding into the parent's constraints.
            int width = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            int height = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        if (!paused) {
            int duration = movie.duration();
            // A zero duration is replaced with 1000 ms so the modulo below never divides by zero.
            if (duration == 0) {
                duration = 1000;
            }
            // Example: 2500 ms after movieStart with a 1000 ms duration gives frame time 500, so
            // playback loops.
            currentAnimationTime = (int) ((SystemClock.uptimeMillis() - movieStart) % duration);
        }
        movie.setTime(currentAnimationTime);
        // 等比缩放到View里并居中
        float availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio fits both sides. For example, a 200x100 GIF in a 400x400 area scales
        // by 2 to 400x200, centred with 100 px above and below.
        float scale = Math.min(availableW / movie.width(), availableH / movie.height());
        float left = getPaddingLeft() + (availableW - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (availableH - movie.height() * scale) / 2f;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) {
            // The next frame is requested only while playing; after pause() the loop stops with
            // this draw.
            postInvalidateOnAnimation();
        }
    }
}
