/*
 * Lists categories grouped under HomeSort headers, with subscribed categories placed first and
 * counted by index, which is set through setIndex. getView picks the header or category layout
 * from the entry's class and labels the subscribe button from the entry's position through
 * isSubscribed. It also sets two taps: the row opens the category page, and the button calls
 * subscribe, which posts the category id and relabels the button from the reply.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.model.HomeSort;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类列表：HomeSort是分组标题，SortData是分类。前index个分类是已订阅的。
 * 点击分类进入分类页，按钮订阅 / 取消订阅
 */
public class HomeSubSortAdapter extends BaseAdapter {

    /**
     * Passed to RequestUtils with each subscribe request.
     */
    private final String TAG = HomeSubSortAdapter.class.getSimpleName();
    private final int LIST_TITLE = 0;
    private final int LIST_ITEM = 1;

    private Context mContext;
    private List<Object> items;
    /**
     * 已订阅分类的个数，它们排在其余分类前面
     */
    private int index = 0;

    public HomeSubSortAdapter(Context mContext, List<Object> items) {
        this.mContext = mContext;
        this.items = items;
    }

    /**
     * Does not refresh the list; the new value shows on the next getView pass.
     */
    public void setIndex(int index) {
        this.index = index;
    }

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
        // Any entry that is not a HomeSort is cast to SortData in getView.
        return items.get(position) instanceof HomeSort ? LIST_TITLE : LIST_ITEM;
    }

    /**
     * 该位置之前（不含标题）的分类个数小于index时是已订阅的
     */
    private boolean isSubscribed(int position) {
        // Headers are not counted, so the result depends only on how many categories come before
        // this one. Example: items [header, A, B, header, C] with index 2: B at position 2 has one
        // category before it, and 1 < 2, so it is subscribed; C at position 4 has two, and 2 < 2
        // is false. The cost is O(position) for each row.
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (items.get(i) instanceof SortData) {
                count++;
            }
        }
        return count < index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == LIST_TITLE) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_sort_title_item, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_sub_sort_item, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.sort_icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.sort_name);
                holder.tvDetail = (TextView) convertView.findViewById(R.id.sort_detail);
                holder.btnSub = (Button) convertView.findViewById(R.id.sort_sub);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == LIST_TITLE) {
            HomeSort sort = (HomeSort) items.get(position);
            // Both ids are used without a check, so every HomeSort in this list needs a valid
            // image resource and string resource.
            holder.ivIcon.setImageResource(sort.getImgId());
            holder.tvName.setText(mContext.getString(sort.getNameId()));
        } else {
            final SortData data = (SortData) items.get(position);
            ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, data.getIcon_path());
            holder.tvName.setText(data.getName());
            holder.tvDetail.setText(data.getDescription());
            holder.btnSub.setText(isSubscribed(position) ? R.string.sub_yidingyue : R.string.sub_dingyue);
            // holder is final so the listener can reach the button. The button and row listeners
            // are replaced on every bind, so a recycled row acts on the category it now shows.
            holder.btnSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subscribe(data.getId(), holder.btnSub);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ClassifyActivity.class);
                    intent.putExtra("cid", data.getId());
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * 订阅或取消订阅，opResult "1"为已订阅，"2"为已取消。成功后记下订阅有变，分类页回来时重新加载
     */
    private void subscribe(String cid, final Button btn) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        new RequestUtils(mContext, TAG, "https://mapp.service.example/m/i/subCategory", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                // If the reply does not parse or carries no data, the button keeps its label and
                // the SPUtils flag is not set.
                if (resultData == null || resultData.getData() == null) {
                    return;
                }
                // Any opResult other than "1" or "2" leaves the label as it is but still sets the
                // flag below.
                if ("1".equals(resultData.getData().getOpResult())) {
                    btn.setText(R.string.sub_yidingyue);
                } else if ("2".equals(resultData.getData().getOpResult())) {
                    btn.setText(R.string.sub_dingyue);
                }
                SPUtils.setSubIndex(1, mContext);
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvDetail;
        Button btnSub;
    }
}
