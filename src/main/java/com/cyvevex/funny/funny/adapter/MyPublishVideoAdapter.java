/*
 * Shows the user's published-video records in a list, one row per PubishVideoItem, with topic,
 * time, a status text and a thumbnail taken from the video file. getView reuses rows through a
 * ViewHolder stored as the row's tag. A republish button is shown only for failed items. When no
 * upload is running, tapping it starts a new PublishVideoUtils, marks the item as publishing with
 * the current time, writes it through MyDataBaseUtils and opens MainActivity.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.utils.BitmapUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.PublishVideoUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyPublishVideoAdapter extends BaseAdapter {
    private Context mContext;
    private List<PubishVideoItem> items;
    /**
     * Produces month-day and hour:minute with no year; it is used only to stamp the time of a
     * retried publish.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

    public MyPublishVideoAdapter(Context mContext, List<PubishVideoItem> items) {
        this.mContext = mContext;
        // The list is kept by reference, not copied, so the caller's later changes to it show up
        // once the adapter is notified.
        this.items = items;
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
        // The id is the row position, not a stored record id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no recycled view; otherwise the cached holder
        // avoids repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_draft_ite, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_user_icon);
            holder.tvTopic = (TextView) convertView.findViewById(R.id.item_topic);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.item_status);
            holder.btnPublish = (Button) convertView.findViewById(R.id.item_publish_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final PubishVideoItem item = items.get(position);

//        status         0: 正在发布     1:发布成功     2:发布失败
        holder.btnPublish.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getTopic())) {
            holder.tvTopic.setText(item.getTopic());
        } else {
            holder.tvTopic.setText("无发布文本");
        }
        holder.tvTime.setText(item.getTime());

        if (item.getStatus() == 0) {
            holder.tvStatus.setText("正在发布");
        } else if (item.getStatus() == 1) {
            holder.tvStatus.setText("发布成功");
        } else if (item.getStatus() == 2) {
            holder.tvStatus.setText("发布失败");
            holder.btnPublish.setVisibility(View.VISIBLE);
        }

        // The thumbnail is decoded from the video path on every bind; a null result is taken to
        // mean the video file is no longer available.
        Bitmap bitmap = BitmapUtils.getVideoThumbnail(item.getVideoPath());
        if (bitmap != null) {
            holder.ivIcon.setImageBitmap(bitmap);
            // The listener is set again on each bind so that it captures this row's item rather
            // than the item a recycled row showed before.
            holder.btnPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SPUtils.isUpload acts as a single-upload guard: a retry starts only while it
                    // reports no upload in progress.
                    if (!SPUtils.isUpload(mContext)) {
                        Toast.makeText(mContext, "正在发布中.....", Toast.LENGTH_SHORT).show();
                        // The new instance is not kept; the call relies on its constructor alone.
                        new PublishVideoUtils(mContext, item.getVideoPath(), item.getTopic(), item.getSortId());
                        // The in-memory item is marked as publishing (0) and stamped before it is
                        // saved, so the database holds the same state as the item.
                        item.setStatus(0);
                        item.setTime(format.format(new Date()));
                        MyDataBaseUtils.updateVideoData(item);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "上一个作品正在上传中，请稍后重试", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        } else {
            // With no thumbnail the retry is refused and only a toast is shown.
            holder.btnPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "视频已移除，无法再次发布!", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvTopic, tvTime, tvStatus;
        Button btnPublish;
    }
}
