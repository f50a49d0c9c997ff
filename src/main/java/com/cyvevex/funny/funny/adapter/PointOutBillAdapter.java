/*
 * Formats point bill rows; when an item's title is null or empty the row shows the label passed to
 * the constructor instead, followed by the time and the points with 点 appended, so 20 shows "20点".
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvevex.funny.funny.model.PointOutItem;

import java.util.List;

/**
 * 积分收入 / 笑脸支出账单，label是账单的种类，条目没有名目时显示它
 */
public class PointOutBillAdapter extends BillRowAdapter<PointOutItem> {

    private String label;

    public PointOutBillAdapter(Context mContext, List<PointOutItem> items, String label) {
        super(mContext, items);
        this.label = label;
    }

    @Override
    void bind(PointOutItem item, TextView tvTitle, TextView tvTime, TextView tvAmount) {
        if (TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setText(label);
        } else {
            tvTitle.setText(item.getTitle());
        }
        tvTime.setText(item.getCreate_at());
        tvAmount.setText(item.getPoint() + "点");
    }
}
