/*
 * Fills a list of rows from TourItem objects: each row shows avatar, nickname, either an age label
 * or a sex icon, a gift line with name and count, and a point total. Rows reuse their views
 * through a ViewHolder stored as the tag. Tapping an avatar opens SpaceActivity for that item's
 * uid.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.TourItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

/**
 * 漫游记录
 */
public class TourListAdapter extends BaseAdapter {
    /**
     * Held by reference rather than copied, so whatever the caller later puts in this list is what
     * getCount and getView read.
     */
    private List<TourItem> items;
    private Context mContext;

    public TourListAdapter(Context ctx, List<TourItem> item) {
        this.mContext = ctx;
        this.items = item;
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
        ViewHolder holder = null;
        // A row is inflated only when no view is passed in for reuse; otherwise the cached holder
        // from the tag supplies the child views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tour_item, null);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.people_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.people_name);
            holder.tvAge = (TextView) convertView.findViewById(R.id.people_age);
            holder.tvGift = (TextView) convertView.findViewById(R.id.gift_show);
            holder.tvSmile = (TextView) convertView.findViewById(R.id.show_smile);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TourItem item = items.get(position);
        ImageRequestUtils.showMdpiImage(mContext, holder.ivImg, item.getHeader_path());
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tapped user's space. The transition call that follows casts mContext,
                // so the adapter must be built with an Activity or a tap throws
                // ClassCastException.
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", item.getUid());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
        // Both badges are hidden first because a recycled row may be showing either one; exactly
        // one of them is turned back on below.
        holder.ivSex.setVisibility(View.GONE);
        holder.tvAge.setVisibility(View.GONE);
        // With no age, only the sex icon is shown; sex "2" picks the female icon and any other
        // value, null included, picks the male one.
        if (TextUtils.isEmpty(item.getAge())) {// 没有年龄
            holder.ivSex.setVisibility(View.VISIBLE);
            if ("2".equals(item.getSex())) {
                holder.ivSex.setImageResource(R.mipmap.female_icon);
            } else {
                holder.ivSex.setImageResource(R.mipmap.male_icon);
            }
        } else {
            // With an age, the text is shown on a label background chosen by the same "2" test on
            // sex.
            holder.tvAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(item.getAge());
            if ("2".equals(item.getSex())) {
                holder.tvAge.setBackgroundResource(R.mipmap.female_small_label);
            } else {
                holder.tvAge.setBackgroundResource(R.mipmap.male_small_label);
            }
        }
        holder.tvName.setText(item.getNick_name());
        // The gift line is HTML in two font colors: the fixed text plus gift name in the first,
        // then " x" and the count in the second, so a count of 3 ends in "x3".
        holder.tvGift.setText((Html.fromHtml("<font color='#bababa'>" + "送了" + item.getGift_name() + "</font>"
                + "<font color='#f62727'> x" + item.getGift_num() + "</font>")));
        // Points are prefixed with a plus sign, so 5 is shown as "+5".
        holder.tvSmile.setText("+" + item.getPoint());
        return convertView;
    }

    public static class ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvAge;
        TextView tvGift;
        TextView tvSmile;
        ImageView ivSex;
    }

}
