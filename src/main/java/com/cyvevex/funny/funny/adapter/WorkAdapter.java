/*
 * Binds a mixed list of feed items to list rows: a column header (SubCats), an empty-state
 * placeholder (NoComments), and posts (Data) drawn with one of five layouts. A post's layout
 * depends on whether it has a video, how many comma-separated image paths it has, or whether it is
 * text only. getItemViewType picks the layout and, for posts with images, refills the shared
 * imgList that getView then hands to the grid adapters, so getView must classify the same position
 * before it binds. Each row caches its child views in a ViewHolder stored as the view tag, and
 * click listeners are attached again on every bind so they act on the item now shown. Taps open
 * profile, detail, big-picture or login screens. The subscribe, like and dislike actions POST
 * through RequestUtils, and only the success callback updates the button text, counts or icons.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.activity.SubscriptionActivity;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.NoComments;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.SubCats;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;
import com.cyvevex.funny.funny.widget.ShareDialogBottom;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子的Adapter
 * 兼有文字订阅的头,图片个人空间布局,纯文字布局
 */
public class WorkAdapter extends BaseAdapter {

    /**
     * Passed as the request tag to every RequestUtils call made from this adapter.
     */
    private final String TAG = WorkAdapter.class.getSimpleName();
    /**
     * View-type ids returned by getItemViewType. Every id must lie in 0 to getViewTypeCount()-1.
     * The ids are not in declaration order: the highest one, Only_Text, is 6, and that is why the
     * count is 7.
     */
    private final int Sub_Sort_Top = 0x00;//专栏详情页面头
    private final int Micro_Video = 0x01; //微视频
    private final int Image_Text_One = 0x02;//只有1中图图片和文字
    private final int Image_Text_Two = 0x03;//含有2张或4张图片和文字
    private final int Image_Text_Three = 0x04;//含有3张或5张以上图片和文字
    private final int Only_Text = 0x06;//只有文字
    /**
     * Fallback type for any item that is neither Data nor SubCats; getView casts such items to
     * NoComments, so no other item class may be put in the list.
     */
    private final int NO_ITEM = 0x05;//无评论页面适配
    private Context mContext;
    /**
     * Items of mixed runtime types, kept by reference as passed to the constructor, so changes the
     * caller makes to this list are what getCount and getView read.
     */
    private List<Object> datas;
    private Fragment fragment;
    /**
     * May be null; when present, a permitted like or dislike tap calls its addFavor before the
     * request is sent.
     */
    private FavorLayout mFavorLayout;
    /**
     * Set through setSubIndex and written to SPUtils after each subscription response that carries
     * data; stays 0 if never set.
     */
    private int subIndex;
    /**
     * Scratch list shared by getItemViewType and getView. It holds the split image paths of the
     * most recent Data item classified with images, and the grid adapters are given this same list
     * object.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Measured once in the constructor; it sizes the video thumbnail and the single-image view,
     * e.g. 1080 gives thumbnails capped at 1188 px high.
     */
    private int screenWidth;

    /**
     * The context must be an Activity, because getScreenWidth casts it. It is also used to inflate
     * rows and to start every screen opened from a row. favorLayout may be null.
     */
    public WorkAdapter(FavorLayout favorLayout, Context context, List<Object> datas, Fragment fragment) {

        mContext = context;
        this.datas = datas;
        this.fragment = fragment;
        mFavorLayout = favorLayout;
        screenWidth = getScreenWidth();
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        // Fills the metrics from the default display of the window; the cast to Activity throws
        // ClassCastException for an application or service Context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int getCount() {

        // One row per list item, header and placeholder items included.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position serves as the id, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type id (Only_Text = 6). ListView hands back a convertView only
        // to rows of the same type, so a recycled view's tag always holds a ViewHolder filled for
        // that layout.
        return 7;
    }

    /**
     * Stored only for setSubscription, which saves it to SPUtils after a response; it does not
     * affect what rows show.
     */
    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    @Override
    public int getItemViewType(int position) {

        // Default type: a Data item whose video path is non-empty keeps Micro_Video even when it
        // also has image paths.
        int i = Micro_Video;
        if (datas.get(position) instanceof Data) {

            Data data = (Data) datas.get(position);

            if (TextUtils.isEmpty(data.getVideo_path())) {

                if (!TextUtils.isEmpty(data.getImg_path())) {

                    // Refills the shared imgList on every call for a post with images. Its content
                    // therefore reflects the last position classified, which is why getView
                    // classifies the position it is about to bind immediately before using the
                    // list.
                    imgList.clear();
                    imgList.addAll(getImgList(data.getImg_path()));
                    if (imgList != null && imgList.size() == 1) {
                        // Image count picks the layout: 1 path gives Image_Text_One, 2 or 4 give
                        // Image_Text_Two, any other count gives Image_Text_Three. For example
                        // "a.jpg,b.jpg,c.jpg" splits into 3 paths and gets the three-image layout.
                        i = Image_Text_One;
                    } else if (imgList != null && imgList.size() == 2 || imgList != null && imgList.size() == 4) {
                        i = Image_Text_Two;
                    } else {
                        i = Image_Text_Three;
                    }

                } else {

                    // Neither a video path nor an image path: the post is drawn as text only.
                    i = Only_Text;
                }

            }
        } else if (datas.get(position) instanceof SubCats) {
            // A SubCats item is always drawn as the column header.
            i = Sub_Sort_Top;
        } else {

            i = NO_ITEM;
        }


        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Besides choosing the case below, this call loads imgList for this position, which the
        // two grid cases rely on later in the same call.
        int type = getItemViewType(position);
        switch (type) {

            case Sub_Sort_Top:

                // A new holder is built only when there is no view to recycle; otherwise the tag
                // already holds one filled for this same header layout.
                if (null == convertView) {

                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_detail_top_item, null);
                    holder.mImgIcon = (ShapeImageView) convertView.findViewById(R.id.sub_topic_icon);
                    holder.mImgBg = convertView.findViewById(R.id.sub_top_layout);
                    holder.mTvName = (TextView) convertView.findViewById(R.id.sub_topic_name);
                    holder.mTvSummary = (TextView) convertView.findViewById(R.id.sub_topic_summary);
                    holder.mBtnSub = (Button) convertView.findViewById(R.id.sub_btn);
                    holder.mTvSubNo = (TextView) convertView.findViewById(R.id.sub_dingyue_no);
                    holder.mTvPosts = (TextView) convertView.findViewById(R.id.sub_tiezi_no);

                    convertView.setTag(holder);
                } else {

                    holder = (ViewHolder) convertView.getTag();
                }

                // Declared final so the two click listeners below can capture this row's header
                // item.
                final SubCats subCats = (SubCats) datas.get(position);
                ImageRequestUtils.showMdpiImage(mContext, holder.mImgIcon, subCats.getIcon_path());
                // Opening the icon passes BigPicActivity a one-element path list and index 0, so
                // the viewer shows just the icon.
                holder.mImgIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ArrayList<String> list = new ArrayList<>();
                        list.add(subCats.getIcon_path());
                        Intent intent = new Intent(mContext, BigPicActivity.class);
                        intent.putStringArrayListExtra("pathList", list);
                        intent.putExtra("index", 0);
                        mContext.startActivity(intent);

                    }
                });

                // The same icon path is used to derive the header background drawable.
                ImageRequestUtils.showBgDrawable(mContext, holder.mImgIcon, holder.mImgBg, subCats.getIcon_path());
                holder.mTvName.setText(subCats.getName());
                holder.mTvSummary.setText(subCats.getDescription());
                // Initial button text comes from has_sub; after a tap, setSubscription rewrites
                // the text from the server's answer.
                holder.mBtnSub.setText(subCats.isHas_sub() ? R.string.sub_yidingyue : R.string.sub_dingyue);
                holder.mTvSubNo.setText(subCats.getSub_num());
                holder.mTvPosts.setText(subCats.getCnt_num());

                // holder is assigned in two branches, so it is not effectively final and cannot be
                // captured; this final copy lets the listener reach this row's button.
                final ViewHolder holder1 = holder;
                holder.mBtnSub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Sends the column id; the button is passed along so the response can
                        // update its text directly.
                        setSubscription(subCats.getId(), holder1.mBtnSub);
                    }
                });

                break;
            case NO_ITEM:

                // The placeholder layout reuses the holder's iv_comment and tv_comment fields for
                // its image and hint.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.no_comments_item, null);
                    holder.iv_comment = (ImageView) convertView.findViewById(R.id.no_comments_iv);
                    holder.tv_comment = (TextView) convertView.findViewById(R.id.no_comments_tv);
                    convertView.setTag(holder);
                } else {

                    holder = (ViewHolder) convertView.getTag();
                }
                NoComments no = (NoComments) datas.get(position);
                // getImgId is used as a drawable resource id, and getHint as the text shown below
                // it.
                holder.iv_comment.setImageResource(no.getImgId());
                holder.tv_comment.setText(no.getHint());

                break;


            default:

                // All five post layouts share one ViewHolder class. Each inner case fills only the
                // views its layout has, so fields for other layouts stay null and may be used only
                // in the matching case of the binding switch further down.
                if (convertView == null) {
                    holder = new ViewHolder();

                    switch (type) {

                        case Micro_Video://小视频
                            // Video rows: the player view and its thumbnail come from this layout,
                            // plus the same header, text, tag and action bar views the other post
                            // layouts have.
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_video, null);
                            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.video_item_user_icon);
                            holder.tv_user_name = (TextView) convertView.findViewById(R.id.video_item_user_name);
                            holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.video_item_publish_time);
                            holder.iv_show_more = (ImageView) convertView.findViewById(R.id.video_item_show_more);
                            holder.tv_show_text = (TextView) convertView.findViewById(R.id.video_item_show_text);
                            holder.videoView = (JCVideoPlayerStandard) convertView.findViewById(R.id.video_item_show_video);

                            // Thumbnail is screen width wide with wrapped height, capped at 1.1
                            // times the width; on a 1080 px screen the cap is (int) 1188.0 = 1188
                            // px.
                            ViewGroup.LayoutParams lpp = holder.videoView.thumbImageView.getLayoutParams();
                            lpp.width = screenWidth;
                            lpp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                            holder.videoView.thumbImageView.setLayoutParams(lpp);
                            holder.videoView.thumbImageView.setMaxHeight((int) (screenWidth * 1.1));
                            holder.tv_article_cate = (TextView) convertView.findViewById(R.id.video_item_show_sort);
                            holder.iv_article_sort = (ImageView) convertView.findViewById(R.id.video_item_article_sort_icon);
                            holder.tv_article_sort = (TextView) convertView.findViewById(R.id.video_item_article_sort);
                            holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.video_item_layout_like);
                            holder.iv_good = (ImageView) convertView.findViewById(R.id.video_item_like_icon);
                            holder.tv_good = (TextView) convertView.findViewById(R.id.video_item_like_amount);
                            holder.badLayout = (RelativeLayout) convertView.findViewById(R.id.video_item_layout_unlike);
                            holder.iv_bad = (ImageView) convertView.findViewById(R.id.video_item_unlike_icon);
                            holder.tv_bad = (TextView) convertView.findViewById(R.id.video_item_unlike_amount);
                            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.video_item_layout_message);
                            holder.iv_comment = (ImageView) convertView.findViewById(R.id.video_item_message_icon);
                            holder.tv_comment = (TextView) convertView.findViewById(R.id.video_item_message_amount);
                            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.video_item_layout_share);
                            holder.iv_share = (ImageView) convertView.findViewById(R.id.video_item_share_icon);
                            holder.tv_share = (TextView) convertView.findViewById(R.id.video_item_share_amount);
                            holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                            holder.tv_lay =(RelativeLayout) convertView.findViewById(R.id.tv_lay);
                            convertView.setTag(holder);
                            break;
                        case Image_Text_One://含有1中图的帖子
                            // Single-image rows also carry the gif badge, progress bar and the
                            // overlay that receives taps.
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_image, null);
                            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.item_user_icon);
                            holder.tv_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
                            holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.item_publish_time);
                            holder.iv_show_more = (ImageView) convertView.findViewById(R.id.item_show_more);
                            holder.tv_show_text = (TextView) convertView.findViewById(R.id.item_show_text);
                            holder.iv_show_img = (ImageView) convertView.findViewById(R.id.item_show_img);
                            // Image fills the parent width with wrapped height, capped at the
                            // screen width and twice that in height, e.g. 1080 by 2160 px.
                            ViewGroup.LayoutParams lp = holder.iv_show_img.getLayoutParams();
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.iv_show_img.setLayoutParams(lp);
                            holder.iv_show_img.setMaxWidth(screenWidth);
                            holder.iv_show_img.setMaxHeight(screenWidth * 2);
                            holder.tv_open = convertView.findViewById(R.id.open_look);
                            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                            holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item_show_sort);
                            holder.is_gif = (ImageView) convertView.findViewById(R.id.is_gif);
                            holder.imgOverLayout = (RelativeLayout) convertView.findViewById(R.id.item_show_img_layout);
                            holder.iv_article_sort = (ImageView) convertView.findViewById(R.id.item_article_sort_icon);
                            holder.tv_article_sort = (TextView) convertView.findViewById(R.id.item_article_sort);
                            holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_like);
                            holder.iv_good = (ImageView) convertView.findViewById(R.id.item_like_icon);
                            holder.tv_good = (TextView) convertView.findViewById(R.id.item_like_amount);
                            holder.badLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_unlike);
                            holder.iv_bad = (ImageView) convertView.findViewById(R.id.item_unlike_icon);
                            holder.tv_bad = (TextView) convertView.findViewById(R.id.item_unlike_amount);
                            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_message);
                            holder.iv_comment = (ImageView) convertView.findViewById(R.id.item_message_icon);
                            holder.tv_comment = (TextView) convertView.findViewById(R.id.item_message_amount);
                            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_share);
                            holder.iv_share = (ImageView) convertView.findViewById(R.id.item_share_icon);
                            holder.tv_share = (TextView) convertView.findViewById(R.id.item_share_amount);
                            holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                            holder.tv_lay =(RelativeLayout) convertView.findViewById(R.id.tv_lay);
                            convertView.setTag(holder);
                            break;
                        case Image_Text_Two://含有2张或4张图的帖子
                            // Two- and four-image rows show their pictures in a grid instead of a
                            // single image view.
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_image2, null);
                            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.item2_user_icon);
                            holder.tv_user_name = (TextView) convertView.findViewById(R.id.item2_user_name);
                            holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.item2_publish_time);
                            holder.iv_show_more = (ImageView) convertView.findViewById(R.id.item2_show_more);
                            holder.tv_show_text = (TextView) convertView.findViewById(R.id.item2_show_text);
                            holder.gridView = (ShowAllGridView) convertView.findViewById(R.id.item2_show_img);
                            holder.iv_article_sort = (ImageView) convertView.findViewById(R.id.item2_article_sort_icon);
                            holder.tv_article_sort = (TextView) convertView.findViewById(R.id.item2_article_sort);
                            holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.item2_layout_like);
                            holder.iv_good = (ImageView) convertView.findViewById(R.id.item2_like_icon);
                            holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item2_show_sort);
                            holder.tv_good = (TextView) convertView.findViewById(R.id.item2_like_amount);
                            holder.badLayout = (RelativeLayout) convertView.findViewById(R.id.item2_layout_unlike);
                            holder.iv_bad = (ImageView) convertView.findViewById(R.id.item2_unlike_icon);
                            holder.tv_bad = (TextView) convertView.findViewById(R.id.item2_unlike_amount);
                            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.item2_layout_message);
                            holder.iv_comment = (ImageView) convertView.findViewById(R.id.item2_message_icon);
                            holder.tv_comment = (TextView) convertView.findViewById(R.id.item2_message_amount);
                            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.item2_layout_share);
                            holder.iv_share = (ImageView) convertView.findViewById(R.id.item2_share_icon);
                            holder.tv_share = (TextView) convertView.findViewById(R.id.item2_share_amount);
                            convertView.setTag(holder);
                            // setTag stores a reference to the holder itself, so fields assigned
                            // after it are still seen by later getTag calls.
                            holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                            holder.tv_lay =(RelativeLayout) convertView.findViewById(R.id.tv_lay);
                            break;
                        case Image_Text_Three://图片为3张或5张以上的帖子
                            // Three-image layout; also used for any other image count the
                            // classifier does not route elsewhere.
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_image3, null);
                            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.item3_user_icon);
                            holder.tv_user_name = (TextView) convertView.findViewById(R.id.item3_user_name);
                            holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.item3_publish_time);
                            holder.iv_show_more = (ImageView) convertView.findViewById(R.id.item3_show_more);
                            holder.tv_show_text = (TextView) convertView.findViewById(R.id.item3_show_text);
                            holder.gridView = (ShowAllGridView) convertView.findViewById(R.id.item3_show_img);
                            holder.iv_article_sort = (ImageView) convertView.findViewById(R.id.item3_article_sort_icon);
                            holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item3_show_sort);
                            holder.tv_article_sort = (TextView) convertView.findViewById(R.id.item3_article_sort);
                            holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.item3_layout_like);
                            holder.iv_good = (ImageView) convertView.findViewById(R.id.item3_like_icon);
                            holder.tv_good = (TextView) convertView.findViewById(R.id.item3_like_amount);
                            holder.badLayout = (RelativeLayout) convertView.findViewById(R.id.item3_layout_unlike);
                            holder.iv_bad = (ImageView) convertView.findViewById(R.id.item3_unlike_icon);
                            holder.tv_bad = (TextView) convertView.findViewById(R.id.item3_unlike_amount);
                            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.item3_layout_message);
                            holder.iv_comment = (ImageView) convertView.findViewById(R.id.item3_message_icon);
                            holder.tv_comment = (TextView) convertView.findViewById(R.id.item3_message_amount);
                            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.item3_layout_share);
                            holder.iv_share = (ImageView) convertView.findViewById(R.id.item3_share_icon);
                            holder.tv_share = (TextView) convertView.findViewById(R.id.item3_share_amount);
                            holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                            holder.tv_lay =(RelativeLayout) convertView.findViewById(R.id.tv_lay);
                            convertView.setTag(holder);
                            break;

                        case Only_Text: //只有一段文字的帖子
                            // Text-only rows reuse the single-image layout's view ids, from a
                            // layout that has no picture views.
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_space_text, null);
                            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.item_user_icon);
                            holder.tv_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
                            holder.tv_user_pubish_time = (TextView) convertView.findViewById(R.id.item_publish_time);
                            holder.iv_show_more = (ImageView) convertView.findViewById(R.id.item_show_more);
                            holder.tv_show_text = (TextView) convertView.findViewById(R.id.item_show_text);
                            holder.iv_article_sort = (ImageView) convertView.findViewById(R.id.item_article_sort_icon);
                            holder.tv_article_cate = (TextView) convertView.findViewById(R.id.item_show_sort);
                            holder.tv_article_sort = (TextView) convertView.findViewById(R.id.item_article_sort);
                            holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_like);
                            holder.iv_good = (ImageView) convertView.findViewById(R.id.item_like_icon);
                            holder.tv_good = (TextView) convertView.findViewById(R.id.item_like_amount);
                            holder.badLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_unlike);
                            holder.iv_bad = (ImageView) convertView.findViewById(R.id.item_unlike_icon);
                            holder.tv_bad = (TextView) convertView.findViewById(R.id.item_unlike_amount);
                            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_message);
                            holder.iv_comment = (ImageView) convertView.findViewById(R.id.item_message_icon);
                            holder.tv_comment = (TextView) convertView.findViewById(R.id.item_message_amount);
                            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout_share);
                            holder.iv_share = (ImageView) convertView.findViewById(R.id.item_share_icon);
                            holder.tv_share = (TextView) convertView.findViewById(R.id.item_share_amount);
                            holder.gif_lay = convertView.findViewById(R.id.tour_lay);
                            holder.tv_lay =(RelativeLayout) convertView.findViewById(R.id.tv_lay);
                            convertView.setTag(holder);
                            break;


                    }

                } else {

                    // The recycled view came from a row of this same type, so its tag holds a
                    // holder with this layout's fields filled.
                    holder = (ViewHolder) convertView.getTag();
                }

                // Assigned once and never changed, so it is effectively final and every anonymous
                // listener below captures this row's post.
                Data data = (Data) datas.get(position);
                switch (type) {

                    case Micro_Video://小视频
                        // The post text is passed as the player's title; the thumbnail is
                        // requested only when setUp returns true.
                        boolean setUp = holder.videoView.setUp(data.getVideo_path(), 0, data.getTxt_content());

                        if (setUp) {

                            ImageRequestUtils.showDataVideoThemb(mContext, holder.videoView, holder.videoView.thumbImageView, screenWidth, data);
                        }

                        break;
                    case Image_Text_One://含有1中图的帖子
                        // Reset on every bind so a recycled row does not keep the state of its
                        // previous post; showDataOneImage is also handed this view.
                        holder.tv_open.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(data.getImg_path())) {
                            // The second test matches posts already rewritten by an earlier bind,
                            // because the rewrite below is saved back into the item; without it
                            // those posts would fall into the plain image branch.
                            if (data.getImg_path().contains(".gif") || data.getImg_path().contains("_screen1.jpg/agl")) {


                                // gif先显示截图，点击后再加载动图
                                if (data.getImg_path().contains(".gif")) {
                                    String imagePath = data.getImg_path();
                                    // Cuts at the last dot, which exists because the path contains
                                    // ".gif": "p/a.gif" becomes "p/a_screen1.jpg/agl".
                                    imagePath = imagePath.substring(0, imagePath.lastIndexOf(".") ) + "_screen1.jpg" + "/agl";
                                    // Saved into the item so later binds and the tap handler read
                                    // the screenshot path.
                                    data.setImg_path(imagePath);

                                }

                                ImageRequestUtils.showDataGifImage(mContext, holder.iv_show_img, data, screenWidth);
                                // A visible badge marks the row as showing the still screenshot;
                                // the tap handler checks this flag.
                                holder.is_gif.setVisibility(View.VISIBLE);

                                // Final copy of the non-final holder so the listener can capture
                                // it.
                                final ViewHolder gifHolder = holder;

                                holder.imgOverLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // One-shot guard: the first tap hides the badge, so
                                        // further taps do nothing until a rebind makes the badge
                                        // visible again.
                                        if (gifHolder.is_gif.getVisibility() == View.VISIBLE) {

                                            gifHolder.is_gif.setVisibility(View.GONE);
                                            gifHolder.progressBar.setVisibility(View.VISIBLE);
                                            // Read at tap time from the item, which holds the
                                            // rewritten screenshot path at this point.
                                            String gifPath = data.getImg_path();

                                            if (gifPath.contains("_screen1")) {
                                                // Undoes the rewrite by cutting at the last
                                                // "_screen1", e.g. "p/a_screen1.jpg/agl" becomes
                                                // "p/a.gif/agl".
                                                gifPath = gifPath.substring(0, gifPath.lastIndexOf("_screen1")) + ".gif" + "/agl";
                                            }

                                            // The screenshot now on screen is used as placeholder
                                            // so the image does not blank while the animation
                                            // loads; dontAnimate skips Glide's fade-in.
                                            Glide.with(mContext).load(gifPath).placeholder(gifHolder.iv_show_img.getDrawable()).dontAnimate()
                                                    .into(new GlideDrawableImageViewTarget(gifHolder.iv_show_img) {
                                                        @Override
                                                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                                                            super.onResourceReady(drawable, anim);

                                                            // Runs after the base class has shown the loaded
                                                            // drawable, hiding the spinner that was shown on
                                                            // tap.
                                                            gifHolder.progressBar.setVisibility(View.GONE);
                                                        }
                                                    });
                                        }
                                    }
                                });


                            } else {

                                // Plain image: the badge is hidden because a recycled row may have
                                // shown it for an earlier gif post.
                                holder.is_gif.setVisibility(View.GONE);
                                ImageRequestUtils.showDataOneImage(mContext, holder.iv_show_img, holder.tv_open, screenWidth, data);
                                // Tapping a plain image opens it alone in BigPicActivity at index
                                // 0.
                                holder.imgOverLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        ArrayList<String> list = new ArrayList<>();
                                        String imgPath = data.getImg_path();

                                        // String.replace swaps every occurrence of "acl" for "al";
                                        // only the path sent to the viewer changes, not the item.
                                        if (imgPath.contains("acl")) {
                                            imgPath = imgPath.replace("acl", "al");
                                        }

                                        list.add(imgPath);
                                        Intent intent = new Intent(mContext, BigPicActivity.class);
                                        intent.putStringArrayListExtra("pathList", list);
                                        intent.putExtra("index", 0);
                                        mContext.startActivity(intent);
                                    }
                                });
                            }

                        }
                        break;
                    case Image_Text_Two://含有2张或4张图的帖子
                        // Given the shared imgList, which getItemViewType refilled with this
                        // post's paths at the top of this getView call.
                        holder.gridView.setAdapter(new TwoImageAdapter(imgList, mContext));
                        break;

                    case Image_Text_Three://图片为3张或5张以上的帖子
                        // The three-image adapter also receives the post itself along with the
                        // shared path list.
                        holder.gridView.setAdapter(new ThreeImageAdapter(imgList, mContext, data));
                        break;

                }

                // Everything from here on is common to all five post layouts; the avatar opens
                // SpaceActivity with the poster's uid.
                ImageRequestUtils.showMdpiImage(mContext, holder.iv_user_icon, data.getHeader_path());
                holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(mContext, SpaceActivity.class);
                        intent.putExtra("uid", data.getUid());
                        mContext.startActivity(intent);
                    }
                });

                holder.tv_user_name.setText(data.getNick_name());
                holder.tv_user_pubish_time.setText(data.getPublish_at());
                holder.tv_user_pubish_time.setText(data.getPublish_at());
                // Both branches are needed because rows are recycled: the text block is hidden for
                // posts without text and shown again for those with it.
                if (TextUtils.isEmpty(data.getTxt_content())) {
                    holder.tv_lay.setVisibility(View.GONE);
                } else {
                    holder.tv_lay.setVisibility(View.VISIBLE);
                }
                holder.tv_show_text.setText(data.getTxt_content());
                // Listener is attached again on every bind so the report dialog gets this post's
                // id and author uid.
                showDialog(holder.iv_show_more, data.getId(), data.getUid());
                // Empty counts display as "0"; the same rule applies to dislikes, comments and
                // shares below.
                holder.tv_good.setText(TextUtils.isEmpty(data.getLikes()) ? "0" : data.getLikes());
                holder.iv_good.setImageResource(data.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                // This row's own views are passed in so a successful request can update the icon
                // and count without rebinding.
                likeOrDisLikeClick(holder.goodLayout, holder.iv_good, holder.tv_good, data, "like");
                holder.tv_bad.setText(TextUtils.isEmpty(data.getDislikes()) ? "0" : data.getDislikes());
                holder.iv_bad.setImageResource(data.isHas_dislike() ? R.mipmap.content_bad_icon_hl : R.mipmap.content_bad_icon_nl);
                likeOrDisLikeClick(holder.badLayout, holder.iv_bad, holder.tv_bad, data, "dislike");
                holder.tv_comment.setText(TextUtils.isEmpty(data.getComments()) ? "0" : data.getComments());
                // Only the post id is needed to open its detail page.
                commentLayoutClick(holder.commentLayout, data.getId());
                // Shared posts get the highlighted mipmap; otherwise a selector drawable is used.
                holder.iv_share.setImageResource(data.isHas_share() ? R.mipmap.content_share_icon_hl : R.drawable.content_share_select);
                holder.tv_share.setText(TextUtils.isEmpty(data.getShares()) ? "0" : data.getShares());
                shareLayoutClick(holder.shareLayout, data);

                // Posts without a category name show the fixed label "太搞笑".
                if (!TextUtils.isEmpty(data.getCategory_name())) {
                    holder.tv_article_cate.setText(data.getCategory_name());
                } else {

                    holder.tv_article_cate.setText("太搞笑");
                }

                if (!TextUtils.isEmpty(data.getTag_name())) {
                    holder.tv_article_sort.setText(data.getTag_name());
                    // Tag names are compared with three fixed strings; each one selects its own
                    // icon.
                    if (data.getTag_name().equals("热门")) {

                        holder.iv_article_sort.setImageResource(R.mipmap.content_tags_hot);

                    } else if (data.getTag_name().equals("新鲜")) {

                        holder.iv_article_sort.setImageResource(R.mipmap.content_tags_fresh);

                    } else if (data.getTag_name().equals("推荐")) {

                        holder.iv_article_sort.setImageResource(R.mipmap.content_tags_best);

                    }
                } else {

                    // Posts without a tag show the "热门" label and hot icon.
                    holder.tv_article_sort.setText("热门");
                    holder.iv_article_sort.setImageResource(R.mipmap.content_tags_hot);
                }


                // Gift taps are wired only when the host context is SubscriptionActivity, whose
                // showGiftDialog receives the post id.
                if (mContext instanceof SubscriptionActivity) {

                    holder.gif_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ((SubscriptionActivity) mContext).showGiftDialog(data.getId());
                        }
                    });
                }

                // A tap anywhere else on the row opens the article detail with the id under
                // "article"; unlike the comment button, this path does no login check.
                if (null != convertView) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                            intent.putExtra("article", data.getId());
                            mContext.startActivity(intent);

                        }
                    });

                }

                break;

        }

        // Header, placeholder and post rows all return the inflated or recycled view.
        return convertView;
    }

    /**
     * 订阅或者取消订阅
     * <p/>
     * cid-专栏编号
     */
    private void setSubscription(String cid, final Button btn) {


        // POSTs the column id as "cid". The server reports the outcome in opResult, and the button
        // text is changed only from inside the success callback.
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        new RequestUtils(mContext, TAG, "https://mapp.service.example/m/i/subCategory", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {

                // Stops early when the response parses to nothing or carries no data object,
                // leaving the button and stored values unchanged.
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData == null || resultData.getData() == null) {
                    return;
                }
                ShowData data = resultData.getData();

                // "1" means the column is now subscribed; "2" means it was unsubscribed, which
                // also sets the cancel flag in SPUtils. Any other value leaves the button as it
                // was.
                if ("1".equals(data.getOpResult())) {
                    btn.setText(R.string.sub_yidingyue);
                } else if ("2".equals(data.getOpResult())) {
                    btn.setText(R.string.sub_dingyue);
                    SPUtils.setCancelSub(true, mContext);

                }
                // Saved for any opResult, once the response has data.
                SPUtils.setSubIndex(subIndex, mContext);

            }

            // Failures are ignored; the button keeps its previous text.
            @Override
            public void fail(VolleyError volleyError) {

            }
        });

    }

    /**
     * 添加赞/差的点击事件
     */
    private void likeOrDisLikeClick(final RelativeLayout layout, final ImageView iv, final TextView tv, final Data data, final String type) {


        // The listener captures this row's post and views; it is replaced on each bind, so a
        // recycled row never acts on an earlier post.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to LoginActivity and no request is made.
                if (SPUtils.getLoginStatus(mContext)) {
                    /***点赞时已踩过，或踩时已赞过，则忽略**/
                    if ((type.equals("dislike") && !data.isHas_like()) || (type.equals("like") && !data.isHas_dislike())) {

                        // The animation plays when the tap is accepted, before and regardless of
                        // the request's outcome.
                        if (mFavorLayout != null) {
                            mFavorLayout.addFavor(type.equals("like"),layout);
                        }

                        // Request body: the post id as "cid" and the action name, "like" or
                        // "dislike", as "numType".
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("cid", data.getId());
                        map.put("numType", type);
                        new RequestUtils(mContext, TAG, "https://mapp.service.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                            @Override
                            public void success(String result) {

                                // State flips only on success; a failed request leaves the flag,
                                // count and icon untouched.
                                if (type.equals("like")) {
                                    data.setHas_like(data.isHas_like() ? false : true);
                                    // Counts must be empty (taken as 0) or parse as decimal
                                    // integers here. With likes "12",
                                    // a first successful tap sets has_like and shows "13"; a
                                    // second one clears it and returns to "12".
                                    data.setLikes(data.isHas_like() ? "" + (parseCount(data.getLikes()) + 1) : "" + (parseCount(data.getLikes()) - 1));
                                    tv.setText(TextUtils.isEmpty(data.getLikes()) ? "0" : data.getLikes());
                                    iv.setImageResource(data.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                                } else if (type.equals("dislike")) {
                                    // Same toggle for dislikes: with dislikes "3", a first
                                    // successful tap sets has_dislike and shows "4"; a second one
                                    // clears it and shows "3" again.
                                    data.setHas_dislike(data.isHas_dislike() ? false : true);
                                    data.setDislikes(data.isHas_dislike() ? "" + (parseCount(data.getDislikes()) + 1) : "" + (parseCount(data.getDislikes()) - 1));
                                    tv.setText(TextUtils.isEmpty(data.getDislikes()) ? "0" : data.getDislikes());
                                    iv.setImageResource(data.isHas_dislike() ? R.mipmap.content_bad_icon_hl : R.mipmap.content_bad_icon_nl);
                                }
                            }

                            @Override
                            public void fail(VolleyError volleyError) {

                            }
                        });
                    }
                } else {

                    // Same login redirect as the comment button.
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }

            }
        });
    }

    /**
     * 显示拉黑/举报对话框
     *
     * @param iv  显示更多的条目
     * @param id  显示条目id
     * @param uid 文章发布者的uid
     */
    private void showDialog(ImageView iv, final String id, final String uid) {

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the report dialog for this post id and its author's uid.
                DialogUtils.showReport(mContext, id, uid, DialogUtils.TYPE_CONTENT, DialogUtils.TYPE_CONTENT);
            }
        });
    }

    /**
     * 进入评论详情
     *
     * @param layout 评论按钮
     * @param id     文章id
     */
    private void commentLayoutClick(RelativeLayout layout, final String id) {

        // Reading comments requires a login; logged-out users go to LoginActivity instead of the
        // detail page.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtils.getLoginStatus(mContext)) {
                    Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                    intent.putExtra("article", id);
                    mContext.startActivity(intent);
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 文章分享按钮点击事件
     */
    private void shareLayoutClick(RelativeLayout layout, final Data data) {

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the post id, text and video path; for image and text posts the video path
                // is whatever the item holds, often empty.
                new ShareDialogBottom(mContext).showDialog(data.getId(), data.getTxt_content(), data.getVideo_path());
            }
        });
    }

    /**
     * 将逗号分隔的图片路径拆分为列表
     */
    private ArrayList<String> getImgList(String imagePath) {

        // Keeps the paths in order: "a.jpg,b.jpg" gives [a.jpg, b.jpg]. String.split drops
        // trailing empty strings, so "a.jpg," gives one entry and is classified Image_Text_One.
        ArrayList<String> list = new ArrayList<>();
        String[] str = imagePath.split(",");
        for (int i = 0; i < str.length; i++) {

            list.add(str[i]);
        }
        return list;
    }

    /**
     * 将计数字符串转换为整数，空字符串视为0
     */
    private int parseCount(String count) {
        // Empty or null gives 0, "12" gives 12; any other non-empty text must be a decimal int or
        // Integer.parseInt throws NumberFormatException.
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    /**
     * One holder class for every row type, stored as the row view's tag. Each layout fills only
     * its own subset of fields; the rest stay null.
     */
    public static class ViewHolder {

        /**
         * Header-only views, filled just for the Sub_Sort_Top layout.
         */
        ShapeImageView mImgIcon;
        TextView mTvName;
        TextView mTvSummary;
        TextView mTvSubNo;
        TextView mTvPosts;
        Button mBtnSub;
        View mImgBg;

        /**
         * Post views shared by the five post layouts; iv_comment and tv_comment are also reused by
         * the placeholder row.
         */
        ImageView iv_user_icon;
        TextView tv_user_name;
        TextView tv_user_pubish_time;
        TextView tv_show_text;
        ImageView iv_show_more;
        TextView tv_article_sort;
        TextView tv_article_cate;
        ImageView iv_article_sort;
        RelativeLayout goodLayout;
        ImageView iv_good;
        TextView tv_good;
        RelativeLayout badLayout;
        ImageView iv_bad;
        TextView tv_bad;
        RelativeLayout commentLayout;
        TextView tv_comment;
        ImageView iv_comment;
        RelativeLayout shareLayout;
        ImageView iv_share;
        TextView tv_share;
        /**
         * Single-image layout only: the picture, the tv_open view, the load spinner, the gif badge
         * and the tap overlay.
         */
        ImageView iv_show_img;
        View tv_open;
        ProgressBar progressBar;
        ImageView is_gif;
        /**
         * Grid for the two- and multi-image layouts; the video player is set only for video rows.
         */
        ShowAllGridView gridView;
        JCVideoPlayerStandard videoView;
        /**
         * Gift tap target, wired only when the host is SubscriptionActivity; tv_lay wraps the post
         * text and is hidden when the text is empty.
         */
        View gif_lay;
        RelativeLayout imgOverLayout;
        RelativeLayout tv_lay;


    }
}
