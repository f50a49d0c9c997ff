/*
 * Coordinates an EditText, the soft keyboard and bottom panels so that one panel or the keyboard
 * replaces the other. Subclasses add panels by overriding getPanels. The chained setters return T
 * through self(), so chaining keeps the subclass type. When switching between a panel and a
 * visible keyboard, the content view's weighted height is first fixed at its current pixel height,
 * and the weight is restored 200 ms later. build() sets the window to adjust-resize and hides the
 * keyboard.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入区管理器的公共部分：输入框、软键盘和底部面板同一时间只显示一个。
 * 面板和键盘互相切换时先锁住内容区高度，避免列表跳动。
 * T 是子类自身，链式调用返回子类类型。
 */
abstract class EmotionPanelDetector<T extends EmotionPanelDetector<T>> {

    protected final Activity mActivity;
    protected final InputMethodManager mInputManager;
    protected View mContentView;
    protected EditText mEditText;
    protected View mEmotionLayout;
    /** 锁定内容区高度前它的权重，0表示没有锁定 */
    private float lockedWeight = 0f;

    EmotionPanelDetector(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The unchecked cast holds as long as each subclass passes itself as T, as
     * EmotionInputDetector and EmotionReplayDeaector do.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T bindToContent(View contentView) {
        mContentView = contentView;
        return self();
    }

    public T bindToEditText(EditText editText) {
        mEditText = editText;
        // Focusing here means the cursor is already in place when the keyboard opens later.
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点输入框：收起面板，弹出键盘
                if (event.getAction() == MotionEvent.ACTION_UP && isPanelShown()) {
                    lockContentHeight();
                    hidePanels();
                    showSoftInput();
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        return self();
    }

    public T setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return self();
    }

    public T bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mEmotionLayout);
            }
        });
        return self();
    }

    public T build() {
        // Adjust-resize lets the keyboard shrink the window, which a weighted content view follows
        // unless it is locked.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return self();
    }

    /**
     * 收起所有面板和软键盘
     */
    public void hideAll() {
        hidePanels();
        hideSoftInput();
    }

    /**
     * 有面板打开时，返回键先收起面板
     *
     * @return true 表示返回键已被处理
     */
    public boolean interceptBackPress() {
        if (isPanelShown()) {
            hidePanels();
            return true;
        }
        return false;
    }

    /**
     * 本输入区的所有底部面板（可能有未设置的null）
     */
    protected View[] getPanels() {
        return new View[]{mEmotionLayout};
    }

    protected void togglePanel(View panel) {
        if (panel == null) {
            return;
        }
        // isShown also needs every ancestor to be visible, so a panel inside a hidden parent
        // counts as closed and gets opened.
        if (panel.isShown()) {
            // 再点一次：收起面板，回到键盘输入
            lockContentHeight();
            panel.setVisibility(View.GONE);
            showSoftInput();
            unlockContentHeightDelayed();
        } else if (isSoftInputShown()) {
            lockContentHeight();
            showPanel(panel);
            unlockContentHeightDelayed();
        } else {
            showPanel(panel);
        }
    }

    private void showPanel(View panel) {
        // Hiding every panel first is what leaves only the chosen one open.
        hidePanels();
        hideSoftInput();
        panel.setVisibility(View.VISIBLE);
    }

    private void hidePanels() {
        for (View panel : getPanels()) {
            if (panel != null) {
                panel.setVisibility(View.GONE);
            }
        }
    }

    private boolean isPanelShown() {
        for (View panel : getPanels()) {
            if (panel != null && panel.isShown()) {
                return true;
            }
        }
        return false;
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        // Posting sends the request after the current message has finished, once the focus change
        // has been applied.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否弹出：窗口可见区域比屏幕矮出一截即认为键盘在显示
     */
    private boolean isSoftInputShown() {
        View decorView = mActivity.getWindow().getDecorView();
        android.graphics.Rect r = new android.graphics.Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1200 leave 800, which is above
        // 400 (one fifth), so the keyboard counts as shown. A 100 px gap does not.
        return screenHeight - r.bottom > screenHeight / 5;
    }

    /**
     * 内容区在纵向LinearLayout里按权重占满时，切换期间把高度固定为当前高度
     */
    private void lockContentHeight() {
        // Nothing happens if a lock is already held or the content view is not a LinearLayout
        // child.
        if (lockedWeight == 0f && mContentView != null
                && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            if (params.weight > 0f) {
                lockedWeight = params.weight;
                // A fixed pixel height replaces the weight, so the view keeps its size while the
                // window resizes.
                params.height = mContentView.getHeight();
                params.weight = 0f;
                mContentView.setLayoutParams(params);
            }
        }
    }

    private void unlockContentHeightDelayed() {
        if (mContentView == null) {
            return;
        }
        // If another lock is requested before this runs, lockedWeight is still set, so that lock
        // is skipped and this runnable restores the first saved weight.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lockedWeight > 0f) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                    // Height 0 plus a weight is the usual form for a weighted child in a vertical
                    // LinearLayout.
                    params.height = 0;
                    params.weight = lockedWeight;
                    lockedWeight = 0f;
                    mContentView.setLayoutParams(params);
                }
            }
        }, 200L);
    }
}
