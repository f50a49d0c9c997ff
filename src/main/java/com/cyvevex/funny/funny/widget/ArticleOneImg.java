/*
 * Builds a text-plus-one-image view for a post or a dynamic. A shared constructor fixes the image
 * width and caps its height. Each model constructor then loads either a still frame with a GIF
 * badge or a plain image through ImageRequestUtils. Taps on GIF items switch between the still
 * frame and the animated GIF in place. Taps on other items open BigPicActivity with the single
 * original path.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.DynamicDetail;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.ArrayList;

//help -- 文本 + 一图
public class ArticleOneImg implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private ImageView imageView; //帖子中显示的图片
    private String imgPath; //显示的图片路径
    private String articleId;
    private View tvOpen;
    private ProgressBar progressBar;
    private boolean isDy; //是动态
    private String content;
    /**
     * Still-frame path returned by the GIF helper; onClick reloads it to stop the animation.
     */
    private String imagePath; //gif 静态图路径
    private ImageView isGif;
    /**
     * The model's path before any rewrite; onClick tests it for .gif and passes it to the viewer.
     */
    private String initPath;//初始路径

    /**
     * Shared setup: width is fixed at mWidth and height wraps, capped at twice the width, so 300
     * px wide allows at most 600 px tall.
     */
    public ArticleOneImg(Context context, int mWidth) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.article_one_img, null);
        imageView = (ImageView) mView.findViewById(R.id.one_img);
        ViewGroup.LayoutParams ivLp = imageView.getLayoutParams();
        ivLp.width = mWidth;
        ivLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(ivLp);
        imageView.setMaxWidth(mWidth);
        imageView.setMaxHeight(2 * mWidth);
        isGif = (ImageView) mView.findViewById(R.id.is_gif);

        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        tvOpen = mView.findViewById(R.id.open_look);
    }

    //帖子
    public ArticleOneImg(Context context, Data data, int mWidth) {
        this(context, mWidth);
        imgPath = data.getImg_path();
        initPath = data.getImg_path();
        articleId = data.getId();
        content = data.getTxt_content();
        isDy = false;
        // Paths that contain .gif, or that already end in the still-frame suffix, take the GIF
        // branch.
        if(imgPath.contains(".gif") || imgPath.contains("_screen1.jpg/agl")) { //加载gif
            if (imgPath.contains(".gif")) {
                // Swaps the extension for the still-frame suffix, for example a/b.gif becomes
                // a/b_screen1.jpg/agl; lastIndexOf picks the last dot, so any earlier dots in the
                // path are kept.
                imgPath = imgPath.substring(0, imgPath.lastIndexOf(".")) + "_screen1.jpg/agl"; //图片 -- 加载
                data.setImg_path(imgPath);
            }
            imagePath = ImageRequestUtils.showDataGifImage(context, imageView, data, mWidth);
            // The model was changed only so the helper would load the still frame; restoring
            // initPath lets later readers of the model see the GIF path again.
            data.setImg_path(initPath);
            isGif.setVisibility(View.VISIBLE);
        } else {
            isGif.setVisibility(View.GONE);
            ImageRequestUtils.showDataOneImage(context, imageView, tvOpen, mWidth, data);
        }
        mView.setOnClickListener(this);
    }

    //动态
    public ArticleOneImg(Context context, DynamicDetail mDetail, int mWidth) {
        this(context, mWidth);
        imgPath = mDetail.getImg_path();
        initPath = mDetail.getImg_path();
        articleId = mDetail.getId();
        content = mDetail.getContent();
        isDy = true;

        // Replaces the 2x cap from the shared constructor with 1.2 times the width for dynamics,
        // so 300 px allows 360 px.
        imageView.setMaxHeight((int) (1.2 * mWidth));
        if(imgPath.contains(".gif") || imgPath.contains("_screen1.jpg/agl")) { //加载gif
            if (imgPath.contains(".gif")) {
                imgPath = imgPath.substring(0, imgPath.lastIndexOf(".")) + "_screen1.jpg/agl"; //图片 -- 加载
                mDetail.setImg_path(imgPath);
            }
            imagePath = ImageRequestUtils.showDyGifImage(context, imageView, mDetail, mWidth);
            mDetail.setImg_path(initPath);
            isGif.setVisibility(View.VISIBLE);
        } else {
            isGif.setVisibility(View.GONE);
            ImageRequestUtils.showDyOneImage(context, imageView, tvOpen, mWidth, mDetail);
        }
        mView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only real .gif paths toggle in place; a path that already ends in the still-frame suffix
        // opens the viewer like a plain image.
        if(initPath.contains(".gif")){ //加载gif
            // A visible badge means the still frame is showing. Hide the badge, show the progress
            // bar, and load the animated GIF with the current frame as placeholder so the view
            // does not go blank.
            if(isGif.getVisibility() == View.VISIBLE){
                isGif.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(initPath).placeholder(imageView.getDrawable()).dontAnimate().into(new GlideDrawableImageViewTarget(imageView){
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }else{
                // A second tap returns to the still frame and shows the badge again.
                Glide.with(mContext).load(imagePath).dontAnimate().into(imageView);
                isGif.setVisibility(View.VISIBLE);
            }
        }else {
            // Opens the viewer with a one-item list at index 0, plus the id, the text and the
            // dynamic flag.
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(initPath);
            Intent bIntent = new Intent(mContext, BigPicActivity.class);
            bIntent.putStringArrayListExtra("pathList", pathList);
            bIntent.putExtra("index", 0);
            bIntent.putExtra("articleId", articleId);
            bIntent.putExtra("content", content);
            bIntent.putExtra("isDy", isDy);
            mContext.startActivity(bIntent);
        }
    }

    public View getView() {
        return mView;
    }
}
