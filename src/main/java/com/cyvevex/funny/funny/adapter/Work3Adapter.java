/*
 * Fills a RecyclerView with user posts, choosing one of six row layouts per item from its video
 * path, image path and size fields. getItemViewType sorts each Data row and, for image rows,
 * leaves that row's comma-split paths in the shared imgList field. onBindViewHolder calls it right
 * before binding, so the image-grid holders receive the list for the row being bound. Each nested
 * holder finds its views in its own layout and binds common fields through WorkNoSPHolder.setData.
 * The post's owner, viewing their own SpaceActivity, gets a delete button that posts to the
 * server; other viewers get a gift action.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.adapter.viewHolder.WorkNoSPHolder;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the caller's list object itself rather than a copy, so a row removed in deleteOption is
 * also gone from the list the caller passed in.
 */
public class Work3Adapter extends RecyclerView.Adapter<BaseViewHolder>{
    private final String TAG = Work3Adapter.class.getSimpleName();
    /**
     * Only passed on to each holder's setData; the adapter itself does nothing else with it.
     */
    private FavorLayout mFavorLayout;
    private Context mContext;
    private List<Data> datas;
    /**
     * Handed to each holder's setData; the owner check in onBindViewHolder compares
     * SpaceActivity.uid with SPUtils.getUserId, not with this field.
     */
    private String uid;
    /**
     * Measured once in the constructor and given to the video and single-image holders for sizing;
     * nothing here updates it afterwards.
     */
    private int screenWidth;
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; a new type has to be added to all three switches.
     */
    private final int Micro_Video = 0;
    private final int Micro_Video_Zoom = 6;
    private final int Image_Text_One = 1;
    private final int Image_Text_Two = 2;
    private final int Image_Text_Three = 3;
    private final int Only_Text = 4;
    /**
     * Scratch list rewritten by getItemViewType for image rows and left untouched for video and
     * text rows. It is only valid right after that call for the row being bound, which is why
     * onBindViewHolder calls getItemViewType before passing it on.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * The context must be an Activity, because getScreenWidth casts it; any other context makes
     * construction fail with a ClassCastException.
     */
    public Work3Adapter(FavorLayout mFavorLayout, Context context, List<Data> datas, String uid) {
        this.mFavorLayout = mFavorLayout;
        this.mContext = context;
        this.datas = datas;
        this.uid = uid;
        screenWidth = getScreenWidth() ;
    }
    /**
     * Reads the default display's width in pixels, for example 1080 on a 1080x1920 portrait
     * screen.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * Each branch builds a WorkNoSPHolder subtype, which onBindViewHolder relies on when it casts
     * the holder to reach iv_show_more and gif_lay. An unknown view type falls back to the
     * plain-text layout.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WorkNoSPHolder baseViewHolder = null;
        switch (viewType) {
            case Micro_Video:
                baseViewHolder = new Work3Adapter.VideoHolder(parent,mContext, screenWidth);
                break;
            case Image_Text_One:
                baseViewHolder = new Work3Adapter.ImgOneHolder(parent,mContext,screenWidth);
                break;
            case Image_Text_Two:
                baseViewHolder = new Work3Adapter.ImgTwoHolder(parent,mContext);
                break;
            case Image_Text_Three:
                baseViewHolder = new Work3Adapter.ImgThreeHolder(parent,mContext);
                break;
            case Only_Text:
                baseViewHolder = new Work3Adapter.TextHolder(parent,mContext);
                break;
            case Micro_Video_Zoom:
                baseViewHolder = new Work3Adapter.VideoZoomHolder(parent,mContext, screenWidth);
                break;
            default:
                baseViewHolder = new Work3Adapter.TextHolder(parent,mContext);
                break;
        }
        return baseViewHolder;
    }
    /**
     * Binds in two steps: first the type-specific setData, then the delete-or-gift controls that
     * every layout shares. The cast in each case matches the holder that onCreateViewHolder made
     * for the same type.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // This call also refills imgList with this row's image paths, so the two- and three-image
        // cases below receive the right list; moving it after the switch would hand them the paths
        // of whatever row was sorted last.
        final int itemType = getItemViewType(position);
        final Data data = datas.get(position);
        switch (itemType) {
            case Micro_Video:
                ((Work3Adapter.VideoHolder) holder).setData(data, mFavorLayout, screenWidth, uid);
                break;
            case Image_Text_One:
                ((Work3Adapter.ImgOneHolder) holder).setData(data, mFavorLayout, screenWidth, uid);
                break;
            case Image_Text_Two:
                ((Work3Adapter.ImgTwoHolder) holder).setData(data, mFavorLayout, imgList, uid);
                break;
            case Image_Text_Three:
                ((Work3Adapter.ImgThreeHolder) holder).setData(data, mFavorLayout, imgList, uid);
                break;
            case Only_Text:
                ((Work3Adapter.TextHolder) holder).setData(data, mFavorLayout, uid);
                break;
            case Micro_Video_Zoom:
                ((Work3Adapter.VideoZoomHolder) holder).setData(data, mFavorLayout, screenWidth, uid);
                break;
        }
        // The delete icon appears only when the host is a SpaceActivity whose uid is non-empty and
        // equals the stored user id. The outcome depends only on those two values, so all rows
        // bound under the same state take the same branch. Both controls have their visibility set
        // in each branch.
        if (mContext instanceof SpaceActivity && !TextUtils.isEmpty(((SpaceActivity) mContext).uid) &&
                ((SpaceActivity) mContext).uid.equals(SPUtils.getUserId(mContext))) {//个人主页显示
            ((WorkNoSPHolder) holder).iv_show_more.setVisibility(View.VISIBLE);
            // Type is captured now; the delete finds its row by id.
            workDelete(((WorkNoSPHolder) holder).iv_show_more, data.getId(), position, itemType);
            ((WorkNoSPHolder) holder).gif_lay.setVisibility(View.GONE);
        } else {
            ((WorkNoSPHolder) holder).iv_show_more.setVisibility(View.GONE);
            ((WorkNoSPHolder) holder).gif_lay.setVisibility(View.VISIBLE);
            ((WorkNoSPHolder) holder).gif_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host activity opens the gift dialog for this post's id; a context that
                    // is neither SpaceActivity nor ClassifyActivity makes the tap do nothing.
                    if (mContext instanceof SpaceActivity) {
                            ((SpaceActivity) mContext).showGiftDialog(data.getId());
                    } else if (mContext instanceof ClassifyActivity) {
                            ((ClassifyActivity) mContext).showGiftDialog(data.getId());
                    }
                }
            });
        }
    }
    /**
     * Asks for confirmation before deleting. setCancelable(false) blocks the back key and outside
     * taps, so the user has to press yes or no, and only yes reaches deleteOption.
     */
    private void showDeleteDialog(final String id, final int position, final int type) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("是否将该作品删除?");
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // The dialog closes before the request starts; the list itself changes later, in
                // the request's success callback.
                deleteOption(id, position, type);
            }
        });
        backDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        backDialog.create().show();
    }

    /**
     * Turns the row's more icon into a delete button. The listener captures id, position and type
     * at bind time, and each rebind replaces it, so a recycled row never deletes a post it no
     * longer shows.
     */
    private void workDelete(final ImageView iv, final String id, final int position, final int type) {
        iv.setImageResource(R.mipmap.collection_delete);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(id, position, type);
            }
        });
    }

    /**
     * Posts the id under the key ids and changes the list only when the parsed reply is non-null
     * with status 1; any other status or a request failure leaves both the list and the screen
     * unchanged.
     */
    private void deleteOption(final String id, final int position, final int type) {
        Map<String,String> map = new HashMap<String, String>();
        map.put("ids", id);
        // The callback can arrive after the list has shifted, so success matches on the id
        // captured at bind time; position and type are carried along unchanged from workDelete.
        new RequestUtils(mContext, TAG, "https://app.example/m/c/delMyContent", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                RequestResultData mData = gson.fromJson(result,RequestResultData.class);
                if (mData != null && mData.getStatus() == 1) {
                    // Removes the post with this id, then rebinds everything so other rows
                    // pick up their shifted positions.
                    for (int i = 0; i < datas.size(); i++) {
                        // TextUtils.equals accepts nulls, and the loop stops at the first match:
                        // ids [a, b, c] with b deleted leave [a, c]. If no row matches, nothing is
                        // removed but the list is still redrawn.
                        if (TextUtils.equals(id, datas.get(i).getId())) {
                            datas.remove(i);
                            break;
                        }
                    }
                    // Video players are released before the list is redrawn.
                    if (type == Micro_Video || type == Micro_Video_Zoom) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                    notifyDataSetChanged();
                }
            }

            // A failed request is ignored: there is no message and no retry, and the list stays as
            // it was.
            @Override
            public void fail(VolleyError tip) {

            }
        });
    }

    /**
     * Ids equal positions, so after a delete every later post reports a different id than it had
     * before.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts the shared data list directly, so removals made by deleteOption show up at the next
     * layout.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Picks the layout in priority order: a non-empty video path wins over images, and images win
     * over plain text. For image rows it also overwrites the shared imgList, a side effect that
     * onBindViewHolder depends on.
     */
    @Override
    public int getItemViewType(int position) {
        final Data data = datas.get(position);
        int type = Micro_Video;//默认是微视频
        if (!TextUtils.isEmpty(data.getVideo_path())) {//1.是否有视频
            int imgWidth = data.getImg_height();//2.视频是否有宽高
            // imgWidth holds getImg_height(), so both height and width must be above zero, and the
            // ratio string must parse to at most 0.9. For example, ratio 0.75 gives
            // Micro_Video_Zoom, while 1.2, an empty ratio or a zero width gives Micro_Video. A
            // non-empty ratio has to be a valid float for Float.parseFloat.
            if (imgWidth > 0 && data.getImg_width() >0 && !TextUtils.isEmpty(data.getImg_ratio()) && Float.parseFloat(data.getImg_ratio()) <=0.9) {//2.1.有宽高且比例不大于0.9就放大
                type = Micro_Video_Zoom;
            } else {//2.2.无宽高就直接播放
                type = Micro_Video;
            }
        } else if (!TextUtils.isEmpty(data.getImg_path())) {//3.是否有图片
            // Cleared first so paths from the row sorted before this one do not mix into it.
            imgList.clear();
            // String.split drops trailing empty pieces, so "a.jpg," counts as one image, and a
            // path made only of commas yields zero entries.
            imgList.addAll(Arrays.asList(data.getImg_path().split(",")));
            // One path gives ImgOneHolder, two or four give ImgTwoHolder, and any other count
            // gives ImgThreeHolder: for example 3, 5 or 6 paths, and also the zero entries of an
            // all-comma path.
            if (imgList.size() == 1)
                type = Image_Text_One;
            else if (imgList.size() == 2 || imgList.size() == 4)
                type = Image_Text_Two;
            else
                type = Image_Text_Three;
        } else {//4.纯文本
            type = Only_Text;
        }
        return type;
    }

    /**
     * Row for a video at its plain size. It uses item_space_video like VideoZoomHolder and differs
     * only in the thumbnail loader it calls.
     */
    private static class VideoHolder extends WorkNoSPHolder {
        /**
         * Field initializers run after the super constructor, which receives the layout id, so $
         * can look up this view here just as the constructor body does.
         */
        private JCVideoPlayerStandard videoView = (JCVideoPlayerStandard) $(R.id.video_item_show_video);
        private VideoHolder(ViewGroup parent, final Context mContext, final int screenWidth) {
            super(parent, R.layout.item_space_video, mContext);
            iv_user_icon = (ShapeImageView) $(R.id.video_item_user_icon);
            tv_user_name = (TextView) $(R.id.video_item_user_name);
            tv_status = (TextView) $(R.id.user_status);
            iv_error = $(R.id.status_error);
            tv_user_pubish_time = (TextView) $(R.id.video_item_publish_time);
            iv_show_more = (ImageView) $(R.id.video_item_show_more);
            tv_show_text = (TextView) $(R.id.video_item_show_text);
            tv_article_cate = (TextView) $(R.id.item_show_sort);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
            goodLayout = (RelativeLayout) $(R.id.video_item_layout_like);
            iv_good = (ImageView) $(R.id.video_item_like_icon);
            tv_good = (TextView) $(R.id.video_item_like_amount);
            commentLayout = (RelativeLayout) $(R.id.video_item_layout_message);
            iv_comment = (ImageView) $(R.id.video_item_message_icon);
            tv_comment = (TextView) $(R.id.video_item_message_amount);
            shareLayout = (RelativeLayout) $(R.id.video_item_layout_share);
            iv_share = (ImageView) $(R.id.video_item_share_icon);
            tv_share = (TextView) $(R.id.video_item_share_amount);
            gif_lay = $(R.id.tour_lay);
            tv_lay = (RelativeLayout) $(R.id.tv_lay);
        }
        /**
         * Common fields are bound first; then the player is set up with the post's video path,
         * text, clicks, duration and id, and the thumbnail is loaded only when setUp returns true.
         */
        public void setData(final Data data, FavorLayout mFavorLayout, int screenWidth, final String uid) {
            super.setData(data, mFavorLayout, uid);
            boolean setUp = videoView.setUp(data.getVideo_path(), 0, data.getTxt_content(), data.getClicks(), data.getVideo_duration(), data.getId());
            if (setUp) {
                ImageRequestUtils.showDataSpaceVideoThemb(mContext, videoView, videoView.thumbImageView, screenWidth, data);
            }
        }
    }

    /**
     * Same layout and views as VideoHolder, used for rows that getItemViewType marks for zoom; its
     * thumbnail goes through showDataVideoZoomThemb instead.
     */
    private static class VideoZoomHolder extends WorkNoSPHolder {
        private JCVideoPlayerStandard videoView = (JCVideoPlayerStandard) $(R.id.video_item_show_video);
        private VideoZoomHolder(ViewGroup parent, final Context mContext, final int screenWidth) {
            super(parent, R.layout.item_space_video, mContext);
            iv_user_icon = (ShapeImageView) $(R.id.video_item_user_icon);
            tv_user_name = (TextView) $(R.id.video_item_user_name);
            tv_status = (TextView) $(R.id.user_status);
            iv_error = $(R.id.status_error);
            tv_user_pubish_time = (TextView) $(R.id.video_item_publish_time);
            iv_show_more = (ImageView) $(R.id.video_item_show_more);
            tv_show_text = (TextView) $(R.id.video_item_show_text);
            tv_article_cate = (TextView) $(R.id.item_show_sort);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
            goodLayout = (RelativeLayout) $(R.id.video_item_layout_like);
            iv_good = (ImageView) $(R.id.video_item_like_icon);
            tv_good = (TextView) $(R.id.video_item_like_amount);
            commentLayout = (RelativeLayout) $(R.id.video_item_layout_message);
            iv_comment = (ImageView) $(R.id.video_item_message_icon);
            tv_comment = (TextView) $(R.id.video_item_message_amount);
            shareLayout = (RelativeLayout) $(R.id.video_item_layout_share);
            iv_share = (ImageView) $(R.id.video_item_share_icon);
            tv_share = (TextView) $(R.id.video_item_share_amount);
            gif_lay = $(R.id.tour_lay);
            tv_lay = (RelativeLayout) $(R.id.tv_lay);
        }
        /**
         * Same order as VideoHolder.setData: common fields, then player setup, then the thumbnail
         * only if setUp succeeded.
         */
        public void setData(final Data data, FavorLayout mFavorLayout, int screenWidth, final String uid) {
            super.setData(data, mFavorLayout, uid);
            boolean setUp = videoView.setUp(data.getVideo_path(), 0, data.getTxt_content(), data.getClicks(), data.getVideo_duration(), data.getId());
            if (setUp) {
                ImageRequestUtils.showDataVideoZoomThemb(mContext, videoView, videoView.thumbImageView, screenWidth, data);
            }
        }
    }

    /**
     * Row for a single image, shown either as a still with a tap that plays the GIF, or as a
     * picture whose tap opens BigPicActivity.
     */
    private static class ImgOneHolder extends WorkNoSPHolder {
        ImageView iv_show_img;
        View tv_open;
        ProgressBar progressBar;
        ImageView is_gif;
        RelativeLayout imgOverLayout;
        private ImgOneHolder(ViewGroup parent, final Context mContext, final int screenWidth) {
            super(parent, R.layout.item_space_image, mContext);
            iv_user_icon = (ShapeImageView) $(R.id.item_user_icon);
            tv_user_name = (TextView) $(R.id.item_user_name);
            tv_status = (TextView) $(R.id.user_status);
            iv_error = $(R.id.status_error);
            tv_user_pubish_time = (TextView) $(R.id.item_publish_time);
            iv_show_more = (ImageView) $(R.id.item_show_more);
            tv_show_text = (TextView) $(R.id.item_show_text);
            iv_show_img = (ImageView) $(R.id.item_show_img);
            // Forces full width with wrap-content height, capped at the screen width and twice
            // that as height; on a 1080-pixel-wide screen the cap is 1080 by 2160.
            ViewGroup.LayoutParams lp = iv_show_img.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_show_img.setLayoutParams(lp);
            iv_show_img.setMaxWidth(screenWidth);
            iv_show_img.setMaxHeight(screenWidth * 2);
            tv_open = $(R.id.open_look);
            progressBar = (ProgressBar) $(R.id.progressBar);
            is_gif = (ImageView) $(R.id.is_gif);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
            imgOverLayout = (RelativeLayout) $(R.id.item_show_img_layout);
            tv_article_cate = (TextView) $(R.id.item_show_sort);
            goodLayout = (RelativeLayout) $(R.id.item_layout_like);
            iv_good = (ImageView) $(R.id.item_like_icon);
            tv_good = (TextView) $(R.id.item_like_amount);
            commentLayout = (RelativeLayout) $(R.id.item_layout_message);
            iv_comment = (ImageView) $(R.id.item_message_icon);
            tv_comment = (TextView) $(R.id.item_message_amount);
            shareLayout = (RelativeLayout) $(R.id.item_layout_share);
            iv_share = (ImageView) $(R.id.item_share_icon);
            tv_share = (TextView) $(R.id.item_share_amount);
            gif_lay = $(R.id.tour_lay);
            tv_lay = (RelativeLayout) $(R.id.tv_lay);
        }
        /**
         * Branches on the image path: GIF-style paths get a still preview plus a tap that loads
         * the animation, and other paths get a plain image plus a tap that opens BigPicActivity.
         */
        public void setData(final Data data, FavorLayout mFavorLayout, int screenWidth, final String uid) {
            super.setData(data, mFavorLayout, uid);
            // Reset on every bind, because a recycled holder may still show the open hint or a
            // spinner from an earlier row.
            tv_open.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getImg_path())) {
                if (data.getImg_path().contains(".gif") || data.getImg_path().contains("_screen1.jpg/agl")) {
                    if (data.getImg_path().contains(".gif")) {
                        String img_path = data.getImg_path();
                        // Rewrites the path inside the Data object, cutting at the last dot, so
                        // p/abc.gif becomes p/abc_screen1.jpg/agl. Later binds see the _screen1
                        // form and skip this step, and the click handler below derives the GIF
                        // path back from it.
                        img_path = img_path.substring(0,img_path.lastIndexOf(".")) + "_screen1.jpg/agl";
                        data.setImg_path(img_path);
                    }
                    // Loads the still form of the path; the is_gif badge marks the row as not yet
                    // playing.
                    ImageRequestUtils.showDataGifImage(mContext, iv_show_img, data, screenWidth);
                    is_gif.setVisibility(View.VISIBLE);
                    // The badge's visibility doubles as the played flag: the first tap hides it
                    // and starts the load, and later taps find it gone and do nothing until a
                    // rebind shows it again.
                    imgOverLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (is_gif.getVisibility() == View.VISIBLE) {
                                is_gif.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                String gifPath = data.getImg_path();
                                if (gifPath.contains("_screen1")) {
                                    // Cuts at the last "_screen1", for example
                                    // "p/abc_screen1.jpg/agl" to "p/abc.gif/agl".
                                    int position = gifPath.lastIndexOf("_screen1");
                                    gifPath = gifPath.substring(0,position) + ".gif/agl";
                                }
                                // Uses the current still as the placeholder and turns off Glide's
                                // transition animation, so the still stays on screen while the GIF
                                // downloads.
                                Glide.with(mContext).load(gifPath).placeholder(iv_show_img.getDrawable()).dontAnimate()
                                        .into(new GlideDrawableImageViewTarget(iv_show_img) {
                                            // The spinner is hidden on success and on failure
                                            // alike, so a failed load leaves the still image with
                                            // no spinner and no badge.
                                            @Override
                                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                                super.onResourceReady(resource, animation);
                                                progressBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                super.onLoadFailed(e, errorDrawable);
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        });
                            }
                        }
                    });
                } else {
                    // Hides a badge that a recycled GIF row may have left visible.
                    is_gif.setVisibility(View.GONE);
                    ImageRequestUtils.showDataOneImage(mContext, iv_show_img, tv_open, screenWidth, data);
                    imgOverLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> pathList = new ArrayList<>();
                            // String.replace swaps every occurrence of acl for al, not only the
                            // first one.
                            pathList.add(data.getImg_path().replace("acl","al"));
                            Intent intent = new Intent(mContext, BigPicActivity.class);
                            intent.putStringArrayListExtra("pathList", pathList);
                            // Index 0 selects the single path in the list; isDy is always false
                            // for rows from this adapter.
                            intent.putExtra("index", 0);
                            intent.putExtra("articleId", data.getId());
                            intent.putExtra("content", data.getTxt_content());
                            intent.putExtra("isDy", false);
                            mContext.startActivity(intent);
                        }
                    });

                }
            }
        }
    }

    /**
     * Row for two or four images; each bind gives its grid a new TwoImageAdapter.
     */
    private static class ImgTwoHolder extends WorkNoSPHolder {
        ShowAllGridView gridView = (ShowAllGridView) $(R.id.item2_show_img);
        private ImgTwoHolder(ViewGroup parent, final Context mContext) {
            super(parent, R.layout.item_space_image2, mContext);
            iv_user_icon = (ShapeImageView) $(R.id.item2_user_icon);
            tv_user_name = (TextView) $(R.id.item2_user_name);
            tv_status = (TextView) $(R.id.user_status);
            iv_error = $(R.id.status_error);
            tv_user_pubish_time = (TextView) $(R.id.item2_publish_time);
            iv_show_more = (ImageView) $(R.id.item2_show_more);
            tv_show_text = (TextView) $(R.id.item2_show_text);
            tv_article_cate = (TextView) $(R.id.item_show_sort);
            goodLayout = (RelativeLayout) $(R.id.item2_layout_like);
            iv_good = (ImageView) $(R.id.item2_like_icon);
            tv_good = (TextView) $(R.id.item2_like_amount);
            commentLayout = (RelativeLayout) $(R.id.item2_layout_message);
            iv_comment = (ImageView) $(R.id.item2_message_icon);
            tv_comment = (TextView) $(R.id.item2_message_amount);
            shareLayout = (RelativeLayout) $(R.id.item2_layout_share);
            iv_share = (ImageView) $(R.id.item2_share_icon);
            tv_share = (TextView) $(R.id.item2_share_amount);
            gif_lay = $(R.id.tour_lay);
            tv_lay = (RelativeLayout) $(R.id.tv_lay);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
        }
        /**
         * imgList has to be the shared list just refilled by getItemViewType for this same row,
         * which the call order in onBindViewHolder ensures.
         */
        public void setData(final Data data, FavorLayout mFavorLayout, ArrayList<String> imgList, final String uid) {
            super.setData(data, mFavorLayout, uid);
            gridView.setAdapter(new TwoImageAdapter(imgList, mContext, data));
        }
    }

    /**
     * Row for every image count other than one, two or four; it works like ImgTwoHolder but uses
     * ThreeImageAdapter.
     */
    private static class ImgThreeHolder extends WorkNoSPHolder {
        ShowAllGridView gridView = (ShowAllGridView) $(R.id.item3_show_img);
        private ImgThreeHolder(ViewGroup parent, final Context mContext) {
            super(parent, R.layout.item_space_image3, mContext);
            iv_user_icon = (ShapeImageView) $(R.id.item3_user_icon);
            tv_user_name = (TextView) $(R.id.item3_user_name);
            tv_status = (TextView) $(R.id.user_status);
            iv_error = $(R.id.status_error);
            tv_user_pubish_time = (TextView) $(R.id.item3_publish_time);
            iv_show_more = (ImageView) $(R.id.item3_show_more);
            tv_show_text = (TextView) $(R.id.item3_show_text);
            tv_article_cate = (TextView) $(R.id.item_show_sort);
            goodLayout = (RelativeLayout) $(R.id.item3_layout_like);
            iv_good = (ImageView) $(R.id.item3_like_icon);
            tv_good = (TextView) $(R.id.item3_like_amount);
            commentLayout = (RelativeLayout) $(R.id.item3_layout_message);
            iv_comment = (ImageView) $(R.id.item3_message_icon);
            tv_comment = (TextView) $(R.id.item3_message_amount);
            shareLayout = (RelativeLayout) $(R.id.item3_layout_share);
            iv_share = (ImageView) $(R.id.item3_share_icon);
            tv_share = (TextView) $(R.id.item3_share_amount);
            gif_lay = $(R.id.tour_lay);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
            tv_lay = (RelativeLayout) $(R.id.tv_lay);
        }
        public void setData(final Data data, FavorLayout mFavorLayout, ArrayList<String> imgList, final String uid) {
            super.setData(data, mFavorLayout, uid);
            gridView.setAdapter(new ThreeImageAdapter(imgList, mContext, data));
        }
    }

    /**
     * Row for posts with neither a video nor an image path, and the fallback for unknown view
     * types.
     */
    private static class TextHolder extends WorkNoSPHolder {
        private TextHolder(ViewGroup parent, final Context mContext) {
            super(parent, R.layout.item_space_text, mContext);
            iv_user_icon = (ShapeImageView) $(R.id.item_user_icon);
            tv_user_name = (TextView) $(R.id.item_user_name);
            tv_status = (TextView) $(R.id.user_status);
            iv_error = $(R.id.status_error);
            tv_user_pubish_time = (TextView) $(R.id.item_publish_time);
            iv_show_more = (ImageView) $(R.id.item_show_more);
            tv_show_text = (TextView) $(R.id.item_show_text);
            tv_article_cate = (TextView) $(R.id.item_show_sort);
            goodLayout = (RelativeLayout) $(R.id.item_layout_like);
            iv_good = (ImageView) $(R.id.item_like_icon);
            tv_good = (TextView) $(R.id.item_like_amount);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
            commentLayout = (RelativeLayout) $(R.id.item_layout_message);
            iv_comment = (ImageView) $(R.id.item_message_icon);
            tv_comment = (TextView) $(R.id.item_message_amount);
            shareLayout = (RelativeLayout) $(R.id.item_layout_share);
            iv_share = (ImageView) $(R.id.item_share_icon);
            tv_share = (TextView) $(R.id.item_share_amount);
            gif_lay = $(R.id.tour_lay);
            tv_lay = (RelativeLayout) $(R.id.tv_lay);
        }
        /**
         * Binds only the common fields; this layout has no media views.
         */
        public void setData(final Data data, FavorLayout mFavorLayout, final String uid) {
            super.setData(data, mFavorLayout, uid);
        }
    }
}
