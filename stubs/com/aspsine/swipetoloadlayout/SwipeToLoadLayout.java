// Stand-in for the SwipeToLoadLayout view library (not served): pull its swipe_target child down from the top to refresh.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.cyvevex.funny.funny.R;

/**
 * 下拉刷新容器：子 View 里 id 为 swipe_target 的是内容，swipe_refresh_header 是刷新头（可没有）。
 * 内容已在顶端时向下拉，内容随手指下移、刷新头露在它上方；下移超过刷新头高度松手即进入刷新状态
 * 并调用 OnRefreshListener.onRefresh()。setRefreshing(false) 后收起。
 * 上拉加载（swipe_load_more_footer）不用，保持布局里的样子。
 */
public class SwipeToLoadLayout extends ViewGroup {

    /** 手指移动距离与内容下移距离之比 */
    private static final float DRAG_RATE = 0.5f;

    private View mTarget;
    private View mHeader;
    private OnRefreshListener mListener;

    private final int mTouchSlop;
    /** 没有刷新头时的触发距离 */
    private final int mDefaultTriggerOffset;

    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are passed only to ViewGroup and none are read here, whereas the
     * SwipeToLoadLayout library reads its own layout attributes, such as swipe style and drag
     * ratio.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTriggerOffset = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = findViewById(R.id.swipe_target);
        mHeader = findViewById(R.id.swipe_refresh_header);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** true 只露出刷新头，不调用 onRefresh；false 收起 */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mDragging = false;
        setOffset(refreshing ? getTriggerOffset() : 0);
    }

    private int getTriggerOffset() {
        if (mHeader != null && mHeader.getMeasuredHeight() > 0) {
            return mHeader.getMeasuredHeight();
        }
        return mDefaultTriggerOffset;
    }

    /**
     * The content jumps to the new offset at once, where the library scrolls it there with an
     * animation. The header is only shown, hidden and laid out here; the library also tells a
     * header that implements its SwipeTrigger interfaces about each move, release and completion,
     * which this stub never does.
     */
    private void setOffset(int offset) {
        if (mHeader != null) {
            mHeader.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
        if (mOffset != offset) {
            mOffset = offset;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mTarget != null) {
            int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
            int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
            mTarget.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        if (mHeader != null) {
            // 收起时刷新头是 GONE，也量出高度作为触发距离
            measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeader != null) {
            int headerTop = top + mOffset - mHeader.getMeasuredHeight();
            mHeader.layout(left, headerTop, left + mHeader.getMeasuredWidth(), headerTop + mHeader.getMeasuredHeight());
        }
        if (mTarget != null) {
            mTarget.layout(left, top + mOffset, left + mTarget.getMeasuredWidth(), top + mOffset + mTarget.getMeasuredHeight());
        }
    }

    /** 内容还能向上滚（未到顶）时不接管手势 */
    private boolean canTargetScrollUp() {
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && !canTargetScrollUp()) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && !canTargetScrollUp()) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                if (mDragging) {
                    int offset = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                    setOffset(Math.max(0, Math.min(offset, getTriggerOffset() * 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging && mOffset >= getTriggerOffset()) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    mDragging = false;
                    setOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setOffset(0);
                return true;
        }
        return true;
    }
}
