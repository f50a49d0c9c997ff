/*
 * Builds the discovery list from a mixed List<Object>, where the runtime class of each entry picks
 * its row: a List becomes a strip of hot topics, a HomeSort a section title, a FindGood a grid of
 * goods, and anything else a single topic. getItemViewType decides the type, and getView inflates
 * or reuses the matching layout and fills it. Topic rows in both the strip and the single form go
 * through bindTopic, which also sets the tap that opens the topic page with the topic id.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.Topic3Activity;
import com.cyvevex.funny.funny.model.FindGood;
import com.cyvevex.funny.funny.model.HomeSort;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.List;

/**
 * 发现页的圈子话题：热门话题（一个List占一行）、分组标题（HomeSort）、新话题（SortData）、好物（FindGood）。
 * 点话题进入话题页，好物由FindBaihuoAdapter显示
 */
public class FindTopics2Adapter extends BaseAdapter {

    /**
     * These four values must stay within 0 to getViewTypeCount()-1, because ListView uses them as
     * indexes for its recycled views.
     */
    private final int LIST_HOT = 0;
    private final int LIST_TITLE = 1;
    private final int LIST_ITEM = 2;
    private final int LIST_GOOD = 3;

    private Context mContext;
    private List<Object> datas;

    public FindTopics2Adapter(Context mContext, List<Object> datas) {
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
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Any entry that is not a List, HomeSort or FindGood falls through to LIST_ITEM and is later
     * cast to SortData, so entries of other classes must not appear in datas.
     */
    @Override
    public int getItemViewType(int position) {
        Object data = datas.get(position);
        if (data instanceof List) {
            return LIST_HOT;
        } else if (data instanceof HomeSort) {
            return LIST_TITLE;
        } else if (data instanceof FindGood) {
            return LIST_GOOD;
        }
        return LIST_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case LIST_HOT:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.find_hot_topics_item, null);
                }
                LinearLayout hotLay = (LinearLayout) convertView.findViewById(R.id.hot_topics_lay);
                // A reused strip may still hold topic rows from an earlier position, so they are
                // cleared first; without this, rows would pile up as the list scrolls.
                hotLay.removeAllViews();
                // Each element of the nested list is cast to SortData and gets its own inflated
                // row, so a list of three topics gives three rows in hot_topics_lay.
                List<?> hotTopics = (List<?>) datas.get(position);
                for (Object hot : hotTopics) {
                    View topicView = LayoutInflater.from(mContext).inflate(R.layout.dy_topic_item, hotLay, false);
                    bindTopic(topicView, (SortData) hot);
                    hotLay.addView(topicView);
                }
                break;
            case LIST_TITLE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.home_sort_title_item, null);
                }
                HomeSort sort = (HomeSort) datas.get(position);
                ImageView ivTitle = (ImageView) convertView.findViewById(R.id.item_icon);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.item_name);
                // An imgId of zero skips setting the icon.
                if (sort.getImgId() != 0) {
                    ivTitle.setImageResource(sort.getImgId());
                }
                // nameId为0时是新话题的标题
                if (sort.getNameId() != 0) {
                    tvTitle.setText(mContext.getString(sort.getNameId()));
                } else {
                    tvTitle.setText("最新话题");
                }
                break;
            case LIST_GOOD:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.find_goods_item, null);
                }
                FindGood good = (FindGood) datas.get(position);
                ShowAllGridView goodsGrid = (ShowAllGridView) convertView.findViewById(R.id.goods_grid);
                // A new FindBaihuoAdapter is built on every bind, so a recycled row shows the
                // goods of the FindGood now at this position.
                goodsGrid.setAdapter(new FindBaihuoAdapter(mContext, good.getGoods()));
                break;
            default:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_topic_item, null);
                }
                bindTopic(convertView, (SortData) datas.get(position));
                break;
        }
        return convertView;
    }

    /**
     * 话题行：图标、#名称#、参与人和新内容数，点击进入话题页
     */
    private void bindTopic(View view, final SortData data) {
        ShapeImageView ivIcon = (ShapeImageView) view.findViewById(R.id.item_topic_img);
        TextView tvName = (TextView) view.findViewById(R.id.item_topic_name);
        TextView tvDetail = (TextView) view.findViewById(R.id.item_topic_detail);
        ImageRequestUtils.showMdpiImage(mContext, ivIcon, data.getIcon_path());
        tvName.setText("#" + data.getName() + "#");
        // Example: for a participant name N and a todayCount of 12, the detail reads "N参与" in
        // grey, then four non-breaking spaces, "12条" in orange and "新内容" in grey.
        tvDetail.setText(Html.fromHtml("<font color='#a9a9a9'>" + data.getUname() + "参与&nbsp;&nbsp;&nbsp;&nbsp;</font>" +
                "<font color='#ff9000'>" + data.getTodayCount() + "条</font>" +
                "<font color='#a9a9a9'>新内容</font>"));
        // The listener is set again on each bind, so a recycled row opens the topic it now shows;
        // the id goes to Topic3Activity as the "tid" extra.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Topic3Activity.class);
                intent.putExtra("tid", data.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
