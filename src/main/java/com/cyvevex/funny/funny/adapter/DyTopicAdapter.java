/*
 * Feeds a ListView from one mixed list: HomeSort entries render as section titles built from
 * resource ids, and every other entry is cast to SortData and rendered as a topic row with an
 * icon, a #name# title and a two-color summary. getItemViewType decides the type by instanceof,
 * and getView uses that type both to choose the layout to inflate and to choose how to bind,
 * reusing recycled rows through a ViewHolder kept in the view's tag. Tapping a topic row opens
 * Topic3Activity with the topic id in the "tid" extra.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.Topic3Activity;
import com.cyvevex.funny.funny.model.HomeSort;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

public class DyTopicAdapter extends BaseAdapter {

    /**
     * Type codes must lie in 0..getViewTypeCount()-1, hence 0 and 1.
     */
    private final int
            LIST_TITLE = 0,
            LIST_ITEM = 1;
    private Context mContext;
    private List<Object> datas;

    public DyTopicAdapter(Context mContext, List<Object> datas) {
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

    /**
     * Two types give ListView separate recycle pools, so a recycled convertView always has the
     * layout and holder fields for its position's type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a HomeSort counts as a topic row, so the list may hold only
        // HomeSort and SortData objects or the cast in getView throws.
        return datas.get(position) instanceof HomeSort ? LIST_TITLE : LIST_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type){
                case LIST_TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.home_sort_title_item, null);
                    holder.titleIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                    holder.titleName = (TextView) convertView.findViewById(R.id.item_name);
                    convertView.setTag(holder);
                    break;
                case LIST_ITEM:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_topic_item, null);
                    holder.itemIcon = (ShapeImageView) convertView.findViewById(R.id.item_topic_img);
                    holder.itemName = (TextView) convertView.findViewById(R.id.item_topic_name);
                    holder.itemSummary = (TextView) convertView.findViewById(R.id.item_topic_detail);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type){
            case LIST_TITLE:
                HomeSort sort = (HomeSort) datas.get(position);
                // Title rows carry resource ids rather than text: an image id, and a string id
                // resolved here.
                holder.titleIcon.setImageResource(sort.getImgId());
                holder.titleName.setText(mContext.getString(sort.getNameId()));
                break;
            case LIST_ITEM:
                final SortData data = (SortData) datas.get(position);
                ImageRequestUtils.showMdpiImage(mContext, holder.itemIcon, data.getIcon_path());

                // E.g. a topic named Foo shows as #Foo#.
                holder.itemName.setText("#" + data.getName() +"#");
                // The user name and fixed text are gray and today's count is orange, built as HTML
                // so one TextView can hold both colors.
                holder.itemSummary.setText(Html.fromHtml("<font color='#a9a9a9'>"+data.getUname()+"</font>" +
                        "<font color='#a9a9a9'>参与&nbsp;&nbsp;&nbsp;&nbsp;</font>" +
                        "<font color='#ff9000'>"+data.getTodayCount()+"条</font>" +
                        "<font color='#a9a9a9'>新内容</font>"));

                // The listener is replaced on each bind so a recycled row opens the topic it
                // currently shows; title rows never get one.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, Topic3Activity.class);
                        intent.putExtra("tid", data.getId());
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Shared by both layouts: only the fields for the row's type are set, and the rest stay null.
     */
    static class ViewHolder{
        ImageView titleIcon;
        TextView titleName;

        ShapeImageView itemIcon;
        TextView itemName;
        TextView itemSummary;
    }
}
