/*
 * Shows a list of strings as a vertical wheel whose centre row, between two lines, is the
 * selection, with other rows fading by distance. Drags and the Scroller both feed scrollBy, which
 * moves offsetY and shifts selected each time the offset passes half a row. After release,
 * computeScroll plays a fling, then a 200 ms snap of offsetY back to zero, and only then tells the
 * listener.
 */
package com.cyvevex.funny.funny.widget.citypicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择器里的一列滚轮：上下拖动或快速滑动，停下时对齐到一项，中间一项为选中项。
 * 选中项改变且停稳后回调OnWheelChangedListener。
 */
class WheelView extends View {

    interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int newIndex);
    }

    private List<String> items = new ArrayList<>();
    private int selected = 0;
    private int notifiedIndex = 0;
    /** 选中项相对中心的偏移（像素），向下为正 */
    private float offsetY = 0;
    private int visibleItems = 5;
    private int itemPadding;
    private boolean cyclic = false;

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private Scroller scroller;
    /**
     * Fling and snap both start at y 0; this holds the position already applied, so scrollBy gets
     * only the difference.
     */
    private int lastScrollerY;
    /**
     * Set during the snap, so computeScroll neither restarts it nor cuts it off at the list ends.
     */
    private boolean snapping = false;
    private boolean touching = false;
    private VelocityTracker velocityTracker;
    private float lastY;
    private OnWheelChangedListener listener;

    WheelView(Context context) {
        super(context);
        scroller = new Scroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#dddddd"));
    }

    void setItems(List<String> items, int selected) {
        this.items = items;
        // Clamps the index: with three items, 7 becomes 2 and -1 becomes 0. Matching notifiedIndex
        // keeps a new list from calling the listener.
        this.selected = items.isEmpty() ? 0 : Math.max(0, Math.min(items.size() - 1, selected));
        this.notifiedIndex = this.selected;
        scroller.forceFinished(true);
        offsetY = 0;
        invalidate();
    }

    int getSelected() {
        return selected;
    }

    String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(selected);
    }

    void setTextSize(float px) {
        textPaint.setTextSize(px);
        requestLayout();
    }

    void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    void setItemPadding(int px) {
        itemPadding = px;
        requestLayout();
    }

    void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private int itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font line height plus padding above and below: ascent -30, descent 8 and padding 10 give
        // 38 + 20 = 58 px.
        return (int) (fm.descent - fm.ascent) + itemPadding * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2f;
        // One extra row on each side is drawn so rows sliding in are already visible: five visible
        // items give half 3 and rows -3..3.
        int half = visibleItems / 2 + 1;
        int baseAlpha = Color.alpha(textPaint.getColor());
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (cyclic) {
                // Wraps negative indexes too: -1 with 10 items becomes 9.
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offsetY;
            // 离中心越远越淡
            float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
            textPaint.setAlpha((int) (baseAlpha * Math.max(0.15f, 1f - distance)));
            canvas.drawText(items.get(index), centerX, y + textOffset, textPaint);
        }
        // baseAlpha is read from the paint colour on each draw, so the faded alpha must be undone
        // here or the next frame starts from it.
        textPaint.setAlpha(baseAlpha);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                snapping = false;
                touching = true;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The fling starts at y 0, so the delta base is reset; clearing snapping lets the
                // snap follow the fling.
                lastScrollerY = 0;
                snapping = false;
                scroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 移动dy像素，越过半项时改变选中项；不循环时到两端停住
     */
    private void scrollBy(float dy) {
        int itemHeight = itemHeight();
        offsetY += dy;
        // A positive offset puts the selected row below centre, so past half a row the previous
        // item takes over: itemHeight 40 and offsetY 25 give selected - 1 and offsetY -15.
        while (offsetY > itemHeight / 2f) {
            if (!cyclic && selected == 0) {
                // Without wrapping, the list can be pulled at most half a row past either end.
                offsetY = Math.min(offsetY, itemHeight / 2f);
                break;
            }
            selected = cyclic ? (selected - 1 + items.size()) % items.size() : selected - 1;
            offsetY -= itemHeight;
        }
        while (offsetY < -itemHeight / 2f) {
            if (!cyclic && selected == items.size() - 1) {
                offsetY = Math.max(offsetY, -itemHeight / 2f);
                break;
            }
            selected = cyclic ? (selected + 1) % items.size() : selected + 1;
            offsetY += itemHeight;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (touching) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            scrollBy(currY - lastScrollerY);
            lastScrollerY = currY;
            // A fling pushing outward at a non-wrapping end is stopped, and the next pass snaps
            // back; the inward snap is exempt or it would be cut short.
            if (!snapping && !cyclic && ((selected == 0 && offsetY > 0)
                    || (selected == items.size() - 1 && offsetY < 0))) {
                // 到头了，不再惯性滑动
                scroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        } else if (!snapping && offsetY != 0) {
            // 惯性结束，对齐到最近的一项
            snapping = true;
            lastScrollerY = 0;
            // The distance is truncated to whole pixels: offsetY 12.7 scrolls 12 px back and
            // leaves 0.7, which the next branch zeroes.
            scroller.startScroll(0, 0, 0, (int) -offsetY, 200);
            postInvalidateOnAnimation();
        } else {
            snapping = false;
            if (offsetY != 0 && Math.abs(offsetY) < 1f) {
                offsetY = 0;
            }
            // Reports once motion has stopped and the index differs from the last one reported.
            if (notifiedIndex != selected && scroller.isFinished()) {
                notifiedIndex = selected;
                if (listener != null) {
                    listener.onChanged(this, selected);
                }
            }
        }
    }
}
