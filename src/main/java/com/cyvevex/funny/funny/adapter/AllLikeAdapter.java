/*
 * Binds a list of UserItem entries to all_like_user_item rows, showing avatar, display name, an
 * age label or sex icon, distance and signature. Tapping a row opens SpaceActivity for that user.
 * Rows are recycled through a ViewHolder kept in each view's tag, so getView resets every view it
 * changes conditionally. The context must be an Activity, because the click handler casts it to
 * set the slide transition.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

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
import com.cyvevex.funny.funny.model.UserItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

public class AllLikeAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserItem> items;

    public AllLikeAdapter(Context mContext, List<UserItem> items) {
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
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the holder; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.all_like_user_item, null);
            holder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.like_item_user_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.like_item_user_name);
            holder.tvAge = (TextView) convertView.findViewById(R.id.like_item_user_age);
            holder.tvSign = (TextView) convertView.findViewById(R.id.like_item_sign);
            holder.tvSpace = (TextView) convertView.findViewById(R.id.like_space_address);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserItem item = items.get(position);
        ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, item.getHeader_path());
        // Falls back to the nick name when f_name is null or empty.
        if (!TextUtils.isEmpty(item.getF_name())) {
            holder.tvName.setText(item.getF_name());
        } else {
            holder.tvName.setText(item.getNick_name());
        }
        // Both views are hidden first because a recycled row may still show the other state. With
        // no age only the sex icon shows, and with an age only the age label shows, on a
        // sex-specific background. Sex "2" means female; any other value, null included, gets the
        // male resources.
        holder.ivSex.setVisibility(View.GONE);
        holder.tvAge.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getAge())) {
            holder.ivSex.setVisibility(View.VISIBLE);
            if ("2".equals(item.getSex())) {
                holder.ivSex.setImageResource(R.mipmap.female_icon);
            } else {
                holder.ivSex.setImageResource(R.mipmap.male_icon);
            }
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(item.getAge());
            if ("2".equals(item.getSex())) {
                holder.tvAge.setBackgroundResource(R.mipmap.female_small_label);
            } else {
                holder.tvAge.setBackgroundResource(R.mipmap.male_small_label);
            }
        }
        holder.tvSpace.setText(item.getDistance());
        if (TextUtils.isEmpty(item.getSignature())) {
            holder.tvSign.setText(mContext.getString(R.string.signature_empty));
        } else {
            holder.tvSign.setText(item.getSignature());
        }
        // A fresh listener is set on every bind and captures this row's item, so a recycled row
        // opens the uid it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", item.getUid());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ShapeImageView ivIcon;
        ImageView ivSex;
        TextView tvName;
        TextView tvAge;
        TextView tvSpace;
        TextView tvSign;
    }
}
