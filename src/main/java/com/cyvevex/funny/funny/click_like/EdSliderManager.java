/*
 * Owns at most one slider view at a time. build replaces any previous slider with a fresh
 * EdSliderView configured from the builder, and show attaches it to the anchor's root view next to
 * the anchor. While it is attached, dispatched forwards touch events to it; dismiss detaches it
 * and reports the selection.
 */
package com.cyvevex.funny.funny.click_like;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 心情滑选条的宿主：把EdSliderView加到窗口最上层，显示期间接管页面的所有触摸事件，
 * 关闭时把选中的序号（未选为-1）交给OnSliderSelectedListener。
 * 页面在dispatchTouchEvent里先调用dispatched(ev)。
 */
public class EdSliderManager {
    private OnSliderSelectedListener listener;
    private EdSliderView sliderView;
    private View anchor;
    private Rect boundary;
    private boolean isReversed;

    public EdSliderManager(OnSliderSelectedListener listener) {
        this.listener = listener;
    }

    void build(EdSliderBuilder builder) {
        // An older slider is detached first, so repeated builds never leave two sliders on screen.
        removeSlider();
        anchor = builder.anchor;
        boundary = builder.boundary;
        isReversed = builder.isReversed;
        sliderView = new EdSliderView(builder.context);
        sliderView.build(builder);
        if (builder.backgroundResId == 0) {
            float density = builder.context.getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(30 * density);
            background.setStroke((int) Math.max(1, density), Color.parseColor("#e0e0e0"));
            // The default background is a white rounded shape with a 30dp radius and a thin grey
            // outline. It is set on the slider's first child.
            sliderView.getChildAt(0).setBackground(background);
        }
    }

    public EdSliderManager setOnSliderSelectedListener(OnSliderSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 在锚点上方（isReversed时在下方）居中显示
     */
    public void show() {
        if (sliderView == null || anchor == null) {
            return;
        }
        // The root view must be a ViewGroup that accepts FrameLayout.LayoutParams.
        ViewGroup root = (ViewGroup) anchor.getRootView();
        sliderView.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = sliderView.getMeasuredWidth();
        int height = sliderView.getMeasuredHeight();
        int[] anchorLocation = new int[2];
        int[] rootLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        root.getLocationInWindow(rootLocation);
        int anchorX = anchorLocation[0] - rootLocation[0];
        int anchorY = anchorLocation[1] - rootLocation[1];

        int x = anchorX + anchor.getWidth() / 2 - width / 2;
        // Centred on the anchor, then clamped into the root. An anchor at x 20 and width 100 with
        // a 600px slider gives -230, clamped to 0.
        x = Math.max(0, Math.min(x, root.getWidth() - width));
        int y = isReversed ? anchorY + anchor.getHeight() : anchorY - height;
        // 手指从锚点出发，上下都留出余量
        boundary.set(0, -height - anchor.getHeight(), width, 2 * height + anchor.getHeight());

        root.addView(sliderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sliderView.setX(x);
        sliderView.setY(y);
        sliderView.show();
    }

    /**
     * @return true 表示滑选条正在显示并已处理该事件，页面不要再分发
     */
    public boolean dispatched(MotionEvent ev) {
        // A slider that was built but never shown, or already dismissed, lets the page handle the
        // event normally.
        if (sliderView == null || sliderView.getParent() == null) {
            return false;
        }
        sliderView.dispatchTouchEvent(ev);
        return true;
    }

    public void dismiss() {
        if (sliderView == null) {
            return;
        }
        // The index is read before removal because removeSlider drops the view reference.
        int index = sliderView.getSelectedIndex();
        removeSlider();
        if (listener != null) {
            listener.OnSelected(index);
        }
    }

    private void removeSlider() {
        if (sliderView != null && sliderView.getParent() != null) {
            ((ViewGroup) sliderView.getParent()).removeView(sliderView);
        }
        sliderView = null;
    }
}
