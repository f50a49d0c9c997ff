/*
 * Shows PointMeal packages as selectable cards and remembers one chosen position. Tapping a card
 * stores its position, passes the meal to SmilePointActivity.setPointMeal and redraws the list.
 * After the redraw, only the tapped card has the orange backgrounds and all others have the dark
 * ones.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SmilePointActivity;
import com.cyvevex.funny.funny.model.PointMeal;

import java.util.List;

public class SmilePointIncomAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<PointMeal> items;
    /**
     * -1 matches no position, so no card is highlighted until the first tap.
     */
    private int initIndex = -1;

    public SmilePointIncomAdapter2(Context mContext, List<PointMeal> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.smile_my_meal_item, null);
            holder.tvPoint = (TextView) convertView.findViewById(R.id.item_point);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_title);
            holder.tvHint = (TextView) convertView.findViewById(R.id.item_hint);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.item_money);
            holder.lay = (RelativeLayout) convertView.findViewById(R.id.lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PointMeal meal = items.get(position);
        // An empty title hides the title view entirely rather than leaving a blank strip.
        if (!TextUtils.isEmpty(meal.getTitle())) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(meal.getTitle());
        } else {
            holder.tvTitle.setVisibility(View.GONE);
        }
        // Both the card and the title backgrounds are set in each branch, since a recycled view
        // keeps whatever background it last had.
        if (position == initIndex) {
            holder.lay.setBackgroundResource(R.drawable.shape_orange_orange5);
            holder.tvTitle.setBackgroundResource(R.drawable.shape_orange_orange5_2);
        } else {
            holder.lay.setBackgroundResource(R.drawable.shape_black_black11);
            holder.tvTitle.setBackgroundResource(R.drawable.shape_black_black11_2);
        }
        // The gift hint appears only for a gift_point that is neither empty nor "0". INVISIBLE,
        // unlike GONE, keeps the hint's space in the layout.
        if (!TextUtils.isEmpty(meal.getGift_point()) && !"0".equals(meal.getGift_point())) {
            holder.tvHint.setVisibility(View.VISIBLE);
            holder.tvHint.setText("送" + meal.getGift_point());
        } else {
            holder.tvHint.setVisibility(View.INVISIBLE);
        }
        holder.tvPoint.setText(meal.getShow_point());
        holder.tvMoney.setText("￥" + meal.getPay_money());
        // The handler keeps the final position and meal of this bind. The context must be a
        // SmilePointActivity or the cast throws ClassCastException. notifyDataSetChanged then
        // rebinds every visible card against the new initIndex.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initIndex = position;
                ((SmilePointActivity) mContext).setPointMeal(meal);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    static class ViewHolder {
        TextView tvPoint;
        TextView tvTitle;
        TextView tvHint;
        TextView tvMoney;
        RelativeLayout lay;
    }

}
