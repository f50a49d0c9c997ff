/*
 * A horizontal tab bar bound to a ViewPager. setViewPager registers a listener and builds one tab
 * per page inside a horizontal LinearLayout. onMeasure then decides once whether the tabs share
 * the full width equally or keep their natural widths and scroll. During paging, PageListener
 * stores the page position and offset, scrolls the strip to keep the active tab centred and
 * redraws. onDraw paints the indicator under the current tab, sliding it toward the next one, and
 * page events then go on to an optional delegate.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签条：每页一个标签，标签下方的指示线随页面滑动，点击标签翻到该页。
 * 标签View由ViewPager的adapter提供（实现ViewTabProvider），否则用页标题生成文字标签。
 * 标签总宽度放得下时平分整条宽度，放不下时可横向滚动，并让当前标签保持可见。
 */
public class TabStrip extends HorizontalScrollView {

    /**
     * adapter实现此接口即可为每一页提供自己的标签View
     */
    public interface ViewTabProvider {
        View getPageView(int position);
    }

    /**
     * The scroll view's only child; tab i is the child at index i.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Receives every page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();

    /**
     * Tab count taken from the adapter at the last rebuild. It is 0 without an adapter, which
     * turns off width checks, scrolling and the indicator.
     */
    private int tabCount;
    /**
     * The page at the left edge of the current swipe, with currentPositionOffset giving how far (0
     * to 1) the pager has moved toward the next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Set once the fit-or-scroll decision is made; cleared on rebuild so new tabs are checked
     * again.
     */
    private boolean checkedTabWidths = false;

    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = Color.parseColor("#ff6633");
    private int indicatorHeight;
    private int tabPadding;
    /**
     * The last target passed to scrollTo, used to skip repeated calls with the same value.
     */
    private int lastScrollX = 0;

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the container stretch to the strip's width, which the equal-weight
        // layout needs.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Pixel sizes rounded to nearest: at density 3, 2dp gives 6 and 12dp gives 36.
        indicatorHeight = (int) (2 * density + 0.5f);
        tabPadding = (int) (12 * density + 0.5f);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first keeps the listener from being registered twice when the same pager is set
        // again. The pager's adapter should already be set, since tabs are built from it right
        // away.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Without an adapter the count is 0 and the loop never runs, so the title branch never
        // touches a null adapter.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            if (adapter instanceof ViewTabProvider) {
                tab = ((ViewTabProvider) adapter).getPageView(i);
            } else {
                TextView textTab = new TextView(getContext());
                textTab.setText(adapter.getPageTitle(i));
                textTab.setGravity(Gravity.CENTER);
                textTab.setSingleLine();
                tab = textTab;
            }
            addTab(i, tab);
        }
        // Makes onMeasure redo the fit check for the new tabs and restarts the indicator at the
        // pager's current page.
        checkedTabWidths = false;
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        requestLayout();
    }

    private void addTab(final int position, View tab) {
        // A provided view may already have a parent, and a view can belong to only one parent;
        // this cast expects that parent to be a LinearLayout.
        if (tab.getParent() != null) {
            ((LinearLayout) tab.getParent()).removeView(tab);
        }
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab keeps its own position, so a click jumps the pager straight to that
                // page.
                pager.setCurrentItem(position);
            }
        });
        // Horizontal padding is forced to 12dp, while the view's own top and bottom padding are
        // kept.
        tab.setPadding(tabPadding, tab.getPaddingTop(), tabPadding, tab.getPaddingBottom());
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the tabs at their natural WRAP_CONTENT widths, which are summed
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (checkedTabWidths || tabCount == 0) {
            return;
        }
        int myWidth = getMeasuredWidth();
        int childWidth = 0;
        for (int i = 0; i < tabCount; i++) {
            childWidth += tabsContainer.getChildAt(i).getMeasuredWidth();
        }
        // A zero width means nothing is measured yet, so the check stays open for a later pass.
        if (myWidth > 0 && childWidth > 0) {
            // Example: a 360px strip with tabs 80, 100 and 90 wide sums to 270, so each tab
            // becomes width 0 with weight 1 and gets 120px. Had they summed to 400, the natural
            // widths would stay and the strip would scroll.
            if (childWidth <= myWidth) {
                // 放得下：平分宽度
                for (int i = 0; i < tabCount; i++) {
                    tabsContainer.getChildAt(i).setLayoutParams(
                            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                }
            }
            checkedTabWidths = true;
            // Measures again so the new layout params take effect in this same pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout, when tab positions are known, so the current tab is brought
        // into view after a rebuild or resize.
        scrollToChild(currentPosition, 0);
    }

    private void scrollToChild(int position, int offset) {
        // Guards against calls made before tabs exist, or with a position left over from before a
        // rebuild.
        if (tabCount == 0 || position >= tabCount) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // 让当前标签居中
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // lastScrollX keeps the unclamped target, and an equal value skips the call.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the indicator in the layout editor, and whenever the stored position has no tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // 滑动中：指示线在当前标签和下一个标签之间插值
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend: with offset 0.25, current left 0 and next left 120, lineLeft is 0.25 *
            // 120 + 0.75 * 0 = 30.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        indicatorPaint.setColor(indicatorColor);
        // The line sits on the bottom edge and is indicatorHeight pixels tall.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the page at the left edge, so the indicator blends from
            // it toward position + 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabCount) {
                // The scroll target follows the swipe; for example, an offset of 0.5 on a 120px
                // tab shifts it by 60px.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When a swipe settles, the strip snaps to the selected page with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only passed on; the indicator is driven by onPageScrolled.
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
