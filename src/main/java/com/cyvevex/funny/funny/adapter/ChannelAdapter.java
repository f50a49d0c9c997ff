/*
 * Drives a feed list in which each Data item is shown as one of five row layouts: video, single
 * image, a grid of two or four images, a grid of any other image count, or text only. The layout
 * is chosen from the item's video and image paths. getItemViewType picks the type and also refills
 * the shared imgList, which getView later hands to the grid adapters, so getView calls
 * getItemViewType for the same position before it binds. getView inflates each layout once and
 * caches its views in a ViewHolder. It then binds the author, review status, text, counts and tag
 * badge, and wires clicks that open other activities. Reaction taps and emoji-slider picks post to
 * a counter endpoint and update the item's mood fields in place; on the owner's own space page a
 * delete button removes the item once the server confirms.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.activity.WebViewActivity;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.click_like.EdSliderBuilder;
import com.cyvevex.funny.funny.click_like.OnSliderSelectedListener;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestEmoLikeData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SoundPoolUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;
import com.cyvevex.funny.funny.widget.ShareDialogBottom;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAdapter extends BaseAdapter {

    /**
     * Passed as the tag argument to each RequestUtils request this adapter creates: the emoji
     * reaction, the plain like and the delete.
     */
    private final String TAG = ChannelAdapter.class.getSimpleName();
    /**
     * Row view-type codes. They must stay in the range 0 to getViewTypeCount() - 1, because the
     * list uses them to index its recycled-view pools.
     */
    private final int Micro_Video = 0;
    private final int Image_Text_One = 1;
    private final int Image_Text_Two = 2;
    private final int Image_Text_Three = 3;
    private final int Only_Text = 4;
    /**
     * The adapter keeps this list by reference rather than copying it, and deleteOption removes
     * entries from it directly. The caller's list therefore changes too.
     */
    private List<Data> datas;
    private Context mContext;
    /**
     * Overwritten by every getItemViewType call for an image item. getView passes this same list
     * object to the grid adapters, so its contents are those of the position that was most
     * recently typed.
     */
    private ArrayList<String> imgList = new ArrayList<>();//显示多图的分类拆分图片路径

    /**
     * Can be null. The like tap checks it before starting the floating-favor animation.
     */
    private FavorLayout mFavorLayout;
    /**
     * Width of the default display in pixels, read once in the constructor. It sizes the video
     * thumbnail and the single-image view and is handed to the image loaders.
     */
    private int screenWidth;

    /**
     * The context must be an Activity, because getScreenWidth casts it to one here. The reaction
     * slider also casts it to SpaceActivity or, failing that, to ClassifyActivity to reach their
     * manager field.
     */
    public ChannelAdapter(FavorLayout favorLayout, Context context, List<Data> datas) {
        this.mFavorLayout = favorLayout;
        this.mContext = context;
        this.datas = datas;
        screenWidth = getScreenWidth();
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
        // The position doubles as the id. After a delete, the ids of all later rows shift down by
        // one.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants (0 through 4); getItemViewType returns only
        // these five values.
        return 5;
    }

    /**
     * Picks the layout for a row and, as a side effect, refills imgList. Example: a video path
     * wins even when images exist; "a.jpg" gives one image, type 1; "a,b" or "a,b,c,d" gives type
     * 2; "a,b,c" or five or more paths give type 3; no video and no image gives type 4.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // The video check comes first, so an item with both a video and images is always shown as
        // a video row.
        if (!TextUtils.isEmpty(datas.get(position).getVideo_path())) {
            type = Micro_Video;
        } else {
            if (!TextUtils.isEmpty(datas.get(position).getImg_path())) {
                // Cleared before refilling so paths from the previous position do not pile up in
                // the shared list.
                imgList.clear();
                imgList.addAll(getImgList(datas.get(position).getImg_path()));
                if (imgList.size() == 1) {
                    type = Image_Text_One;
                } else {
                    // Only counts of exactly two or four go to TwoImageAdapter. Three, and every
                    // count from five up, fall through to ThreeImageAdapter.
                    if (imgList.size() == 2 || imgList.size() == 4) {
                        type = Image_Text_Two;
                    } else {
                        type = Image_Text_Three;
                    }
                }
            } else {
                type = Only_Text;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Calling getItemViewType here, rather than earlier, also leaves imgList holding this
        // position's paths for the grid binding further down.
        int type = getItemViewType(position);
        final ViewHolder holder;

        // The list recycles rows separately for each view type, so a non-null convertView always
        // came from a layout of this same type, and its tag holds a matching ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case Micro_Video:
                    // Inflated with a null parent, so the root's own layout_width and
                    // layout_height from XML are not applied; the list supplies default params
                    // instead. The video layout's ids carry a video_item_ prefix, while the
                    // status, tag, count and emoji views share plain ids across all layouts.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_video, null);
                    holder.iv_user_icon = (ShapeImageView) convertView.findViewById(R.id.video_item_user_icon);
                    holder.tv_user_name = (TextView) convertView.findViewById(R.id.video_item_user_name);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.user_status);
                    holder.iv_error = convertView.findViewById(R.id.status_error);
                    holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.video_item_publish_time);
                    holder.iv_show_more = (ImageView) convertView.findViewById(R.id.video_item_show_more);
                    holder.tv_show_text = (TextView) convertView.findViewById(R.id.video_item_show_text);
                    holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item_show_sort);
                    holder.videoView = (JCVideoPlayerStandard) convertView.findViewById(R.id.video_item_show_video);
                    // Thumbnail width is forced to the screen width with wrap-content height (-2),
                    // and height is capped at 1.5 times the width. Example: a 1080 px screen gives
                    // a 1620 px cap.
                    ViewGroup.LayoutParams lpp = holder.videoView.thumbImageView.getLayoutParams();
                    lpp.width = screenWidth;
                    lpp.height = -2;
                    holder.videoView.thumbImageView.setLayoutParams(lpp);
                    holder.videoView.thumbImageView.setMaxHeight((int) (screenWidth * 1.5));
                    holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.video_item_layout_like);
                    holder.iv_good = (ImageView) convertView.findViewById(R.id.video_item_like_icon);
                    holder.tv_good = (TextView) convertView.findViewById(R.id.video_item_like_amount);
                    holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.video_item_layout_message);
                    holder.iv_comment = (ImageView) convertView.findViewById(R.id.video_item_message_icon);
                    holder.tv_comment = (TextView) convertView.findViewById(R.id.video_item_message_amount);
                    holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.video_item_layout_share);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.video_item_share_icon);
                    holder.tv_share = (TextView) convertView.findViewById(R.id.video_item_share_amount);
                    holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                    holder.top_hint = convertView.findViewById(R.id.top_hint);
                    holder.is_top = (ImageView) convertView.findViewById(R.id.is_top);
                    holder.tvShareCount = (TextView) convertView.findViewById(R.id.item_share_count);
                    holder.tvPLCount = (TextView) convertView.findViewById(R.id.item_comment_count);

                    // From here on, every layout binds the same emoji-row views: the anchor for
                    // the slider, three mood icons, the count text, the tap target and the touch
                    // hint.
                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.emo = convertView.findViewById(R.id.emo);
                    holder.emo1 = (ImageView) convertView.findViewById(R.id.emo_1);
                    holder.emo2 = (ImageView) convertView.findViewById(R.id.emo_2);
                    holder.emo3 = (ImageView) convertView.findViewById(R.id.emo_3);
                    holder.tvEmoCount = (TextView) convertView.findViewById(R.id.item_emo_count);
                    holder.showEmoLay = convertView.findViewById(R.id.show_emo_lay);
                    holder.touchHint = convertView.findViewById(R.id.touch_hint);
                    convertView.setTag(holder);
                    break;
                // The single-image layout is the only one that fills iv_show_img, is_gif, tv_open,
                // progressBar and imgOverLayout. The GIF and big-picture code below depends on
                // these five views.
                case Image_Text_One:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_image, null);
                    holder.iv_user_icon = (ShapeImageView) convertView.findViewById(R.id.item_user_icon);
                    holder.tv_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.user_status);
                    holder.iv_error = convertView.findViewById(R.id.status_error);
                    holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.item_publish_time);
                    holder.iv_show_more = (ImageView) convertView.findViewById(R.id.item_show_more);
                    holder.tv_show_text = (TextView) convertView.findViewById(R.id.item_show_text);
                    holder.iv_show_img = (ImageView) convertView.findViewById(R.id.item_show_img);
                    // Width is match-parent (-1) and height wrap-content (-2). Width is capped at
                    // the screen width and height at twice that. Example: 720 px gives a 1440 px
                    // height cap.
                    ViewGroup.LayoutParams lp = holder.iv_show_img.getLayoutParams();
                    lp.width = -1;
                    lp.height = -2;
                    holder.iv_show_img.setLayoutParams(lp);
                    holder.iv_show_img.setMaxWidth(screenWidth);
                    holder.iv_show_img.setMaxHeight(screenWidth * 2);
                    holder.tv_open = convertView.findViewById(R.id.open_look);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.is_gif = (ImageView) convertView.findViewById(R.id.is_gif);
                    holder.imgOverLayout = (RelativeLayout) convertView.findViewById(R.id.item_show_img_layout);
                    holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item_show_sort);
                    holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_like);
                    holder.iv_good = (ImageView) convertView.findViewById(R.id.item_like_icon);
                    holder.tv_good = (TextView) convertView.findViewById(R.id.item_like_amount);
                    holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_message);
                    holder.iv_comment = (ImageView) convertView.findViewById(R.id.item_message_icon);
                    holder.tv_comment = (TextView) convertView.findViewById(R.id.item_message_amount);
                    holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_share);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.item_share_icon);
                    holder.tv_share = (TextView) convertView.findViewById(R.id.item_share_amount);
                    holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                    holder.top_hint = convertView.findViewById(R.id.top_hint);
                    holder.is_top = (ImageView) convertView.findViewById(R.id.is_top);
                    holder.tvShareCount = (TextView) convertView.findViewById(R.id.item_share_count);
                    holder.tvPLCount = (TextView) convertView.findViewById(R.id.item_comment_count);

                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.emo = convertView.findViewById(R.id.emo);
                    holder.emo1 = (ImageView) convertView.findViewById(R.id.emo_1);
                    holder.emo2 = (ImageView) convertView.findViewById(R.id.emo_2);
                    holder.emo3 = (ImageView) convertView.findViewById(R.id.emo_3);
                    holder.tvEmoCount = (TextView) convertView.findViewById(R.id.item_emo_count);
                    holder.showEmoLay = convertView.findViewById(R.id.show_emo_lay);
                    holder.touchHint = convertView.findViewById(R.id.touch_hint);
                    convertView.setTag(holder);
                    break;
                // The two-image layout uses item2_ ids and a ShowAllGridView in place of a single
                // image view. The single-image fields stay null in this holder.
                case Image_Text_Two:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_image2, null);
                    holder.iv_user_icon = (ShapeImageView) convertView.findViewById(R.id.item2_user_icon);
                    holder.tv_user_name = (TextView) convertView.findViewById(R.id.item2_user_name);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.user_status);
                    holder.iv_error = convertView.findViewById(R.id.status_error);
                    holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.item2_publish_time);
                    holder.iv_show_more = (ImageView) convertView.findViewById(R.id.item2_show_more);
                    holder.tv_show_text = (TextView) convertView.findViewById(R.id.item2_show_text);
                    holder.gridView = (ShowAllGridView) convertView.findViewById(R.id.item2_show_img);
                    holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item_show_sort);
                    holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.item2_layout_like);
                    holder.iv_good = (ImageView) convertView.findViewById(R.id.item2_like_icon);
                    holder.tv_good = (TextView) convertView.findViewById(R.id.item2_like_amount);
                    holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.item2_layout_message);
                    holder.iv_comment = (ImageView) convertView.findViewById(R.id.item2_message_icon);
                    holder.tv_comment = (TextView) convertView.findViewById(R.id.item2_message_amount);
                    holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.item2_layout_share);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.item2_share_icon);
                    holder.tv_share = (TextView) convertView.findViewById(R.id.item2_share_amount);
                    holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                    holder.top_hint = convertView.findViewById(R.id.top_hint);
                    holder.is_top = (ImageView) convertView.findViewById(R.id.is_top);
                    holder.tvShareCount = (TextView) convertView.findViewById(R.id.item_share_count);
                    holder.tvPLCount = (TextView) convertView.findViewById(R.id.item_comment_count);

                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.emo = convertView.findViewById(R.id.emo);
                    holder.emo1 = (ImageView) convertView.findViewById(R.id.emo_1);
                    holder.emo2 = (ImageView) convertView.findViewById(R.id.emo_2);
                    holder.emo3 = (ImageView) convertView.findViewById(R.id.emo_3);
                    holder.tvEmoCount = (TextView) convertView.findViewById(R.id.item_emo_count);
                    holder.showEmoLay = convertView.findViewById(R.id.show_emo_lay);
                    holder.touchHint = convertView.findViewById(R.id.touch_hint);
                    convertView.setTag(holder);
                    break;
                // Same shape as the two-image case, but with item3_ ids. The grid is filled by
                // ThreeImageAdapter.
                case Image_Text_Three:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_image3, null);
                    holder.iv_user_icon = (ShapeImageView) convertView.findViewById(R.id.item3_user_icon);
                    holder.tv_user_name = (TextView) convertView.findViewById(R.id.item3_user_name);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.user_status);
                    holder.iv_error = convertView.findViewById(R.id.status_error);
                    holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.item3_publish_time);
                    holder.iv_show_more = (ImageView) convertView.findViewById(R.id.item3_show_more);
                    holder.tv_show_text = (TextView) convertView.findViewById(R.id.item3_show_text);
                    holder.gridView = (ShowAllGridView) convertView.findViewById(R.id.item3_show_img);
                    holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item_show_sort);
                    holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.item3_layout_like);
                    holder.iv_good = (ImageView) convertView.findViewById(R.id.item3_like_icon);
                    holder.tv_good = (TextView) convertView.findViewById(R.id.item3_like_amount);
                    holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.item3_layout_message);
                    holder.iv_comment = (ImageView) convertView.findViewById(R.id.item3_message_icon);
                    holder.tv_comment = (TextView) convertView.findViewById(R.id.item3_message_amount);
                    holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.item3_layout_share);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.item3_share_icon);
                    holder.tv_share = (TextView) convertView.findViewById(R.id.item3_share_amount);
                    holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                    holder.top_hint = convertView.findViewById(R.id.top_hint);
                    holder.is_top = (ImageView) convertView.findViewById(R.id.is_top);
                    holder.tvShareCount = (TextView) convertView.findViewById(R.id.item_share_count);
                    holder.tvPLCount = (TextView) convertView.findViewById(R.id.item_comment_count);

                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.emo = convertView.findViewById(R.id.emo);
                    holder.emo1 = (ImageView) convertView.findViewById(R.id.emo_1);
                    holder.emo2 = (ImageView) convertView.findViewById(R.id.emo_2);
                    holder.emo3 = (ImageView) convertView.findViewById(R.id.emo_3);
                    holder.tvEmoCount = (TextView) convertView.findViewById(R.id.item_emo_count);
                    holder.showEmoLay = convertView.findViewById(R.id.show_emo_lay);
                    holder.touchHint = convertView.findViewById(R.id.touch_hint);
                    convertView.setTag(holder);
                    break;
                // The text-only layout binds no media views at all, and the second switch below
                // has no case for this type.
                case Only_Text:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_text, null);
                    holder.iv_user_icon = (ShapeImageView) convertView.findViewById(R.id.item_user_icon);
                    holder.tv_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.user_status);
                    holder.iv_error = convertView.findViewById(R.id.status_error);
                    holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.item_publish_time);
                    holder.iv_show_more = (ImageView) convertView.findViewById(R.id.item_show_more);
                    holder.tv_show_text = (TextView) convertView.findViewById(R.id.item_show_text);
                    holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item_show_sort);
                    holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_like);
                    holder.iv_good = (ImageView) convertView.findViewById(R.id.item_like_icon);
                    holder.tv_good = (TextView) convertView.findViewById(R.id.item_like_amount);
                    holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_message);
                    holder.iv_comment = (ImageView) convertView.findViewById(R.id.item_message_icon);
                    holder.tv_comment = (TextView) convertView.findViewById(R.id.item_message_amount);
                    holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_share);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.item_share_icon);
                    holder.tv_share = (TextView) convertView.findViewById(R.id.item_share_amount);
                    holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                    holder.top_hint = convertView.findViewById(R.id.top_hint);
                    holder.is_top = (ImageView) convertView.findViewById(R.id.is_top);
                    holder.tvShareCount = (TextView) convertView.findViewById(R.id.item_share_count);
                    holder.tvPLCount = (TextView) convertView.findViewById(R.id.item_comment_count);

                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.emo = convertView.findViewById(R.id.emo);
                    holder.emo1 = (ImageView) convertView.findViewById(R.id.emo_1);
                    holder.emo2 = (ImageView) convertView.findViewById(R.id.emo_2);
                    holder.emo3 = (ImageView) convertView.findViewById(R.id.emo_3);
                    holder.tvEmoCount = (TextView) convertView.findViewById(R.id.item_emo_count);
                    holder.showEmoLay = convertView.findViewById(R.id.show_emo_lay);
                    holder.touchHint = convertView.findViewById(R.id.touch_hint);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            // A recycled row brings back the holder created when its layout was first inflated.
            // Every field it binds below is therefore set again for the new item.
            holder = (ViewHolder) convertView.getTag();
        }

        final Data data = datas.get(position);

        switch (type) {
            case Micro_Video:
                // Hands the player the video path, text, click count, duration and id. The
                // thumbnail is requested only when setUp returns true.
                boolean setUp = holder.videoView.setUp(data.getVideo_path(), 0, data.getTxt_content(), data.getClicks(), data.getVideo_duration(), data.getId());
                if (setUp) {
                    ImageRequestUtils.showDataVideoThemb(mContext, holder.videoView, holder.videoView.thumbImageView, screenWidth, data);
                }
                break;
            case Image_Text_One:
                // Reset to hidden on every bind so a recycled row does not keep it.
                // showDataOneImage receives this view in the still-image branch.
                holder.tv_open.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getImg_path())) {
                    // Treated as animated either when the path names a .gif or when an earlier
                    // bind has already rewritten it to the still-frame form.
                    if (data.getImg_path().contains(".gif") || data.getImg_path().contains("_screen1.jpg/agl")) {//判断是否为gif图片
                        if (data.getImg_path().contains(".gif")) {
                            String imagePath = data.getImg_path();
                            // Cuts at the last dot and appends the still-frame suffix, e.g.
                            // "p/abc.gif" becomes "p/abc_screen1.jpg/agl". The result is written
                            // back into the Data, so later binds of this item take only the
                            // still-frame path.
                            imagePath = imagePath.substring(0, imagePath.lastIndexOf(".")) + "_screen1.jpg/agl";
                            data.setImg_path(imagePath);
                        }
                        // Shows the still frame first and raises the GIF badge. The badge's
                        // visibility then doubles as the "not yet played" flag for the tap
                        // handler.
                        ImageRequestUtils.showDataGifImage(mContext, holder.iv_show_img, data, screenWidth);
                        holder.is_gif.setVisibility(View.VISIBLE);
                        holder.imgOverLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Only the first tap, while the badge is still visible, starts the
                                // animated load. It hides the badge and shows the progress bar, so
                                // any later tap on the same bound row does nothing.
                                if (holder.is_gif.getVisibility() == View.VISIBLE) {
                                    holder.is_gif.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    String gifPath = data.getImg_path();
                                    if (gifPath.contains("_screen1")) {
                                        // This turns the still-frame path back into the animated
                                        // one. It cuts at the last "_screen1" and appends
                                        // ".gif/agl", so "p/abc_screen1.jpg/agl" becomes
                                        // "p/abc.gif/agl".
                                        gifPath = gifPath.substring(0, gifPath.lastIndexOf("_screen1")) + ".gif/agl";
                                    }
                                    // The current still drawable is used as the placeholder so the
                                    // frame stays on screen while the GIF downloads. dontAnimate
                                    // skips Glide's transition when the result arrives.
                                    Glide.with(mContext).load(gifPath).placeholder(holder.iv_show_img.getDrawable()).dontAnimate().into(new GlideDrawableImageViewTarget(holder.iv_show_img) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                            // The super call is what puts the loaded drawable into
                                            // the ImageView. The override only adds hiding the
                                            // progress bar once the load is ready.
                                            super.onResourceReady(resource, animation);
                                            holder.progressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // A plain single image carries no GIF badge. A tap opens the full-screen
                        // viewer instead of playing anything.
                        holder.is_gif.setVisibility(View.GONE);
                        ImageRequestUtils.showDataOneImage(mContext, holder.iv_show_img, holder.tv_open, screenWidth, data);
                        holder.imgOverLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> list = new ArrayList<String>();
                                // String.replace swaps every "acl" in the path for "al" before the
                                // path goes to the viewer, e.g. "x/acl" becomes "x/al".
                                list.add(data.getImg_path().replace("acl", "al"));
                                // The viewer gets a one-element path list opened at index 0, along
                                // with the article id, the text and isDy set to false.
                                Intent intent = new Intent(mContext, BigPicActivity.class);
                                intent.putStringArrayListExtra("pathList", list);
                                intent.putExtra("index", 0);
                                intent.putExtra("articleId", data.getId());
                                intent.putExtra("content", data.getTxt_content());
                                intent.putExtra("isDy", false);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
                break;
            case Image_Text_Two:
                // A new grid adapter is built on every bind. It receives the shared imgList as it
                // was filled by the getItemViewType call at the top of this method.
                holder.gridView.setAdapter(new TwoImageAdapter(imgList, mContext, data));
                break;
            case Image_Text_Three:
                holder.gridView.setAdapter(new ThreeImageAdapter(imgList, mContext, data));
                break;
        }
        // Runs for every row type, the text-only type included, because each layout binds an
        // avatar.
        ImageRequestUtils.showMdpiImage(mContext, holder.iv_user_icon, data.getHeader_path());

        // Opens the author's space page by uid. The transition override casts the context to
        // Activity, which the constructor already requires.
        holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", data.getUid());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        // Both status views are hidden first so a recycled row does not carry over a badge. Only
        // statuses "2" and "3" turn them back on.
        holder.tv_status.setVisibility(View.GONE);
        holder.iv_error.setVisibility(View.GONE);

        // Status "2" shows an under-review label on blue. Status "3" shows a rejected label on
        // gray, plus an error icon that opens the review-rules web page.
        if ("2".equals(data.getStatus())) {
            holder.tv_status.setText("审核中");
            holder.tv_status.setBackgroundResource(R.drawable.rounded_solid_blue);
            holder.tv_status.setVisibility(View.VISIBLE);
        } else if ("3".equals(data.getStatus())) {
            holder.tv_status.setText("审核未通过");
            holder.tv_status.setBackgroundResource(R.drawable.rounded_solid_gray);
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.iv_error.setVisibility(View.VISIBLE);
            jumpWebview(holder.iv_error);
        }

        holder.tv_user_name.setText(data.getNick_name());
        holder.tv_user_pubish_time.setText(data.getPublish_at());
        // The whole text block is hidden when the item has no text, so the row leaves no empty
        // gap.
        if (TextUtils.isEmpty(data.getTxt_content())) {
            holder.tv_lay.setVisibility(View.GONE);
        } else {
            holder.tv_lay.setVisibility(View.VISIBLE);
        }
        holder.tv_show_text.setText(data.getTxt_content());

        // The item counts as the viewer's own only inside SpaceActivity, and only when that page's
        // uid is non-empty and equals the stored user id. Then the delete button replaces the gift
        // button.
        if (mContext instanceof SpaceActivity && !TextUtils.isEmpty(((SpaceActivity) mContext).uid) && ((SpaceActivity) mContext).uid.equals(SPUtils.getUserId(mContext))) {
            holder.iv_show_more.setVisibility(View.VISIBLE);
            workDelete(holder.iv_show_more, data.getId(), position, type);
            holder.gif_lay.setVisibility(View.GONE);
        } else {
            holder.iv_show_more.setVisibility(View.GONE);
            holder.gif_lay.setVisibility(View.VISIBLE);
            holder.gif_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gift dialog is reachable only from SpaceActivity or ClassifyActivity. In
                    // any other host context the tap does nothing.
                    if (mContext instanceof SpaceActivity) {
                        ((SpaceActivity) mContext).showGiftDialog(data.getId());
                    } else if (mContext instanceof ClassifyActivity) {
                        ((ClassifyActivity) mContext).showGiftDialog(data.getId());
                    }
                }
            });
        }

        // Only the exact string "0" hides the count text. An empty like count still shows it.
        if ("0".equals(data.getLikes())) {
            holder.tvEmoCount.setVisibility(View.GONE);
        } else {
            holder.tvEmoCount.setVisibility(View.VISIBLE);
        }
        // Moods is a comma-separated list of reaction codes, e.g. "11,13", which shows two icons.
        // An empty value hides all three icons.
        if (!TextUtils.isEmpty(data.getMoods())) {
            showEmo(data.getMoods().split(","), holder.emo1, holder.emo2, holder.emo3);
        } else {
            showEmo(null, holder.emo1, holder.emo2, holder.emo3);
        }
        // With a mood of your own, the label reads "you and N other users"; without one it reads
        // "N people". N comes straight from the item's like count.
        if (!TextUtils.isEmpty(data.getMy_mood())) {
            holder.tvEmoCount.setText("你和其他" + data.getLikes() + "位用户");
        } else {
            holder.tvEmoCount.setText(data.getLikes() + "人");
        }
        // Tapping the emoji row opens a slider anchored on the emo view, with six reactions in a
        // fixed order. Their positions 0 to 5 become the codes "11" to "16" passed to
        // emoLikeClick.
        holder.showEmoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EdSliderBuilder(mContext)
                        .set(mContext instanceof SpaceActivity ? ((SpaceActivity) mContext).manager : ((ClassifyActivity) mContext).manager)
                        .on(holder.emo)
                        .addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0))
                        .addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1))
                        .addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2))
                        .addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3))
                        .addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4))
                        .addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5))
                        .build()
                        .setOnSliderSelectedListener(new OnSliderSelectedListener() {
                            @Override
                            public void OnSelected(int index) {
                                // The touch hint goes away once a choice (or no choice) arrives.
                                // It is null-checked because the holder field is read from each
                                // layout and may be absent.
                                if (holder.touchHint != null) {
                                    holder.touchHint.setVisibility(View.GONE);
                                }
                                if (index != -1) {
                                    // Index -1 means nothing was picked, and no request is sent.
                                    // Example: picking position 2 sends code "1" + 3 = "13".
                                    emoLikeClick(holder.iv_good, holder.tv_good, holder.tvEmoCount, data, "1" + (index + 1), holder.emo1, holder.emo2, holder.emo3);
                                }
                            }
                        })
                        .show();
                // The touch hint is made visible right after the slider is shown. The selection
                // callback hides it again.
                if (holder.touchHint != null) {
                    holder.touchHint.setVisibility(View.VISIBLE);
                }
            }
        });
        // Draws the like button from the viewer's own mood. An empty mood draws the neutral thumb.
        showGoodIvTv(holder.iv_good, holder.tv_good, data.getMy_mood());
        likeOrDisLikeClick(holder.goodLayout, holder.iv_good, holder.tv_good, holder.tvEmoCount, data, holder.emo1, holder.emo2, holder.emo3);
        commentLayoutClick(holder.commentLayout, data.getId());
        // The highlighted share icon is used when the item reports that it has already been
        // shared.
        holder.iv_share.setImageResource(data.isHas_share() ? R.mipmap.content_share_icon_hl : R.drawable.content_share_select);
        shareLayoutClick(holder.shareLayout, data);
        // A long press opens the same six-reaction slider as the emoji row. Returning false leaves
        // the long-press event unconsumed.
        holder.goodLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new EdSliderBuilder(mContext)
                        .set(mContext instanceof SpaceActivity ? ((SpaceActivity) mContext).manager : ((ClassifyActivity) mContext).manager)
                        .on(holder.emo)
                        .addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0))
                        .addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1))
                        .addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2))
                        .addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3))
                        .addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4))
                        .addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5))
                        .build()
                        .setOnSliderSelectedListener(new OnSliderSelectedListener() {
                            @Override
                            public void OnSelected(int index) {
                                if (holder.touchHint != null) {
                                    holder.touchHint.setVisibility(View.GONE);
                                }
                                if (index != -1) {
                                    emoLikeClick(holder.iv_good, holder.tv_good, holder.tvEmoCount, data, "1" + (index + 1), holder.emo1, holder.emo2, holder.emo3);
                                }
                            }
                        })
                        .show();
                if (holder.touchHint != null) {
                    holder.touchHint.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // A named category shows as a link that opens ClassifyActivity for the item's category id.
        if (!TextUtils.isEmpty(data.getCategory_name())) {
            holder.tv_article_cate.setText(data.getCategory_name());
            holder.tv_article_cate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ClassifyActivity.class);
                    intent.putExtra("cid", data.getCatid());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // With no category name there is a fixed fallback label, and any earlier click
            // listener is cleared in this branch.
            holder.tv_article_cate.setText("太搞笑");
            holder.tv_article_cate.setOnClickListener(null);
            holder.tv_article_cate.setClickable(false);
        }

        // Hidden when empty or exactly "0". Otherwise the count is shown with a suffix, e.g. "12"
        // becomes "12评论".
        if (!TextUtils.isEmpty(data.getComments()) && !"0".equals(data.getComments())) {
            holder.tvPLCount.setVisibility(View.VISIBLE);
            holder.tvPLCount.setText(data.getComments() + "评论");
        } else {
            holder.tvPLCount.setVisibility(View.GONE);
        }

        // Same rule as the comment count, e.g. "3" becomes "3分享".
        if (!TextUtils.isEmpty(data.getShares()) && !"0".equals(data.getShares())) {
            holder.tvShareCount.setVisibility(View.VISIBLE);
            holder.tvShareCount.setText(data.getShares() + "分享");
        } else {
            holder.tvShareCount.setVisibility(View.GONE);
        }

        //是否是置顶文章
        if (!TextUtils.isEmpty(data.getTag_name()) && !TextUtils.isEmpty(data.getTag_icon_name())) {
            // Only the names "hot", "new" and "sug" map to a badge image. Any other name hides the
            // badge, exactly as when the tag fields are empty.
            holder.top_hint.setVisibility(View.VISIBLE);
            holder.is_top.setVisibility(View.VISIBLE);
            if (data.getTag_icon_name().equals("hot")) {
                holder.is_top.setImageResource(R.mipmap.remen);
            } else if (data.getTag_icon_name().equals("new")) {
                holder.is_top.setImageResource(R.mipmap.xinxian);
            } else if (data.getTag_icon_name().equals("sug")) {
                holder.is_top.setImageResource(R.mipmap.jingxuan);
            } else {
                holder.top_hint.setVisibility(View.GONE);
                holder.is_top.setVisibility(View.GONE);
            }
        } else {
            holder.top_hint.setVisibility(View.GONE);
            holder.is_top.setVisibility(View.GONE);
        }

        // A tap anywhere on the row opens the article detail screen, the same screen that the
        // comment button opens.
        if (convertView != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                    intent.putExtra("article", data.getId());
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Posts the chosen reaction code for the item. A non-empty data field in the reply means the
     * reaction is now set to that code; an empty field means it was removed. The moods string, the
     * viewer's mood, the count label and the like button are then updated locally, and the like
     * count itself is left unchanged.
     */
    private void emoLikeClick(final ImageView iv, final TextView tv, final TextView tvCount, final Data data, String type, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        if (SPUtils.getLoginStatus(mContext)) {
            Map<String, String> map = new HashMap<>();
            map.put("cid", data.getId());
            map.put("numType", type);
            new RequestUtils(mContext, TAG, "https://app-server.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestEmoLikeData emoLikeData = (RequestEmoLikeData) GsonUtils.getResult(result, RequestEmoLikeData.class);
                    if (emoLikeData != null) {
                        if (!TextUtils.isEmpty(emoLikeData.getData())) {
                            // The icon list is edited only while the moods string is shorter than
                            // six characters, i.e. holds at most two codes ("11,12" is five
                            // characters). With three codes already listed, the string and the
                            // icons are left as they are.
                            if (data.getMoods().length() < 6) {
                                if (!TextUtils.isEmpty(data.getMy_mood())) {
                                    // If the list begins with the viewer's previous code and holds
                                    // more than one code, the new code is appended, e.g. "11,13"
                                    // becomes "11,13,14". If the list is just that code, e.g.
                                    // "11", it becomes the new code "14".
                                    if (data.getMoods().startsWith(data.getMy_mood())) {//包含我
                                        if (data.getMoods().length() > 2) {
                                            data.setMoods(data.getMoods() + "," + emoLikeData.getData());
                                        } else {
                                            data.setMoods(emoLikeData.getData());
                                        }
                                    } else {
                                        data.setMoods(data.getMoods() + "," + emoLikeData.getData());
                                    }
                                } else {
                                    // With no previous mood of the viewer's, the new code either
                                    // starts an empty list or is appended: "" becomes "14", and
                                    // "11" becomes "11,14".
                                    data.setMoods(TextUtils.isEmpty(data.getMoods()) ? emoLikeData.getData() : data.getMoods() + "," + emoLikeData.getData());
                                }
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            // The viewer's mood is set even when the icon list was not touched, so
                            // the label and the like button always follow the server's reply.
                            data.setMy_mood(emoLikeData.getData());
                            tvCount.setText("你和其他" + data.getLikes() + "位用户");
                        } else {//取消操作
                            // On cancel, the viewer's code is dropped only when it leads the list.
                            // substring(3) removes the two-digit code and its comma, e.g. "14,11"
                            // becomes "11"; a list of just "14" becomes "".
                            if (data.getMoods().length() < 6 && !TextUtils.isEmpty(data.getMy_mood())) {
                                if (data.getMoods().startsWith(data.getMy_mood() + ",") || data.getMoods().equals(data.getMy_mood())) {
                                    if (data.getMoods().length() > 3) {
                                        data.setMoods(data.getMoods().substring(3));
                                    } else {
                                        data.setMoods("");
                                    }
                                }
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            data.setMy_mood("");
                            tvCount.setText(data.getLikes() + "人");
                        }
                        // The like button is redrawn from the raw reply code, so an empty reply
                        // falls back to the neutral thumb.
                        showGoodIvTv(iv, tv, emoLikeData.getData());
                    }
                }

                // A failed request changes nothing, and the row keeps its previous state.
                @Override
                public void fail(VolleyError error) {
                }
            });
        } else {
            // Without a login the request is not sent; the login screen opens instead.
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap, so the user must answer yes or
     * no. Yes triggers the server delete.
     */
    private void showDeleteDialog(final String id, final int position, final int type) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("是否将该作品删除?");
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                deleteOption(id, position, type);
            }
        });
        backDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = backDialog.create();
        dialog.show();
    }

    /**
     * Turns the more button into a delete button. The id, position and type are captured at bind
     * time for the confirm dialog.
     */
    private void workDelete(ImageView iv, final String id, final int position, final int type) {
        iv.setImageResource(R.mipmap.collection_delete);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(id, position, type);
            }
        });
    }

    /**
     * Sends the item id as the ids field. Only a reply with status 1 removes the entry at the
     * position captured when the row was bound; the list is then refreshed.
     */
    private void deleteOption(String id, final int position, final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", id);
        new RequestUtils(mContext, TAG, "https://app-server.example/m/c/delMyContent", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        datas.remove(position);
                        if (type == Micro_Video) {
                            // For a video row, JCVideoPlayer.releaseAllVideos is called before the
                            // list refreshes.
                            JCVideoPlayer.releaseAllVideos();
                        }
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(VolleyError error) {
            }
        });
    }

    /**
     * A plain tap on the like area sends "11" when the viewer has no reaction. Otherwise it sends
     * the viewer's current code. The reply updates only the viewer's mood, the count label and the
     * button; the mood icon list is not redrawn here.
     */
    private void likeOrDisLikeClick(final RelativeLayout layout, final ImageView iv, final TextView tv, final TextView tvCount, final Data data, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getLoginStatus(mContext)) {
                    if (mFavorLayout != null) {
                        // The floating-favor animation and the click sound run before the request,
                        // whatever the server later replies.
                        mFavorLayout.addFavor(true, layout);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("cid", data.getId());
                    // Example: with no mood the request carries "11"; with mood "15" it carries
                    // "15" again, and the server's reply decides whether the reaction stays set.
                    if (TextUtils.isEmpty(data.getMy_mood())) {
                        map.put("numType", "11");
                    } else {
                        map.put("numType", data.getMy_mood());
                    }
                    SoundPoolUtils.playSoundClick();
                    new RequestUtils(mContext, TAG, "https://app-server.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {

                        @Override
                        public void success(String result) {
                            RequestEmoLikeData emoLikeData = (RequestEmoLikeData) GsonUtils.getResult(result, RequestEmoLikeData.class);
                            if (emoLikeData != null) {
                                if (!TextUtils.isEmpty(emoLikeData.getData())) {
                                    data.setMy_mood(emoLikeData.getData());
                                    tvCount.setText("你和其他" + data.getLikes() + "位用户");
                                } else {//取消操作
                                    data.setMy_mood("");
                                    tvCount.setText(data.getLikes() + "人");
                                }
                                showGoodIvTv(iv, tv, emoLikeData.getData());
                            }
                        }

                        @Override
                        public void fail(VolleyError error) {
                        }
                    });
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * A non-empty code selects the emo_<code> mipmap icon and emo_<code> color, and clears the
     * padding. Codes "11" to "16" also set a fixed label; any other non-empty code keeps the
     * previous label. An empty code restores the neutral thumb with 1 dp padding, gray text and
     * the plain label.
     */
    private void showGoodIvTv(ImageView iv, TextView tv, String type) {
        if (!TextUtils.isEmpty(type)) {
            iv.setPadding(0, 0, 0, 0);
            iv.setImageResource(getResourcesId(type));
            // getIdentifier returns 0 when no color named emo_<code> exists. Every code that
            // reaches this line therefore needs a matching color resource as well as the mipmap.
            tv.setTextColor(mContext.getResources().getColor(mContext.getResources().getIdentifier("emo_" + type, "color", mContext.getPackageName())));
            if ("11".equals(type)) {
                tv.setText("已赞");
            } else if ("12".equals(type)) {
                tv.setText("大爱");
            } else if ("13".equals(type)) {
                tv.setText("笑趴");
            } else if ("14".equals(type)) {
                tv.setText("哇");
            } else if ("15".equals(type)) {
                tv.setText("伤心");
            } else if ("16".equals(type)) {
                tv.setText("怒");
            }
        } else {
            int paddint = IntegerUtils.dp2px(1.0F, mContext);
            iv.setPadding(paddint, paddint, paddint, paddint);
            iv.setImageResource(R.mipmap.content_good_icon_nl);
            tv.setTextColor(mContext.getResources().getColor(R.color.item_text_gray));
            tv.setText("赞");
        }
    }

    /**
     * Shows up to three reaction icons in list order. With more than three codes, only the first
     * three appear; null or an empty array hides all three.
     */
    private void showEmo(String[] emos, ImageView emo1, ImageView emo2, ImageView emo3) {
        if (emos != null && emos.length > 0) {
            if (emos.length == 1) {
                emo1.setImageResource(getResourcesId(emos[0]));
                emo1.setVisibility(View.VISIBLE);
                emo2.setVisibility(View.GONE);
                emo3.setVisibility(View.GONE);
            } else if (emos.length == 2) {
                emo1.setImageResource(getResourcesId(emos[0]));
                emo1.setVisibility(View.VISIBLE);
                emo2.setImageResource(getResourcesId(emos[1]));
                emo2.setVisibility(View.VISIBLE);
                emo3.setVisibility(View.GONE);
            } else {
                emo1.setImageResource(getResourcesId(emos[0]));
                emo1.setVisibility(View.VISIBLE);
                emo2.setImageResource(getResourcesId(emos[1]));
                emo2.setVisibility(View.VISIBLE);
                emo3.setImageResource(getResourcesId(emos[2]));
                emo3.setVisibility(View.VISIBLE);
            }
        } else {
            emo1.setVisibility(View.GONE);
            emo2.setVisibility(View.GONE);
            emo3.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a mipmap named "emo_" plus the code, e.g. "13" gives emo_13. Per
     * Resources.getIdentifier, it returns 0 when no such resource exists.
     */
    private int getResourcesId(String name) {
        return mContext.getResources().getIdentifier("emo_" + name, "mipmap", mContext.getPackageName());
    }

    /**
     * Opens the article detail screen for the given id. This is the same target as the row tap set
     * up at the end of getView.
     */
    private void commentLayoutClick(final RelativeLayout layout, final String id) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                intent.putExtra("article", id);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The share dialog receives the item id, its text and its video path. The video path may be
     * empty for image and text items.
     */
    private void shareLayoutClick(final RelativeLayout layout, final Data data) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareDialogBottom(mContext).showDialog(data.getId(), data.getTxt_content(), data.getVideo_path());
            }
        });
    }

    /**
     * Splits the comma-separated path string in order. String.split keeps leading empty parts and
     * drops trailing ones: "a,b," gives [a, b], while ",a" gives ["", a].
     */
    private ArrayList<String> getImgList(String imagePath) {
        ArrayList<String> list = new ArrayList<>();
        String[] str = imagePath.split(",");
        for (int i = 0; i < str.length; i++) {
            list.add(str[i]);
        }
        return list;
    }

    /**
     * Attached only to the error icon of rejected items. It opens the review-rules page in
     * WebViewActivity with a fixed title.
     */
    private void jumpWebview(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("path", "http://help-server.example/web/helpAdd");
                intent.putExtra("title", "审核规则");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Casts the context to Activity to reach its WindowManager. The width is measured once, so the
     * cached value is not updated after a rotation.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * One holder per inflated row. Which fields get set depends on the row type: videoView only
     * for video rows, gridView only for the two grid types, and the image, GIF and progress fields
     * only for single-image rows. The rest stay null.
     */
    public static class ViewHolder {
        ShapeImageView iv_user_icon;
        TextView tv_user_name;
        TextView tv_user_pubish_time;
        ImageView iv_show_more;
        TextView tv_show_text;
        ImageView iv_show_img;
        ImageView is_gif;
        JCVideoPlayerStandard videoView;
        View tv_open;
        View gif_lay;
        ShowAllGridView gridView;
        /**
         * Icon and label pairs for the like, comment and share buttons. Only the like pair is
         * redrawn from reaction state.
         */
        ImageView iv_good, iv_comment, iv_share;
        TextView tv_good, tv_comment, tv_share;
        /**
         * Click targets for the like, comment and share actions. The like layout also carries the
         * long-press slider.
         */
        RelativeLayout goodLayout, commentLayout, shareLayout;
        TextView tv_article_cate;
        ProgressBar progressBar;
        RelativeLayout imgOverLayout;
        View top_hint;//置顶文章 提示标签
        ImageView is_top; //是否是置顶文章，（热门，新鲜，精选）

        /**
         * Error icon shown only for rejected items. A tap on it opens the review-rules page.
         */
        View iv_error;
        /**
         * Review-status label, shown only for statuses "2" and "3".
         */
        TextView tv_status;

        TextView tvShareCount;//显示分享次数
        TextView tvPLCount;//显示评论次数

        /**
         * Container for the post text, hidden when the text is empty.
         */
        RelativeLayout tv_lay;
        View emo;//点亮emoicon的view
        ImageView emo1, emo2, emo3;//显示用户的点赞
        TextView tvEmoCount;//显示多少人点赞
        View showEmoLay;//点击弹出表情选择
        /**
         * Made visible while the reaction slider opens and hidden again when a choice arrives.
         */
        View touchHint;
    }
}
