/*
 * Builds the pull-down header in code: an outer container whose height is the part shown, with the
 * fixed-height content aligned to its bottom so it is revealed from its lower edge as the
 * container grows. The list sets the container height while the user drags and while mScroller
 * animates, and compares it with getContentHeight to decide whether a release refreshes. setState
 * swaps the hint text and spinner, and setRefreshTime shows or hides a second line with the last
 * refresh time.
 */
package com.cyvevex.funny.funny.message_swipe.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表顶部的下拉刷新头：可见高度随下拉变化，显示提示文字、上次刷新时间和刷新中的进度圈
 */
public class PullToRefreshListHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintTextView;
    private final TextView mTimeTextView;
    /**
     * Full content height, 60dp in px; the threshold for READY and refresh, and the height held
     * while refreshing.
     */
    private final int mContentHeight;
    /**
     * Starts at -1 so the constructor's setState(STATE_NORMAL) is not skipped by the equality
     * check.
     */
    private int mState = -1;

    public PullToRefreshListHeader(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mContentHeight = (int) (60 * density);

        mContainer = new LinearLayout(context);
        // Bottom gravity keeps the content attached to the container's lower edge while the
        // container is shorter than it.
        mContainer.setGravity(Gravity.BOTTOM);
        // Container starts at height 0, so the header takes no space until pulled.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mContent = new LinearLayout(context);
        mContent.setOrientation(HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        mContainer.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

        mProgressBar = new ProgressBar(context);
        int size = (int) (24 * density);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = (int) (10 * density);
        mContent.addView(mProgressBar, barParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mContent.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mHintTextView = new TextView(context);
        mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintTextView.setTextColor(Color.GRAY);
        texts.addView(mHintTextView);

        mTimeTextView = new TextView(context);
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTimeTextView.setTextColor(Color.GRAY);
        mTimeTextView.setVisibility(GONE);
        texts.addView(mTimeTextView);

        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        // Repeated calls with the same state during a drag do nothing; a value outside the three
        // states only updates mState.
        if (state == mState) {
            return;
        }
        mState = state;
        switch (state) {
            case STATE_NORMAL:
                mProgressBar.setVisibility(View.GONE);
                mHintTextView.setText("下拉刷新");
                break;
            case STATE_READY:
                mProgressBar.setVisibility(View.GONE);
                mHintTextView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText("正在刷新...");
                break;
        }
    }

    public void setRefreshTime(String time) {
        // Null or empty hides the time line instead of showing a bare label.
        if (TextUtils.isEmpty(time)) {
            mTimeTextView.setVisibility(GONE);
        } else {
            mTimeTextView.setText("上次更新时间：" + time);
            mTimeTextView.setVisibility(VISIBLE);
        }
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE keeps the content's space; how much shows still depends on the container
        // height.
        mContent.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * @return 完全露出时的高度，超过它松手即刷新
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    public void setVisiableHeight(int height) {
        // Clamps to 0, e.g. a current height of 10 with a drag of -15 would give -5 and becomes 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the layout param rather than the measured height, so it reflects the last set
        // value before the next layout pass.
        return mContainer.getLayoutParams().height;
    }
}
