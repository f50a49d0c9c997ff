/*
 * Shows private conversation summaries, one UnReadDataItem per row, with avatar, nick name, last
 * message, time and unread badge. Every field is rewritten on each bind because rows are recycled,
 * and a tap on the row opens Chat2Activity with the other user's uid, name and avatar.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.Chat2Activity;
import com.cyvevex.funny.funny.model.database.UnReadDataItem;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

/**
 * 私信会话列表：对方头像、昵称、最后一条内容和时间、未读条数，点击进入聊天
 */
public class MessageInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<UnReadDataItem> items;

    public MessageInfoAdapter(Context mContext, List<UnReadDataItem> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_info_item, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.info_user_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.info_user_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.info_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.info_time);
            holder.tvCount = (TextView) convertView.findViewById(R.id.info_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UnReadDataItem item = items.get(position);
        ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, item.getHeader_path());
        holder.tvName.setText(item.getNick_name());
        // The text is cleared first, so a recycled row whose item has no last content does not
        // keep the previous conversation's text; append then adds what
        // EmojiUtils.getExpressionString returns for the raw content.
        holder.tvContent.setText("");
        if (!TextUtils.isEmpty(item.getLast_content())) {
            holder.tvContent.append(EmojiUtils.getExpressionString(mContext, item.getLast_content()));
        }
        holder.tvTime.setText(item.getLast_at());
        // count is a String: null, empty or "0" hides the badge, and any other value, such as "3",
        // is shown as it is. Visibility is set in both branches, so a badge hidden on a recycled
        // row appears again when needed.
        if (TextUtils.isEmpty(item.getCount()) || "0".equals(item.getCount())) {
            holder.tvCount.setVisibility(View.GONE);
        } else {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(item.getCount());
        }
        // The listener captures the final item and is replaced on each bind, so the row always
        // opens the conversation it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Chat2Activity.class);
                intent.putExtra("uid", item.getUid());
                intent.putExtra("src_name", item.getNick_name());
                intent.putExtra("src_img", item.getHeader_path());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvContent, tvTime, tvCount;
    }
}
