/*
 * Builds the header of an article detail screen: it inflates one layout, fills it from a ShowData
 * (author, reward row, media, category, mood icons and counts), and routes taps to other screens
 * or to POST requests. setShowData must run before most interactions, because the click handlers
 * and request callbacks read and change the same Data object it stores. Later, tour() adds a
 * reward and setGuessData fills the recommendation list below. Like and mood requests rewrite that
 * Data's moods and my_mood fields in place on success, then redraw through showEmo and
 * showGoodIvTv. The context must be an ArticleDeatil2Activity, since several handlers cast it to
 * reach its slider manager, favor layout, gift dialog, comment and share actions.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.AllTourActivity;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.DyEmoActivity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.click_like.EdSliderBuilder;
import com.cyvevex.funny.funny.click_like.OnSliderSelectedListener;
import com.cyvevex.funny.funny.model.AwadUser;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.GuessLikeItem;
import com.cyvevex.funny.funny.model.RequestEmoLikeData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SoundPoolUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain helper rather than a View subclass: it owns one inflated tree and is itself the click
 * listener for the views registered in the constructor, with onClick dispatching on view id.
 */
public class ArticleDeatilView implements View.OnClickListener {
    /**
     * Passed to every RequestUtils call along with the context.
     */
    private final String TAG = ArticleDeatilView.class.getSimpleName();
    /**
     * Root of the inflated tree; it has no parent until the caller attaches what getView returns.
     */
    private View mView;
    private LinearLayout mTourPeopleLayout;//打赏列表头像
    private ImageView mTourImg;//打赏图标
    private TextView mTourAmount;//打赏数
    private ImageView mUserIcon;//用户头像
    private TextView mUserName;//用户昵称
    private TextView mPublishTime;//用户发布时间
    private TextView mPlayAmount;//播放量
    private Button mBtnAction;//关注按钮
    private TextView mShowContent;//文本内容
    private ImageView mImgLike;//点赞
    private ImageView mImgShare;//分享
    private TextView mTvLike;//点赞数
    /**
     * Holds the single media view chosen in setShowData, and is hidden when the content has
     * neither video nor images.
     */
    private RelativeLayout mInputLayout;
    private TextView mShowSort;//分类

    /**
     * Cast to Activity for slide transitions and to ArticleDeatil2Activity for its manager, favor
     * layout, dialog and actions, so any other context type fails at those casts.
     */
    private Context mContext;
    /**
     * Reward users from ShowData; setShowData appends to this list, and tour() checks only its
     * first entry against the current user.
     */
    private List<AwadUser> users = new ArrayList<>();
    /**
     * Content of the last ShowData; null until setShowData runs, and later changed in place by
     * like, mood and follow responses.
     */
    private Data data;
    private ShowData showData;
    /**
     * Public and set only when the content has a video path; it stays null for image-only or
     * text-only content.
     */
    public ArticleVideoImg videoImg;
    /**
     * Reward total: it starts from the server's total_count, is raised by tour(), and opens the
     * full reward list only when above zero.
     */
    private int allTour;
    /**
     * Sent to AllTourActivity as the "articleId" extra.
     */
    private String articleId;
    /**
     * Width in pixels handed to the single-image view and to guess-item image sizing.
     */
    private int screenWidth;
    /**
     * Badge shown only when has_auth equals "1".
     */
    private View vip;

    /**
     * Only inflates and finds views here; no data is bound until setShowData. Several fields
     * declared further down are assigned here as well.
     */
    public ArticleDeatilView(Context mContext, String articleId, int screenWidth) {
        this.mContext = mContext;
        this.articleId = articleId;
        this.screenWidth = screenWidth;
        // With a null parent, the root's XML layout params are not applied; whoever adds getView()
        // to a container supplies them.
        mView = LayoutInflater.from(mContext).inflate(R.layout.article_detail_view, null);
        mTourPeopleLayout = (LinearLayout) mView.findViewById(R.id.detail_tour_people);
        mTourImg = (ImageView) mView.findViewById(R.id.detail_tour_author);
        mTourImg.setOnClickListener(this);
        mView.findViewById(R.id.detail_show_more_people).setOnClickListener(this);
        mTourAmount = (TextView) mView.findViewById(R.id.detail_show_tour_account);
        mUserIcon = (ImageView) mView.findViewById(R.id.item_user_icon);
        mUserIcon.setOnClickListener(this);
        mUserName = (TextView) mView.findViewById(R.id.item_user_name);
        mPublishTime = (TextView) mView.findViewById(R.id.detail_publish_time);
        mPlayAmount = (TextView) mView.findViewById(R.id.detail_play_tv);
        mBtnAction = (Button) mView.findViewById(R.id.item_show_more);
        mBtnAction.setOnClickListener(this);
        mShowContent = (TextView) mView.findViewById(R.id.item_show_text);
        mView.findViewById(R.id.item_layout_message).setOnClickListener(this);
        mView.findViewById(R.id.item_layout_share).setOnClickListener(this);
        mImgLike = (ImageView) mView.findViewById(R.id.item_like_icon);
        mImgShare = (ImageView) mView.findViewById(R.id.item_share_icon);
        mTvLike = (TextView) mView.findViewById(R.id.item_like_amount);
        mInputLayout = (RelativeLayout) mView.findViewById(R.id.item_show_img_layout);
        mShowSort = (TextView) mView.findViewById(R.id.item_show_sort);
        vip = mView.findViewById(R.id.vip);
        mTourLinLay = mView.findViewById(R.id.tour_lin_lay);
        tvLay = (RelativeLayout) mView.findViewById(R.id.tv_lay);
        guessLineLay = (LinearLayout) mView.findViewById(R.id.guess_line_lay);
        guessLay = mView.findViewById(R.id.guess_you_like_lay);
        // The guess section stays hidden until setGuessData receives at least one item.
        guessLay.setVisibility(View.GONE);
        mView.findViewById(R.id.show_emo_lay).setOnClickListener(this);
        tvPLCount = (TextView) mView.findViewById(R.id.item_comment_count);
        tvShareCount = (TextView) mView.findViewById(R.id.item_share_count);
        tvEmoCount = (TextView) mView.findViewById(R.id.item_emo_count);
        // The count text and show_emo_lay fall into the same onClick case and both open the
        // reacting-users screen.
        tvEmoCount.setOnClickListener(this);
        emo1 = (ImageView) mView.findViewById(R.id.emo_1);
        emo2 = (ImageView) mView.findViewById(R.id.emo_2);
        emo3 = (ImageView) mView.findViewById(R.id.emo_3);
        emo = mView.findViewById(R.id.emo);
        goodLayout = (RelativeLayout) mView.findViewById(R.id.item_layout_like);
        goodLayout.setOnClickListener(this);
        top_hint = mView.findViewById(R.id.top_hint);
        is_top = (ImageView) mView.findViewById(R.id.is_top);
        touchHint=mView.findViewById(R.id.touch_hint);
    }

    /**
     * Binds all header content from one ShowData and resets the reward head row. Media views and
     * the long-press slider are attached on each call.
     */
    public void setShowData(ShowData showData) {
        this.showData = showData;
        // Kept in a field so later clicks and request callbacks read and change the same object.
        data = showData.getContent();

        // When awards are missing, allTour keeps its previous value and the reward row's
        // visibility is left unchanged.
        if (showData.getAwards() != null) {
            allTour = showData.getAwards().getTotal_count();
            if (allTour > 0) {
                mTourLinLay.setVisibility(View.VISIBLE);
                // The count is inserted as a string, for example 3 becomes "3" in the formatted
                // label.
                mTourAmount.setText(String.format(mContext.getResources().getString(R.string.detail_tour_auhor), "" + allTour));
            } else {
                mTourAmount.setText("内容很精彩，赏个赞吧！");
                mTourLinLay.setVisibility(View.GONE);
            }

            // Appends rather than replaces, so the list grows with every call.
            users.addAll(showData.getAwards().getDataList());
        }
        // An empty likes value is shown as "0" beside the thumb icon.
        mTvLike.setText(TextUtils.isEmpty(data.getLikes()) ? "0" : data.getLikes());
        mImgShare.setImageResource(data.isHas_share() ? R.mipmap.content_share_icon_hl : R.drawable.content_share_select);
        ImageRequestUtils.showMdpiImage(mContext, mUserIcon, data.getHeader_path());
        mUserName.setText(data.getNick_name());
        vip.setVisibility("1".equals(data.getHas_auth()) ? View.VISIBLE : View.GONE);
        mPublishTime.setText(data.getPublish_at());
        mPlayAmount.setText(data.getClicks() + "次查看");
        mBtnAction.setText(data.isHas_follow() ? R.string.space_actioned : R.string.dynamic_guanzhu);
        if (TextUtils.isEmpty(data.getTxt_content())) {
            tvLay.setVisibility(View.GONE);
        } else {
            tvLay.setVisibility(View.VISIBLE);
        }
        mShowContent.setText(data.getTxt_content());
        //打赏用户头像
        mTourPeopleLayout.removeAllViews();
        // Cleared together with the head row so that tour() can add the current user's head again
        // after a rebind.
        selfTourAdded = false;
        if (users.size() > 0) {
            //最多显示5个打赏用户头像
            int num;
            // Equivalent to min(size, 5): with 7 reward users 5 heads are drawn, and with 3 users
            // all 3 are.
            if (users.size() > 4) {
                num = 5;
            } else {
                num = users.size();
            }
            for (int i = 0; i < num; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.like_head_icon);
                ImageRequestUtils.showMdpiImage(mContext, imageView, users.get(i).getHeader_path());
                // Each head opens that user's space when tapped.
                jumpSpace(view, users.get(i).getUid());
                mTourPeopleLayout.addView(view);
            }
        }


        //显示视频或图片或其他内容
        if (!TextUtils.isEmpty(data.getVideo_path())) {
            // A video path takes precedence; any images are then ignored.
            videoImg = new ArticleVideoImg(mContext, data);
            mInputLayout.addView(videoImg.getView());
        } else if (!TextUtils.isEmpty(data.getImg_path())) {
            // The number of comma-separated paths picks the layout: 1 gives ArticleOneImg, 2 or 4
            // give ArticleTwoImg, and any other count gives ArticleThreeImg. For example "a,b,c"
            // splits into 3 and uses the three-column view.
            List<String> imgList = Arrays.asList(data.getImg_path().split(","));
            if (imgList.size() == 1) {
                mInputLayout.addView(new ArticleOneImg(mContext, data, screenWidth).getView());
            } else if (imgList.size() == 2 || imgList.size() == 4) {
                mInputLayout.addView(new ArticleTwoImg(mContext, imgList, data).getView());
            } else {
                mInputLayout.addView(new ArticleThreeImg(mContext, imgList, data).getView());
            }

        } else {
            // No media at all, so the container takes no space.
            mInputLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getCategory_name())) {
            mShowSort.setText(data.getCategory_name());
            // The category label opens ClassifyActivity with the content's catid as "cid".
            mShowSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ClassifyActivity.class);
                    intent.putExtra("cid", data.getCatid());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Fallback label with no click listener attached.
            mShowSort.setText("太搞笑");
        }
        //最多显示3个表情图标
        if (!TextUtils.isEmpty(data.getMoods())) {
            // Moods are comma-separated two-character codes; only the first three are drawn.
            showEmo(data.getMoods().split(","), emo1, emo2, emo3);
        }
        // Hidden only when likes is exactly "0"; any other value, including an empty one, keeps
        // the count row visible.
        if ("0".equals(data.getLikes())) {
            tvEmoCount.setVisibility(View.GONE);
        } else {
            tvEmoCount.setVisibility(View.VISIBLE);
        }
        // A non-empty my_mood means the current user has already reacted, so the count is phrased
        // as "you and N other users".
        if (!TextUtils.isEmpty(data.getMy_mood())) {
            tvEmoCount.setText("你和其他" + data.getLikes() + "位用户");
        } else {
            tvEmoCount.setText(data.getLikes() + "人");
        }
        // Comment and share counts appear only when present and not "0".
        if (!TextUtils.isEmpty(data.getComments()) && !"0".equals(data.getComments())) {
            tvPLCount.setVisibility(View.VISIBLE);
            tvPLCount.setText(data.getComments() + "评论");
        } else {
            tvPLCount.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getShares()) && !"0".equals(data.getShares())) {
            tvShareCount.setVisibility(View.VISIBLE);
            tvShareCount.setText(data.getShares() + "分享");
        } else {
            tvShareCount.setVisibility(View.GONE);
        }
        //显示点赞icon和text
        showGoodIvTv(mImgLike, mTvLike, data.getMy_mood());

        //长按点赞
        goodLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Opens the mood slider anchored on emo, using the activity's manager, with six
                // icons in fixed order. The chosen index becomes the type "1" + (index + 1): index
                // 0 gives "11", index 2 gives "13", index 5 gives "16".
                new EdSliderBuilder(mContext)
                        .set(((ArticleDeatil2Activity) mContext).manager)
                        .on(emo)
                        .addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0))
                        .addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1))
                        .addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2))
                        .addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3))
                        .addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4))
                        .addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5))
                        .build().setOnSliderSelectedListener(new OnSliderSelectedListener() {
                    @Override
                    public void OnSelected(int index) {
                        if (touchHint!=null){
                            touchHint.setVisibility(View.GONE);
                        }
                        // An index of -1 means the slider closed without a choice, so no request
                        // is sent.
                        if (index != -1) {
                            emoLikeClick(mImgLike, mTvLike, tvEmoCount, data, "1" + (index + 1), emo1, emo2, emo3);
                        }
                    }
                }).show();
                // The touch hint is shown while the slider is open and hidden again in OnSelected.
                if (touchHint!=null){
                    touchHint.setVisibility(View.VISIBLE);
                }
                // Returns false, so the long click is reported to the framework as not consumed.
                return false;
            }
        });

        // The badge needs both a tag name and an icon name; if either is empty, the badge and icon
        // are hidden.
        if (TextUtils.isEmpty(data.getTag_name())||TextUtils.isEmpty(data.getTag_icon_name())){
            top_hint.setVisibility(View.GONE);
            is_top.setVisibility(View.GONE);
        }else{
            top_hint.setVisibility(View.VISIBLE);
            is_top.setVisibility(View.VISIBLE);
            // Only "hot", "new" and "sug" have icons; any other icon name hides the badge.
            if (data.getTag_icon_name().equals("hot")){//热门
                is_top.setImageResource(R.mipmap.remen);
            }else if (data.getTag_icon_name().equals("new")){//新鲜
                is_top.setImageResource(R.mipmap.xinxian);
            }else if (data.getTag_icon_name().equals("sug")){//精选
                is_top.setImageResource(R.mipmap.jingxuan);
            }else{//普通
                top_hint.setVisibility(View.GONE);
                is_top.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These views are assigned in the constructor; their declarations sit here but they belong
     * with the fields above.
     */
    private TextView tvPLCount;
    private TextView tvShareCount;
    private TextView tvEmoCount;
    private ImageView emo1;
    private ImageView emo2;
    private ImageView emo3;
    /**
     * Anchor view that the mood slider is positioned on.
     */
    private View emo;
    private RelativeLayout goodLayout;
    private View top_hint;
    private ImageView is_top;
    /**
     * May be null if the layout lacks touch_hint, which is why every use checks it first.
     */
    private View touchHint;

    /**
     * 点赞，取消点赞
     */
    private void likeOrDisLikeClick(RelativeLayout layout, final ImageView iv, final TextView tv, final TextView tvCount, final Data data, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        // Logged-out users are sent to LoginActivity and no request is made.
        if (SPUtils.getLoginStatus(mContext)) {
            // The floating favor animation runs only when the activity has created its favor
            // layout.
            if (((ArticleDeatil2Activity) mContext).mFavorLayout != null) {
                ((ArticleDeatil2Activity) mContext).mFavorLayout.addFavor(true, layout);
            }
            // Sound and animation play before the request, so they occur even if the request later
            // fails.
            SoundPoolUtils.playSoundClick();
            Map<String, String> map = new HashMap<>();
            map.put("cid", data.getId());
            // With no current mood the plain like code "11" is sent; otherwise the current mood
            // code itself is sent. The response, not this choice, decides whether the result
            // counts as liked or removed.
            if (TextUtils.isEmpty(data.getMy_mood())) {
                map.put("numType", "11");
            } else {
                map.put("numType", data.getMy_mood());
            }
            // On success, a non-empty data field is the mood the user now holds, and an empty one
            // means the reaction was removed.
            new RequestUtils(mContext, TAG, "https://api.funapp.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestEmoLikeData emoLikeData = GsonUtils.getResult(result, RequestEmoLikeData.class);
                    if (emoLikeData != null) {
                        if (!TextUtils.isEmpty(emoLikeData.getData())) {//点赞
                            // Under 6 characters means at most two codes ("11,12" is 5
                            // characters). With three codes ("11,12,13", 8 characters) the shown
                            // icons are left unchanged, and only my_mood and the labels update.
                            if (data.getMoods().length() < 6) {
                                if (!TextUtils.isEmpty(data.getMy_mood())) {
                                    // Example: moods "11", my_mood "11", response "13" has length
                                    // 2, so moods becomes "13". With moods "11,12", my_mood "11"
                                    // and response "14", moods becomes "11,12,14".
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
                                    // No previous mood: empty moods becomes the response, for
                                    // example "13", and "12" becomes "12,13".
                                    data.setMoods(TextUtils.isEmpty(data.getMoods()) ? emoLikeData.getData() : data.getMoods() + "," + emoLikeData.getData());
                                }
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            data.setMy_mood(emoLikeData.getData());
                            // The likes number itself is not changed here, so the label keeps the
                            // count bound in setShowData.
                            tvCount.setText("你和其他" + data.getLikes() + "位用户");
                        } else {//取消点赞
                            if (data.getMoods().length() < 6 && !TextUtils.isEmpty(data.getMy_mood())) {
                                // Only a leading code is removed: "11,12" with my_mood "11"
                                // becomes "12", and a lone "11" becomes empty.
                                if (data.getMoods().startsWith(data.getMy_mood() + ",") || data.getMoods().equals(data.getMy_mood())) {
                                    // substring(3) drops one two-character code and its comma:
                                    // "11,12" becomes "12".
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
                        // The response also drives the thumb icon and label: a mood code shows
                        // that mood, and empty reverts to the plain thumb.
                        showGoodIvTv(iv, tv, emoLikeData.getData());
                    }
                }

                // Failures are ignored and the view keeps its state from before the tap.
                @Override
                public void fail(VolleyError volleyError) {

                }
            });
        } else {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Same request and response handling as likeOrDisLikeClick, but numType is the code picked in
     * the slider (for example "13"), and there is no favor animation or click sound.
     */
    private void emoLikeClick(final ImageView iv, final TextView tv, final TextView tvCount, final Data data, String type, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        if (SPUtils.getLoginStatus(mContext)) {
            Map<String, String> map = new HashMap<>();
            map.put("cid", data.getId());
            // Sends the chosen code whatever the current mood is.
            map.put("numType", type);
            new RequestUtils(mContext, TAG, "https://api.funapp.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestEmoLikeData emoLikeData = GsonUtils.getResult(result, RequestEmoLikeData.class);
                    if (emoLikeData != null) {
                        if (!TextUtils.isEmpty(emoLikeData.getData())) {//点赞
                            // At most two codes are rewritten, as in likeOrDisLikeClick; with
                            // three shown codes the icons stay as they are.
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
                                    data.setMoods(TextUtils.isEmpty(data.getMoods()) ? emoLikeData.getData() : data.getMoods() + "," + emoLikeData.getData());
                                }
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            data.setMy_mood(emoLikeData.getData());
                            tvCount.setText("你和其他" + data.getLikes() + "位用户");
                        } else {//取消点赞
                            if (data.getMoods().length() < 6 && !TextUtils.isEmpty(data.getMy_mood())) {
                                if (data.getMoods().startsWith(data.getMy_mood() + ",") || data.getMoods().equals(data.getMy_mood())) {
                                    if (data.getMoods().length() > 3) {
                                        // Drops the leading code and its comma: "13,11" becomes
                                        // "11".
                                        data.setMoods(data.getMoods().substring(3));
                                    } else {
                                        data.setMoods("");
                                    }
                                }
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            // Clearing my_mood makes later thumb taps send "11" again.
                            data.setMy_mood("");
                            tvCount.setText(data.getLikes() + "人");
                        }
                        showGoodIvTv(iv, tv, emoLikeData.getData());
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {

                }
            });
        } else {
            // Login is required for mood changes as well.
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Draws the thumb in the state for a mood code: for a non-empty code it uses the emo_<code>
     * mipmap, the emo_<code> color and the label for codes 11 to 16. Any other non-empty code
     * keeps the previous label text. An empty code restores the gray "赞" thumb.
     */
    private void showGoodIvTv(ImageView iv, TextView tv, String type) {
        if (!TextUtils.isEmpty(type)) {
            // Padding is removed for mood icons and set back to 1dp for the plain thumb.
            iv.setPadding(0, 0, 0, 0);
            iv.setImageResource(getResourcesId(type));
            // The color resource is looked up by name at runtime, so each code used needs a
            // matching emo_<code> color.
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
            // One dp in pixels, for example 3 on a 3x density screen.
            int paddint = IntegerUtils.dp2px(1, mContext);
            iv.setPadding(paddint, paddint, paddint, paddint);
            iv.setImageResource(R.mipmap.content_good_icon_nl);
            tv.setTextColor(mContext.getResources().getColor(R.color.item_text_gray));
            tv.setText("赞");
        }
    }

    /**
     * Shows up to three mood icons in array order. Codes past the third are ignored, and a null or
     * empty array hides all three. Example: ["12","11"] sets emo1 to emo_12 and emo2 to emo_11,
     * and hides emo3.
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
                // Three or more codes: the first three are shown.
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
     * 根据名字，返回资源id
     *
     * @param name
     * @return
     */
    private int getResourcesId(String name) {
        // getIdentifier returns 0 when no mipmap of that name exists.
        return mContext.getResources().getIdentifier("emo_" + name, "mipmap", mContext.getPackageName());
    }

    private View mTourLinLay;
    private RelativeLayout tvLay;
    /**
     * Stops tour() from adding the current user's head twice; setShowData resets it when it
     * rebuilds the row.
     */
    private boolean selfTourAdded;

    /**
     * Records one more reward from the current user: it puts their head first in the row (at most
     * once per bind), raises the total by one and shows the reward row.
     */
    public void tour() {
        // Only the first shown user is checked, so the current user's head is added at the front
        // unless they are already first in the row or their head was already added here.
        if (!selfTourAdded && (users.size() == 0 || (users.size() > 0 && !users.get(0).getUid().equals(SPUtils.getUserId(mContext))))) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.like_head_icon);
            ImageRequestUtils.showMdpiImage(mContext, imageView, SPUtils.getUserHeaderImg(mContext));
            jumpSpace(view, SPUtils.getUserId(mContext));
            // Index 0 puts the current user before the server-listed heads.
            mTourPeopleLayout.addView(view, 0);
            selfTourAdded = true;
        }
        // Incremented even when no head was added, for example a total of 3 becomes 4 on every
        // call.
        allTour++;

        // True whenever the total started at zero or more, since it has just been incremented.
        if (allTour > 0) {
            mTourAmount.setText(String.format(mContext.getResources().getString(R.string.detail_tour_auhor), "" + allTour));
        }

        // Shown even if setShowData hid the row for a zero total.
        mTourLinLay.setVisibility(View.VISIBLE);
    }

    /**
     * Container that setGuessData appends item views to.
     */
    private LinearLayout guessLineLay;
    /**
     * Whole recommendation section, hidden until items arrive.
     */
    private View guessLay;

    /**
     * 打赏、赞、关注、分享、评论点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // One listener serves the avatar, follow button, count rows, like, comment, share, reward
        // icon and "more people" views; the view id selects the action.
        switch (v.getId()) {
            case R.id.item_user_icon://跳转空间
                Intent intent = new Intent(mContext, SpaceActivity.class);
                // Without bound data there is no uid, so no navigation happens.
                if (data != null) {
                    intent.putExtra("uid", data.getUid());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
                break;
            case R.id.item_show_more://关注或取消关注
                // Logged-out users, and taps before data is bound, both go to the login screen.
                if (SPUtils.getLoginStatus(mContext)&&data!=null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("fid", data.getUid());
                    // cancel=1 requests an unfollow when the user is already following; without it
                    // the request follows.
                    if (data.isHas_follow()) {
                        map.put("cancel", "1");
                    }
                    new RequestUtils(mContext, TAG, "https://api.funapp.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                        @Override
                        public void success(String result) {
                            RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                            // The button follows the server's has_follow value and is not flipped
                            // locally, so a failed or empty response leaves it unchanged.
                            if (resultData != null&&resultData.getData()!=null) {
                                data.setHas_follow(resultData.getData().isHas_follow());
                                mBtnAction.setText(data.isHas_follow() ? R.string.space_actioned : R.string.dynamic_guanzhu);
                            }
                        }

                        @Override
                        public void fail(VolleyError volleyError) {

                        }
                    });
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.show_emo_lay://显示赞用户
            case R.id.item_emo_count:
                Intent intentdy = new Intent(mContext, DyEmoActivity.class);
                // Reads data with no null check, so it relies on setShowData having run.
                intentdy.putExtra("id", data.getId());
                mContext.startActivity(intentdy);
                break;
            case R.id.item_layout_like:
                if (showData != null) {
                    // showData.getContent() is the same object as data, so the like handling
                    // updates the fields the header reads.
                    likeOrDisLikeClick(goodLayout, mImgLike, mTvLike, tvEmoCount, showData.getContent(), emo1, emo2, emo3);
                }
                break;
            case R.id.item_layout_message://评论
                ((ArticleDeatil2Activity) mContext).commentLayoutClick();
                break;
            case R.id.item_layout_share://分享
                if (showData != null) {
                    ((ArticleDeatil2Activity) mContext).shareLayoutClick(showData.getContent());
                }
                break;
            case R.id.detail_tour_author://打赏
                ((ArticleDeatil2Activity) mContext).giftDialog.show();
                break;
            case R.id.detail_show_more_people://跳转全部打赏列表
                // The full reward list opens only when at least one reward is counted; otherwise a
                // short toast is shown.
                if (allTour > 0) {
                    Intent intentTour = new Intent(mContext, AllTourActivity.class);
                    intentTour.putExtra("articleId", articleId);
                    mContext.startActivity(intentTour);
                } else {
                    Toast.makeText(mContext, "暂无人打赏", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 跳转个人空间
     *
     * @param view 点击的控件
     * @param uid  个人id
     */
    private void jumpSpace(View view, final String uid) {
        // The listener captures uid, so each head opens its own user's space; it replaces any
        // earlier click listener on the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", uid);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        });
    }

    public View getView() {
        // The caller attaches this root to its own container.
        return mView;
    }

    /**
     * 猜你喜欢数据填充
     *
     * @param datas
     */
    public void setGuessData(List<GuessLikeItem> datas) {
        // A null or empty list leaves the section hidden. Each call appends item views without
        // clearing earlier ones.
        if (datas != null && datas.size() > 0) {
            for (final GuessLikeItem item : datas) {
                View viewItem;
                // Layout choice: an image path gives an image row, otherwise a video cover gives a
                // video row, otherwise a text-only row.
                if (!TextUtils.isEmpty(item.getImg_path())) {
                    viewItem = LayoutInflater.from(mContext).inflate(R.layout.guess_you_like_img, null);
                    String imgPath = item.getImg_path();
                    // Only the first of several comma-separated images is shown.
                    if (imgPath.contains(",")) {
                        imgPath = imgPath.substring(0, imgPath.indexOf(","));
                    }
                    // For a gif, a still frame URL is built by cutting at the last dot and adding
                    // a suffix: "x/a.gif" becomes "x/a_screen1.jpg/agl". The gif marker is then
                    // shown over it.
                    if (imgPath.contains(".gif")) {
                        // Glide is given the application context rather than the activity.
                        Glide
                                .with(mContext.getApplicationContext())
                                .load(imgPath.substring(0, imgPath.lastIndexOf(".")) + "_screen1.jpg/agl")
                                .placeholder(R.drawable.nopic)
                                .dontAnimate()
                                .into((ImageView) viewItem.findViewById(R.id.like_iv));
                        viewItem.findViewById(R.id.like_iv_gif).setVisibility(View.VISIBLE);
                    } else {
                        // Non-gif images are sized using the screen width.
                        ImageRequestUtils.showGuessOneImage(mContext, (ImageView) viewItem.findViewById(R.id.like_iv), screenWidth, imgPath);

                    }
                    ((TextView) viewItem.findViewById(R.id.like_tv)).setText(item.getTxt_content());
                } else if (!TextUtils.isEmpty(item.getVideo_img_path())) {
                    // Video items show the cover image with a video marker.
                    viewItem = LayoutInflater.from(mContext).inflate(R.layout.guess_you_like_item, null);
                    Glide
                            .with(mContext.getApplicationContext())
                            .load(item.getVideo_img_path())
                            .placeholder(R.drawable.nopic)
                            .dontAnimate()
                            .into((ImageView) viewItem.findViewById(R.id.like_iv));
                    viewItem.findViewById(R.id.like_iv_video).setVisibility(View.VISIBLE);
                    ((TextView) viewItem.findViewById(R.id.like_tv)).setText(item.getTxt_content());
                } else {
                    // Text-only items split the text: the first character goes in tv_one and the
                    // rest in tv_two.
                    viewItem = LayoutInflater.from(mContext).inflate(R.layout.guess_you_like_txt, null);
                    ((TextView) viewItem.findViewById(R.id.tv_one)).setText(item.getTxt_content().substring(0, 1));
                    final TextView tvTwo = (TextView) viewItem.findViewById(R.id.tv_two);
                    tvTwo.setText(item.getTxt_content().substring(1));
                    final View view1 = viewItem;
                    // The line count exists only after layout, so the split waits for a global
                    // layout callback.
                    ViewTreeObserver vto = tvTwo.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (tvTwo.getLayout() != null) {

                                // When tv_two runs past two lines, tv_three gets the text after
                                // the end of its second line. The +1 turns an offset in tv_two's
                                // text, which starts at content index 1, into an index in the full
                                // content; a second line ending at offset 30 gives content from
                                // index 31. The listener is never removed, so this runs again on
                                // later layout passes.
                                if (tvTwo.getLayout().getLineCount() > 2) {
                                    ((TextView) view1.findViewById(R.id.tv_three)).setText(item.getTxt_content().substring(tvTwo.getLayout().getLineEnd(1) + 1));
                                }
                            }
                        }
                    });
                }
                // Tapping an item opens another detail screen, with the item id in the "article"
                // extra.
                final View viewItem2 = viewItem;
                viewItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                        intent.putExtra("article", item.getId());
                        mContext.startActivity(intent);
                    }
                });
                guessLineLay.addView(viewItem2);

            }
            // Shown only after at least one item has been added.
            guessLay.setVisibility(View.VISIBLE);
        }
    }
}
