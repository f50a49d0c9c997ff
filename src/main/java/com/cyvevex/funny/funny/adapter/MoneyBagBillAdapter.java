package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.BillItem;

import java.util.List;

/**
 * 钱包账单：名目、时间、金额
 */
public class MoneyBagBillAdapter extends BaseAdapter {

    private Context mContext;
    private List<BillItem> items;

    public MoneyBagBillAdapter(Context mContext, List<BillItem> items) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_list_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.bill_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.bill_time);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.bill_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillItem item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvTime.setText(item.getCreate_at());
        holder.tvAmount.setText(item.getMoney() + "元");
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle, tvTime, tvAmount;
    }
}
