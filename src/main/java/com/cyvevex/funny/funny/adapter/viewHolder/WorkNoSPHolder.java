/*
 * Binds one content item, a Data record, into a list row: author avatar and name, moderation
 * status, text, mood-reaction icons and counts, comment and share counts, and category and tag
 * badges. setData runs on each bind. It resets visibilities and replaces the click listeners it
 * sets, so state from an earlier item does not linger on a reused row. Reaction taps and slider
 * picks post the item id with a two-digit mood code. The reply updates the shared Data object,
 * then redraws the reaction icons through showEmo and the like button through showGoodIvTv. Other
 * taps start activities for the author space, category, detail page, login or rules page, or open
 * a share dialog.
 */
package com.cyvevex.funny.funny.adapter.viewHolder;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.activity.WebViewActivity;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.click_like.EdSliderBuilder;
import com.cyvevex.funny.funny.click_like.OnSliderSelectedListener;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestEmoLikeData;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SoundPoolUtils;
import com.cyvevex.funny.funny.widget.ShareDialogBottom;

import java.util.HashMap;
import java.util.Map;

/**
 * setData uses the fields that the constructor does not look up, such as tv_status, goodLayout and
 * iv_user_icon, without null checks, so they must already hold views when it is called.
 */
public class WorkNoSPHolder extends BaseViewHolder<Data> {

    /**
     * Besides starting activities, this is cast to Activity for the avatar transition and to
     * ClassifyActivity or SpaceActivity for the slider manager, so it must be the hosting
     * activity.
     */
    protected Context mContext;
    protected ShapeImageView iv_user_icon;
    protected TextView tv_user_name;
    protected TextView tv_user_pubish_time;
    public ImageView iv_show_more;
    protected View iv_error;
    protected RelativeLayout tv_lay;
    public View gif_lay;
    protected ImageView iv_good;
    protected TextView tv_show_text;
    protected TextView tv_status;
    protected ImageView iv_comment;
    protected TextView tv_comment;
    protected RelativeLayout commentLayout, goodLayout, shareLayout;
    protected ImageView iv_share;
    protected TextView tv_share, tv_good, tv_article_cate, tvShareCount, tvPLCount;
    protected ImageView is_top;
    protected View top_hint;
    /**
     * Replaced on every setData call. When it is null, a like tap skips the floating animation but
     * still sends the request.
     */
    private FavorLayout mFavorLayout;

    private View convertView;
    protected TextView tvEmoCount;
    protected ImageView emo1, emo2, emo3;
    protected View emo, showEmoLay;
    /**
     * Made visible when the reaction slider opens and hidden again once the slider reports a
     * choice. Every use is null-checked.
     */
    private View touchHint;

    public WorkNoSPHolder(ViewGroup parent, @LayoutRes int res, Context mContext) {
        super(parent, res);
        this.mContext = mContext;

        // The whole-row click target. Its listener is attached only when this lookup finds a view.
        convertView = $(R.id.convertView);

        tvEmoCount = (TextView) $(R.id.item_emo_count);
        emo1 = (ImageView) $(R.id.emo_1);
        emo2 = (ImageView) $(R.id.emo_2);
        emo3 = (ImageView) $(R.id.emo_3);
        emo = $(R.id.emo);
        showEmoLay = $(R.id.show_emo_lay);
        touchHint = $(R.id.touch_hint);
    }

    public void setData(final Data data, final FavorLayout mFavorLayout, final String uid) {
        this.mFavorLayout = mFavorLayout;

        ImageRequestUtils.showMdpiImage(mContext, iv_user_icon, data.getHeader_path());
        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid always opens the author's space. Only a non-empty uid equal to the
                // author's uid makes the avatar tap do nothing.
                if (TextUtils.isEmpty(uid) || !data.getUid().equals(uid)) {
                    Intent intent = new Intent(mContext, SpaceActivity.class);
                    intent.putExtra("uid", data.getUid());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            }
        });
        // Both views are hidden first, so a previous binding's badge and error icon do not carry
        // over when the status is neither "2" nor "3".
        tv_status.setVisibility(View.GONE);
        iv_error.setVisibility(View.GONE);
        if ("2".equals(data.getStatus())) {
            tv_status.setText("审核中");
            tv_status.setBackgroundResource(R.drawable.rounded_solid_blue);
            tv_status.setVisibility(View.VISIBLE);
        } else if ("3".equals(data.getStatus())) {
            tv_status.setText("审核未通过");
            tv_status.setBackgroundResource(R.drawable.rounded_solid_gray);
            tv_status.setVisibility(View.VISIBLE);
            // Only status "3" shows the error icon, and jumpWebview makes that icon open the rules
            // page.
            iv_error.setVisibility(View.VISIBLE);
            jumpWebview(iv_error);
        }
        tv_user_name.setText(data.getNick_name());
        tv_user_pubish_time.setText(data.getPublish_at());
        if (TextUtils.isEmpty(data.getTxt_content())) {
            tv_lay.setVisibility(View.GONE);
        } else {
            tv_lay.setVisibility(View.VISIBLE);
        }
        tv_show_text.setText(data.getTxt_content());
        // The reaction count is hidden only when likes is exactly "0". Any other string, including
        // an empty one, shows it.
        if ("0".equals(data.getLikes())) {
            tvEmoCount.setVisibility(View.GONE);
        } else {
            tvEmoCount.setVisibility(View.VISIBLE);
        }
        // Moods is a comma-separated list of mood codes. showEmo draws at most the first three of
        // them, and a null array hides all three icons.
        if (!TextUtils.isEmpty(data.getMoods())) {
            showEmo(data.getMoods().split(","), emo1, emo2, emo3);
        } else {
            showEmo(null, emo1, emo2, emo3);
        }
        // A non-empty own mood switches the wording to include the viewer with N other users.
        // Otherwise only N is shown. In both cases N is taken unchanged from getLikes.
        if (!TextUtils.isEmpty(data.getMy_mood())) {
            tvEmoCount.setText("你和其他" + data.getLikes() + "位用户");
        } else {
            tvEmoCount.setText(data.getLikes() + "人");
        }

        // Tapping the reaction strip opens the same six-icon slider as a long press on the like
        // button. The slider's manager comes from the host activity: it is a ClassifyActivity when
        // the context is one, and otherwise the context is cast to SpaceActivity.
        showEmoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EdSliderBuilder(mContext).
                        set(mContext instanceof ClassifyActivity ? ((ClassifyActivity) mContext).manager : ((SpaceActivity) mContext).manager).
                        on(emo).
                        addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0)).
                        addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1)).
                        addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2)).
                        addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3)).
                        addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4)).
                        addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5)).
                        build().setOnSliderSelectedListener(new OnSliderSelectedListener() {
                    @Override
                    public void OnSelected(int index) {
                        if (touchHint != null)
                            touchHint.setVisibility(View.GONE);
                        // Slider index 0 to 5 becomes mood code "11" to "16"; for example, index 2
                        // gives "1" + 3 = "13". An index of -1 means no icon was picked, so no
                        // request is sent.
                        if (index != -1) {
                            emoLikeClick(iv_good, tv_good, tvEmoCount, data, "1" + (index + 1), emo1, emo2, emo3);
                        }
                    }
                }).show();
                // Set after show() so the hint stays visible while the slider is open, until
                // OnSelected hides it.
                if (touchHint != null)
                    touchHint.setVisibility(View.VISIBLE);
            }
        });
        // Paints the like button from the viewer's current mood before its tap and long-press
        // listeners are attached.
        showGoodIvTv(iv_good, tv_good, data.getMy_mood());
        /**
         * 喜欢
         */
        likeOrDisLikeClick(goodLayout, iv_good, tv_good, tvEmoCount, data, emo1, emo2, emo3);
        /**
         * 评论
         */
        commentLayoutClick(commentLayout, data.getId());
        /**
         * 转发
         */
        iv_share.setImageResource(data.isHas_share() ? R.mipmap.content_share_icon_hl : R.drawable.content_share_select);
        shareLayoutClick(shareLayout, data);

        /**
         * 表情
         */
        goodLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new EdSliderBuilder(mContext).
                        set(mContext instanceof ClassifyActivity ? ((ClassifyActivity) mContext).manager : ((SpaceActivity) mContext).manager).
                        on(emo).
                        addIcon(R.drawable.good_234, R.mipmap.emo_111, mContext.getString(R.string.like_btn0)).
                        addIcon(R.drawable.heart_234, R.mipmap.emo_112, mContext.getString(R.string.like_btn1)).
                        addIcon(R.drawable.lauth_234, R.mipmap.emo_113, mContext.getString(R.string.like_btn2)).
                        addIcon(R.drawable.wa_234, R.mipmap.emo_114, mContext.getString(R.string.like_btn3)).
                        addIcon(R.drawable.sad_234, R.mipmap.emo_115, mContext.getString(R.string.like_btn4)).
                        addIcon(R.drawable.angry_234, R.mipmap.emo_116, mContext.getString(R.string.like_btn5)).
                        build().setOnSliderSelectedListener(new OnSliderSelectedListener() {
                    @Override
                    public void OnSelected(int index) {
                        if (touchHint != null)
                            touchHint.setVisibility(View.GONE);
                        if (index != -1) {
                            emoLikeClick(iv_good, tv_good, tvEmoCount, data, "1" + (index + 1), emo1, emo2, emo3);
                        }
                    }
                }).show();
                if (touchHint != null)
                    touchHint.setVisibility(View.VISIBLE);
                // Returning false leaves the long press unconsumed, so the framework may still
                // deliver goodLayout's click listener when the finger lifts.
                return false;
            }
        });
        // Without a category name a fixed default label is shown and any earlier click listener
        // is cleared.
        if (!TextUtils.isEmpty(data.getCategory_name())) {
            tv_article_cate.setText(data.getCategory_name());
            tv_article_cate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ClassifyActivity.class);
                    intent.putExtra("cid", data.getCatid());
                    mContext.startActivity(intent);
                }
            });
        } else {
            tv_article_cate.setText("太搞笑");
            tv_article_cate.setOnClickListener(null);
        }
        // The comment and share counts each hide on an empty string or "0". Otherwise they show
        // the raw count followed by a suffix label.
        if (TextUtils.isEmpty(data.getComments()) || "0".equals(data.getComments())) {
            tvPLCount.setVisibility(View.GONE);
        } else {
            tvPLCount.setVisibility(View.VISIBLE);
            tvPLCount.setText(data.getComments() + "评论");
        }
        if (TextUtils.isEmpty(data.getShares()) || "0".equals(data.getShares())) {
            tvShareCount.setVisibility(View.GONE);
        } else {
            tvShareCount.setVisibility(View.VISIBLE);
            tvShareCount.setText(data.getShares() + "分享");
        }
        // The tag badge needs both a tag name and an icon name. Only "hot", "new" and "sug" map to
        // images, and any other icon name hides the badge again.
        if (TextUtils.isEmpty(data.getTag_name()) || TextUtils.isEmpty(data.getTag_icon_name())) {
            top_hint.setVisibility(View.GONE);
            is_top.setVisibility(View.GONE);
        } else {
            top_hint.setVisibility(View.VISIBLE);
            is_top.setVisibility(View.VISIBLE);
            if (data.getTag_icon_name().equals("hot")) {
                is_top.setImageResource(R.mipmap.remen);
            } else if (data.getTag_icon_name().equals("new")) {
                is_top.setImageResource(R.mipmap.xinxian);
            } else if (data.getTag_icon_name().equals("sug")) {
                is_top.setImageResource(R.mipmap.jingxuan);
            } else {
                top_hint.setVisibility(View.GONE);
                is_top.setVisibility(View.GONE);
            }
        }
        // A tap anywhere on the row opens the detail page with the item id. The comment button
        // opens the same page.
        if (convertView != null)
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                    intent.putExtra("article", data.getId());
                    mContext.startActivity(intent);
                }
            });
    }

    /**
     * 显示表情图片
     */
    private void showEmo(String[] emos, ImageView emo1, ImageView emo2, ImageView emo3) {
        // Shows one icon per code for the first three codes and ignores any codes after those. A
        // null or empty array hides all three icons. For example, {"12","15"} sets and shows emo1
        // and emo2 and hides emo3.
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
     * 获取表情资源
     */
    private int getResourcesId(String name) {
        // Resolves the mipmap named "emo_" plus the code at runtime, so "13" looks up emo_13.
        // getIdentifier returns 0 when no such resource exists.
        return mContext.getResources().getIdentifier("emo_" + name, "mipmap", mContext.getPackageName());
    }

    /**
     * A plain tap on the like button works as a toggle. With no own mood it sends "11"; otherwise
     * it resends the current mood code. A non-empty data value in the reply becomes the new own
     * mood, and an empty one clears it. Logged-out users are sent to LoginActivity instead. The
     * moods list and its icons are not changed here.
     */
    private void likeOrDisLikeClick(
            final RelativeLayout layout, final ImageView iv, final TextView tv,
            final TextView tvCount, final Data data,
            final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getLoginStatus(mContext)) {
                    // The floating animation and the click sound play before the request is sent,
                    // whether the tap ends up adding or removing the reaction.
                    if (mFavorLayout != null)
                        mFavorLayout.addFavor(true, layout);
                    Map<String, String> map = new HashMap<>();
                    map.put("cid", data.getId());
                    if (TextUtils.isEmpty(data.getMy_mood()))
                        map.put("numType", "11");
                    else
                        map.put("numType", data.getMy_mood());
                    SoundPoolUtils.playSoundClick();
                    new RequestUtils(mContext, "likeOrDisLikeClick", "https://mapp.sample-host.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                        @Override
                        public void success(String result) {
                            // If parsing yields null, the item and its views are left unchanged.
                            RequestEmoLikeData emoLikeData = GsonUtils.getResult(result, RequestEmoLikeData.class);
                            if (emoLikeData != null) {
                                if (!TextUtils.isEmpty(emoLikeData.getData())) {//点击了表情
                                    data.setMy_mood(emoLikeData.getData());
                                    tvCount.setText("你和其他" + data.getLikes() + "位用户");
                                } else {//取消了表情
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
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 表情点击接口
     */
    private void emoLikeClick(final ImageView iv, final TextView tv, final TextView tvCount, final Data data, String type, final ImageView emo1, final ImageView emo2, final ImageView emo3) {
        // Sends the picked mood code. On reply, it edits the item's moods list locally so the
        // icons change without a reload. The list is edited only while it is shorter than six
        // characters, which means at most two two-digit codes. With three codes it is kept as is,
        // and only the own mood, the count text and the button change.
        if (SPUtils.getLoginStatus(mContext)) {
            Map<String, String> map = new HashMap<>();
            map.put("cid", data.getId());
            map.put("numType", type);
            new RequestUtils(mContext, "emoLikeClick", "https://mapp.sample-host.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestEmoLikeData emoLikeData = GsonUtils.getResult(result, RequestEmoLikeData.class);
                    if (emoLikeData != null) {
                        if (!TextUtils.isEmpty(emoLikeData.getData())) {//点击了表情
                            //赋值表情字段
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
                        } else {//取消了表情
                            // Removing a reaction. When moods equals the own mood or starts with
                            // it followed by a comma, the first entry and its comma are cut. For
                            // example, "11,12" with own mood "11" becomes substring(3), which is
                            // "12", and "11" with own mood "11" becomes "". An own mood found in
                            // any other position is left in place.
                            if (data.getMoods().length() < 6 && !TextUtils.isEmpty(data.getMy_mood())) {
                                if (data.getMoods().equals(data.getMy_mood()) || data.getMoods().startsWith(data.getMy_mood() + ",")) {
                                    if (data.getMoods().length() > 3)
                                        data.setMoods(data.getMoods().substring(3));
                                    else
                                        data.setMoods("");
                                }
                                showEmo(data.getMoods().split(","), emo1, emo2, emo3);
                            }
                            // The count text still reads getLikes as it was. The like number
                            // itself is never adjusted locally.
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
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }

    }

    /**
     * 显示红心以及文字
     */
    private void showGoodIvTv(ImageView iv, TextView tv, String type) {
        // A non-empty type draws mipmap emo_<type> with no padding and uses colour resource
        // emo_<type> for the text. Codes "11" to "16" each set their own label; any other code
        // keeps whatever label the view already had. An empty type restores the default icon with
        // 1 dp padding, gray text and the default label.
        if (!TextUtils.isEmpty(type)) {
            iv.setPadding(0, 0, 0, 0);
            iv.setImageResource(getResourcesId(type));
            tv.setTextColor(mContext.getResources().getColor(mContext.getResources().getIdentifier("emo_" + type, "color", mContext.getPackageName())));
            //11.12.13.14.15.16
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
     * Opens the detail page for the captured id, which is the same target as the row tap.
     */
    private void commentLayoutClick(RelativeLayout layout, final String id) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                intent.putExtra("article", id);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The dialog receives the item's id, text and video path, read from the captured Data at tap
     * time, so any later changes to that object are included.
     */
    private void shareLayoutClick(RelativeLayout layout, final Data data) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialogBottom(mContext).showDialog(data.getId(), data.getTxt_content(), data.getVideo_path());
            }
        });
    }

    /**
     * Attaches a click that opens the in-app web page with a fixed path and title. setData uses it
     * only for the error icon shown with status "3".
     */
    private void jumpWebview(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("path", "http://web.sample-host.example/web/helpAdd");
                intent.putExtra("title", "审核规则");
                mContext.startActivity(intent);
            }
        });
    }
}
