/*
 * Formats exchange records: the title is built from the points spent, so 100 points give "兑换100点",
 * and the amount shows the money after a full-width yen sign.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyvevex.funny.funny.model.PointExchangeItem;

import java.util.List;

/**
 * 积分兑换记录：兑换的点数、时间、换得的金额
 */
public class SmileExchangeBillAdapter extends BillRowAdapter<PointExchangeItem> {

    public SmileExchangeBillAdapter(Context mContext, List<PointExchangeItem> items) {
        super(mContext, items);
    }

    @Override
    void bind(PointExchangeItem item, TextView tvTitle, TextView tvTime, TextView tvAmount) {
        tvTitle.setText("兑换" + item.getPoint() + "点");
        tvTime.setText(item.getCreate_at());
        tvAmount.setText("￥" + item.getMoney());
    }
}
