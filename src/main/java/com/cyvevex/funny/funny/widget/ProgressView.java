/*
 * Draws a translucent black mask over the part not yet done, uncovering the view from the top
 * down, with the percentage centred in white text. setProgress stores a clamped value and triggers
 * the redraw.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在聊天图片/视频上的上传进度：未完成的部分蒙上半透明黑色，中间显示百分比。
 */
public class ProgressView extends View {

    private int progress = 0;
    private Paint maskPaint;
    private Paint textPaint;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#88000000"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress 0到100
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 从上往下，已完成的部分露出原图
        float doneHeight = height * progress / 100f;
        // Example: height 200 at progress 30 leaves the top 60 pixels clear and masks 60 to 200.
        // At 100 the mask has zero height.
        canvas.drawRect(0, doneHeight, width, height, maskPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on the
        // view's middle.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "%", width / 2f, baseline, textPaint);
    }
}
