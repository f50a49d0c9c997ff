/*
 * Fills rows for a list of nearby users (UserInfo) with an avatar, nickname, either an age badge
 * or a sex icon, the constellation, and a "distance • last use" line. Tapping the avatar opens
 * SpaceActivity for that user's uid with a slide animation. The click casts mContext to Activity,
 * so the adapter must be created with an Activity.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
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
import com.cyvevex.funny.funny.model.UserInfo;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

public class NearPeopleAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfo> items;

    public NearPeopleAdapter(Context mContext, List<UserInfo> items) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.near_people_item, null);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.people_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.people_name);
            holder.tvAge = (TextView) convertView.findViewById(R.id.people_age);
            holder.tvXingzuo = (TextView) convertView.findViewById(R.id.people_xingzuo);
            holder.tvTime = (TextView) convertView.findViewById(R.id.people_time);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfo info = items.get(position);

        // The avatar is loaded from the header path through ImageRequestUtils.showMdpiImage.
        ImageRequestUtils.showMdpiImage(mContext, holder.ivImg, info.getHeader_path());
        // The listener is rebound on each bind so that a recycled row opens the space of the user
        // now shown in it.
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", info.getUid());
                mContext.startActivity(intent);
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException here, after the space screen has already been started.
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }

        });

        holder.tvName.setText(info.getNick_name());

        // Both views are hidden first so that a recycled row is reset; exactly one of them is
        // shown again below.
        holder.ivSex.setVisibility(View.GONE);
        holder.tvAge.setVisibility(View.GONE);
        // An empty age shows only the sex icon; a non-empty age shows the age text on a
        // sex-coloured label instead.
        if(TextUtils.isEmpty(info.getAge())){
            holder.ivSex.setVisibility(View.VISIBLE);
            // Only the value "2" selects the female images; null or any other value falls through
            // to male.
            if("2".equals(info.getSex())){
                holder.ivSex.setImageResource(R.mipmap.female_icon);
            } else {
                holder.ivSex.setImageResource(R.mipmap.male_icon);
            }
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(info.getAge());
            if("2".equals(info.getSex())){
                holder.tvAge.setBackgroundResource(R.mipmap.female_small_label);
            } else {
                holder.tvAge.setBackgroundResource(R.mipmap.male_small_label);
            }
        }

        if(TextUtils.isEmpty(info.getConstellation())){
            holder.tvXingzuo.setVisibility(View.GONE);
        } else {
            holder.tvXingzuo.setVisibility(View.VISIBLE);
            holder.tvXingzuo.setText(info.getConstellation());
        }

        // For example, "1.2km" and "3 hours ago" give "1.2km • 3 hours ago"; a null value appears
        // as the text "null".
        holder.tvTime.setText(info.getDistance() + " • " + info.getLast_use());


        return convertView;
    }

    public static class ViewHolder {
        ImageView ivImg,ivSex;
        TextView tvName, tvTime, tvAge,tvXingzuo;
    }
}
