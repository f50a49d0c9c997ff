/*
 * Adds a more-options panel and a voice panel to the shared panel manager. getPanels returns both
 * along with the emotion panel, so the base class's hide, toggle and back-key handling covers all
 * three. Setup is a chain that starts from with(). The click listeners read the panel fields when
 * clicked, so a panel set after binding still works.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.view.View;

/**
 * 聊天页输入区的管理器：输入框、软键盘和三个底部面板（表情、更多功能、语音）同一时间只显示一个。
 * 表情按钮、语音按钮切换各自的面板；“更多/发送”按钮的tag为"send"时发送消息，否则切换更多功能面板。
 * 面板和键盘互相切换时先锁住内容区高度，避免列表跳动。
 */
public class EmotionInputDetector extends EmotionPanelDetector<EmotionInputDetector> {

    private View mOptionLayout;
    private View mVoiceLayout;
    private boolean showVoice = true;
    private SendMessageListener sendMessageListener;

    private EmotionInputDetector(Activity activity) {
        super(activity);
    }

    public static EmotionInputDetector with(Activity activity) {
        return new EmotionInputDetector(activity);
    }

    public EmotionInputDetector setOptionView(View optionView) {
        mOptionLayout = optionView;
        return this;
    }

    /**
     * The tag is read on every click, so the page switches the button between send and options
     * just by changing its tag.
     */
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
                // With voice disabled the click does nothing, and panels and keyboard stay as they
                // are.
                if (showVoice) {
                    togglePanel(mVoiceLayout);
                }
            }
        });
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
        // A voice panel that is still null is skipped here; one set later keeps its own
        // visibility.
        if (!showVoice && mVoiceLayout != null) {
            mVoiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected View[] getPanels() {
        // Entries may be null until their setters run; the base class skips null entries.
        return new View[]{mEmotionLayout, mOptionLayout, mVoiceLayout};
    }

    public interface SendMessageListener {
        void sendMessage();
    }
}
