// Stand-in for the Taobao recorder's RecorderTimeline (SDK not served): draws the clips as segments along the record_timeline view, with the minimum mark and a blinking cursor.
package com.taobao.av.ui.view.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import java.util.List;

/**
 * 时间轴画在容器 View 的背景上：按最大时长比例排开各片段（用 setItemDrawable 给的 drawable，
 * 被选中待删的最后一段用 selected 状态），最短时长处一条竖线，录制末端一个闪烁的光标。
 */
public class RecorderTimeline {

    private static final long BLINK_INTERVAL = 500;

    private final View mContainer;
    private final ClipManager mClipManager;
    private final TimelineDrawable mDrawable = new TimelineDrawable();
    private Drawable mItemDrawable;
    private boolean mAnimating;
    private boolean mCursorVisible = true;

    private final Runnable mBlink = new Runnable() {
        @Override
        public void run() {
            mCursorVisible = !mCursorVisible;
            mDrawable.invalidateSelf();
            mDrawable.scheduleSelf(this, SystemClock.uptimeMillis() + BLINK_INTERVAL);
        }
    };

    public RecorderTimeline(View container, ClipManager clipManager) {
        mContainer = container;
        mClipManager = clipManager;
        mContainer.setBackground(mDrawable);
        mClipManager.setOnChangeListener(new ClipManager.OnChangeListener() {
            @Override
            public void onClipsChanged() {
                mDrawable.invalidateSelf();
            }
        });
    }

    public void setItemDrawable(int drawableRes) {
        mItemDrawable = mContainer.getResources().getDrawable(drawableRes);
        mDrawable.invalidateSelf();
    }

    /** 光标开始闪烁 */
    public void startAnim() {
        if (mAnimating) {
            return;
        }
        mAnimating = true;
        mCursorVisible = true;
        mDrawable.scheduleSelf(mBlink, SystemClock.uptimeMillis() + BLINK_INTERVAL);
        mDrawable.invalidateSelf();
    }

    /** 光标停止闪烁并常亮 */
    public void stopAnim() {
        mAnimating = false;
        mDrawable.unscheduleSelf(mBlink);
        mCursorVisible = true;
        mDrawable.invalidateSelf();
    }

    public void destory() {
        stopAnim();
        mClipManager.setOnChangeListener(null);
    }

    private class TimelineDrawable extends Drawable {

        private final Paint mTrackPaint = new Paint();
        private final Paint mMarkPaint = new Paint();

        TimelineDrawable() {
            mTrackPaint.setColor(0x66000000);
            mMarkPaint.setColor(0xffffffff);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.drawRect(bounds, mTrackPaint);
            int max = mClipManager.getMaxDuration();
            if (max <= 0 || bounds.width() <= 0) {
                return;
            }
            float perMs = bounds.width() / (float) max;
            int gap = Math.max(1, bounds.height() / 8);
            float x = bounds.left;
            List<VideoBean> clips = mClipManager.getClips();
            for (int i = 0; i < clips.size(); i++) {
                float w = clips.get(i).duration * perMs;
                if (mItemDrawable != null && w > 0) {
                    boolean selected = i == clips.size() - 1 && mClipManager.isLastClipSelected();
                    mItemDrawable.setState(selected ? new int[]{android.R.attr.state_selected} : new int[0]);
                    mItemDrawable.setBounds((int) x, bounds.top, (int) Math.max(x + 1, x + w - gap), bounds.bottom);
                    mItemDrawable.draw(canvas);
                }
                x += w;
            }
            float minX = bounds.left + mClipManager.getMinDuration() * perMs;
            canvas.drawRect(minX, bounds.top, minX + gap, bounds.bottom, mMarkPaint);
            if (mCursorVisible) {
                canvas.drawRect(x, bounds.top, x + gap * 2, bounds.bottom, mMarkPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
