/*
 * Wraps one scrollable child and a top arc indicator; a downward drag while the child cannot
 * scroll up moves the child down, and releasing past the threshold starts a refresh.
 * onInterceptTouchEvent decides when to take over the gesture, and onTouchEvent turns finger
 * travel into mCurrentOffsetTop through setOffsetTop. animateOffsetTo eases that offset to the
 * rest or refreshing position. The offset is stored so onLayout reapplies it, which keeps layout
 * passes from snapping the child back. RefreshView draws an arc sized by the pull percent, or
 * spins it while refreshing.
 */
package com.cyvevex.funny.funny.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * 下拉刷新容器：包住一个可滚动的子View（ListView、GridView等），子View在顶部时下拉，
 * 拉过一定距离松手即进入刷新状态并回调OnRefreshListener，刷新中顶部显示旋转的圆弧。
 */
public class PullRefreshLayout extends ViewGroup {
    /**
     * Finger travel is halved: a 200 px pull moves the child 100 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATE_DURATION = 300;

    private View mTarget;
    private RefreshView mRefreshView;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialMotionY;
    private int mActivePointerId = -1;
    private int mCurrentOffsetTop;
    private final int mTouchSlop;
    /**
     * Equal to 64 dp, for example 192 px at density 3; it is both the refreshing rest offset and
     * the release threshold.
     */
    private final int mTotalDragDistance;
    private ValueAnimator mOffsetAnimator;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTotalDragDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        mRefreshView = new RefreshView(context);
        // Added at index 0 so it is drawn first and the target child covers it until pulled down.
        addView(mRefreshView, 0);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 代码中设置刷新状态，不回调监听
     */
    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the same state are ignored, so no extra animation starts.
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        mRefreshView.setRefreshing(refreshing);
        // Shows the arc at full by moving the child down the full drag distance, or slides it back
        // to 0.
        animateOffsetTo(refreshing ? mTotalDragDistance : 0);
    }

    private void ensureTarget() {
        if (mTarget != null) {
            return;
        }
        // Caches the first child that is not the indicator; later children are neither measured
        // nor laid out.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshView) {
                mTarget = child;
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base call sets this view's own size from the specs; both children are then measured
        // exactly to the padded width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTarget != null) {
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        mRefreshView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTotalDragDistance, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTarget != null) {
            // Reapplies the current pull offset so a relayout during a drag or refresh keeps the
            // child in place.
            mTarget.layout(left, top + mCurrentOffsetTop, left + width, top + height + mCurrentOffsetTop);
        }
        mRefreshView.layout(left, top, left + width, top + mTotalDragDistance);
    }

    private boolean canChildScrollUp() {
        // A negative direction asks whether the child can still scroll toward its top.
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // While the gesture cannot start here, the pointer and its last Y are still tracked, so a
        // drag that begins once the child reaches its top is measured from there instead of from
        // the original touch.
        if (!isEnabled() || mRefreshing || mTarget == null || canChildScrollUp()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
            }
            int trackIndex = ev.findPointerIndex(mActivePointerId);
            if (trackIndex >= 0) {
                mInitialMotionY = ev.getY(trackIndex);
            }
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float yDiff = ev.getY(index) - mInitialMotionY;
                // Once the pull exceeds the touch slop, the start point moves down by the slop so
                // the offset grows from zero: a 16 px slop and a 20 px move give (20 - 16) * 0.5 =
                // 2 px.
                if (yDiff > mTouchSlop && !mIsBeingDragged) {
                    mInitialMotionY = mInitialMotionY + mTouchSlop;
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
        }
        // Returning true takes the gesture from the child; later events then come to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float overScroll = (ev.getY(index) - mInitialMotionY) * DRAG_RATE;
                // The offset is clamped between 0 and twice the drag distance, for example 0 to
                // 384 px when that distance is 192 px.
                int offset = (int) Math.max(0, Math.min(overScroll, mTotalDragDistance * 2));
                setOffsetTop(offset);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mIsBeingDragged = false;
                mActivePointerId = -1;
                // Refreshing needs an offset above the drag distance, which means finger travel of
                // more than twice that distance past the slop.
                if (mCurrentOffsetTop > mTotalDragDistance) {
                    // mRefreshing is set before the listener runs, so a listener that calls
                    // setRefreshing(false) at once is not ignored.
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    animateOffsetTo(0);
                }
                return false;
            }
        }
        return true;
    }

    private void setOffsetTop(int offset) {
        // Moves the child only by the difference from the last offset, since offsetTopAndBottom is
        // relative.
        mTarget.offsetTopAndBottom(offset - mCurrentOffsetTop);
        mCurrentOffsetTop = offset;
        if (!mRefreshing) {
            // During a refresh the arc stays full; otherwise it grows with the pull, reaching full
            // at the drag distance.
            mRefreshView.setPercent(Math.min(1f, (float) offset / mTotalDragDistance));
        }
    }

    private void animateOffsetTo(int to) {
        if (mOffsetAnimator != null) {
            // Stops any running animation so two animators never drive the offset at once.
            mOffsetAnimator.cancel();
        }
        ensureTarget();
        if (mTarget == null) {
            return;
        }
        // Starts from the current offset, so an interrupted animation continues without a jump.
        mOffsetAnimator = ValueAnimator.ofInt(mCurrentOffsetTop, to);
        mOffsetAnimator.setDuration(ANIMATE_DURATION);
        mOffsetAnimator.setInterpolator(new DecelerateInterpolator());
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffsetTop((Integer) animation.getAnimatedValue());
            }
        });
        mOffsetAnimator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 顶部的刷新圆弧：下拉时随距离画出，刷新中持续旋转
     */
    private static class RefreshView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mArcRect = new RectF();
        private float mPercent;
        private boolean mRunning;
        private float mRotation;

        RefreshView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            mPaint.setColor(Color.parseColor("#ffd600"));
        }

        void setPercent(float percent) {
            mPercent = Math.max(0f, percent);
            invalidate();
        }

        void setRefreshing(boolean refreshing) {
            mRunning = refreshing;
            if (refreshing) {
                // Refreshing always draws the full spinning arc, whatever the pull had reached.
                mPercent = 1f;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mPercent <= 0f && !mRunning) {
                return;
            }
            // The radius is a quarter of the view height, for example 48 px when the height is 192
            // px.
            float radius = getHeight() / 4f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            if (mRunning) {
                // Each frame turns the arc 10 degrees, and postInvalidateOnAnimation keeps frames
                // coming until mRunning is cleared.
                mRotation = (mRotation + 10) % 360;
                canvas.drawArc(mArcRect, mRotation, 270, false, mPaint);
                postInvalidateOnAnimation();
            } else {
                // The arc starts at the top and sweeps up to 300 degrees: half the pull distance
                // draws 150.
                canvas.drawArc(mArcRect, -90, 300 * mPercent, false, mPaint);
            }
        }
    }
}
