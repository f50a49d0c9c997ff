/*
 * Wraps its adapter so every row can slide open a menu, and adds a pull-down header and pull-up
 * footer for refresh and load-more. A touch goes first through onInterceptTouchEvent, which
 * records the touched row and claims mostly horizontal drags, then onTouchEvent sorts the gesture
 * into a row swipe or a vertical drag once it passes MAX_X or MAX_Y. On release, a header or
 * footer stretched far enough calls onRefresh or onLoadMore on the IXListViewListener and is
 * animated back by mScroller, whose steps computeScroll applies. The caller ends each cycle with
 * stopRefresh or stopLoadMore; the header is added in the constructor, the footer on the first
 * setAdapter.
 */
package com.cyvevex.funny.funny.message_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.cyvevex.funny.funny.message_swipe.pulltorefresh.PullToRefreshListFooter;
import com.cyvevex.funny.funny.message_swipe.pulltorefresh.PullToRefreshListHeader;
import com.cyvevex.funny.funny.message_swipe.pulltorefresh.interfaces.IXListViewListener;
import com.cyvevex.funny.funny.message_swipe.pulltorefresh.interfaces.OnXScrollListener;
import com.cyvevex.funny.funny.message_swipe.swipemenu.adapter.SwipeMenuAdapter;
import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenu;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.OnMenuItemClickListener;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.OnSwipeListener;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.SwipeMenuCreator;
import com.cyvevex.funny.funny.message_swipe.swipemenu.view.SwipeMenuLayout;

/**
 * 可下拉刷新、上拉加载更多，且每行可左滑出菜单的ListView
 */
public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Gesture state: NONE until movement passes a threshold, then X for a row swipe or Y for list
     * scrolling and pulling.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * Tells computeScroll whether mScroller is animating the header height or the footer margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /**
     * 上拉超过这个距离（px）松手即加载更多
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * 手指移动距离与头/尾伸展距离之比
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Touch slop in px, 3dp sideways and 5dp vertically, set in the constructor from display
     * density.
     */
    private final int MAX_X;
    private final int MAX_Y;

    /**
     * Raw Y of the previous event; -1 marks no gesture in progress and is set again on up or
     * cancel.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Caller's scroll listener; the list registers itself with super and forwards events to this.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private PullToRefreshListHeader mHeaderView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private PullToRefreshListFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Makes sure the footer is added only once, however often setAdapter runs.
     */
    private boolean mIsFooterReady = false;

    /**
     * Updated in onScroll and counts header and footer rows, so the bottom checks in onTouchEvent
     * compare against the footer's position.
     */
    private int mTotalItemCount;
    private int mScrollBack;

    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * Adapter position of the row under the last down; with mTouchView it marks the row whose menu
     * may be open.
     */
    private int mTouchPosition;
    private SwipeMenuLayout mTouchView;
    private OnSwipeListener mOnSwipeListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        MAX_X = (int) (3 * density);
        MAX_Y = (int) (5 * density);
        mTouchState = TOUCH_STATE_NONE;
        mScroller = new Scroller(context);
        // Registers through super because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
        mHeaderView = new PullToRefreshListHeader(context);
        addHeaderView(mHeaderView);
        mFooterView = new PullToRefreshListFooter(context);
        // The footer starts with zero content height until setPullLoadEnable(true) shows it.
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        // Every adapter is wrapped; mMenuCreator is copied into the wrapper here, so it must be
        // set before setAdapter.
        SwipeMenuAdapter menuAdapter = new SwipeMenuAdapter(getContext(), adapter);
        menuAdapter.setMenuCreator(mMenuCreator);
        menuAdapter.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                }
                // After forwarding a menu click, closes the row that was open.
                if (mTouchView != null) {
                    mTouchView.smoothCloseMenu();
                }
            }
        });
        super.setAdapter(menuAdapter);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling only hides the header's content; the header row stays in the list.
        mHeaderView.setContentVisible(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Enabling clears mPullLoading so a leftover flag cannot block startLoadMore.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(PullToRefreshListFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // With mPullRefreshing now false, resetHeaderHeight animates the header back to zero.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(PullToRefreshListFooter.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void invokeOnScrolling() {
        // Only listeners that implement OnXScrollListener get the extra scrolling callback.
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // delta has already been divided by OFFSET_RADIO and the cast truncates it, e.g. a 36px
        // finger move adds 20px.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // READY once the header passes its full content height, meaning a release now would
            // refresh.
            if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
                mHeaderView.setState(PullToRefreshListHeader.STATE_READY);
            } else {
                mHeaderView.setState(PullToRefreshListHeader.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to its top row while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // 刷新中且头部未完全露出时保持不动
        if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
            return;
        }
        int finalHeight = 0;
        // While refreshing, a header pulled past full height settles back to full height instead
        // of zero, e.g. 200 with content 180 scrolls by -20.
        if (mPullRefreshing && height > mHeaderView.getContentHeight()) {
            finalHeight = mHeaderView.getContentHeight();
        }
        mScrollBack = SCROLLBACK_HEADER;
        // The scroller only computes values; computeScroll applies each step to the header height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // No lower clamp here; a negative result is ignored by setBottomMargin.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Example: margin 30 plus delta 25 gives 55, above 50, so the footer shows READY.
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(PullToRefreshListFooter.STATE_READY);
            } else {
                mFooterView.setState(PullToRefreshListFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Blocks a second onLoadMore until stopLoadMore clears the flag.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(PullToRefreshListFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * 行本身可点击（如好友列表）时按下事件被行拿走，onTouchEvent收不到：按下时在这里记下所在的行，
     * 横向移动超过MAX_X就拦截下来由onTouchEvent接着滑动；有行打开着时，按在它的菜单以外也交给onTouchEvent
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (mTouchView != null && mTouchView.isOpen()) {
                    // With a row open, the down is taken unless it lands on that row's menu, at or
                    // right of its content's right edge, so the menu buttons still get their
                    // clicks.
                    return position != mTouchPosition || ev.getX() < mTouchView.getContentView().getRight();
                }
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                mTouchPosition = position;
                // getChildAt counts only attached children, so the index is the position minus the
                // first visible position.
                View view = getChildAt(position - getFirstVisiblePosition());
                mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
                if (mTouchView != null) {
                    // Gives the row the down event so it has a start point if the swipe is claimed
                    // later.
                    mTouchView.onSwipe(ev);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Claims a mostly horizontal drag, more than MAX_X sideways while within MAX_Y
                // vertically.
                if (Math.abs(ev.getX() - mDownX) > MAX_X && Math.abs(ev.getY() - mDownY) <= MAX_Y) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event of a gesture may not be a down, e.g. a move that was intercepted, so
        // mLastY is seeded here.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastY = ev.getRawY();
                // oldPos is the row recorded by the previous down, which onInterceptTouchEvent may
                // have set for this same touch.
                int oldPos = mTouchPosition;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // 按在已打开的那一行上：继续横向拖动它
                if (mTouchPosition == oldPos && mTouchView != null && mTouchView.isOpen()) {
                    // A down on the row that is already open keeps dragging it horizontally.
                    mTouchState = TOUCH_STATE_X;
                    mTouchView.onSwipe(ev);
                    return true;
                }
                View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
                // 有别的行打开着：先关上
                if (mTouchView != null && mTouchView.isOpen()) {
                    mTouchView.smoothCloseMenu();
                    mTouchView = null;
                    // This down only closes the other row and goes to the list without starting a
                    // new swipe.
                    return super.onTouchEvent(ev);
                }
                mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
                if (mTouchView != null) {
                    mTouchView.onSwipe(ev);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = Math.abs(ev.getY() - mDownY);
                float dx = Math.abs(ev.getX() - mDownX);
                if (mTouchState == TOUCH_STATE_X) {
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                    }
                    // Clears the pressed highlight and sends the list a cancel, so the list
                    // neither scrolls nor clicks during a swipe.
                    getSelector().setState(new int[]{0});
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (mTouchState == TOUCH_STATE_NONE) {
                    // Vertical is checked first, so a move that passes both thresholds at once
                    // becomes a scroll.
                    if (dy > MAX_Y) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (dx > MAX_X) {
                        mTouchState = TOUCH_STATE_X;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchPosition);
                        }
                    }
                }
                // Vertical change since the previous event, in raw screen coordinates.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mTouchState == TOUCH_STATE_Y) {
                    if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                            && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                        // 在顶部：拉出刷新头
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                        // Tells an OnXScrollListener that the header is being pulled.
                        invokeOnScrolling();
                    } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                            && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                        // 在底部：拉出加载更多
                        updateFooterHeight(-deltaY / OFFSET_RADIO);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Resets mLastY so the next gesture reseeds it.
                mLastY = -1;
                if (mTouchState == TOUCH_STATE_X) {
                    // Saved before it may be reset, so onSwipeEnd reports the row that was swiped.
                    int swipedPosition = mTouchPosition;
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                        // A row left closed is forgotten, so the next down is not treated as a
                        // touch on an open row.
                        if (!mTouchView.isOpen()) {
                            mTouchPosition = -1;
                            mTouchView = null;
                        }
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(swipedPosition);
                    }
                    // The list gets a cancel instead of an up, so the swipe does not also count as
                    // a click on the row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                // Released at the top: a header pulled past full height starts a refresh, and the
                // header is animated back either way, to full height while refreshing, otherwise
                // to zero.
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
                        mPullRefreshing = true;
                        mHeaderView.setState(PullToRefreshListHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // Example: a footer margin of 60 is above 50 and starts a load; the margin is
                    // animated back to zero either way.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs on each draw while mScroller is active; postInvalidate asks for the next frame
        // until the scroll ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
                // Returns to NORMAL only once the header has fully collapsed with no refresh
                // running.
                if (!mPullRefreshing && mScroller.getCurrY() == 0) {
                    mHeaderView.setState(PullToRefreshListHeader.STATE_NORMAL);
                }
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the bottom-of-list checks in onTouchEvent.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
