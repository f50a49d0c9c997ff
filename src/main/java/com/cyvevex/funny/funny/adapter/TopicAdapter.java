/*
 * Supplies rows for a topic picker list. Each row loads the topic icon through ImageRequestUtils
 * and shows the name wrapped in hash signs with the description below it. The adapter sets no
 * click listeners of its own, so the ListView handles selection by position, and getItem returns
 * the same SortData the row shows.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

/**
 * 选择话题列表，点击由所在的ListView处理
 */
public class TopicAdapter extends BaseAdapter {

    private Context mContext;
    private List<SortData> topics;

    public TopicAdapter(Context mContext, List<SortData> topics) {
        this.mContext = mContext;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_topic_item, null);
            holder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.item_topic_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_topic_name);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.item_topic_detail);
            // The holder is stored as the row tag, so a recycled row reuses its three child views
            // instead of finding them again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortData topic = topics.get(position);
        ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, topic.getIcon_path());
        // A topic named X is shown as #X#.
        holder.tvName.setText("#" + topic.getName() + "#");
        holder.tvDetail.setText(topic.getDescription());
        return convertView;
    }

    /**
     * Caches the icon and both text views for one inflated dy_topic_item row.
     */
    static class ViewHolder {
        ShapeImageView ivIcon;
        TextView tvName, tvDetail;
    }
}
