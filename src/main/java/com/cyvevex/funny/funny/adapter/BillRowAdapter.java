/*
 * Abstract base for bill-style list adapters. It handles row inflation, ViewHolder recycling and
 * counting over a caller-owned list, and calls the subclass's bind for each position with the item
 * and the row's title, time and amount TextViews.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;

import java.util.List;

/**
 * 账单类列表的共用行（bill_list_item：名目、时间、金额），子类只决定每格显示什么
 */
abstract class BillRowAdapter<T> extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes made by the caller appear after notifyDataSetChanged.
     */
    private List<T> items;

    BillRowAdapter(Context mContext, List<T> items) {
        this.mContext = mContext;
        this.items = items;
    }

    /** 把一条记录填进行里的三格 */
    abstract void bind(T item, TextView tvTitle, TextView tvTime, TextView tvAmount);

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_list_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.bill_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.bill_time);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.bill_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called on every getView, after the holder is found or created.
        bind(items.get(position), holder.tvTitle, holder.tvTime, holder.tvAmount);
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle, tvTime, tvAmount;
    }
}
