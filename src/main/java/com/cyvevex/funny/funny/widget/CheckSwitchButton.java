/*
 * A custom-drawn toggle whose on/off state and click handling come from CompoundButton. onDraw
 * paints a pill-shaped track and a round thumb according to the checked state. Measuring defaults
 * to 50 by 30 dp.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 设置页的开关按钮：点击切换选中状态（CompoundButton的行为），
 * 画成圆角滑槽加圆形滑块，选中时滑块在右、滑槽为绿色，不可用时变半透明。
 */
public class CheckSwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#4cd964");
    private static final int COLOR_OFF = Color.parseColor("#e5e5e5");

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF track = new RectF();

    public CheckSwitchButton(Context context) {
        this(context, null);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Clears the default background, so only the track and thumb from onDraw are visible.
        setBackgroundDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50 by 30 dp unless the parent's spec forces or caps a different size.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dims the whole view when disabled.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so the thumb position and track color follow the new state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // 滑槽：宽高比约5:3，在可用区域内居中
        float trackH = Math.min(h, w * 3 / 5f);
        float trackW = trackH * 5 / 3f;
        float left = getPaddingLeft() + (w - trackW) / 2f;
        float top = getPaddingTop() + (h - trackH) / 2f;
        track.set(left, top, left + trackW, top + trackH);
        float radius = trackH / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        // 滑块
        float border = trackH / 15f;
        float thumbRadius = radius - border;
        // The thumb center sits one radius in from the right end when checked, and one radius in
        // from the left end otherwise.
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
