/*
 * Binds a list of notification items into rows of the `me_invo_item` layout. Each row shows the
 * header image and uid stored by `setUserInfo`, the item's time and emoji-expanded content, an
 * optional quoted reply, and a preview of the post it refers to; `content_id` is checked first,
 * then `did`. Clicks open `SpaceActivity` or the matching detail screen. The delete button posts
 * the item id to the constructor's `path` and, on success, removes the item from the shared list.
 * Until `setUserInfo` is called, `uid` and `header_path` are null and rows bind with those nulls.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.InvoItem;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class InvoFragmentAdapter extends BaseAdapter {
    /**
     * Passed as the tag argument of each `RequestUtils` delete request.
     */
    private static final String TAG = InvoFragmentAdapter.class.getSimpleName();

    private Context mContext;

    private List<InvoItem> items;
    /**
     * Endpoint used by every row's delete request; it is fixed at construction.
     */
    private String path;
    /**
     * This field and `uid` are the same for every row: one avatar image and one `SpaceActivity`
     * target for the whole list.
     */
    private String header_path;
    private String uid;
    /**
     * The list reference is kept, not copied, so a successful delete removes the item from the
     * caller's list too.
     */
    public InvoFragmentAdapter(Context mContext, List<InvoItem> items, String path) {
        this.mContext = mContext;
        this.items = items;
        this.path = path;
    }

    public void setUserInfo(String uid, String header_path) {
        this.uid = uid;
        this.header_path = header_path;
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
        // The id is the position, so ids shift after a delete removes an earlier row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A view is inflated and its children looked up only when there is nothing to recycle; a
        // recycled view gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.me_invo_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvTime =  (TextView) convertView.findViewById(R.id.tv_time_space);
            holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_user_icon);
            holder.ivDelete = (ImageView)convertView.findViewById(R.id.iv_delete);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvToComment = (TextView) convertView.findViewById(R.id.tv_to_content);
            holder.ivImg = (ImageView)convertView.findViewById(R.id.content_img);
            holder.ivOver = (ImageView) convertView.findViewById(R.id.content_img_over);
            holder.tvContent = (TextView) convertView.findViewById(R.id.content_text);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners below are set again on every bind, so each one captures this row's item and
        // not the one a recycled view last showed.
        final InvoItem item = items.get(position);

        // This uses the adapter-wide header path, not a per-item image.
        ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, header_path);

        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", uid);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        holder.tvTime.setText(item.getCreate_at());

        // Clearing first matters because `append` would otherwise add to text left over from the
        // recycled row.
        holder.tvComment.setText(null);
        holder.tvComment.append(EmojiUtils.getExpressionString(mContext, item.getContent()));

        // The overlay image is hidden on every bind and is never shown by this adapter.
        holder.ivOver.setVisibility(View.GONE);

        // The quoted reply shows only when `to_uid` is non-empty: the name line is set by
        // `StringUtils`, then `to_content` is appended if it is present.
        holder.tvToComment.setText(null);
        if (TextUtils.isEmpty(item.getTo_uid())) {
            holder.tvToComment.setVisibility(View.GONE);
        } else {
            holder.tvToComment.setVisibility(View.VISIBLE);
            StringUtils.setInvoItmText(mContext, holder.tvToComment, null, null, item.getTo_nick_name(), item.getTo_uid());
            if(!TextUtils.isEmpty(item.getTo_content())) {
                holder.tvToComment.append(EmojiUtils.getExpressionString(mContext, item.getTo_content()));
            }
        }

        // When both ids are set, `content_id` wins: an item with `content_id` "5" and `did` "9"
        // opens the article detail.
        if (!TextUtils.isEmpty(item.getContent_id())) { //段子回复
            StringUtils.setInvoItmText(mContext, holder.tvName, item.getCnt_user_name(), item.getCnt_uid(), null, null);
            if (!TextUtils.isEmpty(item.getCnt_img_path())) {
                // Only the first of a comma-separated list is previewed, e.g. "a.jpg,b.jpg" shows
                // "a.jpg".
                String imgPath = item.getCnt_img_path().split(",")[0];
                holder.ivImg.setVisibility(View.VISIBLE);
                ImageRequestUtils.showImage(mContext, holder.ivImg, imgPath);
            } else {
                holder.ivImg.setVisibility(View.GONE);
            }
            // A video cover replaces the image. Traced cases: image set and video empty keeps the
            // image shown; both empty hides it; video set shows the cover whatever the image path
            // is.
            if (!TextUtils.isEmpty(item.getCnt_video_img_path())) {
                holder.ivImg.setVisibility(View.VISIBLE);
                ImageRequestUtils.showImage(mContext, holder.ivImg, item.getCnt_video_img_path());
            } else if (TextUtils.isEmpty(item.getCnt_img_path())) {
                holder.ivImg.setVisibility(View.GONE);
            }
            holder.tvContent.setText(item.getCnt_content());

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                    intent.putExtra("article", item.getContent_id());
                    mContext.startActivity(intent);
                }
            });
        } else if (!TextUtils.isEmpty(item.getDid())) { //段友圈
            // In the `did` branch, only `dy_img_path` decides whether the preview shows; there is
            // no video check.
            StringUtils.setInvoItmText(mContext, holder.tvName, item.getDy_user_name(), item.getDy_uid(), null, null);
            if (!TextUtils.isEmpty(item.getDy_img_path())) {
                String imgPath = item.getDy_img_path().split(",")[0];
                holder.ivImg.setVisibility(View.VISIBLE);
                ImageRequestUtils.showImage(mContext, holder.ivImg, imgPath);
            } else {
                holder.ivImg.setVisibility(View.GONE);
            }
            holder.tvContent.setText(item.getDy_content());

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DyDetail2Activity.class);
                    intent.putExtra("dyId", item.getDid());
                    mContext.startActivity(intent);
                }
            });
        }

        // Each tap sends its own request; the captured item, not the position, is what gets
        // removed on success.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                // The row's id is posted as "ids" to the path given to the constructor. Only
                // status 1 removes this row's item from the list and refreshes it. A null parse,
                // any other status or a network failure just shows a toast and leaves the list
                // unchanged.
                map.put("ids", item.getId());
                new RequestUtils(mContext, TAG, path, Request.Method.POST, map, new  RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                        if (resultData != null && resultData.getStatus() == 1) {
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            items.remove(item);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the `findViewById` lookups.
     */
    static class  ViewHolder {
        ImageView ivOver;
        TextView tvContent;
        ImageView ivIcon;
        ImageView ivDelete;
        ImageView ivImg;
        TextView tvName;
        TextView tvTime;
        TextView tvComment;
        TextView tvToComment;
        RelativeLayout layout;
    }
}
