/*
 * Binds a list of GoodItem records to rows of a list, inflating one find_baihuo_item layout per
 * new row and reusing recycled rows through a ViewHolder kept in the view's tag. Each row shows
 * the item image, title, description and price, with the price split at its decimal point across
 * two text views. Tapping either the buy button or anywhere on the row starts HappyBuyActivity
 * with the item's link URL under the "mUrl" extra. The list is kept by reference, so getCount and
 * getView always read its current contents.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.HappyBuyActivity;
import com.cyvevex.funny.funny.model.GoodItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

public class FindBaihuoAdapter extends BaseAdapter {

    private Context mContext;

    private List<GoodItem> datas;

    public FindBaihuoAdapter(Context mContext, List<GoodItem> datas) {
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
        // The id is just the position, so the same item gets a different id once the list is
        // reordered or items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up only when no recycled row is
        // passed in; otherwise the holder saved in the tag is reused and no lookups are repeated.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.find_baihuo_item, null);
            viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.baihuo_img);
            viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.baihuo_text);
            viewHolder.itemPrice = (TextView) convertView.findViewById(R.id.baihuo_price);
            viewHolder.itemPriceRight = (TextView) convertView.findViewById(R.id.baihuo_price_right);
            viewHolder.itemDesc = (TextView) convertView.findViewById(R.id.baihuo_no);
            viewHolder.itemBtn = (Button) convertView.findViewById(R.id.baihuo_buy);

            // The else branch reads this tag back, so every row built here must carry its holder.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GoodItem data = datas.get(position);

        ImageRequestUtils.showFullImage(mContext, viewHolder.itemIcon, data.getImg_path());

        viewHolder.itemTitle.setText(data.getTitle());
        // The price must be non-null, because the two substring calls below would throw on null.
        String priceStr = data.getPrice();
        // For "12.50", indexOf gives 2, so the left part is "12." and the right part is "50"; with
        // no dot, indexOf is -1, so the left part is empty and the right part is the whole string.
        viewHolder.itemPrice.setText(priceStr.substring(0, priceStr.indexOf(".") + 1));
        viewHolder.itemPriceRight.setText(priceStr.substring(priceStr.indexOf(".") + 1));
        viewHolder.itemDesc.setText(data.getDesc());

        // The listener is set on every bind, replacing the one from whatever item the recycled row
        // showed before, so the button always opens the link of the row's current item.
        viewHolder.itemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, HappyBuyActivity.class);
                i.putExtra("mUrl", data.getLink_url());
                mContext.startActivity(i);
            }
        });

        // The whole row gets the same action as the buy button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, HappyBuyActivity.class);
                i.putExtra("mUrl", data.getLink_url());
                mContext.startActivity(i);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView itemIcon;

        TextView itemTitle;

        TextView itemPrice;

        TextView itemPriceRight;

        TextView itemDesc;

        Button itemBtn;
    }
}
