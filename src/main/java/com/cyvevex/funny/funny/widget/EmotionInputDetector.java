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
 * 聊天页输入区的管理器：输入框、软键盘和三个底部面板（表情、更多功能、语音）同一时间只显示一个。
 * 表情按钮、语音按钮切换各自的面板；“更多/发送”按钮的tag为"send"时发送消息，否则切换更多功能面板。
 * 面板和键盘互相切换时先锁住内容区高度，避免列表跳动。
 */
public class EmotionInputDetector {

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mContentView;
    private EditText mEditText;
    private View mEmotionLayout;
    private View mOptionLayout;
    private View mVoiceLayout;
    private boolean showVoice = true;
    /** 锁定内容区高度前它的权重，0表示没有锁定 */
    private float lockedWeight = 0f;
    private SendMessageListener sendMessageListener;

    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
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
        return this;
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mEmotionLayout);
            }
        });
        return this;
    }

    public EmotionInputDetector setOptionView(View optionView) {
        mOptionLayout = optionView;
        return this;
    }

    public EmotionInputDetector bindToOptionButton(final View optionButton) {
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 输入框有字时按钮变成“发送”（tag为send）
                if ("send".equals(optionButton.getTag())) {
                    if (sendMessageListener != null) {
                        sendMessageListener.sendMessage();
                    }
                } else {
                    togglePanel(mOptionLayout);
                }
            }
        });
        return this;
    }

    public EmotionInputDetector setVoiceView(View voiceView) {
        mVoiceLayout = voiceView;
        return this;
    }

    public EmotionInputDetector bindToVoiceButton(View voiceButton) {
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showVoice) {
                    togglePanel(mVoiceLayout);
                }
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    public void setSendMsgListener(SendMessageListener sendMessageListener) {
        this.sendMessageListener = sendMessageListener;
    }

    /**
     * 没有录音权限时关掉语音面板，语音按钮不再起作用
     */
    public void setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
        if (!showVoice && mVoiceLayout != null) {
            mVoiceLayout.setVisibility(View.GONE);
        }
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

    private void togglePanel(View panel) {
        if (panel == null) {
            return;
        }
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
        hidePanels();
        hideSoftInput();
        panel.setVisibility(View.VISIBLE);
    }

    private void hidePanels() {
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        if (mOptionLayout != null) {
            mOptionLayout.setVisibility(View.GONE);
        }
        if (mVoiceLayout != null) {
            mVoiceLayout.setVisibility(View.GONE);
        }
    }

    private boolean isPanelShown() {
        return (mEmotionLayout != null && mEmotionLayout.isShown())
                || (mOptionLayout != null && mOptionLayout.isShown())
                || (mVoiceLayout != null && mVoiceLayout.isShown());
    }

    private void showSoftInput() {
        mEditText.requestFocus();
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
        return screenHeight - r.bottom > screenHeight / 5;
    }

    /**
     * 内容区在纵向LinearLayout里按权重占满时，切换期间把高度固定为当前高度
     */
    private void lockContentHeight() {
        if (lockedWeight == 0f && mContentView != null
                && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            if (params.weight > 0f) {
                lockedWeight = params.weight;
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
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lockedWeight > 0f) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                    params.height = 0;
                    params.weight = lockedWeight;
                    lockedWeight = 0f;
                    mContentView.setLayoutParams(params);
                }
            }
        }, 200L);
    }

    public interface SendMessageListener {
        void sendMessage();
    }
}
