/*
 * Builds one list row that can be swiped horizontally. The content view fills the row, and the
 * menu view sits just past the right edge; both are moved by shifting their layout bounds rather
 * than by scrolling the container. The list forwards touch events to onSwipe, which drags the row
 * and, on release, starts an open or close animation. Two Scrollers drive those animations, and
 * computeScroll reads whichever one matches mState. State, menu width and the content view's left
 * edge together decide where each animation starts and how far it travels.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 列表的一行：内容View加右侧隐藏的SwipeMenuView，左滑露出菜单
 */
public class SwipeMenuLayout extends FrameLayout {
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;

    private View mContentView;
    private SwipeMenuView mMenuView;
    private int mDownX;
    /**
     * The state is changed before an animation starts, because computeScroll picks the scroller to
     * read from it.
     */
    private int mState = STATE_CLOSE;
    /**
     * Records how far the content was shifted left when a close animation began. The close
     * scroller counts up from 0 to this value, and computeScroll subtracts the current position
     * from it.
     */
    private int mBaseX;
    private int mPosition;
    private boolean mSwipEnable = true;
    private final Scroller mOpenScroller;
    private final Scroller mCloseScroller;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mMenuView.setLayout(this);
        mOpenScroller = new Scroller(getContext());
        mCloseScroller = new Scroller(getContext());
        // The row's own layout params are the AbsListView type so that it can be returned directly
        // as a list item view.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Params the caller already set on the content view are kept; full width and wrap-content
        // height are applied only when none exist.
        if (mContentView.getLayoutParams() == null) {
            mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(mContentView);
        // The menu is added after the content, so it is the later child; onLayout places it
        // outside the row's width until a swipe moves it in.
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return mContentView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setSwipEnable(boolean swipEnable) {
        mSwipEnable = swipEnable;
    }

    /**
     * 处理列表转交来的横向滑动事件
     */
    public boolean onSwipe(MotionEvent event) {
        if (!mSwipEnable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the x coordinate of the down event is remembered. Every later MOVE and UP
                // measures its distance from this point.
                mDownX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE: {
                // The distance is positive when the finger moves left. For example, down at 300
                // and now at 220 gives 80.
                int dis = (int) (mDownX - event.getX());
                if (mState == STATE_OPEN) {
                    // When the menu is already open, the drag starts from a fully revealed menu.
                    // With a menu 200 wide, a drag 50 to the right gives -50 + 200 = 150.
                    dis += mMenuView.getWidth();
                }
                swipe(dis);
                break;
            }
            case MotionEvent.ACTION_UP: {
                int dis = (int) (mDownX - event.getX());
                if (mState == STATE_OPEN) {
                    dis += mMenuView.getWidth();
                }
                // Releasing past half the menu width opens it; anything else closes it. With a
                // menu 200 wide, 101 opens and 100 closes.
                if (dis > mMenuView.getWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                    // Returning false here, while the other handled paths return true, tells the
                    // caller that this release left the menu closed.
                    return false;
                }
                break;
            }
        }
        return true;
    }

    public boolean isOpen() {
        return mState == STATE_OPEN;
    }

    private void swipe(int dis) {
        // The offset is clamped to the range 0 to the menu width. With a menu 200 wide, 250
        // becomes 200 and -30 becomes 0, so the content never slides right and the menu never
        // detaches from it.
        dis = Math.max(0, Math.min(dis, mMenuView.getWidth()));
        // The content is shifted left by dis, and the menu's left edge follows the content's right
        // edge. They move as one strip, and the menu is fully visible at dis equal to its width.
        mContentView.layout(-dis, mContentView.getTop(), mContentView.getWidth() - dis, getMeasuredHeight());
        mMenuView.layout(mContentView.getWidth() - dis, mMenuView.getTop(),
                mContentView.getWidth() + mMenuView.getWidth() - dis, mMenuView.getBottom());
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing. Each call advances the active scroller one step,
        // and postInvalidate asks for another frame until the scroller reports it is finished.
        if (mState == STATE_OPEN) {
            if (mOpenScroller.computeScrollOffset()) {
                swipe(mOpenScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (mCloseScroller.computeScrollOffset()) {
                // The close scroller runs from 0 up to mBaseX, so the offset here falls from
                // mBaseX to 0. For example, mBaseX 120 at position 30 gives swipe(90).
                swipe(mBaseX - mCloseScroller.getCurrX());
                postInvalidate();
            }
        }
    }

    public void smoothCloseMenu() {
        mState = STATE_CLOSE;
        // The content's left edge is negative when the row is shifted, so negating it gives the
        // current offset. A left edge of -120 gives mBaseX 120, and the animation lasts 350 ms.
        mBaseX = -mContentView.getLeft();
        mCloseScroller.startScroll(0, 0, mBaseX, 0, 350);
        postInvalidate();
    }

    public void smoothOpenMenu() {
        mState = STATE_OPEN;
        // The animation starts at the current offset and travels the rest of the way to the full
        // menu width. With a menu 200 wide and a left edge of -50, it starts at 50, covers 150 and
        // ends at 200.
        mOpenScroller.startScroll(-mContentView.getLeft(), 0, mMenuView.getWidth() + mContentView.getLeft(), 0, 350);
        postInvalidate();
    }

    public void closeMenu() {
        // Any close animation still running is stopped, so that computeScroll does not keep moving
        // the row after this call.
        if (mCloseScroller.computeScrollOffset()) {
            mCloseScroller.abortAnimation();
        }
        // The snap back to offset 0 happens without animation, and only when the row is recorded
        // as open.
        if (mState == STATE_OPEN) {
            mState = STATE_CLOSE;
            swipe(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu is measured with no width limit, so it takes the total width of its buttons,
        // and with exactly the row's height, so the buttons fill the row vertically.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout always resets to the closed position, with the content at x 0 and the menu
        // starting at the row's measured width. Any open offset is therefore lost on a new layout
        // pass, unless a swipe or animation applies it again.
        mContentView.layout(0, 0, getMeasuredWidth(), mContentView.getMeasuredHeight());
        mMenuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + mMenuView.getMeasuredWidth(),
                mContentView.getMeasuredHeight());
    }
}
