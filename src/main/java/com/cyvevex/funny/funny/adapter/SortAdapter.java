/*
 * Shows the categories for a post in a grid. Each cell displays a SortData name, and the cell
 * whose id equals the sortId given at construction gets an amber background. Tapping any cell
 * hands its SortData to the hosting SortActivity through putSort. The list is held by reference,
 * so after the caller edits it, notifyDataSetChanged is enough to refresh.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SortActivity;
import com.cyvevex.funny.funny.model.SortData;

import java.util.List;

/**
 * 发布时选择分类的格子，当前选中的分类高亮，点击把分类交回SortActivity
 */
public class SortAdapter extends BaseAdapter {

    private Context mContext;
    private List<SortData> datas;
    private String sortId;

    /**
     * mContext must be the SortActivity itself, because each cell's click casts it to that type. A
     * null sortId highlights no cell.
     */
    public SortAdapter(Context mContext, List<SortData> datas, String sortId) {
        this.mContext = mContext;
        this.datas = datas;
        this.sortId = sortId;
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
        TextView tvName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_grid_item, null);
            tvName = (TextView) convertView.findViewById(R.id.sort_name);
            // The TextView is kept as the cell's tag, so a recycled cell skips findViewById.
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        final SortData data = datas.get(position);
        tvName.setText(data.getName());
        // A category with a null id is never highlighted; any other id must match sortId exactly
        // by equals.
        if (data.getId() != null && data.getId().equals(sortId)) {
            tvName.setBackgroundColor(Color.parseColor("#FFC107"));
        } else {
            tvName.setBackgroundColor(Color.parseColor("#F2F2F2"));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SortActivity) mContext).putSort(data);
            }
        });
        return convertView;
    }
}
