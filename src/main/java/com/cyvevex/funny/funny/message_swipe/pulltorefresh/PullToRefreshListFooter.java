/*
 * Builds the load-more footer in code: a padded horizontal row holding a hidden progress spinner
 * and a hint label. The list drives it with setState, which switches between the label texts and
 * the spinner, and through the row's bottom margin, which grows as the user pulls up and is
 * animated back to zero. hide and show collapse or restore the row's height, so the footer never
 * has to be removed from the list.
 */
package com.cyvevex.funny.funny.message_swipe.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载更多：上拉时底边距增大，显示提示文字或加载中的进度圈
 */
public class PullToRefreshListFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    /**
     * All visible parts sit in mContent; its layout params carry both the pull margin and the
     * collapse height.
     */
    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    public PullToRefreshListFooter(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);

        mContent = new LinearLayout(context);
        mContent.setOrientation(HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(padding, padding, padding, padding);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context);
        int size = (int) (24 * density);
        mContent.addView(mProgressBar, new LayoutParams(size, size));
        mProgressBar.setVisibility(GONE);

        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setTextColor(Color.GRAY);
        mHintView.setText("查看更多");
        mContent.addView(mHintView);
    }

    public void setState(int state) {
        // Resets both views first so each state only sets what differs; any other value falls to
        // the normal text.
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        if (state == STATE_READY) {
            mHintView.setText("松开载入更多");
        } else if (state == STATE_LOADING) {
            mHintView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setText("查看更多");
        }
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored and the previous margin stays, since the list's pull-up math
        // can produce them.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.bottomMargin = height;
        mContent.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        // Height 0 collapses the footer while it stays in the list, ready for show.
        lp.height = 0;
        mContent.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContent.setLayoutParams(lp);
    }
}
