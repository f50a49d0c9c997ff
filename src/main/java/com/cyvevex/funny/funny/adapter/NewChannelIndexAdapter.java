/*
 * A RecyclerView adapter that renders a feed of Data items as cards. getItemViewType picks one of
 * seven layouts per position: a banner at the top, a regular or zoomed video, one, two or three
 * images, or text only. onCreateViewHolder builds the matching holder, and onBindViewHolder fills
 * the media part and then, for every non-banner card, the shared WorkHolder views: author, text,
 * emotion reactions, hot comments, tag badge and click targets. Reaction and comment-like taps
 * post to the server, and their success callbacks change the bound Data in place and repaint the
 * views. The context must be an Activity; the reaction slider further needs a MainActivity.
 */
package com.cyvevex.funny.funny.adapter;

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
import com.cyvevex.funny.funny.model.BumInfo;
import com.cyvevex.funny.funny.model.CommentItem;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestEmoLikeData;
import com.cyvevex.funny.funny.model.RequestTypeBumData;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.BumJumpUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SoundPoolUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;
import com.cyvevex.funny.funny.widget.BannerLayout;
import com.cyvevex.funny.funny.widget.ShareDialogBottom;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewChannelIndexAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Passed to RequestUtils as the tag of each request sent from this adapter; the banner holder
     * uses its own tag instead.
     */
    private final String TAG = NewChannelIndexAdapter.class.getSimpleName();
    /**
     * View type codes. getItemViewType can return Data.getLayType() directly, so a positive
     * layType from the data must equal one of these numbers to pick a specific holder; any other
     * value falls to the text-only holder.
     */
    private final int Micro_Video = 7;
    private final int Micro_Video_Zoom = 6;
    private final int Image_Text_One = 1;
    private final int Image_Text_Two = 2;
    private final int Image_Text_Three = 3;
    private final int Only_Text = 4;
    private final int Banner_Type = 5;

    /**
     * Must be an Activity, because getScreenWidth and the avatar click listeners cast it; the
     * reaction slider casts it to MainActivity.
     */
    private Context mContext;
    /**
     * The caller's list, kept by reference; getItemCount and every bind read it directly.
     */
    private List<Data> datas;
    private int screenWidth;
    /**
     * Scratch list shared by all binds. getItemViewType clears and refills it with the comma-split
     * image paths of the position it is asked about, and the two- and three-image holders receive
     * this same instance.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * May be null; the like tap checks for that before starting the favor animation.
     */
    private FavorLayout mFavorLayout;
    /**
     * Channel code. Only the value "tiujian" lets position 0 become the banner.
     */
    private String code;
    /**
     * Read once from SPUtils at construction. It is the height limit above which a portrait video
     * is given the zoom layout.
     */
    private int maxHeight;

    public NewChannelIndexAdapter(FavorLayout mFavorLayout, Context mContext, List<Data> datas, String code) {
        this.mFavorLayout = mFavorLayout;
        this.mContext = mContext;
        this.datas = datas;
        // Computed once here, so a later rotation or resize is not reflected in layout widths or
        // in the zoom decision.
        this.screenWidth = getScreenWidth();
        this.code = code;
        maxHeight = SPUtils.getVideoMaxHeight(mContext);
    }

    /**
     * Fills a DisplayMetrics from the Activity's default display and returns its pixel width. The
     * cast throws ClassCastException for a non-Activity context.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // Maps each view type code to its holder class. The default branch covers Only_Text (4)
        // and any unknown code returned through a data layType.
        switch (viewType) {
            case Image_Text_One:
                // The one-image holder needs the screen width when it is built, because it fixes
                // the image width and the maximum height in its constructor.
                viewHolder = new WorkOneImgHolder(parent, screenWidth);
                break;
            case Image_Text_Two:
                viewHolder = new WorkTwoImgHolder(parent);
                break;
            case Image_Text_Three:
                viewHolder = new WorkThreeImgHolder(parent);
                break;
            case Micro_Video_Zoom:
                viewHolder = new WorkVideoZoomHolder(parent);
                break;
            case Micro_Video:
                viewHolder = new WorkVideoHolder(parent);
                break;
            case Banner_Type:
                viewHolder = new WorkBannerHolder(parent);
                break;
            default:
                viewHolder = new WorkTextHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Calling getItemViewType here, rather than trusting the type the holder was created with,
        // also refills imgList with this position's image paths just before the two- and
        // three-image holders read it.
        int viewType = getItemViewType(position);
        final Data data = datas.get(position);
        switch (viewType) {
            case Image_Text_One:
                ((WorkOneImgHolder) holder).setData(data, mContext, screenWidth);
                break;
            case Image_Text_Two:
                ((WorkTwoImgHolder) holder).setData(data, imgList, mContext);
                break;
            case Image_Text_Three:
                ((WorkThreeImgHolder) holder).setData(imgList, mContext, data);
                break;
            case Micro_Video_Zoom:
                ((WorkVideoZoomHolder) holder).setData(data, mContext, screenWidth);
                break;
            case Micro_Video:
                ((WorkVideoHolder) holder).setData(data, mContext, screenWidth);
                break;
            case Banner_Type:
                ((WorkBannerHolder) holder).setData(mContext, null);
                break;
            default:
                break;
        }

        // The banner holder is not a WorkHolder, so every cast below is only valid for the other
        // types. The rest of this block resets or sets each shared view, because holders are
        // recycled between items.
        if (viewType != Banner_Type) {
            // Loads the author avatar. Tapping it opens that user's space page with a slide
            // animation.
            ImageRequestUtils.showMdpiImage(mContext, ((WorkHolder) holder).iv_user_icon, data.getHeader_path());
            ((WorkHolder) holder).iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SpaceActivity.class);
                    intent.putExtra("uid", data.getUid());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });

            ((WorkHolder) holder).vip.setVisibility("1".equals(data.getHas_auth()) ? View.VISIBLE : View.GONE);

            ((WorkHolder) holder).tv_user_name.setText(data.getNick_name());
            // Hides the text container when the content is empty. setText still runs, so no text
            // from a previous item stays behind.
            if (TextUtils.isEmpty(data.getTxt_content())) {
                ((WorkHolder) holder).tvLay.setVisibility(View.GONE);
            } else {
                ((WorkHolder) holder).tvLay.setVisibility(View.VISIBLE);
            }
            ((WorkHolder) holder).tv_show_text.setText(data.getTxt_content());

            // The comparison is on the string, so only the exact value "0" hides the count.
            if ("0".equals(data.getLikes())) {
                ((WorkHolder) holder).tvEmoCount.setVisibility(View.GONE);
            } else {
                ((WorkHolder) holder).tvEmoCount.setVisibility(View.VISIBLE);
            }

            // A null array from an empty moods string makes showEmo hide all three emotion icons.
            showEmo(TextUtils.isEmpty(data.getMoods()) ? null : data.getMoods().split(","), ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);
            // A non-empty my_mood means the current user has reacted, so the label reads
            // "你和其他N位用户" instead of "N人". Both use the same likes value.
            if (!TextUtils.isEmpty(data.getMy_mood())) {
                ((WorkHolder) holder).tvEmoCount.setText("你和其他" + data.getLikes() + "位用户");
            } else {
                ((WorkHolder) holder).tvEmoCount.setText(data.getLikes() + "人");
            }
            ((WorkHolder) holder).showEmoLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new slider is built on each tap with six icons. The chosen index pos (0–5)
                    // becomes numType "1"+(pos+1); for example pos 2 gives "13", the same code
                    // that showGoodIvTv labels "笑趴".
                    new EdSliderBuilder(mContext)
                            .set(((MainActivity) mContext).manager)
                            .on(((WorkHolder) holder).emo)
                            .addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0))
                            .addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1))
                            .addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2))
                            .addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3))
                            .addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4))
                            .addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5))
                            .build()
                            .setOnSliderSelectedListener(new OnSliderSelectedListener() {
                                @Override
                                public void OnSelected(int pos) {
                                    // The touch hint is shown while the slider is open and hidden
                                    // once it reports a result.
                                    if (((WorkHolder) holder).touchHint != null) {
                                        ((WorkHolder) holder).touchHint.setVisibility(View.GONE);
                                    }
                                    // A result of -1 sends nothing and changes nothing, so only
                                    // the hint is hidden.
                                    if (pos != -1) {
                                        emoLikeClick(((WorkHolder) holder).iv_good, ((WorkHolder) holder).tv_good, ((WorkHolder) holder).tvEmoCount, data, "1" + (pos + 1), ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);
                                    }
                                }
                            })
                            .show();
                    // Shown after show() returns, so the hint appears together with the open
                    // slider.
                    if (((WorkHolder) holder).touchHint != null) {
                        ((WorkHolder) holder).touchHint.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Sets the like button's initial icon, color and label from the user's current
            // reaction code; an empty code gives the plain "赞" state.
            showGoodIvTv(((WorkHolder) holder).iv_good, ((WorkHolder) holder).tv_good, data.getMy_mood());

            // A plain tap on the like area toggles the user's reaction; the long-press handler
            // below offers the full emotion choice.
            likeOrDisLikeClick(((WorkHolder) holder).goodLayout, ((WorkHolder) holder).iv_good, ((WorkHolder) holder).tv_good, ((WorkHolder) holder).tvEmoCount, data, ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);

            // The comment area opens the same detail screen as a tap on the card body.
            commentLayoutClick(((WorkHolder) holder).commentLayout, data.getId());

            ((WorkHolder) holder).iv_share.setImageResource(data.isHas_share() ? R.mipmap.content_share_icon_hl : R.drawable.content_share_select);
            // The share icon's highlighted state comes only from data.isHas_share(); the tap opens
            // the share dialog.
            shareLayoutClick(((WorkHolder) holder).shareLayout, data);
            ((WorkHolder) holder).goodLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Same slider as the showEmoLay tap, anchored to the same view and with the
                    // same six codes.
                    new EdSliderBuilder(mContext)
                            .set(((MainActivity) mContext).manager)
                            .on(((WorkHolder) holder).emo)
                            .addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0))
                            .addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1))
                            .addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2))
                            .addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3))
                            .addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4))
                            .addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5))
                            .build()
                            .setOnSliderSelectedListener(new OnSliderSelectedListener() {
                                @Override
                                public void OnSelected(int pos) {
                                    if (((WorkHolder) holder).touchHint != null) {
                                        ((WorkHolder) holder).touchHint.setVisibility(View.GONE);
                                    }
                                    if (pos != -1) {
                                        emoLikeClick(((WorkHolder) holder).iv_good, ((WorkHolder) holder).tv_good, ((WorkHolder) holder).tvEmoCount, data, "1" + (pos + 1), ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);
                                    }
                                }
                            })
                            .show();
                    if (((WorkHolder) holder).touchHint != null) {
                        ((WorkHolder) holder).touchHint.setVisibility(View.VISIBLE);
                    }
                    // Returning false leaves the long press unconsumed, so the framework may still
                    // deliver the regular click on release.
                    return false;
                }
            });

            // With a category name, a tap opens ClassifyActivity with the category id. Without
            // one, a fixed label is shown and no listener is set in this branch.
            if (!TextUtils.isEmpty(data.getCategory_name())) {
                ((WorkHolder) holder).tv_article_cate.setText(data.getCategory_name());
                ((WorkHolder) holder).tv_article_cate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ClassifyActivity.class);
                        intent.putExtra("cid", data.getCatid());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                ((WorkHolder) holder).tv_article_cate.setText("太搞笑");
            }

            if (!TextUtils.isEmpty(data.getMoods())) {
                showEmo(data.getMoods().split(","), ((WorkHolder) holder).emo1, ((WorkHolder) holder).emo2, ((WorkHolder) holder).emo3);
            }
            // The comment and share counters below are each shown only when the value is non-empty
            // and not "0", with a suffix appended, for example "12评论".
            if (!TextUtils.isEmpty(data.getComments()) && !"0".equals(data.getComments())) {
                ((WorkHolder) holder).tvPLCount.setVisibility(View.VISIBLE);
                ((WorkHolder) holder).tvPLCount.setText(data.getComments() + "评论");
            } else {
                ((WorkHolder) holder).tvPLCount.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getShares()) && !"0".equals(data.getShares())) {
                ((WorkHolder) holder).tvShareCount.setVisibility(View.VISIBLE);
                ((WorkHolder) holder).tvShareCount.setText(data.getShares() + "分享");
            } else {
                ((WorkHolder) holder).tvShareCount.setVisibility(View.GONE);
            }

            // The badge needs both a tag name and an icon key. Only "hot", "new" and "sug" map to
            // images; any other key hides the badge just as a missing tag does.
            if (!(TextUtils.isEmpty(data.getTag_name()) || TextUtils.isEmpty(data.getTag_icon_name()))) {
                ((WorkHolder) holder).top_hint.setVisibility(View.VISIBLE);
                ((WorkHolder) holder).is_top.setVisibility(View.VISIBLE);
                if (data.getTag_icon_name().equals("hot")) {
                    ((WorkHolder) holder).is_top.setImageResource(R.mipmap.remen);
                } else if (data.getTag_icon_name().equals("new")) {
                    ((WorkHolder) holder).is_top.setImageResource(R.mipmap.xinxian);
                } else if (data.getTag_icon_name().equals("sug")) {
                    ((WorkHolder) holder).is_top.setImageResource(R.mipmap.jingxuan);
                } else {
                    ((WorkHolder) holder).top_hint.setVisibility(View.GONE);
                    ((WorkHolder) holder).is_top.setVisibility(View.GONE);
                }
            } else {
                ((WorkHolder) holder).top_hint.setVisibility(View.GONE);
                ((WorkHolder) holder).is_top.setVisibility(View.GONE);
            }


            ((WorkHolder) holder).spLay.setVisibility(View.GONE);
            ((WorkHolder) holder).line.setVisibility(View.GONE);
            // The section and divider are hidden just above as a reset for recycled views. When
            // there are hot comments, the section is shown, its old rows are removed and one row
            // is inflated per comment; otherwise only the divider is shown.
            if (data.getHot_comments() != null && data.getHot_comments().size() > 0) {
                ((WorkHolder) holder).spLay.setVisibility(View.VISIBLE);
                ((WorkHolder) holder).spLinlay.removeAllViews();
                // The side image grows with the number of hot comments: 1 gives 60dp, 2 gives
                // 70dp, and 3 or more give 80dp wide, with height wrapping its content.
                ViewGroup.LayoutParams lp = ((WorkHolder) holder).spIv.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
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
                for (final CommentItem citem : data.getHot_comments()) {
                    // Inflated with no parent and then added with addView, so the row takes its
                    // layout params from spLinlay.
                    View viewItem = LayoutInflater.from(mContext).inflate(R.layout.shenping_item_lay, null, false);
                    ImageView ivIcon = (ImageView) viewItem.findViewById(R.id.item_user_icon);
                    ImageRequestUtils.showMdpiImage(mContext, ivIcon, citem.getHeader_path());
                    ivIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, SpaceActivity.class);
                            intent.putExtra("uid", citem.getUid());
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        }
                    });
                    ((TextView) viewItem.findViewById(R.id.item_user_name)).setText(citem.getNick_name());
                    ((TextView) viewItem.findViewById(R.id.item_show_text)).setText(citem.getContent());
                    ((TextView) viewItem.findViewById(R.id.item_like_amount)).setText(citem.getLikes());
                    // Each hot-comment row gets its own like toggle bound to its CommentItem; the
                    // like count text set just above is set again there.
                    shenpingClickGood(viewItem.findViewById(R.id.item_layout_like), (ImageView) viewItem.findViewById(R.id.item_like_icon), (TextView) viewItem.findViewById(R.id.item_like_amount), citem);
                    ((WorkHolder) holder).spLinlay.addView(viewItem);
                }
            } else {
                ((WorkHolder) holder).line.setVisibility(View.VISIBLE);
            }

            // The gift area gets a listener only inside MainActivity, where it opens the gift
            // dialog for this item's id.
            if (mContext instanceof MainActivity) {
                ((WorkHolder) holder).gif_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) mContext).showGiftDialog(data.getId());
                    }
                });
            }

            // Some layouts may lack a convertView; when present, tapping the card opens the detail
            // screen with the item id.
            if (((WorkHolder) holder).convertView != null) {
                ((WorkHolder) holder).convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                        intent.putExtra("article", data.getId());
                        mContext.startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * The id is the position itself, so it does not follow an item when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Decides the layout for a position and, for image items, refills imgList as a side effect.
     * For example, a portrait video 720 wide and 1280 tall on a 1080-pixel screen scales by 1.5 to
     * 1920; if maxHeight is below that, the type is Micro_Video_Zoom, otherwise Micro_Video.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // The banner needs all three conditions. The data at position 0 is still fetched by
        // onBindViewHolder, but the banner holder does not use it.
        if ("tiujian".equals(code) && position == 0 && SPUtils.isHasBanner(mContext)) {
            type = Banner_Type;
        } else if (!TextUtils.isEmpty(datas.get(position).getVideo_path())) { // 如果video_path不为空则为视频类型
            // A positive layType set on the data is returned as is and skips the size checks
            // below.
            if (datas.get(position).getLayType() > 0) {
                type = datas.get(position).getLayType();
            } else {
                Data data = datas.get(position);
                int imgHeight = data.getImg_height();
                // Missing width or height, and any landscape video (width greater than height),
                // use the regular video layout.
                if (imgHeight>0 && data.getImg_width() > 0) {
                    if (data.getImg_width() > data.getImg_height()) {
                        type = Micro_Video;
                    } else {
                        // Scale factor that stretches the video to the screen width; the scaled
                        // height is then compared against maxHeight.
                        float scalieX = (float) screenWidth / (float) data.getImg_width();
                        if (imgHeight * scalieX > maxHeight) {
                            type = Micro_Video_Zoom;
                        } else {
                            type = Micro_Video;
                        }
                    }
                } else {
                    type = Micro_Video;
                }
            }
        } else {
            // Counts comma-separated paths. For example, "a.jpg,b.jpg,c.jpg" gives 3 and
            // Image_Text_Three; 1 gives the single-image layout; 2 or 4 give the two-column grid;
            // 3 or 5 and more give the three-column grid.
            if (!TextUtils.isEmpty(datas.get(position).getImg_path())) {
                imgList.clear();
                imgList.addAll(Arrays.asList(datas.get(position).getImg_path().split(",")));

                if (imgList.size() == 1) { //单图显示
                    type = Image_Text_One;
                } else if (imgList.size() == 2 || imgList.size() == 4) { //双图显示
                    type = Image_Text_Two;
                } else { //默认三图显示
                    type = Image_Text_Three;
                }
            } else {
                // With neither a video path nor an image path, the card is text only.
                type = Only_Text;
            }
        }
        return type;
    }

    /**
     * 神评点赞
     *
     * @param citem 神评item
     */
    private void shenpingClickGood(View lay, final ImageView iv, final TextView tv, final CommentItem citem) {
        // Shows the comment's current count and like icon, then on tap, for a logged-in user,
        // posts the comment id. On success the response body is not read: has_like is flipped and
        // the count moved by one, so "5" with no like becomes "6" and liked. likes must be a
        // decimal integer string for parseInt. A failed request changes nothing, and a logged-out
        // user is sent to LoginActivity.
        tv.setText(citem.getLikes());
        iv.setImageResource(citem.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtils.getLoginStatus(mContext)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("cid", citem.getId());
                    new RequestUtils(mContext, TAG, "https://api.humor-feed.example/m/c/commentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                        @Override
                        public void success(String result) {
                            citem.setHas_like(!citem.isHas_like());
                            iv.setImageResource(citem.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                            citem.setLikes(citem.isHas_like() ? "" + (Integer.parseInt(citem.getLikes()) + 1) : "" + (Integer.parseInt(citem.getLikes()) - 1));
                            tv.setText(citem.getLikes());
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
     * 显示表情
     */
    private void showEmo(String[] emos, ImageView emo1, ImageView emo2, ImageView emo3) {
        // Shows at most three emotion icons from the codes in order; codes beyond the third are
        // ignored. A null or empty array hides all three.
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
     * 返回表情资源图片
     *
     * @return 表情资源图片
     */
    private int getResourcesId(String id) {
        // Looks up the mipmap named "emo_" plus the code in the app package, so "13" resolves
        // emo_13. getIdentifier returns 0 when no such resource exists.
        return mContext.getResources().getIdentifier("emo_" + id, "mipmap", mContext.getPackageName());
    }

    /**
     * 喜欢或不喜欢监听事件
     */
    private void likeOrDisLikeClick(final RelativeLayout layout, final ImageView iv, final TextView tv, final TextView tvCount, final Data data, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        // A plain tap on the like area. It sends the user's current reaction code, or "11" when
        // there is none. The server's data field is then read as the new reaction: non-empty means
        // a reaction is now set, and empty means it was removed. Only the local moods, my_mood and
        // label are updated; the likes number is not changed.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtils.getLoginStatus(mContext)) {
                    if (mFavorLayout != null) {
                        // The animation and click sound play before the request, so they happen
                        // even when the request later fails.
                        mFavorLayout.addFavor(true, layout);
                    }
                    SoundPoolUtils.playSoundClick();

                    //请求服务器
                    Map<String, String> map = new HashMap<>();
                    map.put("cid", data.getId());
                    if (TextUtils.isEmpty(data.getMy_mood())) {
                        map.put("numType", "11");
                    } else {
                        map.put("numType", data.getMy_mood());
                    }
                    new RequestUtils(mContext, TAG, "https://api.humor-feed.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                        @Override
                        public void success(String result) {
                            RequestEmoLikeData emoLikeData = GsonUtils.getResult(result, RequestEmoLikeData.class);
                            if (emoLikeData != null) {
                                if (!TextUtils.isEmpty(emoLikeData.getData())) {
                                    // moods is a comma list of two-character codes and must be
                                    // non-null here. Length below 6 means fewer than three
                                    // entries, for example "11,12" is 5 characters. With three or
                                    // more entries, the icons already shown stay untouched.
                                    if (data.getMoods().length() < 6) {
                                        if (!TextUtils.isEmpty(data.getMy_mood())) {
                                            // If the user's old code leads the list, the first two
                                            // characters are replaced by the new code; otherwise
                                            // the new code is put in front. For example, moods
                                            // "12,13", no old code, and returned "11" give
                                            // "11,12,13".
                                            if (data.getMoods().startsWith(data.getMy_mood())) {
                                                if (data.getMoods().length() > 2) {
                                                    data.setMoods(emoLikeData.getData() + data.getMoods().substring(2));
                                                } else {
                                                    data.setMoods(emoLikeData.getData());
                                                }
                                            } else {
                                                data.setMoods(emoLikeData.getData() + "," + data.getMoods());
                                            }
                                        } else {
                                            data.setMoods(emoLikeData.getData() + "," + data.getMoods());
                                        }
                                        showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                                    }
                                    data.setMy_mood(emoLikeData.getData());
                                    tvCount.setText("你和其他" + data.getLikes() + "位用户");
                                } else {
                                    // Removal drops the first entry only when it is the user's
                                    // code: "11,12" with my_mood "11" becomes "12", and a lone
                                    // "11" becomes empty. The 3-character cut assumes
                                    // two-character codes plus a comma.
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
                                // Repaints the button from the server's answer; an empty answer
                                // restores the plain "赞" state.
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
     * Sends the emotion picked in the slider, with type being one of "11" to "16". Unlike the
     * plain tap, a new code is appended at the end of moods. For example, "12" with no old code
     * and type "14" gives "12,14". "11,12" with my_mood "11" and answer "13" gives "11,12,13".
     * Only a list that equals the old code alone is replaced. Removal follows the same rules as
     * the plain tap.
     */
    private void emoLikeClick(final ImageView iv, final TextView tv, final TextView tvCount, final Data data, final String type, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        if (SPUtils.getLoginStatus(mContext)) {
            //请求服务器
            Map<String, String> map = new HashMap<>();
            map.put("cid", data.getId());
            map.put("numType", type);
            // The literal 1 is Volley's Request.Method.POST value, the same method the other like
            // requests name explicitly.
            new RequestUtils(mContext, TAG, "https://api.humor-feed.example/m/c/contentNumInc", 1, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestEmoLikeData emoLikeData = GsonUtils.getResult(result, RequestEmoLikeData.class);
                    if (emoLikeData != null) {
                        if (!TextUtils.isEmpty(emoLikeData.getData())) {
                            if (data.getMoods().length() < 6) {
                                if (!TextUtils.isEmpty(data.getMy_mood())) {
                                    if (data.getMoods().startsWith(data.getMy_mood())) {
                                        if (data.getMoods().length() > 2) {
                                            data.setMoods(data.getMoods() + "," + emoLikeData.getData());
                                        } else {
                                            data.setMoods(emoLikeData.getData());
                                        }
                                    } else {
                                        data.setMoods(data.getMoods() + "," + emoLikeData.getData());
                                    }
                                } else {
                                    // With no earlier reaction, an empty moods string takes the
                                    // new code alone, so no leading comma is added.
                                    data.setMoods(TextUtils.isEmpty(data.getMoods()) ? emoLikeData.getData() : data.getMoods() + "," + emoLikeData.getData());
                                }
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            data.setMy_mood(emoLikeData.getData());
                            tvCount.setText("你和其他" + data.getLikes() + "位用户");
                        } else {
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

    /**
     * 显示点赞按钮图标和text显示
     */
    private void showGoodIvTv(ImageView iv, TextView tv, String type) {
        // For a reaction code, padding is cleared, the icon is emo_<code> from mipmap, the text
        // color is the color resource emo_<code>, and codes 11 to 16 get their own label; any
        // other code keeps the previous label text. An empty code restores 1dp padding, the
        // default icon, gray text and "赞".
        if (!TextUtils.isEmpty(type)) {
            iv.setPadding(0, 0, 0, 0);
            iv.setImageResource(getResourcesId(type));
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
            int paddint = IntegerUtils.dp2px(1, mContext);
            iv.setPadding(paddint, paddint, paddint, paddint);
            iv.setImageResource(R.mipmap.content_good_icon_nl);
            tv.setTextColor(mContext.getResources().getColor(R.color.item_text_gray));
            tv.setText("赞");
        }
    }

    /**
     * 评论布局监听事件
     */
    private void commentLayoutClick(RelativeLayout layout, final String id) {
        // Opens the detail screen with the item id captured at bind time.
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
     * 分享布局监听事件
     */
    private void shareLayoutClick(RelativeLayout layout, final Data data) {
        // Builds a new bottom share dialog on every tap and passes the item's id, text and video
        // path; the path may be empty for image and text items.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialogBottom shareDialog = new ShareDialogBottom(mContext);
                shareDialog.showDialog(data.getId(), data.getTxt_content(), data.getVideo_path());
            }
        });
    }

    /**
     * Single-image card. It also handles GIFs, first showing a still frame with a GIF badge and
     * loading the animation on tap.
     */
    private static class WorkOneImgHolder extends WorkHolder {
        ImageView iv_show_img;
        View tv_open;
        ProgressBar progressBar;
        ImageView is_gif;
        RelativeLayout imgOverLayout;

        /**
         * Fixes the image view at the screen width with wrapping height, and caps the height at
         * twice the width; for example, 1080 pixels wide allows up to 2160 tall.
         */
        private WorkOneImgHolder(ViewGroup parent, int screenWidth) {
            super(parent, R.layout.item_image_text);
            iv_user_icon = $(R.id.item_user_icon);
            tv_user_name = $(R.id.item_user_name);
            tv_show_text = $(R.id.item_show_text);
            iv_show_img = $(R.id.item_show_img);
            ViewGroup.LayoutParams lp = iv_show_img.getLayoutParams();
            lp.width = screenWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_show_img.setLayoutParams(lp);
            iv_show_img.setMaxWidth(screenWidth);
            iv_show_img.setMaxHeight(screenWidth * 2);
            tv_open = $(R.id.open_look);
            progressBar = $(R.id.progressBar);
            is_gif = $(R.id.is_gif);
            imgOverLayout = $(R.id.item_show_img_layout);
            tv_article_cate = $(R.id.item_show_sort);
            goodLayout = $(R.id.item_layout_like);
            iv_good = $(R.id.item_like_icon);
            tv_good = $(R.id.item_like_amount);
            commentLayout = $(R.id.item_layout_message);
            tv_comment = $(R.id.item_message_amount);
            shareLayout = $(R.id.item_layout_share);
            iv_share = $(R.id.item_share_icon);
            tv_share = $(R.id.item_share_amount);
            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = $(R.id.shenping_linlay);
            line = $(R.id.item_line);
            tvLay = $(R.id.tv_lay);
            spIv = $(R.id.shenping_iv);
        }

        /**
         * tv_open is hidden first and handed to ImageRequestUtils, which decides whether to show
         * it. An empty path returns at once, leaving the image and click listener from a
         * previously bound item.
         */
        public void setData(final Data data, final Context mContext, int screenWidth) {
            tv_open.setVisibility(View.GONE);
            if (TextUtils.isEmpty(data.getImg_path()))
                return;
            // A ".gif" path is rewritten to its still-frame form and stored back into data, so
            // "x/abc.gif" becomes "x/abc_screen1.jpg/agl". Later binds of the same item then match
            // the second condition instead.
            if (data.getImg_path().contains(".gif") || data.getImg_path().contains("_screen1.jpg/agl")) {
                if (data.getImg_path().contains(".gif")) {
                    String imagePath = data.getImg_path();
                    imagePath = imagePath.substring(0, imagePath.lastIndexOf(".")) + "_screen1.jpg/agl";
                    data.setImg_path(imagePath);
                }
                ImageRequestUtils.showDataGifImage(mContext, iv_show_img, data, screenWidth);
                is_gif.setVisibility(View.VISIBLE);
                imgOverLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Works only while the GIF badge is visible, so a second tap on an already
                        // playing GIF does nothing. The animated URL is rebuilt from the
                        // still-frame path, "x/abc_screen1.jpg/agl" becoming "x/abc.gif/agl".
                        if (is_gif.getVisibility() == View.VISIBLE) {
                            is_gif.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            String gifPath = data.getImg_path();
                            if (gifPath.contains("_screen1")) {
                                gifPath = gifPath.substring(0, gifPath.indexOf("_screen1")) + ".gif/agl";
                            }
                            // Keeps the current still frame as placeholder and skips the fade so
                            // the swap is seamless; the spinner is hidden once the animation is
                            // ready.
                            Glide.with(mContext).load(gifPath)
                                    .placeholder(iv_show_img.getDrawable())
                                    .dontAnimate()
                                    .into(new GlideDrawableImageViewTarget(iv_show_img) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                            super.onResourceReady(resource, animation);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                        }

                    }
                });

            } else {
                is_gif.setVisibility(View.GONE);
                ImageRequestUtils.showDataOneImage(mContext, iv_show_img, tv_open, screenWidth, data);
                imgOverLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> list = new ArrayList<String>();
                        // Opens the big picture viewer with a one-element list at index 0. Every
                        // "acl" in the path is replaced with "al" before it is passed on.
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
            }
        }
    }

    /**
     * Two-column grid card, used for items with two or four images.
     */
    private static class WorkTwoImgHolder extends WorkHolder {
        ShowAllGridView gridView;

        private WorkTwoImgHolder(ViewGroup parent) {
            super(parent, R.layout.item_image2_text);
            iv_user_icon = $(R.id.item2_user_icon);
            tv_user_name = $(R.id.item2_user_name);
            tv_show_text = $(R.id.item2_show_text);
            gridView = $(R.id.item2_show_img);
            tv_article_cate = $(R.id.item2_show_sort);
            goodLayout = $(R.id.item2_layout_like);
            iv_good = $(R.id.item2_like_icon);
            tv_good = $(R.id.item2_like_amount);
            commentLayout = $(R.id.item2_layout_message);
            tv_comment = $(R.id.item2_message_amount);
            shareLayout = $(R.id.item2_layout_share);
            iv_share = $(R.id.item2_share_icon);
            tv_share = $(R.id.item2_share_amount);
            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = $(R.id.shenping_linlay);
            line = $(R.id.item2_line);
            tvLay = $(R.id.tv_lay);
            spIv = $(R.id.shenping_iv);
        }

        /**
         * The list passed in is the adapter's shared imgList, filled for this position by the
         * getItemViewType call at the start of the bind.
         */
        public void setData(Data data, List<String> list, Context mContext) {
            gridView.setAdapter(new TwoImageAdapter(list, mContext, data));
        }
    }

    /**
     * Three-column grid card, used for items with three or with five or more images.
     */
    private static class WorkThreeImgHolder extends WorkHolder {
        ShowAllGridView gridView;

        private WorkThreeImgHolder(ViewGroup parent) {
            super(parent, R.layout.item_image3_text);
            iv_user_icon = $(R.id.item3_user_icon);
            tv_user_name = $(R.id.item3_user_name);
            tv_show_text = $(R.id.item3_show_text);
            gridView = $(R.id.item3_show_img);
            tv_article_cate = $(R.id.item3_show_sort);
            goodLayout = $(R.id.item3_layout_like);
            iv_good = $(R.id.item3_like_icon);
            tv_good = $(R.id.item3_like_amount);
            commentLayout = $(R.id.item3_layout_message);
            tv_comment = $(R.id.item3_message_amount);
            shareLayout = $(R.id.item3_layout_share);
            iv_share = $(R.id.item3_share_icon);
            tv_share = $(R.id.item3_share_amount);
            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = $(R.id.shenping_linlay);
            line = $(R.id.item3_line);
            tvLay = $(R.id.tv_lay);
            spIv = $(R.id.shenping_iv);
        }

        /**
         * Takes the same shared imgList as the two-image holder; note the different argument order
         * of this setData.
         */
        public void setData(List<String> list, Context mContext, Data data) {
            gridView.setAdapter(new ThreeImageAdapter(list, mContext, data));
        }
    }

    /**
     * Regular video card. Its thumbnail is sized by ImageRequestUtils.showDataVideoThemb.
     */
    private static class WorkVideoHolder extends WorkHolder {
        JCVideoPlayerStandard videoView;

        private WorkVideoHolder(ViewGroup parent) {
            super(parent, R.layout.item_micro_video);
            iv_user_icon = $(R.id.video_item_user_icon);
            tv_user_name = $(R.id.video_item_user_name);
            tv_show_text = $(R.id.video_item_show_text);
            tv_article_cate = $(R.id.video_item_show_sort);
            videoView = (JCVideoPlayerStandard) $(R.id.video_item_show_video);
            goodLayout = $(R.id.video_item_layout_like);
            iv_good = $(R.id.video_item_like_icon);
            tv_good = $(R.id.video_item_like_amount);
            commentLayout = $(R.id.video_item_layout_message);
            tv_comment = $(R.id.video_item_message_amount);
            shareLayout = $(R.id.video_item_layout_share);
            iv_share = $(R.id.video_item_share_icon);
            tv_share = $(R.id.video_item_share_amount);
            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = $(R.id.shenping_linlay);
            line = $(R.id.video_item_line);
            tvLay = $(R.id.tv_lay);
            spIv = $(R.id.shenping_iv);
        }

        public void setData(final Data data, Context mContext, int screenWidth) {
            // The thumbnail is loaded only when setUp returns true; otherwise the player keeps
            // whatever thumbnail it already shows.
            boolean isSecscuss = videoView.setUp(data.getVideo_path(), 0, data.getTxt_content(), data.getClicks(), data.getVideo_duration(), data.getId());
            if (isSecscuss) {
                ImageRequestUtils.showDataVideoThemb(mContext, videoView, videoView.thumbImageView, screenWidth, data);
            }
        }
    }

    /**
     * Zoom video card, chosen for tall portrait videos. It inflates the same layout as the regular
     * video card and differs only in the thumbnail method it calls.
     */
    private static class WorkVideoZoomHolder extends WorkHolder {
        JCVideoPlayerStandard videoView;

        private WorkVideoZoomHolder(ViewGroup parent) {
            super(parent, R.layout.item_micro_video);
            iv_user_icon = $(R.id.video_item_user_icon);
            tv_user_name = $(R.id.video_item_user_name);
            tv_show_text = $(R.id.video_item_show_text);
            tv_article_cate = $(R.id.video_item_show_sort);
            videoView = (JCVideoPlayerStandard) $(R.id.video_item_show_video);
            goodLayout = $(R.id.video_item_layout_like);
            iv_good = $(R.id.video_item_like_icon);
            tv_good = $(R.id.video_item_like_amount);
            commentLayout = $(R.id.video_item_layout_message);
            tv_comment = $(R.id.video_item_message_amount);
            shareLayout = $(R.id.video_item_layout_share);
            iv_share = $(R.id.video_item_share_icon);
            tv_share = $(R.id.video_item_share_amount);
            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = $(R.id.shenping_linlay);
            line = $(R.id.video_item_line);
            tvLay = $(R.id.tv_lay);
            spIv = $(R.id.shenping_iv);
        }

        public void setData(final Data data, Context mContext, int screenWidth) {
            boolean isSecscuss = videoView.setUp(data.getVideo_path(), 0, data.getTxt_content(), data.getClicks(), data.getVideo_duration(), data.getId());
            if (isSecscuss) {
                ImageRequestUtils.showDataVideoZoomThemb(mContext, videoView, videoView.thumbImageView, screenWidth, data);
            }
        }
    }

    /**
     * Banner card. It extends BaseViewHolder directly rather than WorkHolder, which is why
     * onBindViewHolder skips the shared bindings for it.
     */
    private static class WorkBannerHolder extends BaseViewHolder<Data> {
        /**
         * Field initializers run after the super constructor has inflated the layout, so the
         * lookup here can find the view.
         */
        BannerLayout bannerLayout = $(R.id.banner);

        private WorkBannerHolder(ViewGroup parent) {
            super(parent, R.layout.home_index_top_lay);
        }

        /**
         * With a list, it builds the image URL list in order and jumps to the tapped entry. With
         * null, it fetches the ad list and calls itself again with the result, which then takes
         * the list branch. An empty result, missing data or a failed request hides the banner.
         */
        public void setData(final Context mContext, final List<BumInfo> infos) {
            bannerLayout.setVisibility(View.VISIBLE);
            if (infos != null) {
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < infos.size(); i++) {
                    urls.add(infos.get(i).getImg_path());
                }
                bannerLayout.setViewUrls(urls);
                bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        BumJumpUtils.jump(mContext, infos.get(position));
                    }
                });
            } else {
                new RequestUtils(mContext, "HomeIndexBanner", "https://api.humor-feed.example/m/ad/getTheAd?type=in_index2", Request.Method.GET, null, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestTypeBumData resultData = GsonUtils.getResult(result, RequestTypeBumData.class);
                        if (resultData != null && resultData.getData() != null) {
                            if (resultData.getData().size() > 0) {
                                setData(mContext, resultData.getData());
                            } else {
                                bannerLayout.setVisibility(View.GONE);
                            }
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        bannerLayout.setVisibility(View.GONE);
                    }
                });
            }

        }
    }

    /**
     * Text-only card. It has no media to set up, so all its binding happens in the shared
     * WorkHolder section of onBindViewHolder.
     */
    private static class WorkTextHolder extends WorkHolder {
        private WorkTextHolder(ViewGroup parent) {
            super(parent, R.layout.item_text_text);
            iv_user_icon = $(R.id.item_user_icon);
            tv_user_name = $(R.id.item_user_name);
            tv_show_text = $(R.id.item_show_text);
            tv_article_cate = $(R.id.item_show_sort);
            goodLayout = $(R.id.item_layout_like);
            iv_good = $(R.id.item_like_icon);
            tv_good = $(R.id.item_like_amount);
            commentLayout = $(R.id.item_layout_message);
            tv_comment = $(R.id.item_message_amount);
            shareLayout = $(R.id.item_layout_share);
            iv_share = $(R.id.item_share_icon);
            tv_share = $(R.id.item_share_amount);
            convertView = $(R.id.convertView);
            vip = $(R.id.vip);
            gif_lay = $(R.id.tour_lay);
            spLay = $(R.id.shenping_relay);
            spLinlay = $(R.id.shenping_linlay);
            line = $(R.id.item_line);
            tvLay = $(R.id.tv_lay);
            spIv = $(R.id.shenping_iv);
        }

    }
}
