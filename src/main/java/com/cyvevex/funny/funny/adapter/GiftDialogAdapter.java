/*
 * Feeds a grid of gift choices. Each cell shows a GiftItem's image, name and price, and the
 * selection comes from the item's isSelect flag, which getView only reads, so a change in the flag
 * appears once the grid is redrawn.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.GiftItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

/**
 * 打赏礼物格子：礼物图片、名称、价格，选中的礼物带底色
 */
public class GiftDialogAdapter extends BaseAdapter {

    private Context mContext;
    private List<GiftItem> items;

    public GiftDialogAdapter(List<GiftItem> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_grid_item, null);
            holder.ivGift = (ImageView) convertView.findViewById(R.id.gift_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.gift_name);
            holder.tvPoint = (TextView) convertView.findViewById(R.id.gift_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftItem item = items.get(position);
        ImageRequestUtils.showMdpiImage(mContext, holder.ivGift, item.getImg_path());
        holder.tvName.setText(item.getName());
        // The price carries the 笑币 unit, so a point value of 10 reads "10笑币".
        holder.tvPoint.setText(item.getPoint() + "笑币");
        // Both branches set a background, so a recycled cell that showed a selected gift does not
        // keep the highlight.
        convertView.setBackgroundColor(item.getIsSelect() ? Color.parseColor("#FFE9A6") : Color.TRANSPARENT);
        return convertView;
    }

    static class ViewHolder {
        ImageView ivGift;
        TextView tvName, tvPoint;
    }
}
