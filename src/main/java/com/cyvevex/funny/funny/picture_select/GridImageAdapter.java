/*
 * Feeds a RecyclerView with the picked media list plus one trailing add cell while fewer than
 * selectMax items are held. Item count and view types are worked out on each call from list.size()
 * and selectMax. The caller owns the list and must notify the adapter itself after changing it.
 * Binding chooses per position between the add label and a thumbnail with a delete label and, for
 * videos, a duration badge. Clicks report positions read at click time to the two listeners.
 */
package com.cyvevex.funny.funny.picture_select;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;
import com.cyvevex.funny.funny.picture_select.model.util.PictureConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页的已选图片/视频网格：每格一张缩略图，右上角删除；没选满时最后一格是“+”添加格。
 * 添加、删除通过onAddPicClickListener回调（type 0 添加，1 删除第position个），点缩略图回调OnItemClickListener。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View types: the add cell sits at index list.size(), and every index below it is a picture.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private Context context;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default limit of 9; once the list reaches it, the add cell disappears.
     */
    private int selectMax = 9;
    private PictureConfig options;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        /**
         * @param type     0 添加，1 删除
         * @param position 删除时为被删的位置
         */
        void onAddPicClick(int type, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener, PictureConfig options) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.options = options;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOptions(PictureConfig options) {
        this.options = options;
    }

    public void setList(List<LocalMedia> list) {
        // Only swaps the reference; nothing is notified here, so the caller must refresh the
        // adapter afterward.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // With 3 items and selectMax 9 this returns 4, and the last one is the add cell; with 9
        // items it returns 9 and there is no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, getItemCount never reaches index list.size(), so no add type is
        // produced.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.picture_grid_image_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // A recycled holder may still carry a pending Glide load for an old thumbnail;
            // clearing it keeps that image from landing in the add cell later.
            Glide.clear(viewHolder.mImg);
            viewHolder.mImg.setImageDrawable(null);
            viewHolder.tvAdd.setVisibility(View.VISIBLE);
            viewHolder.llDel.setVisibility(View.GONE);
            viewHolder.tvDuration.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 means add; this listener is called without a null check, so the
                    // constructor must be given one.
                    mOnAddPicClickListener.onAddPicClick(0, viewHolder.getAdapterPosition());
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        viewHolder.tvAdd.setVisibility(View.GONE);
        viewHolder.llDel.setVisibility(View.VISIBLE);
        viewHolder.llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not bind time, so earlier deletions that
                // shifted items are accounted for; NO_POSITION during a removal animation is
                // ignored.
                int index = viewHolder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    mOnAddPicClickListener.onAddPicClick(1, index);
                }
            }
        });
        // The duration badge is set for videos only and hidden otherwise, because holders are
        // reused between cells.
        if (media.getType() == PictureConfig.TYPE_VIDEO) {
            viewHolder.tvDuration.setVisibility(View.VISIBLE);
            viewHolder.tvDuration.setText(timeParse(media.getDuration()));
        } else {
            viewHolder.tvDuration.setVisibility(View.GONE);
        }
        // 视频也用Glide取本地文件的一帧做缩略图
        Glide.with(context).load(media.getPath()).centerCrop().into(viewHolder.mImg);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item click listener is optional, unlike the add/delete listener.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(viewHolder.getAdapterPosition(), v);
                }
            }
        });
    }

    /**
     * 毫秒转成 分:秒
     */
    static String timeParse(long duration) {
        // Rounds to whole seconds before splitting: 65,400 ms gives 65 s, shown as 01:05, and
        // 59,500 ms rounds to 60 s, shown as 01:00; minutes are not folded into hours.
        long seconds = Math.round(duration / 1000.0);
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView tvAdd;
        TextView llDel;
        TextView tvDuration;

        ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.picture_fiv);
            tvAdd = (TextView) view.findViewById(R.id.picture_add);
            llDel = (TextView) view.findViewById(R.id.picture_del);
            tvDuration = (TextView) view.findViewById(R.id.picture_duration);
        }
    }
}
