/*
 * Formats a wallet bill row from a BillItem: the title, the creation time, and the money with 元
 * appended, so a money value of 5 shows "5元".
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyvevex.funny.funny.model.BillItem;

import java.util.List;

/**
 * 钱包账单：名目、时间、金额
 */
public class MoneyBagBillAdapter extends BillRowAdapter<BillItem> {

    public MoneyBagBillAdapter(Context mContext, List<BillItem> items) {
        super(mContext, items);
    }

    @Override
    void bind(BillItem item, TextView tvTitle, TextView tvTime, TextView tvAmount) {
        tvTitle.setText(item.getTitle());
        tvTime.setText(item.getCreate_at());
        tvAmount.setText(item.getMoney() + "元");
    }
}
