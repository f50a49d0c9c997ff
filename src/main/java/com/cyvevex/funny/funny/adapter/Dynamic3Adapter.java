/*
 * Shows a feed of DynamicItem posts, choosing one of four holders by how many entries the post's
 * img_path yields: none, one, two, or any other count. getItemViewType parses the paths into the
 * shared imgList field, and onBindViewHolder calls it again right before binding so the two-image
 * and multi-image holders receive the list for the position being bound. Every holder extends
 * DynamicHolder, which binds the common post fields from the item, its position and the uid given
 * at construction; the image holders then add their own image views. The screen width is read once
 * in the constructor and handed to the single-image view.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.viewHolder.DynamicHolder;
import com.cyvevex.funny.funny.model.DynamicItem;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.ArticleOneImg;
import com.cyvevex.funny.funny.widget.ArticleTwoImg;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.List;

public class Dynamic3Adapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View types start at 1; an unexpected type still gets a multi-image holder in
     * onCreateViewHolder.
     */
    private final int Only_Text = 1, Image_One = 2, Image_Two = 3, Image_Three = 4;
    private List<DynamicItem> datas;
    private Context mContext;
    /**
     * Scratch list that every getItemViewType call with images clears and refills, so it holds
     * only the most recently parsed position's paths.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private String uid;
    private int screenWidth;

    public Dynamic3Adapter(Context mContext, List<DynamicItem> datas, String uid) {
        this.mContext = mContext;
        this.datas = datas;
        this.uid=uid;
        screenWidth=getScreenWidth();
    }

    /**
     * Casts the context to Activity, so the adapter must be built with an Activity context.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        DynamicHolder holder;
        switch (type) {
            case Only_Text:
                holder = new DyTextHolder(parent, mContext);
                break;
            case Image_One:
                holder = new DyImgOneHolder(parent, mContext);
                break;
            case Image_Two:
                holder = new DyImgTwoHolder(parent, mContext);
                break;
            case Image_Three:
            default:
                holder = new DyImgThreeHolder(parent, mContext);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // This call refills imgList for this position before the image holders read it; a
        // getItemViewType call for another position in between would change what they receive.
        int itemType = getItemViewType(position);
        DynamicItem data = datas.get(position);
        switch (itemType) {
            case Only_Text:
                ((DyTextHolder) holder).setData(data, position, uid);
                break;
            case Image_One:
                ((DyImgOneHolder) holder).setData(data, position, uid);
                break;
            case Image_Two:
                ((DyImgTwoHolder) holder).setData(data, position, imgList, uid);
                break;
            case Image_Three:
                ((DyImgThreeHolder) holder).setData(data, position, imgList, uid);
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        DynamicItem data = datas.get(position);
        // A text-only post leaves imgList as it was; otherwise, e.g., 2 parsed paths give
        // Image_Two and 5 give Image_Three.
        if (TextUtils.isEmpty(data.getDynamic().getImg_path())) {
            return Only_Text;
        } else {
            imgList.clear();
            imgList.addAll(StringUtils.getImgList(data.getDynamic().getImg_path()));
            return imgList.size() == 1 ? Image_One : imgList.size() == 2 ? Image_Two : Image_Three;
        }
    }

    private class DyTextHolder extends DynamicHolder {

        private DyTextHolder(ViewGroup parent, Context mContext) {
            super(parent, R.layout.dynamic_item_no_img, mContext);
        }

        @Override
        public void setData(DynamicItem data, int position, String uid) {
            super.setData(data, position, uid);
        }
    }

    private class DyImgOneHolder extends DynamicHolder {

        RelativeLayout imgLay = $(R.id.item_show_img_layout);

        private DyImgOneHolder(ViewGroup parent, Context mContext) {
            super(parent, R.layout.dy_item_img, mContext);
        }

        @Override
        public void setData(DynamicItem data, int position, String uid) {
            super.setData(data, position, uid);
            // Removes the image view added by an earlier bind before adding the new one.
            imgLay.removeAllViews();
            ArticleOneImg oneImg = new ArticleOneImg(mContext, data.getDynamic(), screenWidth);
            imgLay.addView(oneImg.getView());
        }
    }

    private class DyImgTwoHolder extends DynamicHolder {
        RelativeLayout imgLay = $(R.id.item_show_img_layout);

        private DyImgTwoHolder(ViewGroup parent, Context mContext) {
            super(parent, R.layout.dy_item_img, mContext);
        }

        public void setData(DynamicItem data, int position, ArrayList<String> imgList, String uid) {
            super.setData(data, position, uid);
            imgLay.removeAllViews();
            ArticleTwoImg twoImg = new ArticleTwoImg(mContext, imgList, data.getDynamic());
            imgLay.addView(twoImg.getView());
        }
    }

    private class DyImgThreeHolder extends DynamicHolder {
        /**
         * Both views are looked up in the constructor, after super has been given the layout.
         */
        ShowAllGridView gridView;
        TextView mTvImgCount;

        private DyImgThreeHolder(ViewGroup parent, Context mContext) {
            super(parent, R.layout.dynamic_item_three, mContext);
            gridView = $(R.id.gride_show_img);
            mTvImgCount = $(R.id.tv_img_count);
        }

        public void setData(DynamicItem data, int position, ArrayList<String> imgList, String uid) {
            super.setData(data, position, uid);
            int count = imgList.size();
            mTvImgCount.setVisibility(View.GONE);
            // The count badge shows only above three images, except at 6 and 9: e.g. 5 shows "5",
            // while 3, 6 and 9 show nothing.
            if (count > 3 && count != 6 && count != 9) {
                mTvImgCount.setVisibility(View.VISIBLE);
                mTvImgCount.setText("" + count);
            }
            // A new ThreeDyImgAdapter is set on each bind with the current image list, the post
            // and its position.
            gridView.setAdapter(new ThreeDyImgAdapter(imgList, mContext, data.getDynamic(), position));
        }
    }
}
