/*
 * Draws a filled rounded bar along the bottom edge of its view, using the title bounds handed over
 * by the navigator. On each scroll it interpolates the bar's left and right edges between the
 * current and next title's outer box, each inset by mXOffset. It can also blend the bar's color
 * between two entries of a cyclic color list. It then redraws.
 */
package com.cyvevex.funny.funny.viewpager_tablay;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题下方的直线指示器，宽度与标题外框一致（两端各缩进xOffset），翻页时平移并渐变颜色
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private float mLineHeight;
    private float mXOffset;
    private float mRoundRadius;
    private List<Integer> mColors;
    /**
     * This is the navigator's own list, refilled after each layout; it is null until
     * onPositionDataProvide is first called.
     */
    private List<PositionData> mPositionDataList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // 3dp converted to pixels.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing is positioned until layout has supplied bounds, so the rect stays empty until
        // then.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && mColors.size() > 0) {
            // Colors cycle by page: with 3 colors, page 4 uses index 1 and blends toward index 2
            // for page 5.
            int currentColor = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor((Integer) mEvaluator.evaluate(positionOffset, currentColor, nextColor));
        }
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = mPositionDataList.get(Math.max(0, Math.min(position + 1, last)));

        float leftX = current.mLeft + mXOffset;
        float nextLeftX = next.mLeft + mXOffset;
        float rightX = current.mRight - mXOffset;
        float nextRightX = next.mRight - mXOffset;

        // For example, with the current box at 0..100, the next at 100..220, xOffset 10 and offset
        // 0.5, left moves from 10 toward 110 to give 60, and right moves from 90 toward 210 to
        // give 150.
        mLineRect.left = leftX + (nextLeftX - leftX) * positionOffset;
        mLineRect.right = rightX + (nextRightX - rightX) * positionOffset;
        mLineRect.top = getHeight() - mLineHeight;
        mLineRect.bottom = getHeight();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        // Does not redraw; the new inset applies from the next onPageScrolled.
        mXOffset = xOffset;
    }

    public void setColors(Integer... colors) {
        // Copies the arguments into a new list.
        mColors = new ArrayList<>(Arrays.asList(colors));
    }
}
