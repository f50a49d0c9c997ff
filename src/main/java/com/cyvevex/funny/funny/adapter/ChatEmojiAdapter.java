/*
 * Grid adapter that shows one emoji image per cell from a caller-owned ChatEmoji list. Recycled
 * cells keep their ImageView directly in the view tag instead of in a holder object.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.ChatEmoji;

import java.util.List;

/**
 * 聊天界面的表情格子，每格显示一个表情图片
 */
public class ChatEmojiAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChatEmoji> emojis;

    public ChatEmojiAdapter(Context mContext, List<ChatEmoji> emojis) {
        this.mContext = mContext;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView ivEmoji;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.emoji_grid_item, null);
            ivEmoji = (ImageView) convertView.findViewById(R.id.emoji_iv);
            // The ImageView itself serves as the tag, since it is the only view a cell needs.
            convertView.setTag(ivEmoji);
        } else {
            ivEmoji = (ImageView) convertView.getTag();
        }
        ChatEmoji emoji = emojis.get(position);
        // 资源不存在时id为0，此时不显示图片
        if (emoji.getId() != 0) {
            ivEmoji.setImageResource(emoji.getId());
        } else {
            // Clearing is needed because a recycled cell could still show the previous emoji.
            ivEmoji.setImageDrawable(null);
        }
        return convertView;
    }
}
