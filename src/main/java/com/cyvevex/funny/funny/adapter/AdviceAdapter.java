/*
 * Adapter that renders feedback entries from a caller-owned list of AdviceData and reuses rows
 * through a ViewHolder kept in the view tag. Each row shows the content and time; the reply block
 * is shown only when the entry has a non-empty reply.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.AdviceData;

import java.util.List;

/**
 * 我的意见反馈列表：反馈内容、时间，以及客服的回复
 */
public class AdviceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; the caller must call notifyDataSetChanged after changing it.
     */
    private List<AdviceData> datas;

    public AdviceAdapter(Context mContext, List<AdviceData> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated without a parent and get a holder tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.advice_item, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.advice_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.advice_time);
            holder.replyLay = convertView.findViewById(R.id.advice_reply_lay);
            holder.tvReply = (TextView) convertView.findViewById(R.id.advice_reply);
            holder.tvReplyTime = (TextView) convertView.findViewById(R.id.advice_reply_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdviceData data = datas.get(position);
        holder.tvContent.setText(data.getContent());
        holder.tvTime.setText(data.getCreate_at());
        // 还没有回复时不显示回复部分
        if (TextUtils.isEmpty(data.getReply_content())) {
            // Visibility is set in both branches because rows are recycled: a row that showed a
            // reply must hide it for an entry that has none.
            holder.replyLay.setVisibility(View.GONE);
        } else {
            holder.replyLay.setVisibility(View.VISIBLE);
            // The label is placed before the reply text.
            holder.tvReply.setText("客服回复：" + data.getReply_content());
            holder.tvReplyTime.setText(data.getReply_at());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvContent, tvTime, tvReply, tvReplyTime;
        View replyLay;
    }
}
