/*
 * Builds a text-plus-video item for a post. It inflates the player layout, sets up the player with
 * the post's video path, text, click count and duration, then loads a thumbnail sized to the
 * screen width. The stored aspect ratio decides whether the zoom thumbnail or the normal thumbnail
 * is used.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;

//help -- 文本 + 视频
public class ArticleVideoImg {
    private View mView;
    public JCVideoPlayerStandard mVideoView;

    public ArticleVideoImg(Context context, Data mData) {
        mView = LayoutInflater.from(context).inflate(R.layout.article_video_item, null);
        boolean needZoom = false;
        int width = getScreenWidth(context);
        mVideoView = (JCVideoPlayerStandard) mView.findViewById(R.id.video_item_show_video);
        // The dimensions are saved through SPUtils, and the ratio is examined, only when both
        // stored dimensions are positive; otherwise there is no zoom.
        if(mData.getImg_height()>0 && mData.getImg_width()>0){//测量 是否放大
            SPUtils.setDetailVideoHeight(mData.getImg_height(), context);
            SPUtils.setDetailVideoWidth(mData.getImg_width(), context);
            // A ratio at or below 0.9 selects the zoom thumbnail, so "0.75" zooms and "1.2" does
            // not; a non-numeric string makes parseFloat throw.
            if(!TextUtils.isEmpty(mData.getImg_ratio()) && Float.parseFloat(mData.getImg_ratio()) <= 0.9){
                needZoom = true;
            }
        }
        boolean flag = mVideoView.setUp(mData.getVideo_path(), 0, mData.getTxt_content() , mData.getClicks(), mData.getVideo_duration());
        // The thumbnail is loaded only when setUp reports success.
        if(flag) {
            if (needZoom) {
                ImageRequestUtils.showDataVideoZoomThemb(context, mVideoView, mVideoView.thumbImageView, width, mData);
            } else {
                ImageRequestUtils.showDataVideoThemb(context, mVideoView, mVideoView.thumbImageView, width, mData);
            }
        }
    }

    /**
     * Reads the display width in pixels; the context must be an Activity, or the cast throws.
     */
    private int getScreenWidth(Context context){
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public View getView() {
        return mView;
    }
}
