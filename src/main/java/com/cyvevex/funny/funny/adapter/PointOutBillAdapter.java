package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.PointOutItem;

import java.util.List;

/**
 * 积分收入 / 笑脸支出账单，label是账单的种类，条目没有名目时显示它
 */
public class PointOutBillAdapter extends BaseAdapter {

    private Context mContext;
    private List<PointOutItem> items;
    private String label;

    public PointOutBillAdapter(Context mContext, List<PointOutItem> items, String label) {
        this.mContext = mContext;
        this.items = items;
        this.label = label;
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
        PointOutItem item = items.get(position);
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.tvTitle.setText(label);
        } else {
            holder.tvTitle.setText(item.getTitle());
        }
        holder.tvTime.setText(item.getCreate_at());
        holder.tvAmount.setText(item.getPoint() + "点");
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle, tvTime, tvAmount;
    }
}
