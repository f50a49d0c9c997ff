/*
 * Backs a purchase list: position 0 shows a balance string with three selectable payment icons,
 * and each later position shows a PointMeal with its point amount, hint and price. Selecting an
 * icon stores a sort code in the adapter. Tapping a meal row or its price then passes that code
 * and the meal's id to SmilePointActivity.getOrderInfo, so the context must be that activity.
 * setNewPoint replaces the balance entry and redraws the list.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SmilePointActivity;
import com.cyvevex.funny.funny.model.PointMeal;

import java.util.List;

public class SmilePointIncomAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Mixed-type list: index 0 must be a String holding the balance, and every other index a
     * PointMeal, because getView casts by position.
     */
    private List<Object> items;
    private final int TITLE = 0;
    private final int ITEM = 1;

    public SmilePointIncomAdapter(Context mContext, List<Object> items) {
        this.mContext = mContext;
        this.items = items;
    }

    /**
     * sort holds the code of the chosen payment icon and is read only when a meal is tapped. It
     * starts equal to SORT_WEI. The three codes are passed unchanged to getOrderInfo.
     */
    private String sort = "21";
    private String SORT_ZHI = "11";
    private String SORT_WEI = "21";
    private String SORT_YUE = "91";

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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TITLE : ITEM;
    }

    /**
     * Requires a non-empty list, since remove(0) on an empty list throws
     * IndexOutOfBoundsException. Removing and then adding at 0 leaves the meals in place and puts
     * the new balance first.
     */
    public void setNewPoint(String point) {
        items.remove(0);
        items.add(0, point);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.smile_point_top, null);
                    holder.tvYue = (TextView) convertView.findViewById(R.id.money_no);
                    holder.tvZhi = (ImageView) convertView.findViewById(R.id.tv_zhi);
                    holder.tvWei = (ImageView) convertView.findViewById(R.id.tv_wei);
                    holder.ivYue = (ImageView) convertView.findViewById(R.id.iv_yue);
                    convertView.setTag(holder);
                    break;
                case ITEM:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.smile_meal_item, null);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_meal_name);
                    holder.tvHint = (TextView) convertView.findViewById(R.id.tv_meal_hint);
                    holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case TITLE:
                String blance = (String) items.get(position);
                // A null or empty balance is shown as 0.
                if (TextUtils.isEmpty(blance)) {
                    holder.tvYue.setText("0");
                } else {
                    holder.tvYue.setText(blance);
                }
                // A final copy of the holder lets the click listeners below change the three icons
                // of this particular title view.
                final ViewHolder titleHolder = holder;
                // Each icon handler stores its own code, sets its own icon to the selected image
                // and sets the other two to unselected images, so after any tap exactly one icon
                // looks chosen.
                holder.tvZhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sort = SORT_ZHI;
                        titleHolder.tvZhi.setImageResource(R.mipmap.alipay_select);
                        titleHolder.tvWei.setImageResource(R.mipmap.weixinpay_no_select);
                        titleHolder.ivYue.setImageResource(R.mipmap.yue_no_select);
                    }
                });
                holder.tvWei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sort = SORT_WEI;
                        titleHolder.tvWei.setImageResource(R.mipmap.weixinpay_select);
                        titleHolder.tvZhi.setImageResource(R.mipmap.alipay_no_selet);
                        titleHolder.ivYue.setImageResource(R.mipmap.yue_no_select);
                    }
                });
                holder.ivYue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sort = SORT_YUE;
                        titleHolder.tvWei.setImageResource(R.mipmap.weixinpay_no_select);
                        titleHolder.tvZhi.setImageResource(R.mipmap.alipay_no_selet);
                        titleHolder.ivYue.setImageResource(R.mipmap.yue_select);
                    }
                });
                break;
            case ITEM:
                // Rows after the first are cast to PointMeal; a null entry skips all binding for
                // that row.
                final PointMeal meal = (PointMeal) items.get(position);
                if (meal != null) {
                    holder.tvName.setText(meal.getShow_point() + "笑币");
                    // Hint priority: a non-empty title wins and is shown in orange. Otherwise a
                    // gift_point that is neither empty nor "0" is shown in gray inside the gift
                    // text; for example, "50" shows 50. Otherwise the hint is hidden.
                    if (!TextUtils.isEmpty(meal.getTitle())) {
                        holder.tvHint.setVisibility(View.VISIBLE);
                        holder.tvHint.setText(meal.getTitle());
                        holder.tvHint.setTextColor(mContext.getResources().getColor(R.color.orange));
                    } else if (!TextUtils.isEmpty(meal.getGift_point()) && !"0".equals(meal.getGift_point())) {
                        holder.tvHint.setVisibility(View.VISIBLE);
                        holder.tvHint.setText("再赠送" + meal.getGift_point() + "笑币");
                        holder.tvHint.setTextColor(mContext.getResources().getColor(R.color.find_text_gray));
                    } else {
                        holder.tvHint.setVisibility(View.GONE);
                    }
                    // The price is shown after the currency sign exactly as the model gives it,
                    // with no formatting.
                    holder.tvMoney.setText("￥" + meal.getPay_money());
                    // The price text and the whole row trigger the same order call. sort is read
                    // at click time, so changing the payment icon after binding still takes
                    // effect. The cast throws ClassCastException if the context is not a
                    // SmilePointActivity.
                    holder.tvMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SmilePointActivity) mContext).getOrderInfo(sort, meal.getId());
                        }
                    });
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SmilePointActivity) mContext).getOrderInfo(sort, meal.getId());
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    /**
     * Shared holder: title rows fill tvYue and the three icons, while meal rows fill the other
     * three fields.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvHint;
        TextView tvMoney;
        TextView tvYue;
        ImageView tvZhi;
        ImageView tvWei;
        ImageView ivYue;
    }

}
