/*
 * Draws three dots in a row whose radii pulse in turn, driven by a repeating ValueAnimator that
 * writes its 0..1 value into mFraction and redraws. The animator runs only while the view is
 * visible: show, setVisibility(VISIBLE) and onAttachedToWindow start it, while any other
 * visibility or detaching cancels and drops it. onDraw reads mFraction on each frame and shifts
 * each dot by a third of a cycle, so the pulse travels along the row.
 */
package com.cyvevex.funny.funny.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：三个依次缩放的圆点
 */
public class LoadingIndicatorView extends View {
    private static final int BALL_COUNT = 3;
    /**
     * Length of one pulse cycle in milliseconds; the animator repeats it endlessly.
     */
    private static final long DURATION = 750;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Latest animated value in [0,1], written by the update listener and read by onDraw.
     */
    private float mFraction;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#ffd600"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default content size is 45dp by 15dp plus padding; resolveSize keeps it only where the
        // parent's spec allows.
        int width = resolveSize((int) (45 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (15 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float spacing = 4 * getResources().getDisplayMetrics().density;
        // Picks the largest radius that fits three dots and two gaps across the width and still
        // fits the height, e.g. width 135, spacing 12, height 45 gives min((135-24)/6, 22.5) =
        // 18.5.
        float radius = Math.min((width - spacing * (BALL_COUNT - 1)) / (BALL_COUNT * 2), height / 2);
        float cy = getPaddingTop() + height / 2;
        // Centers the whole row horizontally, then adds one radius to land on the first dot's
        // center.
        float startX = getPaddingLeft() + width / 2 - (radius * 2 * BALL_COUNT + spacing * (BALL_COUNT - 1)) / 2 + radius;
        for (int i = 0; i < BALL_COUNT; i++) {
            // 每个点相差1/3周期：缩放在0.3到1之间往复
            float phase = (mFraction + 1f - i / (float) BALL_COUNT) % 1f;
            // Tent curve: phase 0 gives scale 1, phase 0.5 gives 0.3. The +1f in phase keeps the
            // remainder in [0,1); e.g. mFraction 0.2 and i=1 give phase 0.867 and scale
            // 0.3+0.7*0.733 = 0.813.
            float scale = 0.3f + 0.7f * Math.abs(1f - 2f * phase);
            canvas.drawCircle(startX + i * (radius * 2 + spacing), cy, radius * scale, mPaint);
        }
    }

    /**
     * 显示并开始动画
     */
    public void show() {
        // Clears a fade-out left by smoothToHide before showing; the setVisibility override then
        // starts the animator.
        clearAnimation();
        setVisibility(VISIBLE);
    }

    /**
     * 淡出并隐藏，动画随之停止
     */
    public void smoothToHide() {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(200);
        startAnimation(fadeOut);
        // GONE also cancels the animator through the setVisibility override.
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change passes here so the animator follows it; anything other than
        // VISIBLE stops it.
        if (visibility == VISIBLE) {
            startAnimator();
        } else {
            stopAnimator();
        }
    }

    private void startAnimator() {
        // Keeps a second animator from being created when the view is shown again while running.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Nulling the field lets startAnimator build a fresh animator next time.
     */
    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animator on reattach, since onDetachedFromWindow cancelled it.
        if (getVisibility() == VISIBLE) {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }
}
