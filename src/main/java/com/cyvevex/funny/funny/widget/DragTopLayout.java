/*
 * Places a header child directly above a content child and lets vertical drags slide both
 * together. They move between an expanded position, where the content top sits at the larger of
 * the header height and collapseOffset, and a collapsed position at collapseOffset. contentTop is
 * the shared state: onLayout places both children from it, and moveContentTo shifts them without a
 * layout pass. A gesture becomes a drag once it passes the touch slop and canDrag allows its
 * direction. On release, settle starts a Scroller, and computeScroll feeds each step back through
 * moveContentTo until the animation ends.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 顶部可收起的布局。第一个子View是顶部（头部），第二个子View是可拖动的内容区，紧贴在头部下方。
 * 上拉内容区时头部随之上移收起，最多收到内容区顶部距本布局顶部collapseOffset处；下拉则展开。
 * 松手后按速度或位置滑到展开或收起状态。
 * touchMode为true时才允许下拉展开（内容区的列表已滚到顶部时由页面设置），上拉收起总是允许。
 * 拖动过程中回调onSliding(ratio)：1为完全展开，0为完全收起。
 */
public class DragTopLayout extends FrameLayout {

    /**
     * Length in milliseconds of the release animation passed to Scroller.startScroll.
     */
    private static final int SETTLE_DURATION = 300;

    private View topView;
    private View dragContentView;
    private int collapseOffset = 0;
    /** 内容区顶部当前的位置，-1表示还没布局过 */
    private int contentTop = -1;
    private boolean expanded = true;
    private boolean touchMode = true;
    private PanelListener panelListener;

    /**
     * Runs the settle animation; its current y is the target contentTop, read back in
     * computeScroll.
     */
    private Scroller scroller;
    /**
     * Obtained on the first event onTouchEvent sees and recycled on up or cancel, so each gesture
     * starts with fresh samples.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Gesture start point for the slop test, plus the previous y used to turn each move into an
     * incremental offset.
     */
    private float downX, downY, lastY;
    /**
     * Set while a gesture owns the drag; it also keeps onLayout from snapping contentTop back to
     * the expanded position in the middle of a gesture.
     */
    private boolean dragging = false;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is four times the platform minimum, so only a clearly fast release
        // overrides the halfway rule in settle.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are taken by index here; onMeasure, onLayout and moveContentTo use both
        // fields without null checks.
        if (getChildCount() < 2) {
            throw new IllegalStateException("DragTopLayout needs two children: the top view and the drag content view");
        }
        topView = getChildAt(0);
        dragContentView = getChildAt(1);
    }

    /**
     * 收起时内容区顶部距本布局顶部的距离（像素）
     */
    public void setCollapseOffset(int px) {
        collapseOffset = px;
        requestLayout();
    }

    /**
     * @param touchMode true：内容区在顶部，可以下拉展开头部
     */
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public void listener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 内容区的高度 = 本布局高度 - 收起后的偏移，收起时正好铺满下方
        int contentHeight = Math.max(0, getMeasuredHeight() - collapseOffset);
        LayoutParams lp = (LayoutParams) dragContentView.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        // Only the content child is measured again with an exact height; the header keeps the size
        // FrameLayout measured for it.
        dragContentView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int expandedTop = getExpandedTop();
        // On the first layout, or when expanded and idle, contentTop is pinned to the expanded
        // position so a header height change is picked up. While dragging, animating or collapsed,
        // the current position is kept.
        if (contentTop < 0 || (expanded && !dragging && scroller.isFinished())) {
            contentTop = expandedTop;
        }
        // Clamping again covers a collapseOffset or header height that changed since the last
        // move.
        contentTop = clamp(contentTop);
        int width = right - left;
        int topHeight = topView.getMeasuredHeight();
        // The header's bottom edge touches contentTop, so when collapsed part or all of it sits
        // above this layout's top edge.
        topView.layout(0, contentTop - topHeight, width, contentTop);
        dragContentView.layout(0, contentTop, width, contentTop + dragContentView.getMeasuredHeight());
    }

    private int getExpandedTop() {
        // Example: a 300 px header and an offset of 120 give 300. An 80 px header gives 120, which
        // equals collapseOffset and leaves no drag range.
        return Math.max(collapseOffset, topView.getMeasuredHeight());
    }

    private int clamp(int top) {
        // Keeps a position within the range from collapseOffset to getExpandedTop().
        return Math.max(collapseOffset, Math.min(getExpandedTop(), top));
    }

    private void moveContentTo(int newTop) {
        newTop = clamp(newTop);
        int dy = newTop - contentTop;
        // A move that clamping turns into no change returns here, so the listener is not called
        // and nothing is redrawn at either end.
        if (dy == 0) {
            return;
        }
        // offsetTopAndBottom moves both children without a layout pass. contentTop is updated
        // alongside it so the next onLayout puts them in the same place.
        topView.offsetTopAndBottom(dy);
        dragContentView.offsetTopAndBottom(dy);
        contentTop = newTop;
        // Example: with collapseOffset 120, expandedTop 300 and contentTop 210, the ratio is
        // 90/180 = 0.5. A zero range skips the callback, which avoids dividing by zero.
        int range = getExpandedTop() - collapseOffset;
        expanded = contentTop == getExpandedTop();
        if (panelListener != null && range > 0) {
            panelListener.onSliding((float) (contentTop - collapseOffset) / range);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mostly vertical move past the slop, in a direction canDrag allows, is
                // claimed. Returning true sends the rest of the gesture to onTouchEvent. Resetting
                // lastY keeps the first step from jumping by the slop distance.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && canDrag(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                    // A settle that is still running is stopped so it does not fight the finger.
                    scroller.abortAnimation();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return false;
    }

    /**
     * 上拉：头部没收起就可以拖；下拉：touchMode且头部没完全展开才可以拖
     */
    private boolean canDrag(float dy) {
        // A negative dy is an upward pull, which collapses the header.
        if (dy < 0) {
            return contentTop > collapseOffset;
        }
        return touchMode && contentTop < getExpandedTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // The gesture can reach this method without being claimed in
                // onInterceptTouchEvent, so the slop and direction test is repeated here, though
                // without the horizontal comparison.
                if (!dragging) {
                    float dy = y - downY;
                    if (Math.abs(dy) > touchSlop && canDrag(dy)) {
                        dragging = true;
                        lastY = y;
                        scroller.abortAnimation();
                    }
                }
                if (dragging) {
                    // Each step moves by the change since the previous event rather than since the
                    // down event, so clamping at an end causes no jump when the finger reverses.
                    moveContentTo(contentTop + (int) (y - lastY));
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Velocity is in pixels per second; a positive value means downward.
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getYVelocity());
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here even before a drag has
        // started.
        return true;
    }

    /**
     * 松手后滑到展开或收起：快速滑动按方向，否则按是否过半
     */
    private void settle(float yVelocity) {
        int expandedTop = getExpandedTop();
        int target;
        // Example with collapseOffset 120 and expandedTop 300: a slow release at 220 is 100 past
        // the collapsed end, more than half of 180, so it expands. At 200 it is 80 past, so it
        // collapses.
        if (yVelocity > minFlingVelocity) {
            target = expandedTop;
        } else if (yVelocity < -minFlingVelocity) {
            target = collapseOffset;
        } else {
            target = contentTop - collapseOffset > (expandedTop - collapseOffset) / 2 ? expandedTop : collapseOffset;
        }
        // Animates y from contentTop by the distance to the target; computeScroll applies each
        // step.
        scroller.startScroll(0, contentTop, 0, target - contentTop, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // moveContentTo clamps each step and reports onSliding, so the animation updates the
            // listener the same way a drag does.
            moveContentTo(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    public interface PanelListener {
        /**
         * @param ratio 1为完全展开，0为完全收起
         */
        void onSliding(float ratio);
    }

    /**
     * Empty onSliding, for callers that need a PanelListener instance without reacting to it.
     */
    public static class SimplePanelListener implements PanelListener {
        @Override
        public void onSliding(float ratio) {
        }
    }
}
