/*
 * Builds the rows of a RecyclerView feed of posts: video, one image, an image grid, or text only.
 * getItemViewType picks the row kind from each Data's video and image paths, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder first lets that holder fill
 * its media, then fills the parts every holder shares through the WorkHolder fields: author, text,
 * mood icons, like/comment/share bars, tag badge and up to several hot comments. Like and mood
 * taps post to the server and, on success, edit the bound Data's moods and my_mood in place and
 * redraw from them. getItemViewType refills the shared imgList, which the grid holders read during
 * the same bind.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.adapter.viewHolder.WorkHolder;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.click_like.EdSliderBuilder;
import com.cyvevex.funny.funny.click_like.OnSliderSelectedListener;
import com.cyvevex.funny.funny.model.CommentItem;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestEmoLikeData;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SoundPoolUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;
import com.cyvevex.funny.funny.widget.ShareDialogBottom;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every holder it creates extends WorkHolder, so the shared binding code can cast any holder to
 * WorkHolder and use the same field names whatever layout was inflated.
 */
public class NewChannelAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Passed to every RequestUtils call as its tag, next to the request's context.
     */
    private final String TAG = NewChannelAdapter.class.getSimpleName();
    /**
     * These five codes are both what getItemViewType returns and the viewType switched on in
     * onCreateViewHolder and onBindViewHolder, so the three must stay in step.
     */
    private final int Micro_Video = 0;//视频
    private final int Image_Text_One = 1;//一个图片
    private final int Image_Text_Two = 2;//两个图片
    private final int Image_Text_Three = 3;//三个图片
    private final int Only_Text = 4;//纯文本

    /**
     * Scratch list of image paths for one item, refilled by every getItemViewType call; it is only
     * valid for the position most recently typed.
     */
    private List<String> imgList = new ArrayList();
    /**
     * The caller's list itself is kept, not a copy, so getItemCount and every bind read whatever
     * it holds at that moment.
     */
    private List<Data> datas;
    private Context mContext;
    /**
     * Read once at construction and handed to the video and one-image holders to size their media.
     */
    private int screenWidth;
    /**
     * May be null; the like tap only plays its floating favor effect when it is set.
     */
    private FavorLayout mFavorLayout;

    /**
     * The context must be an Activity because getScreenWidth casts it; several click paths further
     * require a MainActivity.
     */
    public NewChannelAdapter(FavorLayout favorLayout, Context context, List<Data> datas) {
        mFavorLayout = favorLayout;
        mContext = context;
        this.datas = datas;
        screenWidth = getScreenWidth();
    }

    /**
     * Returns the display width in pixels from the Activity's window manager, e.g. 1080 on a
     * 1080-wide screen.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Maps a view type code to its holder class; the video and one-image holders also get the
     * screen width to cap their media size.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WorkHolder holder;
        switch (viewType) {
            case Micro_Video:
                holder = new WorkVideoHolder(parent,screenWidth);
                break;
            case Image_Text_One:
                holder = new WorkOneImgHolder(parent,screenWidth);
                break;
            case Image_Text_Two:
                holder = new WorkTwoImgHolder(parent);
                break;
            case Image_Text_Three:
                holder = new WorkThreeImgHolder(parent);
                break;
            case Only_Text:
            // Only_Text and any unknown code both fall to the plain text holder, so a stray type
            // still yields a usable row.
            default:
                holder = new WorkTextHolder(parent);
                break;
        }
        return holder;
    }

    /**
     * Binds in two stages: the holder-specific media via setData, then all shared parts through
     * WorkHolder, resetting visibility and listeners each time because holders are recycled.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Calling getItemViewType here also refills imgList for this position, which the two- and
        // three-image holders are given just below.
        int itemType = getItemViewType(position);
        final Data data = datas.get(position);
        // Only_Text has no case because a text row has no media; everything it shows is set by the
        // shared code after the switch.
        switch (itemType) {
            case Micro_Video:
                ((WorkVideoHolder) holder).setData(data,mContext,screenWidth);
                break;
            case Image_Text_One:
                ((WorkOneImgHolder) holder).setData(data, mContext, screenWidth);
                break;
            case Image_Text_Two:
                ((WorkTwoImgHolder) holder).setData(data, imgList, mContext);
                break;
            case Image_Text_Three:
                ((WorkThreeImgHolder) holder).setData(imgList, mContext,data);
                break;
        }
        //用户图像
        ImageRequestUtils.showMdpiImage(mContext, ((WorkHolder) holder).iv_user_icon, data.getHeader_path());
        ((WorkHolder) holder).iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's space page with the author uid and a slide transition.
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", data.getUid());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }

    });
        //用户昵称
        ((WorkHolder) holder).vip.setVisibility("1".equals(data.getHas_auth()) ? View.VISIBLE : View.GONE);//是否为vip
        ((WorkHolder) holder).tv_user_name.setText(data.getNick_name());//用户名

        //文字
        if (TextUtils.isEmpty(data.getTxt_content())) {
            ((WorkHolder) holder).tvLay.setVisibility(View.GONE);
        } else {
            ((WorkHolder) holder).tvLay.setVisibility(View.VISIBLE);
        }
        //表情
        if (!TextUtils.isEmpty(data.getMoods())) {
            // The emo icons show the codes in Moods, and are hidden when Moods is empty.
            showEmo(data.getMoods().split(","), ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);
        } else {
            // Passing null hides all three mood icons, clearing any left by a recycled row.
            showEmo(null, ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);
        }
        ((WorkHolder) holder).tv_show_text.setText(data.getTxt_content());//文字
        //表情文字数量
        if ("0".equals(data.getLikes())) ((WorkHolder) holder).tvEmoCount.setVisibility(View.GONE);
        else ((WorkHolder) holder).tvEmoCount.setVisibility(View.VISIBLE);
        // A non-empty my_mood means the current user has reacted, so the count reads as "you and N
        // others"; otherwise it is plain "N people". A likes value of "0" hides the count.
        if (!TextUtils.isEmpty(data.getMy_mood())) {
            ((WorkHolder) holder).tvEmoCount.setText("你和其他" + data.getLikes() + "位用户");
        } else {
            ((WorkHolder) holder).tvEmoCount.setText(data.getLikes() + "人");
        }

        //表情数据显示
        ((WorkHolder) holder).showEmoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the mood slider anchored on the holder's emo view; the cast requires
                // mContext to be a MainActivity for its manager. The six icons are added in the
                // order that index 0 to 5 refers to.
                EdSliderBuilder builder = new EdSliderBuilder(mContext);
                builder.set(((MainActivity) mContext).manager).on(((WorkHolder) holder).emo).
                        addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0)).addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1)).addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2)).
                        addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3)).addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4)).addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5)).build()
                        .setOnSliderSelectedListener(new OnSliderSelectedListener() {
                            @Override
                            public void OnSelected(int index) {
                                if (((WorkHolder) holder).touchHint != null) {
                                    ((WorkHolder) holder).touchHint.setVisibility(View.GONE);
                                }
                                if (index != -1) {
                                    // Converts the slider index to a mood code: index 0 gives
                                    // "11", index 5 gives "16"; -1 means nothing was picked and
                                    // sends no request.
                                    emoLikeClick(((WorkHolder) holder).iv_good, ((WorkHolder) holder).tv_good, ((WorkHolder) holder).tvEmoCount, data, "1" + (index + 1), ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);
                                }
                            }
                        }).show();
                // The touch hint is shown while the slider is open and hidden again by the
                // selection callback above.
                if (((WorkHolder) holder).touchHint != null) {
                    ((WorkHolder) holder).touchHint.setVisibility(View.VISIBLE);
                }
            }
        });

        // Draws the like button from my_mood: the chosen mood's icon and label, or the grey
        // default when empty.
        showGoodIvTv(((WorkHolder) holder).iv_good, ((WorkHolder) holder).tv_good, data.getMy_mood());//显示点赞图片文字
        // A plain tap on the like area toggles the reaction; see likeOrDisLikeClick.
        likeOrDisLikeClick(((WorkHolder) holder).goodLayout, ((WorkHolder) holder).iv_good, ((WorkHolder) holder).tv_good, ((WorkHolder) holder).tvEmoCount, data, ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);//点赞或取消点赞

        // Comment tap opens the article detail page for this item id.
        commentLayoutClick(((WorkHolder) holder).commentLayout, data.getId());//评论
        //分享
        ((WorkHolder) holder).iv_share.setImageResource(data.isHas_share() ? R.mipmap.content_share_icon_hl : R.drawable.content_share_select);
//      分享布局
        shareLayoutClick(((WorkHolder) holder).shareLayout, data);

        //定义长按时事件
        ((WorkHolder) holder).goodLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press opens the same mood slider as the mood row, with the same
                // index-to-code mapping and MainActivity requirement.
                EdSliderBuilder builder = new EdSliderBuilder(mContext);
                builder.set(((MainActivity) mContext).manager).on(((WorkHolder) holder).emo).
                        addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0)).addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1)).addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2)).
                        addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3)).addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4)).addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5)).build()
                        .setOnSliderSelectedListener(new OnSliderSelectedListener() {
                            @Override
                            public void OnSelected(int index) {
                                if (((WorkHolder) holder).touchHint != null) {
                                    ((WorkHolder) holder).touchHint.setVisibility(View.GONE);
                                }
                                if (index != -1) {
                                    emoLikeClick(((WorkHolder) holder).iv_good, ((WorkHolder) holder).tv_good, ((WorkHolder) holder).tvEmoCount, data, "1" + (index + 1), ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);
                                }
                            }
                        }).show();
                if (((WorkHolder) holder).touchHint != null) {
                    ((WorkHolder) holder).touchHint.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the press unconsumed, so Android may also run the like
                // area's click listener when the finger lifts.
                return false;//事件重叠
            }
        });

//    文章分类
        if (!TextUtils.isEmpty(data.getCategory_name())) {
            ((WorkHolder) holder).tv_article_cate.setText(data.getCategory_name());
            ((WorkHolder) holder).tv_article_cate.setOnClickListener(new View.OnClickListener() {
                // When the category name is empty the else branch shows a fixed label and clears
                // this listener, so a recycled row never keeps an old category link.
                @Override
                public void onClick(View v) {
                    // Opens the category page, keyed by the item's catid.
                    Intent intent = new Intent(mContext, ClassifyActivity.class);
                    intent.putExtra("cid", data.getCatid());
                    mContext.startActivity(intent);
                }
            });
        } else {
            ((WorkHolder) holder).tv_article_cate.setText("太搞笑");
            ((WorkHolder) holder).tv_article_cate.setOnClickListener(null);
        }
//底部评论 隐藏或显示
        if (TextUtils.isEmpty(data.getComments())||"0".equals(data.getComments())) {
            ((WorkHolder) holder).tvPLCount.setVisibility(View.GONE);
        } else {
            ((WorkHolder) holder).tvPLCount.setVisibility(View.VISIBLE);
            ((WorkHolder) holder).tvPLCount.setText(data.getComments() + "评论");
        }
        // Like the comment count above, the share count hides on an empty value or "0"; otherwise
        // the number is shown with its suffix, e.g. "3" becomes "3分享".
        if (TextUtils.isEmpty(data.getShares())||"0".equals(data.getShares())) {
            ((WorkHolder) holder).tvShareCount.setVisibility(View.GONE);
        } else {
            ((WorkHolder) holder).tvShareCount.setVisibility(View.VISIBLE);
            ((WorkHolder) holder).tvShareCount.setText(data.getShares() + "分享");
        }


//      标签
        if (!TextUtils.isEmpty(data.getTag_name()) && !TextUtils.isEmpty(data.getTag_icon_name())) {
            ((WorkHolder) holder).top_hint.setVisibility(View.VISIBLE);
            ((WorkHolder) holder).is_top.setVisibility(View.VISIBLE);
            // Only the three tag icon names hot, new and sug have an image; any other value hides
            // both the hint and the badge even when a tag name exists.
            if (data.getTag_icon_name().equals("hot")) {//热
                ((WorkHolder) holder).is_top.setImageResource(R.mipmap.remen);
            } else if (data.getTag_icon_name().equals("new")) {//新
                ((WorkHolder) holder).is_top.setImageResource(R.mipmap.xinxian);
            } else if (data.getTag_icon_name().equals("sug")) {//精
                ((WorkHolder) holder).is_top.setImageResource(R.mipmap.jingxuan);
            } else {
                ((WorkHolder) holder).top_hint.setVisibility(View.GONE);
                ((WorkHolder) holder).is_top.setVisibility(View.GONE);
            }
        } else {
            ((WorkHolder) holder).top_hint.setVisibility(View.GONE);
            ((WorkHolder) holder).is_top.setVisibility(View.GONE);
        }
        //显示评论信息及点赞信息
        ((WorkHolder) holder).spLay.setVisibility(View.GONE);
        ((WorkHolder) holder).line.setVisibility(View.GONE);
        // Both the hot-comment block and the divider start hidden; a non-empty hot comment list
        // shows the block, otherwise only the divider is shown.
        if (data.getHot_comments() != null && data.getHot_comments().size() > 0) {
            ((WorkHolder) holder).spLay.setVisibility(View.VISIBLE);
            ((WorkHolder) holder).spLinlay.removeAllViews();
            // The side image's width grows with the number of hot comments.
            ViewGroup.LayoutParams lp = ((WorkHolder) holder).spIv.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // One comment gives 60dp, two give 70dp, three or more give 80dp, each converted to
            // pixels for this screen.
            switch (data.getHot_comments().size()) {
                case 1:
                    lp.width = IntegerUtils.dip2px(mContext, 60);
                    break;
                case 2:
                    lp.width = IntegerUtils.dip2px(mContext, 70);
                    break;
                default:
                    lp.width = IntegerUtils.dip2px(mContext, 80);
                    break;
            }
            ((WorkHolder) holder).spIv.setLayoutParams(lp);
            // spLinlay was emptied above, so each bind adds exactly one inflated row per hot
            // comment and recycled rows do not pile up old ones.
            for (final CommentItem citem : data.getHot_comments()) {
                // Inflated with no parent so the row is added to spLinlay by the addView call
                // below.
                View viewItem = LayoutInflater.from(mContext).inflate(R.layout.shenping_item_lay, null, false);
                ImageView ivIcon = (ImageView) viewItem.findViewById(R.id.item_user_icon);
                ImageRequestUtils.showMdpiImage(mContext, ivIcon, citem.getHeader_path());
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SpaceActivity.class);
                        intent.putExtra("uid", citem.getUid());
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                });
                ((TextView) viewItem.findViewById(R.id.item_user_name)).setText(citem.getNick_name());
                ((TextView) viewItem.findViewById(R.id.item_show_text)).setText(citem.getContent());
                ((TextView) viewItem.findViewById(R.id.item_like_amount)).setText(citem.getLikes());
                // Wires this comment row's like button to toggle the like on that comment.
                shenpingClickGood(viewItem.findViewById(R.id.item_layout_like), (ImageView) viewItem.findViewById(R.id.item_like_icon), (TextView) viewItem.findViewById(R.id.item_like_amount), citem);
                ((WorkHolder) holder).spLinlay.addView(viewItem);
            }
        } else {
            ((WorkHolder) holder).line.setVisibility(View.VISIBLE);
        }
        //打赏布局
        if (mContext instanceof MainActivity) {
            ((WorkHolder) holder).gif_lay.setOnClickListener(new View.OnClickListener() {
                // Only set when the context is a MainActivity, whose showGiftDialog is called with
                // the item id.
                @Override
                public void onClick(View view) {
                    ((MainActivity) mContext).showGiftDialog(data.getId());
                }
            });
        }
        //里面的文字 文件也是打开查看详情
        if (((WorkHolder) holder).convertView != null) {
            ((WorkHolder) holder).convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row body opens the article detail page; this is skipped when the
                    // layout has no convertView.
                    Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                    intent.putExtra("article", data.getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends the picked mood code for this item; on success the server's data field decides the
     * outcome: non-empty means the reaction now exists, empty means it was removed. Data and the
     * passed views are updated to match.
     */
    private void emoLikeClick(final ImageView iv, final TextView tv, final TextView tvCount, final Data data, String type, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        // Not logged in leads to the login page and no request is sent.
        if (SPUtils.getLoginStatus(mContext)) {
            Map<String, String> map = new HashMap();
            map.put("cid", data.getId());//cid 内容 ID
            map.put("numType", type);//11赞12爱心 13呲牙笑14哇15泪16怒
            new RequestUtils(mContext, TAG, "https://api.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    // If the response cannot be parsed into RequestEmoLikeData nothing on screen
                    // changes.
                    RequestEmoLikeData emoLikeData = GsonUtils.getResult(result, RequestEmoLikeData.class);
                    if (null != emoLikeData) {
                        if (!TextUtils.isEmpty(emoLikeData.getData())) {
                            // Codes are two characters joined by commas, so a length under 6 means
                            // the list holds at most two codes ("", "11" or "11,12"); with three
                            // or more codes the shown icons are left as they are.
                            if (data.getMoods().length() < 6) {
                                //[11,11,11]无显示 有添加
                                if (!TextUtils.isEmpty(data.getMy_mood())) {
                                    // When the user's previous mood leads the list, a single-code
                                    // list such as "11" is replaced by the new code, e.g. "13",
                                    // while a longer one like "11,12" gains it at the end as
                                    // "11,12,13".
                                    if (data.getMoods().startsWith(data.getMy_mood())) {
                                        //有
                                        if (data.getMoods().length() > 2) {
                                            // Appends the server's code after a comma.
                                            data.setMoods(data.getMoods() + "," + emoLikeData.getData());
                                        } else {
                                            // A list of one code, which is the user's own old
                                            // mood, becomes just the new code.
                                            data.setMoods(emoLikeData.getData());
                                        }
                                    } else {
                                        //添加
                                        data.setMoods(data.getMoods() + "," + emoLikeData.getData());
                                    }
                                } else {
                                    //添加
                                    data.setMoods(TextUtils.isEmpty(data.getMoods()) ? emoLikeData.getData() : data.getMoods() + "," + emoLikeData.getData());
                                }
                                // Redraws the mood icons from the updated list.
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            //点赞
                            data.setMy_mood(emoLikeData.getData());
                            // The user has now reacted, so the count switches to the "you and N
                            // others" wording; the likes number itself is not changed here.
                            tvCount.setText("你和其他" + data.getLikes() + "位用户");
                        } else {
                            //取消点赞
                            if (data.getMoods().length() < 6 && !TextUtils.isEmpty(data.getMy_mood())) {
                                // Removal only happens when the list starts with the user's own
                                // code. For example, moods "11,12" with my_mood "11" becomes
                                // "12", and a list holding only "11" becomes empty.
                                if (data.getMoods().startsWith(data.getMy_mood() + ",") || data.getMoods().equals(data.getMy_mood())) {
                                    if (data.getMoods().length() > 3) {
                                        data.setMoods(data.getMoods().substring(3));
                                    } else {
                                        data.setMoods("");
                                    }
                                }
                                // Redraws icons after removal; an empty list splits to one empty
                                // string, which is looked up as a resource.
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            // Clearing my_mood puts the like button and count back in the
                            // not-reacted state.
                            data.setMy_mood("");
                            tvCount.setText(data.getLikes() + "人");
                        }
                        // Redraws the like button from the server's code; an empty code gives the
                        // grey default.
                        showGoodIvTv(iv, tv, emoLikeData.getData());
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {

                }
            });
        } else {
            // Not logged in opens the login page instead of sending the reaction.
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Ids equal positions, so they identify slots, not items.
     */
    @Override
    public long getItemId(int position) { //根据位置获得Id的方法
        return position;
    }

    /**
     * Reads the current size of the caller's list.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * A non-empty video path wins; otherwise the comma-split image paths pick the layout: 1 path
     * gives one image, 2 or 4 give the two-column grid, and 3, 5 or more give the three-column
     * grid. No paths means text only.
     */
    @Override
    public int getItemViewType(int position) {
        int type = Only_Text;//默认为纯文字
        //视频
        if (!TextUtils.isEmpty(datas.get(position).getVideo_path())) {
            type = Micro_Video;
        } else if (!TextUtils.isEmpty(datas.get(position).getImg_path())) {
            // Cleared first so imgList holds only this position's paths, e.g. "a,b,c" leaves three
            // entries and yields Image_Text_Three.
            imgList.clear();
            imgList.addAll(Arrays.asList(datas.get(position).getImg_path().split(",")));
            // Example: "x.jpg" gives one entry and Image_Text_One, while "a,b,c,d" gives four and
            // Image_Text_Two.
            if (imgList.size() == 1) {//一张图
                type = Image_Text_One;
            } else if (imgList.size() == 2 || imgList.size() == 4) {
               //2或4张图片
                    type = Image_Text_Two;
            } else {
                //其他
                type = Image_Text_Three;
            }
        }
        return type;
    }

    //显示表情图片
    private void showGoodIvTv(ImageView iv, TextView tv, String type) {
        // A non-empty code shows that mood: icon and text color are both looked up as "emo_" plus
        // the code, e.g. "13" uses emo_13 from mipmap and from color.
        if (!TextUtils.isEmpty(type)) {
            iv.setPadding(0, 0, 0, 0);
            // Padding is removed so the mood icon fills the view; the default icon below gets 1dp
            // on each side instead.
            iv.setImageResource(getResourcesId(type));
            // Requires a color named "emo_" plus the code to exist in the app package for every
            // code that can arrive here.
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
            // Empty code resets to the default like state: grey icon with 1dp padding, grey text
            // and the plain label.
            int paddint = IntegerUtils.dp2px(1, mContext);
            iv.setPadding(paddint, paddint, paddint, paddint);
            iv.setImageResource(R.mipmap.content_good_icon_nl);
            tv.setTextColor(mContext.getResources().getColor(R.color.item_text_gray));
            tv.setText("赞");
        }
    }

    /**
     * Resolves "emo_" plus the code to a mipmap id at run time; Android's getIdentifier returns 0
     * when no such resource exists.
     */
    private int getResourcesId(String name) {
        return mContext.getResources().getIdentifier("emo_" + name, "mipmap", mContext.getPackageName());
    }

    //神评点赞
    private void shenpingClickGood(View lay, final ImageView iv, final TextView tv, final CommentItem citem) {
        // Shows the comment's stored likes and its liked state before any tap.
        tv.setText(citem.getLikes());
        iv.setImageResource(citem.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
//        点赞布局
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires login; otherwise opens the login page without sending.
                if (SPUtils.getLoginStatus(mContext)) {
                    Map<String, String> map = new HashMap();
                    map.put("cid", citem.getId());//cid 评论 ID
                    new RequestUtils(mContext, TAG, "https://api.example/m/c/commentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                                @Override
                                public void success(String result) {
                                    // The server is asked to toggle, and on success the local
                                    // state is flipped rather than read back from the response.
                                    citem.setHas_like(!citem.isHas_like());
                                    iv.setImageResource(citem.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                                    // Likes is held as a decimal string and moved by one with the
                                    // new state, e.g. "7" becomes "8" after a like and "6" after
                                    // an unlike.
                                    citem.setLikes(citem.isHas_like() ? Integer.parseInt(citem.getLikes()) + 1 + "" : Integer.parseInt(citem.getLikes()) - 1 + "");
                                    tv.setText(citem.getLikes());
                                }

                                @Override
                                public void fail(VolleyError volleyError) {

                                }
                            }
                    );
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    //点赞布局
    private void likeOrDisLikeClick(final RelativeLayout layout, final ImageView iv, final TextView tv, final TextView tvCount, final Data data, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        // Each tap sends the user's current mood code, or "11" when there is none; the server
        // answers with a code when the reaction is set and an empty value when it is removed, so
        // repeated taps toggle.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getLoginStatus(mContext)) {
                    // The favor effect and click sound run before the request, so they play even
                    // if the request later fails.
                    if (mFavorLayout != null) {
                        mFavorLayout.addFavor(true, layout);
                    }
                    Map<String, String> map = new HashMap();
                    map.put("cid", data.getId());//cid 内容 ID
                    // No current mood sends "11", the code for a plain like per the code list
                    // beside it.
                    if (TextUtils.isEmpty(data.getMy_mood())) {
                        map.put("numType", "11");//11赞12爱心 13呲牙笑14哇15泪16怒
                    } else {
                        map.put("numType", data.getMy_mood());
                    }
                    SoundPoolUtils.playSoundClick();
                    new RequestUtils(mContext, TAG, "https://api.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                        @Override
                        public void success(String result) {
                            RequestEmoLikeData emoLikeData = GsonUtils.getResult(result, RequestEmoLikeData.class);
                            if (null != emoLikeData) {
                                // Non-empty data means the reaction is now set; the moods list is
                                // updated the same way as in emoLikeClick.
                                if (!TextUtils.isEmpty(emoLikeData.getData())) {
                                    // Moods with three or more codes are left untouched; only
                                    // lists of length under 6, meaning up to two codes, are
                                    // edited.
                                    if (data.getMoods().length() < 6) {
                                        //[11,11,11]无显示 有添加
                                        if (!TextUtils.isEmpty(data.getMy_mood())) {
                                            if (data.getMoods().startsWith(data.getMy_mood())) {
                                                //有
                                                if (data.getMoods().length() > 2) {
                                                    data.setMoods(data.getMoods() + "," + emoLikeData.getData());
                                                } else {
                                                    data.setMoods(emoLikeData.getData());
                                                }
                                            } else {
                                                //添加
                                                data.setMoods(data.getMoods() + "," + emoLikeData.getData());
                                            }
                                        } else {
                                            //添加
                                            data.setMoods(TextUtils.isEmpty(data.getMoods()) ? emoLikeData.getData() : data.getMoods() + "," + emoLikeData.getData());
                                        }
                                        showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                                    }
                                    //点赞
                                    data.setMy_mood(emoLikeData.getData());
                                    tvCount.setText("你和其他" + data.getLikes() + "位用户");
                                } else {
                                    //取消点赞
                                    if (data.getMoods().length() < 6 && !TextUtils.isEmpty(data.getMy_mood())) {
                                        // Only removes the first code when it is the user's own;
                                        // e.g. "12,11" with my_mood "11" stays "12,11".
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
                                // Draws the like button from the server's result, empty meaning
                                // the default state.
                                showGoodIvTv(iv, tv, emoLikeData.getData());
                            }
                        }

                        @Override
                        public void fail(VolleyError volleyError) {

                        }
                    });
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    //表情显示
    private void showEmo(String[] emos, ImageView emo1, ImageView emo2, ImageView emo3) {
        // Shows up to three codes, one per icon view, in list order; codes past the third are
        // ignored and null or an empty array hides all three.
        if (null != emos && emos.length > 0) {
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
                // Three or more codes fill all three views.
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

    //评论布局
    private void commentLayoutClick(RelativeLayout layout, final String id) {
        // Opens the article detail page for the given id, the same target as tapping the row body.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                intent.putExtra("article", id);
                mContext.startActivity(intent);
            }
        });
    }

    //分享布局
    private void shareLayoutClick(RelativeLayout layout, final Data data) {
        // Passes the item's id, text and video path to the bottom share dialog; the video path is
        // empty for non-video rows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialogBottom(mContext).showDialog(data.getId(), data.getTxt_content(), data.getVideo_path());
            }
        });
    }

    //视频
    private static class WorkVideoHolder extends WorkHolder {

        /**
         * Video player whose thumbnail view is resized in the constructor and loaded in setData.
         */
        JCVideoPlayerStandard videoView;

        /**
         * Maps the video layout's ids onto the shared WorkHolder fields so onBindViewHolder can
         * bind this row like any other.
         */
        private WorkVideoHolder(ViewGroup parent,int screenWidth) {
            super(parent, R.layout.item_micro_video);
            iv_user_icon = (ShapeImageView) $(R.id.video_item_user_icon);
            tv_user_name = (TextView) $(R.id.video_item_user_name);

            tv_show_text = (TextView) $(R.id.video_item_show_text);
            tv_article_cate = (TextView) $(R.id.video_item_show_sort);

            videoView = (JCVideoPlayerStandard) $(R.id.video_item_show_video);
            // The thumbnail fills the row width and takes its natural height.
            ViewGroup.LayoutParams lp = videoView.thumbImageView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoView.thumbImageView.setLayoutParams(lp);
            // Caps thumbnail height at 1.5 times the screen width, e.g. 1620 pixels on a 1080-wide
            // screen.
            videoView.thumbImageView.setMaxHeight((int) (screenWidth*1.5));

            goodLayout = (RelativeLayout) $(R.id.video_item_layout_like);
            iv_good = (ImageView) $(R.id.video_item_like_icon);
            tv_good = (TextView) $(R.id.video_item_like_amount);
            commentLayout = (RelativeLayout) $(R.id.video_item_layout_message);
            tv_comment = (TextView) $(R.id.video_item_message_amount);
            shareLayout = (RelativeLayout) $(R.id.video_item_layout_share);
            iv_share = (ImageView) $(R.id.video_item_share_icon);
            tv_share = (TextView) $(R.id.video_item_share_amount);

            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = (LinearLayout) $(R.id.shenping_linlay);
            line = $(R.id.video_item_line);
            tvLay = (RelativeLayout) $(R.id.tv_lay);
            spIv = (ImageView) $(R.id.shenping_iv);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
        }

        /**
         * Hands the player the path, text, click count, duration and id; the thumbnail is only
         * requested when setUp returns true.
         */
        public void setData(Data data, Context mContext, int screenWidth) {
            boolean setUp = videoView.setUp(data.getVideo_path(), 0, data.getTxt_content(),data.getClicks(),data.getVideo_duration(),data.getId());
            if(setUp) {
                ImageRequestUtils.showDataVideoThemb(mContext, videoView,videoView.thumbImageView,screenWidth,data);
            }
        }

    }
    //一个图片的布局
    private static class WorkOneImgHolder extends WorkHolder {
        /**
         * The single image, plus a GIF badge, progress bar and open-look view used by setData.
         */
        ImageView iv_show_img;
        View tv_open;
        ProgressBar progressBar;
        ImageView is_gif;
        RelativeLayout imgOverLayout;

        /**
         * Sizes the image to the full screen width with a height limit of twice that, e.g. at most
         * 2160 pixels on a 1080-wide screen.
         */
        private WorkOneImgHolder(ViewGroup parent, int screenWidth) {
            super(parent, R.layout.item_image_text);
            iv_user_icon = (ShapeImageView) $(R.id.item_user_icon);
            tv_user_name = (TextView) $(R.id.item_user_name);

            tv_show_text = (TextView) $(R.id.item_show_text);
            iv_show_img = (ImageView) $(R.id.item_show_img);
            // Width fixed to the screen width, height wraps the loaded image.
            ViewGroup.LayoutParams lp = iv_show_img.getLayoutParams();
            lp.width = screenWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_show_img.setLayoutParams(lp);
            iv_show_img.setMaxWidth(screenWidth);
            iv_show_img.setMaxHeight(2 * screenWidth);
            tv_open = $(R.id.open_look);

            progressBar = (ProgressBar) $(R.id.progressBar);
            is_gif = (ImageView) $(R.id.is_gif);
            imgOverLayout = (RelativeLayout) $(R.id.item_show_img_layout);
            tv_article_cate = (TextView) $(R.id.item_show_sort);

            goodLayout = (RelativeLayout) $(R.id.item_layout_like);
            iv_good = (ImageView) $(R.id.item_like_icon);
            tv_good = (TextView) $(R.id.item_like_amount);
            commentLayout = (RelativeLayout) $(R.id.item_layout_message);
            tv_comment = (TextView) $(R.id.item_message_amount);
            shareLayout = (RelativeLayout) $(R.id.item_layout_share);
            iv_share = (ImageView) $(R.id.item_share_icon);
            tv_share = (TextView) $(R.id.item_share_amount);

            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = (LinearLayout) $(R.id.shenping_linlay);
            line = $(R.id.item_line);
            tvLay = (RelativeLayout) $(R.id.tv_lay);
            spIv = (ImageView) $(R.id.shenping_iv);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
        }

        public void setData(final Data data, final Context mContext, int screenWidth) {

            // The open-look view starts hidden on every bind; showDataOneImage receives it along
            // with the image view.
            tv_open.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getImg_path())) {
                // Paths without ".gif" and not already rewritten to the screen variant are still
                // images; anything else takes the GIF path below.
                if (!data.getImg_path().contains(".gif") && !data.getImg_path().contains("_screen1.jpg/agl")) {
                    is_gif.setVisibility(View.GONE);
                    ImageRequestUtils.showDataOneImage(mContext, iv_show_img, tv_open, screenWidth, data);

                    imgOverLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> list = new ArrayList<String>();
                            // The big-picture page gets a one-entry list with every "acl" in the
                            // path replaced by "al", opened at index 0.
                            list.add(data.getImg_path().replace("acl", "al"));
                            Intent intent = new Intent(mContext, BigPicActivity.class);
                            intent.putStringArrayListExtra("pathList", list);
                            intent.putExtra("index", 0);
                            intent.putExtra("articleId", data.getId());
                            intent.putExtra("content", data.getTxt_content());
                            intent.putExtra("isDy", false);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // A ".gif" path is rewritten in the Data itself, so later binds of the same
                    // item see "_screen1.jpg/agl" and take this branch without rewriting again.
                    if(data.getImg_path().contains(".gif")){
                        String imagePath = data.getImg_path();
                        // Cuts at the last dot, e.g. "p/abc.gif" becomes "p/abc_screen1.jpg/agl".
                        imagePath = imagePath.substring(0,imagePath.lastIndexOf(".")) + "_screen1.jpg/agl";
                        data.setImg_path(imagePath);
                    }
                    // First shows the still frame; the badge marks that the animation has not been
                    // loaded yet.
                    ImageRequestUtils.showDataGifImage(mContext, iv_show_img, data,screenWidth);
                    is_gif.setVisibility(View.VISIBLE);

                    imgOverLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the first tap loads the animation; once the badge is hidden
                            // further taps do nothing.
                            if (is_gif.getVisibility() == View.VISIBLE) {
                                is_gif.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                //优先加载gif
                                String gifPath = data.getImg_path();
                                if (gifPath.contains("_screen1")) {
                                    // Reverses the rewrite by cutting at the last "_screen1" in
                                    // the path. For example, "p/abc_screen1.jpg/agl" becomes
                                    // "p/abc.gif/agl".
                                    gifPath = gifPath.substring(0, gifPath.lastIndexOf("_screen1")) + ".gif/agl";
                                }
                                // The still frame already on screen is used as the placeholder,
                                // and dontAnimate avoids a crossfade while the GIF arrives.
                                Glide.with(mContext).load(gifPath).placeholder(iv_show_img.getDrawable()).dontAnimate().into(new GlideDrawableImageViewTarget(iv_show_img) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        // The base call puts the drawable in the view before the
                                        // progress bar is hidden.
                                        super.onResourceReady(resource, animation);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

    }

    //两个图片的布局
    private static class WorkTwoImgHolder extends WorkHolder {
        /**
         * Grid filled by TwoImageAdapter, used for rows with two or four images.
         */
        ShowAllGridView gridView;

        /**
         * Maps the item2 layout's ids onto the shared WorkHolder fields.
         */
        private WorkTwoImgHolder(ViewGroup parent) {
            super(parent, R.layout.item_image2_text);
            iv_user_icon = (ShapeImageView) $(R.id.item2_user_icon);
            tv_user_name = (TextView) $(R.id.item2_user_name);

            tv_show_text = (TextView) $(R.id.item2_show_text);
            gridView = (ShowAllGridView) $(R.id.item2_show_img);
            tv_article_cate = (TextView) $(R.id.item2_show_sort);

            goodLayout = (RelativeLayout) $(R.id.item2_layout_like);
            iv_good = (ImageView) $(R.id.item2_like_icon);
            tv_good = (TextView) $(R.id.item2_like_amount);
            commentLayout = (RelativeLayout) $(R.id.item2_layout_message);
            tv_comment = (TextView) $(R.id.item2_message_amount);
            shareLayout = (RelativeLayout) $(R.id.item2_layout_share);
            iv_share = (ImageView) $(R.id.item2_share_icon);
            tv_share = (TextView) $(R.id.item2_share_amount);

            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = (LinearLayout) $(R.id.shenping_linlay);
            line = $(R.id.item2_line);
            tvLay = (RelativeLayout) $(R.id.tv_lay);
            spIv = (ImageView) $(R.id.shenping_iv);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
        }

        /**
         * The list is the adapter's imgList, filled for this position by the getItemViewType call
         * at the start of the bind.
         */
        public void setData(Data data, List<String> list, Context mContext) {
            gridView.setAdapter(new TwoImageAdapter(list, mContext,data));
        }
    }

    /**
     * Holder for rows with three, or five and more, images, shown in a ShowAllGridView filled by
     * ThreeImageAdapter.
     */
    private static class WorkThreeImgHolder extends WorkHolder {
        ShowAllGridView gridView;

        private WorkThreeImgHolder(ViewGroup parent) {
            super(parent, R.layout.item_image3_text);
            iv_user_icon = (ShapeImageView) $(R.id.item3_user_icon);
            tv_user_name = (TextView) $(R.id.item3_user_name);

            tv_show_text = (TextView) $(R.id.item3_show_text);
            gridView = (ShowAllGridView) $(R.id.item3_show_img);
            tv_article_cate = (TextView) $(R.id.item3_show_sort);

            goodLayout = (RelativeLayout) $(R.id.item3_layout_like);
            iv_good = (ImageView) $(R.id.item3_like_icon);
            tv_good = (TextView) $(R.id.item3_like_amount);
            commentLayout = (RelativeLayout) $(R.id.item3_layout_message);
            tv_comment = (TextView) $(R.id.item3_message_amount);
            shareLayout = (RelativeLayout) $(R.id.item3_layout_share);
            iv_share = (ImageView) $(R.id.item3_share_icon);
            tv_share = (TextView) $(R.id.item3_share_amount);

            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = (LinearLayout) $(R.id.shenping_linlay);
            line = $(R.id.item3_line);
            tvLay = (RelativeLayout) $(R.id.tv_lay);
            spIv = (ImageView) $(R.id.shenping_iv);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
        }

        /**
         * As with the two-image holder, the list passed in is imgList as last filled by
         * getItemViewType for this position.
         */
        public void setData(List<String> list, Context mContext,Data data) {
            gridView.setAdapter(new ThreeImageAdapter(list, mContext,data));
        }
    }

    //文本的布局
    private static class WorkTextHolder extends WorkHolder {
        /**
         * Text-only rows only map the shared fields; there is no setData because
         * onBindViewHolder's shared code fills everything shown.
         */
        private WorkTextHolder(ViewGroup parent) {
            super(parent, R.layout.item_text_text);
            iv_user_icon = (ShapeImageView) $(R.id.item_user_icon);
            tv_user_name = (TextView) $(R.id.item_user_name);

            tv_show_text = (TextView) $(R.id.item_show_text);
            tv_article_cate = (TextView) $(R.id.item_show_sort);

            goodLayout = (RelativeLayout) $(R.id.item_layout_like);
            iv_good = (ImageView) $(R.id.item_like_icon);
            tv_good = (TextView) $(R.id.item_like_amount);
            commentLayout = (RelativeLayout) $(R.id.item_layout_message);
            tv_comment = (TextView) $(R.id.item_message_amount);
            shareLayout = (RelativeLayout) $(R.id.item_layout_share);
            iv_share = (ImageView) $(R.id.item_share_icon);
            tv_share = (TextView) $(R.id.item_share_amount);

            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = (LinearLayout) $(R.id.shenping_linlay);
            line = $(R.id.item_line);
            tvLay = (RelativeLayout) $(R.id.tv_lay);
            spIv = (ImageView) $(R.id.shenping_iv);
            top_hint = $(R.id.top_hint);
            is_top = (ImageView) $(R.id.is_top);
            tvPLCount = (TextView) $(R.id.item_comment_count);
            tvShareCount = (TextView) $(R.id.item_share_count);
        }
    }
}
