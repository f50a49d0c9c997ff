/*
 * Binds a list of SortData topics to rows built from the dy_topic_item layout, reusing recycled
 * rows through a ViewHolder stored in the view's tag. Each row loads the topic icon at mdpi size,
 * shows the name wrapped in # marks, and shows an HTML-styled summary of the topic's total count
 * and user count. Tapping a row opens TopicActivity with the topic's id under the "tid" extra.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.TopicActivity;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

public class FindTopicAdapter extends BaseAdapter {

    private Context mContext;

    private List<SortData> datas;

    public FindTopicAdapter(Context mContext, List<SortData> datas) {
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
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The view lookups run only for freshly inflated rows; recycled rows return their holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_topic_item, null);
            viewHolder.itemIcon = (ShapeImageView) convertView.findViewById(R.id.item_topic_img);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_topic_name);
            viewHolder.itemSummary = (TextView) convertView.findViewById(R.id.item_topic_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below captures the item bound in this call.
        final SortData data = datas.get(position);

        ImageRequestUtils.showMdpiImage(mContext, viewHolder.itemIcon, data.getIcon_path());

        // A name of "cats" is shown as "#cats#".
        viewHolder.itemName.setText("#" +data.getName() + "#");
        // Labels are grey and counts orange. The &nbsp; entities keep the gap between the two
        // pairs, since HTML collapses plain spaces.
        viewHolder.itemSummary.setText(Html.fromHtml("<font color='#bababa'>动态：</font><font color='#ff9000'>" + data.getTotalCount() + "&nbsp;&nbsp;&nbsp;&nbsp;</font>" +
                "<font color='#bababa'>人气：</font><font color='#ff9000'>" + data.getUserCount() + "</font>"));

        // Set again on each bind, so a recycled row always opens the topic it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, TopicActivity.class);
                i.putExtra("tid", data.getId());
                mContext.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Caches the three child views of one row, so rebinding avoids repeated findViewById calls.
     */
    static class ViewHolder {
        ShapeImageView itemIcon;

        TextView itemName;

        TextView itemSummary;
    }
}
