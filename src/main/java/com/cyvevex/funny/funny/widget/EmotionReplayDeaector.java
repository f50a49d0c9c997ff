/*
 * Reply input manager that keeps the base class's single emotion panel and adds a send button that
 * calls a listener. It is created with with() and set up with the base class's chained setters.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.view.View;

/**
 * 详情页评论回复输入区的管理器：输入框、软键盘和表情面板同一时间只显示一个。
 * 表情按钮切换表情面板，发送按钮回调SendMessageListener.sendMessage()。
 * 面板和键盘互相切换时先锁住内容区高度，避免列表跳动。
 */
public class EmotionReplayDeaector extends EmotionPanelDetector<EmotionReplayDeaector> {

    private SendMessageListener sendMessageListener;

    private EmotionReplayDeaector(Activity activity) {
        super(activity);
    }

    public static EmotionReplayDeaector with(Activity activity) {
        return new EmotionReplayDeaector(activity);
    }

    /**
     * Unlike EmotionInputDetector, this button always sends; there is no tag check and no options
     * panel.
     */
    public EmotionReplayDeaector bindToOptionButton(View sendButton) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (sendMessageListener != null) {
                    sendMessageListener.sendMessage();
                }
            }
        });
        return this;
    }

    public void setSendMsgListener(SendMessageListener sendMessageListener) {
        this.sendMessageListener = sendMessageListener;
    }

    public interface SendMessageListener {
        void sendMessage();
    }
}
