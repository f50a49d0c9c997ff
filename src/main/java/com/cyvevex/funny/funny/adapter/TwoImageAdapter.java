/*
 * Backs a grid of images for an article, post or collected item. Each constructor copies the URL
 * list and records an id, a text and a post flag. getView shows each URL as a thumbnail, or a GIF
 * as its still frame with a badge. Every cell opens BigPicActivity at its own index with the full
 * list. No blank cells are added, so every entry is a real image.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.model.CollectionItem;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.DynamicDetail;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.ArrayList;
import java.util.List;

public class TwoImageAdapter extends BaseAdapter {

    private ArrayList<String> datas = new ArrayList<String>();
    private Context mContext;
    private String content;
    private String articleId;
    /**
     * True for posts. It stays false for articles, for the two-argument constructor, and for a
     * collected item whose type is neither "2" nor "3", since a boolean field starts false.
     */
    private boolean isDy;

    public TwoImageAdapter(List<String> datas, Context mContext) {
        this.datas.addAll(datas);
        this.mContext = mContext;
    }

    public TwoImageAdapter(List<String> datas, Context mContext, CollectionItem item) {
        this.datas.addAll(datas);
        this.mContext = mContext;
        this.articleId =item.getRel_id();
        this.content = item.getTxt_content();
        // Only types "2" and "3" are tested; any other value, null included, leaves isDy at false.
        if("2".equals(item.getC_type())){
            isDy = false;
        }else if("3".equals(item.getC_type())){
            isDy=true;
        }
    }


    public TwoImageAdapter(List<String> datas, Context mContext, Data data) {
        this.datas.addAll(datas);
        this.mContext = mContext;
        this.articleId = data.getId();
        this.content = data.getTxt_content();
        this.isDy = false;
    }


    public TwoImageAdapter(List<String> datas, Context mContext, DynamicDetail detail) {
        this.datas.addAll(datas);
        this.mContext = mContext;
        this.articleId = detail.getId();
        this.content = detail.getContent();
        this.isDy = true;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
       final ViewHolder holder;

        // A row view is inflated only when none is passed in for reuse, with its holder cached as
        // the tag for later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_image, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.two_img_icon);
            holder.is_gif = (ImageView) convertView.findViewById(R.id.is_gif);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each entry must be non-null, because contains is called on it directly; an empty string
        // is treated as a plain URL.
        String imgpath = datas.get(position);
        // A GIF URL keeps everything before its last dot and gains "_screen1.jpg/agl", so
        // "a/b.gif" loads "a/b_screen1.jpg/agl" at hdpi size with the badge shown.
        if(imgpath.contains(".gif")){
            holder.is_gif.setVisibility( View.VISIBLE );
            int i = imgpath.lastIndexOf(".");
            String substring = imgpath.substring(0, i);
            substring = substring + "_screen1.jpg/agl";
            ImageRequestUtils.showHdpiImage(mContext, holder.icon, substring);
        }else{
            holder.is_gif.setVisibility( View.GONE );
            // Every "/al" in a non-GIF URL becomes "/acl" before a full-size load. The badge is
            // hidden because a recycled cell may still show it.
            imgpath = imgpath.replace("/al","/acl");
            ImageRequestUtils.showFullImage(mContext, holder.icon, imgpath);
        }

        // Replaced on every bind so a recycled view's old listener never fires with a stale
        // position.
        convertView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,BigPicActivity.class);
                // The same list the grid displays is sent, so the index matches the tapped cell in
                // the viewer.
                intent.putStringArrayListExtra( "pathList",datas  );
                intent.putExtra( "index",position );
                intent.putExtra("articleId",articleId);
                intent.putExtra("content",content);
                intent.putExtra("isDy",isDy);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }


    static class ViewHolder {
        ImageView icon;
        ImageView is_gif;
    }


}
