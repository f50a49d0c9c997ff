/*
 * Inflates a two-image grid for either a dynamic or a post. Each constructor passes the image list
 * and its model to TwoImageAdapter, which supplies the cells of the ShowAllGridView.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.TwoImageAdapter;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.DynamicDetail;

import java.util.List;

//help -- 文本 + 两图  gridview style
public class ArticleTwoImg {
    private View mView;

    public ArticleTwoImg(Context context, List<String> imgList, DynamicDetail detail) {
        // Inflated with no parent, so the returned view gets its layout params from whatever
        // container the caller adds it to.
        mView = LayoutInflater.from(context).inflate(R.layout.article_two_img, null);
        ShowAllGridView mAllGridView = (ShowAllGridView) mView.findViewById(R.id.item2_show_img);
        mAllGridView.setAdapter(new TwoImageAdapter(imgList, context, detail));
    }

    public ArticleTwoImg(Context context, List<String> imgList, Data mData) {
        mView = LayoutInflater.from(context).inflate(R.layout.article_two_img, null);
        ShowAllGridView mAllGridView = (ShowAllGridView) mView.findViewById(R.id.item2_show_img);
        mAllGridView.setAdapter(new TwoImageAdapter(imgList, context, mData));
    }

    public View getView() {
        return mView;
    }
}
