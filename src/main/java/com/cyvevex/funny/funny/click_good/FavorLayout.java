/*
 * Plays a floating heart over this layout's own children each time addFavor is called. A heart
 * ImageView is added at the anchor's centre. A ValueAnimator then moves it upward along a
 * randomised cubic curve for two seconds while fading it out, and the view is removed when the
 * animation ends. Likes pick one of four warm colours at random, and dislikes use grey. Each call
 * creates its own view and animator, so several hearts can be in flight at once.
 */
package com.cyvevex.funny.funny.click_good;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * 点赞飘心：在anchor处冒出一颗心，沿贝塞尔曲线向上飘并淡出。
 * 本身是普通的RelativeLayout，可以包住列表等内容，心画在最上层。
 */
public class FavorLayout extends RelativeLayout {
    private static final long DURATION = 2000;
    private static final int[] LIKE_COLORS = {
            Color.parseColor("#ff4f6e"), Color.parseColor("#ff7f50"),
            Color.parseColor("#ffb400"), Color.parseColor("#ff5cc8")};
    private static final int DISLIKE_COLOR = Color.parseColor("#9e9e9e");

    private final Random mRandom = new Random();
    /**
     * Heart side length in pixels, 30dp; at density 3 that is 90px.
     */
    private final int mHeartSize;

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeartSize = (int) (30 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param isLike 赞为彩色的心，踩为灰色的心
     * @param anchor 心从这个View的中心冒出
     */
    public void addFavor(boolean isLike, View anchor) {
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationInWindow(self);
        anchor.getLocationInWindow(target);
        // Both window positions are subtracted so the start is in this layout's coordinates, then
        // shifted so the heart's centre sits on the anchor's centre.
        float startX = target[0] - self[0] + anchor.getWidth() / 2f - mHeartSize / 2f;
        float startY = target[1] - self[1] + anchor.getHeight() / 2f - mHeartSize / 2f;

        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(new HeartDrawable(isLike ? LIKE_COLORS[mRandom.nextInt(LIKE_COLORS.length)] : DISLIKE_COLOR));
        LayoutParams lp = new LayoutParams(mHeartSize, mHeartSize);
        // Added as the last child, so it draws above the existing content.
        addView(heart, lp);
        heart.setX(startX);
        heart.setY(startY);

        // The rise is capped at 300dp and at the distance that carries the heart fully past the
        // top edge. With startY 200 and a 90px heart, rise is 290 and the end y is -90.
        float rise = Math.min(startY + mHeartSize, 300 * getResources().getDisplayMetrics().density);
        PointF start = new PointF(startX, startY);
        // The end drifts sideways by up to one heart size either way. The two control points drift
        // by up to two heart sizes, placed at one third and two thirds of the rise.
        PointF end = new PointF(startX + (mRandom.nextFloat() - 0.5f) * 2 * mHeartSize, startY - rise);
        PointF control1 = new PointF(startX + (mRandom.nextFloat() - 0.5f) * 4 * mHeartSize, startY - rise / 3f);
        PointF control2 = new PointF(startX + (mRandom.nextFloat() - 0.5f) * 4 * mHeartSize, startY - rise * 2f / 3f);

        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                heart.setX(point.x);
                heart.setY(point.y);
                // Opacity is one minus the animated fraction, so the heart is invisible when the
                // animation ends.
                heart.setAlpha(1f - fraction);
                // 开头很快放大到原大小
                float scale = Math.min(1f, 0.3f + fraction * 5f);
                // 0.3 + 5 × fraction reaches full size at fraction 0.14 and stays clamped at 1
                // after that.
                heart.setScaleX(scale);
                heart.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the heart so that finished animations leave no views behind.
                removeView(heart);
            }
        });
        animator.start();
    }

    /**
     * 用代码画的心形
     */
    private static class HeartDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        HeartDrawable(int color) {
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float left = getBounds().left;
            float top = getBounds().top;
            mPath.reset();
            // The path runs from the bottom tip at 95% height up the left lobe to the dip at 25%
            // height, then down the right lobe back to the tip. Control points slightly outside
            // the bounds round the lobes.
            mPath.moveTo(left + w / 2f, top + h * 0.95f);
            mPath.cubicTo(left - w * 0.1f, top + h * 0.55f, left + w * 0.05f, top - h * 0.05f, left + w / 2f, top + h * 0.25f);
            mPath.cubicTo(left + w * 0.95f, top - h * 0.05f, left + w * 1.1f, top + h * 0.55f, left + w / 2f, top + h * 0.95f);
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
            // Reported as translucent because the area around the heart shape stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
