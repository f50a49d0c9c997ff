/*
 * Adds nothing to ChatEmojiAdapter; its constructor passes both arguments straight to the parent.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;

import com.cyvevex.funny.funny.model.ChatEmoji;

import java.util.List;

/**
 * 评论和发布框的表情格子（最后一格是删除键），格子与聊天界面的相同
 */
public class DetailEmojiAdapter extends ChatEmojiAdapter {

    public DetailEmojiAdapter(Context mContext, List<ChatEmoji> emojis) {
        super(mContext, emojis);
    }
}
