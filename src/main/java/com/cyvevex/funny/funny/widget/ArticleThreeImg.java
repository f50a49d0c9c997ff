/*
 * Inflates a multi-image grid for either a post or a dynamic. The two constructors differ only in
 * which model they hand to ThreeImageAdapter, and that adapter supplies the cells of the
 * ShowAllGridView from the image list.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ThreeImageAdapter;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.DynamicDetail;

import java.util.List;

//help -- 文本 + 多图  gridview style
public class ArticleThreeImg {
    private View mView;

    //帖子
    public ArticleThreeImg(Context context, List<String> imgList, Data data) {
        // Inflated with no parent; the caller attaches getView() to its own layout.
        mView = LayoutInflater.from(context).inflate(R.layout.article_three_img, null);
        ShowAllGridView mAllGridView = (ShowAllGridView) mView.findViewById(R.id.item3_show_img);
        mAllGridView.setAdapter(new ThreeImageAdapter(imgList, context, data));
    }

    //动态
    public ArticleThreeImg(Context context, List<String> imgList, DynamicDetail detail) {
        mView = LayoutInflater.from(context).inflate(R.layout.article_three_img, null);
        ShowAllGridView mAllGridView = (ShowAllGridView) mView.findViewById(R.id.item3_show_img);
        mAllGridView.setAdapter(new ThreeImageAdapter(imgList, context, detail));
    }

    public View getView() {
        return mView;
    }
}
