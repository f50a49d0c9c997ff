/*
 * Defines a view holder for feed items. It declares the views that one work row shows, but its
 * constructor binds only some of them: the top hint, the pin marker, the three count labels, the
 * emoji views and the touch hint.
 */
package com.cyvevex.funny.funny.adapter.viewHolder;

import am.widget.shapeimageview.ShapeImageView;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;

public class WorkHolder extends BaseViewHolder<Data>{

    /**
     * Fields that the constructor does not assign stay null until other code sets them.
     */
    public ShapeImageView iv_user_icon;//头像
    public TextView tv_user_name;//用户名
    public TextView tv_show_text;//描述
    public TextView tv_article_cate;
    public ImageView is_top;//是否置顶
    public View top_hint;//顶部的提示，显示分割线
    public View gif_lay;//图片右上角显示GIF
    public LinearLayout spLinlay;//显示视频的时候div整个的layout
    public ImageView spIv;//视频的第一帧的图片
    public View spLay;//显示视频文件大小和播放时长父容器
    public View vip;//大神用户

    public RelativeLayout commentLayout,goodLayout,shareLayout,tvLay;//评论，点赞，分享
    public TextView tv_good,tv_comment,tv_share;//评论，点赞，分享的数目

    public ImageView iv_good,iv_share;//点赞和分享的图标
    public TextView tvEmoCount,tvPLCount,tvShareCount;//评论，点赞，分享的数目

    public ImageView emo1, emo2, emo3;//emoji表情

    public View showEmoLay;//emoji表情父容器
    public View emo;//emo_icon点击事件
    public View touchHint;//点击区域的提示

    public View line;
    public View convertView;


    public WorkHolder(ViewGroup parent,@LayoutRes int res) {
        // The super call must run first, because the $ lookups below search the layout that
        // BaseViewHolder creates from res.
        super(parent,res);
        top_hint = $(R.id.top_hint);
        is_top = $(R.id.is_top);
        tvPLCount = $(R.id.item_comment_count);
        tvShareCount = $(R.id.item_share_count);
        tvEmoCount = $(R.id.item_emo_count);
        emo1 = $(R.id.emo_1);
        emo2 = $(R.id.emo_2);
        emo3 = $(R.id.emo_3);
        emo = $(R.id.emo);
        showEmoLay = $(R.id.show_emo_lay);
        touchHint = $(R.id.touch_hint);
    }
}
