/*
 * Backs a grid of image cells for one article, post or collected item. The constructors copy the
 * URL list twice: the displayed copy may get blank entries from addList, and the unpadded copy
 * goes to the picture viewer. The id, text and type they record are what getView's click handlers
 * pass on. A filled cell loads a thumbnail and opens BigPicActivity at its index, while a blank
 * cell opens the post or the article detail depending on whether type is "3".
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.model.CollectionItem;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.DynamicDetail;

import java.util.ArrayList;
import java.util.List;

public class ThreeImageAdapter extends BaseAdapter {

    /**
     * Cells as displayed; addList may append empty strings, and getCount, getItem and getView all
     * read this list.
     */
    private ArrayList<String> datas = new ArrayList<String>();
    private Context mContext;
    /**
     * Article or post id that every tap handler passes on, under a different key per target
     * activity.
     */
    private String id;
    private String content;
    private String type;
    /**
     * Unpadded copy of the input URLs, sent as the viewer's path list. Padding is only ever
     * appended at the end, so a filled cell's position is the same index in both lists.
     */
    private ArrayList<String> mydatas = new ArrayList<String>();

    public ThreeImageAdapter(List<String> datas, Context mContext) {
        this.datas.addAll(datas);
        this.mContext = mContext;
        mydatas.addAll (datas);
    }


    public ThreeImageAdapter(List<String> datas, Context mContext,String id) {
        this(datas,mContext);
        this.id = id;
        // Sizes three and nine are left as they are; any other size is passed to addList.
        if(datas.size()!=9&&datas.size()!=3){
            addList(datas.size());
        }
    }

    public ThreeImageAdapter(List<String> datas, Context mContext,Data data) {
        this(datas,mContext);
        this.id = data.getId();
        content = data.getTxt_content();
        if(datas.size()!=9&&datas.size()!=3){
            addList(datas.size());
        }
    }

    public ThreeImageAdapter(List<String> datas, Context mContext,DynamicDetail mDetail) {
        this(datas,mContext);
        this.id = mDetail.getId();
        content = mDetail.getContent();
        type = "3";
        if(datas.size()!=9&&datas.size()!=3){
            addList(datas.size());
        }
    }

    // Pads the grid with empty cells
    private void addList(int size){
        // Traced sizes: 1 becomes 2, 2 becomes 3, 4 and 5 become 6, 7 and 8 become 9, and 6 is
        // left alone. Sizes 4 and 7 take two blanks and every other size takes one. The switch
        // reads datas.size(), which equals size here because the delegating constructor has just
        // copied the same list.
        if(size!=6){
            switch(datas.size()){
                case 4:
                    datas.add("");
                    break;
                case 7:
                    datas.add("");
                    break;
                default:
                    break;
            }
            datas.add("");
        }
    }


    /**
     * type is set here from the item and to "3" for a post (DynamicDetail). With the other
     * constructors it stays null, so taps never take the "3" branches.
     */
    public ThreeImageAdapter(List<String> datas, Context mContext, CollectionItem item) {
        // Delegating to the id constructor applies the same padding, keyed on the collected item's
        // related id.
        this(datas,mContext,item.getRel_id());
        type = item.getC_type();
        content = item.getTxt_content();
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
      final  ViewHolder holder;

        // A row view is inflated only when none is passed in for reuse; its holder is kept as the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_three_image, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.three_img_icon);
            holder.is_gif = (ImageView) convertView.findViewById(R.id.is_gif);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = datas.get(position);
        if(!TextUtils.isEmpty(path)){
            // A GIF URL is shown as a still frame: everything from the last dot on is replaced, so
            // "a/b.gif" loads "a/b_screen1.jpg/agl", and the GIF badge is made visible.
            if(path.contains(".gif")){
                holder.is_gif.setVisibility( View.VISIBLE );
                int i = path.lastIndexOf(".");
                String substring = path.substring(0, i);
                substring = substring + "_screen1.jpg/agl";
                Phoenix.with(holder.icon).load(substring);
            }else{
                holder.is_gif.setVisibility( View.GONE );
                // Every "/al" in a non-GIF URL becomes "/acl", so "p.jpg/al" loads "p.jpg/acl".
                // The badge is hidden explicitly because a recycled cell may still show it.
                path = path.replace("/al","/acl");
                Phoenix.with(holder.icon).load(path);
            }
            // Set on every bind, replacing whatever listener a recycled view carried, so the
            // captured position always belongs to the current cell.
            convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,BigPicActivity.class);
                    intent.putStringArrayListExtra( "pathList",mydatas  );
                    intent.putExtra( "index",position );
                    intent.putExtra("articleId",id);
                    intent.putExtra("content",content);
                    if("3".equals(type)){
                        intent.putExtra("isDy",true);
                    }else{
                        intent.putExtra("isDy",false);
                    }
                    mContext.startActivity(intent);
                }
            });
        }else{
            // Blank padding cells load no image; tapping one opens the whole post or article
            // instead of the viewer.
            holder.is_gif.setVisibility( View.GONE );
            convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Posts open by id under "dyId"; every other type, null included, opens the
                   // article screen with the id under "article".
                   if("3".equals(type)){
                        //跳说说
                       Intent intent = new Intent(mContext,DyDetail2Activity.class);
                       intent.putExtra("dyId", id);
                       mContext.startActivity(intent);
                    }else{
                        //跳文章
                       Intent intent = new Intent(mContext,ArticleDeatil2Activity.class);


                       intent.putExtra( "article"
                               , id );
                       mContext.startActivity(intent);
                    }
                }
            });


        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView icon;
        ImageView is_gif;
    }

}
