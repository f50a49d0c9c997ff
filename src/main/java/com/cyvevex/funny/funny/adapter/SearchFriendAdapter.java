/*
 * Shows user search results in the shared atten_user_item layout, filling only the avatar, nick
 * name and signature; a tap opens SpaceActivity with that user's uid.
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
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.FriendsItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

/**
 * 搜索用户 / 好友的结果，点击进入该用户的空间
 */
public class SearchFriendAdapter extends BaseAdapter {

    private Context mContext;
    private List<FriendsItem> items;

    public SearchFriendAdapter(Context mContext, List<FriendsItem> items) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.atten_user_item, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_user_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.tvSign = (TextView) convertView.findViewById(R.id.item_sign);
            // 搜索结果不显示年龄、性别和关注按钮
            convertView.findViewById(R.id.item_user_age).setVisibility(View.GONE);
            convertView.findViewById(R.id.item_user_sex).setVisibility(View.GONE);
            convertView.findViewById(R.id.item_atten_btn).setVisibility(View.GONE);
            // The age, sex and follow views are hidden only when a row is inflated; recycled rows
            // come back with them still hidden, so the bind below does not touch them.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendsItem item = items.get(position);
        ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, item.getHeader_path());
        holder.tvName.setText(item.getNick_name());
        // A null or empty signature shows the signature_empty string instead. The text is set in
        // both branches, so a recycled row never keeps another user's signature.
        if (TextUtils.isEmpty(item.getSignature())) {
            holder.tvSign.setText(mContext.getString(R.string.signature_empty));
        } else {
            holder.tvSign.setText(item.getSignature());
        }
        // A new listener on each bind captures this row's item, so the space that opens belongs to
        // the user shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", item.getUid());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvSign;
    }
}
