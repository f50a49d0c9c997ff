/*
 * Shows a dynamic's images in a grid trimmed to whole rows of three. A filled cell opens
 * BigPicActivity at the tapped image, with the path list and the dynamic's id and content. An
 * empty padding cell opens DyDetail2Activity for the dynamic and the position given to the
 * constructor. datas feeds the grid, while mydatas keeps only the real paths and is what the
 * viewer receives.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.model.DynamicDetail;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.ArrayList;

public class ThreeDyImgAdapter extends BaseAdapter {
    private ArrayList<String> datas;
    /**
     * Holds the displayed real paths without padding, so each index equals the position of the
     * cell showing that path.
     */
    private ArrayList<String> mydatas=new ArrayList<String>();
    private DynamicDetail detail;
    private int myPosition;
    private Context mContext;

    public ThreeDyImgAdapter(ArrayList<String> list, Context mContext, DynamicDetail dynamicDetail, int position) {
        datas = new ArrayList<String>();
        detail=dynamicDetail;
        myPosition=position;
        // Cell count: exactly 9 keeps all; 6 to 8, or more than 9, keep the first 6; 3 to 5 keep
        // the first 3; 1 or 2 are padded with empty strings up to 3; 0 stays empty. For example, 7
        // images give a 6-cell grid, and mydatas holds those same 6 paths.
        if(list.size()==9){
            datas.addAll(list);
            mydatas.addAll(list);
        }else if(list.size()>=6){
            for(int i=0;i<6;i++){
                datas.add(list.get(i));
                mydatas.add(list.get(i));
            }
        }else if(list.size()>=3){
            for(int i=0;i<3;i++){
                datas.add(list.get(i));
                mydatas.add(list.get(i));
            }
        }else {
            datas.addAll(list);
            mydatas.addAll(list);
            if(list.size()==1){
                datas.add("");
                datas.add("");
            }else if(list.size()==2){
                datas.add("");
            }
        }
        this.mContext = mContext;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_three_image, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.three_img_icon);
            holder.is_gif = (ImageView) convertView.findViewById(R.id.is_gif);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Empty strings are the padding cells added in the constructor.
        String imgPath=datas.get(position);
        if(!TextUtils.isEmpty(imgPath)){
            // A GIF cell shows a still image instead and shows the is_gif badge. The path is cut
            // at its last dot and a suffix is appended; for example, pic/abc.gif becomes
            // pic/abc_screen1.jpg/agl.
            if(imgPath.contains(".gif")){
                holder.is_gif.setVisibility(View.VISIBLE);
                imgPath=imgPath.substring(0,imgPath.lastIndexOf("."))+"_screen1.jpg/agl";
                ImageRequestUtils.showMHdpiImage(mContext,holder.icon,imgPath);
            }else {
                holder.is_gif.setVisibility(View.GONE);
                // Other paths load with every occurrence of "/al" replaced by "/acl".
                ImageRequestUtils.showFullImage(mContext,holder.icon,imgPath.replace("/al","/acl"));
            }
            // Both branches set a click listener, so a recycled view never keeps the other kind of
            // action.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BigPicActivity.class);
                    // The viewer gets mydatas and this cell's position; these match because
                    // padding only ever follows the real paths.
                    intent.putStringArrayListExtra("pathList",mydatas);
                    intent.putExtra("index",position);
                    intent.putExtra("articleId", detail.getId());
                    intent.putExtra("content",detail.getContent());
                    intent.putExtra("isDy",true);
                    mContext.startActivity(intent);
                }
            });
        }else {
            holder.is_gif.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DyDetail2Activity.class);
                    intent.putExtra("dyId",detail.getId());
                    // myPosition is the constructor's position argument, passed on unchanged.
                    intent.putExtra("position",myPosition);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        ImageView is_gif;
    }


}
