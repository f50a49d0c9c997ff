/*
 * Reserves a strip of mHeight pixels under each qualifying child in getItemOffsets and fills that
 * same strip in onDraw; both use hasDivider, so reserved space and painted area stay in step.
 * setDrawLastItem(false) drops the strip under the adapter's final item.
 */
package com.cyvevex.funny.funny.newPullRefresh.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的分割线：每项下方留出height高度并画成color颜色
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;
    private boolean mDrawLastItem = true;

    public DividerDecoration(int color, int height) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mHeight = height;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        mDrawLastItem = drawLastItem;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get neither space nor paint.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Example: count 5 with mDrawLastItem false gives dividers to positions 0 to 3 but not 4;
        // with no adapter count is 0, so the test becomes position < -1 and fails.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return mDrawLastItem || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The strip spans the recycler's inner width, ignoring the child's own horizontal margins.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bottom margin places the strip below the margin, and adding translationY keeps
            // it under the child while item animations move it.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
