/*
 * Lists RedReceivedata records in a ListView. Each row shows the recipient's avatar and nick name
 * (the to_ fields), the update time, the money and the remark. Child views are cached in a
 * ViewHolder kept in each row's tag.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RedReceivedata;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

public class RedDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<RedReceivedata> items;

    public RedDetailAdapter(Context mContext, List<RedReceivedata> items) {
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
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.red_detail_item, null);
            holder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.user_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.user_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.user_creat);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.user_money);
            holder.tvHint = (TextView) convertView.findViewById(R.id.user_hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RedReceivedata data = items.get(position);
        ImageRequestUtils.showIconImage(mContext, holder.ivIcon, data.getTo_header_path());
        holder.tvName.setText(data.getTo_nick_name());
        // The time is hidden when update_at is null or empty, and made visible again otherwise,
        // because a recycled row may have hidden it for an earlier item.
        if (TextUtils.isEmpty(data.getUpdate_at())) {
            holder.tvTime.setVisibility(View.GONE);
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(data.getUpdate_at());
        }
        holder.tvMoney.setText(data.getMoney());
        holder.tvHint.setText(data.getRemark());
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so rebinding skips findViewById.
     */
    static class ViewHolder {
        ShapeImageView ivIcon;
        TextView tvName;
        TextView tvHint;
        TextView tvMoney;
        TextView tvTime;
    }
}
