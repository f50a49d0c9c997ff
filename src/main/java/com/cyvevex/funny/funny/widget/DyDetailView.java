/*
 * Builds the detail view of one dynamic post from an inflated layout and keeps it in step with
 * like and unlike actions. The constructor inflates the layout and wires the like-count, share and
 * delete buttons to onClick. setData then fills in the author, text, images and liker heads from a
 * DynamicItem and attaches the like handler last. The likeUsers list and the children of mLayUsers
 * share indices, so each insert or removal changes both at the same position. Taps on avatars open
 * SpaceActivity, and the shared mDetail is updated in place after each like request.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.AllClickLikeActivity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.DynamicDetail;
import com.cyvevex.funny.funny.model.DynamicItem;
import com.cyvevex.funny.funny.model.LikeUser;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.Topic;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not a View itself: the caller adds getView() to its own hierarchy, and this object acts as the
 * click listener for the inner buttons.
 */
public class DyDetailView implements View.OnClickListener{

    private final String TAG = DyDetailView.class.getSimpleName();

    private Context mContext;
    private ImageView mIvIcon;
    private TextView mTvName,mTvTime;
    private TextView mTVAge;
    private ImageView mIvSex;
    private TextView mTvDetail;

    private RelativeLayout mLayImg;

    private RelativeLayout mLayLike;
    private ImageView mIvLike;
    private TextView mTvLike;
    private LinearLayout mLayUsers;
    private TextView mTvLikeAmount;
    private ImageView mIvShare;

    private View mView;
    private int screenWidth;
    /**
     * Post id given at construction; only the like-list screen uses it, while the like request and
     * sharing read mDetail's id.
     */
    private String dyId;
    /**
     * Set by setData; the like callback and shareDy read and change it, so both assume setData has
     * already run.
     */
    private DynamicDetail mDetail;

    /**
     * Mirrors the head views in mLayUsers by index: element i is the user shown by child i.
     */
    private List<LikeUser> likeUsers = new ArrayList<>();

    private ImageView mIvDelete;

    public DyDetailView(Context context, String dyId, int screenWidth) {
        mContext = context;
        this.dyId = dyId;
        this.screenWidth = screenWidth;
        // Inflated with no parent, so the root element's layout params are not applied until the
        // caller adds the view.
        mView = LayoutInflater.from(context).inflate(R.layout.dy_detail_view_lay, null);
        mIvIcon = (ImageView) mView.findViewById(R.id.item_user_icon);
        mTvName = (TextView) mView.findViewById(R.id.item_user_name);
        mTvTime = (TextView) mView.findViewById(R.id.detail_publish_time);
        mTVAge = (TextView) mView.findViewById(R.id.tv_user_age);
        mIvSex = (ImageView) mView.findViewById(R.id.item_user_sex);
        mTvDetail = (TextView) mView.findViewById(R.id.item_show_text);

        mLayImg = (RelativeLayout) mView.findViewById(R.id.item_show_img_layout);

        mLayLike = (RelativeLayout) mView.findViewById(R.id.lay_like);
        mIvLike = (ImageView) mView.findViewById(R.id.iv_zan);
        mTvLike = (TextView) mView.findViewById(R.id.tv_zan);
        mLayUsers = (LinearLayout) mView.findViewById(R.id.lay_zan_user_icon);
        mTvLikeAmount = (TextView) mView.findViewById(R.id.tv_zan_amount);
        mTvLikeAmount.setOnClickListener(this);
        mIvShare = (ImageView) mView.findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        mIvDelete = (ImageView) mView.findViewById(R.id.item_delete_icon);
        mIvDelete.setOnClickListener(this);
    }

    public void setData(final DynamicItem item){
        mDetail  = item.getDynamic();
        // Like users are appended in the order the server sent them, and the head views below are
        // built in that same order.
        likeUsers.addAll(item.getLike_users());

        ImageRequestUtils.showMdpiImage(mContext, mIvIcon, mDetail.getHeader_path());
        jumpSpace(mIvIcon,mDetail.getUid());
        mTvName.setText(mDetail.getNick_name());

        // Both badges start hidden and exactly one is then shown. When age is empty, the sex icon
        // appears. Otherwise the age label appears, with a background that marks the sex. Sex "2"
        // picks the female art, and any other value picks the male art.
        mTVAge.setVisibility(View.GONE);
        mIvSex.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mDetail.getAge())) {
            mIvSex.setVisibility(View.VISIBLE);
            if ("2".equals(mDetail.getSex())) {
                mIvSex.setImageResource(R.mipmap.female_icon);
            } else {
                mIvSex.setImageResource(R.mipmap.male_icon);
            }
        } else {
            mTVAge.setVisibility(View.VISIBLE);
            mTVAge.setText(mDetail.getAge());
            if ("2".equals(mDetail.getSex())) {
                mTVAge.setBackgroundResource(R.mipmap.female_small_label);
            } else {
                mTVAge.setBackgroundResource(R.mipmap.male_small_label);
            }
        }

        mTvTime.setText(mDetail.getCreate_at());
        //如果用户选择不显示gps地理位置

        if(! TextUtils.isEmpty(mDetail.getGps_name())){
            // When a location name is present, it is appended after two spaces on the same line as
            // the time.
            mTvTime.append("  "+mDetail.getGps_name());
        }

        mTvDetail.setText(mDetail.getContent());

        // Cleared so the optional topic link comes first and the emoji-converted content is
        // appended after it; only the first topic in the list is used.
        mTvDetail.setText(null);

        if (item.getTopics() != null && item.getTopics().size() > 0) {
            List<Topic> topics = item.getTopics();
            StringUtils.setTopicText(
                    mContext,
                    mTvDetail,
                    topics.get(0).getName(),
                    topics.get(0).getTid());
        }

        mTvDetail.append(EmojiUtils.getExpressionString(mContext, mDetail.getContent()));

        // The like button's icon, label and background all follow has_like; the like callback
        // repeats these three calls after each toggle.
        mIvLike.setImageResource(mDetail.isHas_like() ?
                R.mipmap.content_good_icon_hl :
                R.mipmap.content_good_icon_nl);
        mTvLike.setText(mDetail.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
        mLayLike.setBackgroundResource(mDetail.isHas_like() ?
                R.drawable.button_select_yellow :
                R.drawable.button_select_gray);

        // Adds one head per liker in list order. Indices above 4 are hidden, so at most the first
        // five show. With seven likers, children 5 and 6 exist but are gone.
        for (int i = 0; i < likeUsers.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.like_head_icon);
            ImageRequestUtils.showMdpiImage(mContext, imageView, likeUsers.get(i).getHeader_path());
            jumpSpace(view,likeUsers.get(i).getUid());
            mLayUsers.addView(view);
            if (i > 4) {
                view.setVisibility(View.GONE);
            }
        }

        // The count label is hidden only when the count is the exact string "0".
        showLikeCount(item.getLike_user_count());

        if (!TextUtils.isEmpty(mDetail.getImg_path())) {
            // Image paths are comma-separated, and their count picks the layout: 1 uses
            // ArticleOneImg, 2 or 4 use ArticleTwoImg, and any other count uses ArticleThreeImg.
            // For "a,b,c" the list has three entries, so ArticleThreeImg is added.
            final List<String> imgList = Arrays.asList(mDetail.getImg_path().split(","));
            if (imgList.size() == 1) {
                mLayImg.addView(new ArticleOneImg(mContext, mDetail, screenWidth).getView());
            } else if (imgList.size() == 2 || imgList.size() == 4) {
                mLayImg.addView(new ArticleTwoImg(mContext, imgList, mDetail).getView());
            } else {
                mLayImg.addView(new ArticleThreeImg(mContext, imgList, mDetail).getView());
            }
        } else {
            mLayImg.setVisibility(View.GONE);
        }

        // Attached after mDetail and likeUsers are filled, because the callback reads both.
        OnClickLike(item);

    }

    /**
     * 喜欢点击
     *
     * 点赞成功此条动态不会删除，只会改变用户信息和点赞数量
     */
    private void OnClickLike(final DynamicItem item) {
        // Each tap posts the post id to the toggle endpoint. The reply's opResult is "1" when the
        // current user was added and "2" when removed. A failed request, or a reply with no data,
        // changes nothing.
        mLayLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("did", mDetail.getId());
                new RequestUtils(mContext,
                        TAG,
                        "https://api.example/m/d/numInc",
                        Request.Method.POST, map, new
                        RequestUtils.RequestCallback() {

                            @Override
                            public void success(String result) {
                                RequestResultData resultData =
                                        GsonUtils.getResult(result,
                                                RequestResultData.class);
                                if (resultData != null && resultData.getData() != null) {
                                    ShowData data = resultData.getData();
                                    //加入
                                    if ("1".equals(data.getOpResult())) {//1表示加入
                                        View view = LayoutInflater.from(mContext).inflate(R
                                                .layout.like_user_head, null);
                                        ImageView imageView = (ImageView) view.findViewById(R.id
                                                .like_head_icon);
                                        //设置头像和点击事件
                                        ImageRequestUtils.showMdpiImage(mContext, imageView, data
                                                .getHeader_path());
                                        jumpSpace(view,data.getUid());
                                        // The new liker goes to index 0 in both the view and
                                        // likeUsers, which keeps the two aligned.
                                        mLayUsers.addView(view, 0);
                                        // Once the count passes five, the head pushed to index
                                        // 5 is hidden.
                                        if (mLayUsers.getChildCount() > 5) {
                                            mLayUsers.getChildAt(5).setVisibility(View.GONE);
                                        }
                                        //加入到集合中
                                        LikeUser likeUser = new LikeUser();
                                        likeUser.setHeader_path(data.getHeader_path());
                                        likeUser.setUid(data.getUid());
                                        likeUsers.add(0, likeUser);
                                    } else if ("2".equals(data.getOpResult())) {//2表示取消点赞
                                        // Unliking removes the matching head and list entry
                                        // together, so indices in likeUsers and mLayUsers stay
                                        // aligned. Every matching uid is checked; the loop does
                                        // not stop at the first.
                                        int counnt = likeUsers.size();
                                        for (int i = counnt - 1; i >= 0; i--) {
                                            if (data.getUid().equals(likeUsers.get(i).getUid())) {
                                                //找到后移除
                                                mLayUsers.removeViewAt(i);
                                                likeUsers.remove(i);
                                                // The head now at index 4, if any, is shown to
                                                // fill the gap.
                                                if (mLayUsers.getChildCount() > 4) {
                                                    mLayUsers.getChildAt(4).setVisibility(View
                                                            .VISIBLE);
                                                }
                                            }
                                        }
                                    }

                                    //本身改变
                                    mDetail.setHas_like("1".equals(data.getOpResult()));
                                    // has_like was just set to true only for opResult "1", so any
                                    // other value shows the post as not liked; the three button
                                    // states are redrawn from it as in setData.
                                    mIvLike.setImageResource(mDetail.isHas_like() ?
                                            R.mipmap.content_good_icon_hl :
                                            R.mipmap.content_good_icon_nl);

                                    mTvLike.setText(mDetail.isHas_like() ? R.string.dynamic_yizan :
                                            R.string.dynamic_zan);

                                    mLayLike.setBackgroundResource(mDetail.isHas_like() ?
                                            R.drawable.button_select_yellow :
                                            R.drawable.button_select_gray);

                                    //item改变
                                    int count = Integer.parseInt(item.getLike_user_count());
                                    // The stored count string is parsed, moved by one toward the
                                    // new state, and written back to the item so the next tap
                                    // starts from it. For "3" and a like the text becomes "4". For
                                    // "1" and an unlike it becomes "0", and the label is then
                                    // hidden.
                                    mTvLikeAmount.setText(mDetail.isHas_like() ? ("" + (++count)) :
                                            ("" + (--count)));
                                    //点赞的数量变化

                                    item.setLike_user_count("" + count);

                                    if ("0".equals(item.getLike_user_count())) {
                                        mTvLikeAmount.setVisibility(View.GONE);
                                    } else {
                                        mTvLikeAmount.setVisibility(View.VISIBLE);
                                    }
                                }

                            }

                            @Override
                            public void fail(VolleyError volleyError) {

                            }
                        });
            }
        });
    }

    /**
     * Only the exact string "0" hides the label; any other value, including an empty one, is shown
     * as given.
     */
    private void showLikeCount(String likeCount) {
        if ("0".equals(likeCount)) {
            mTvLikeAmount.setVisibility(View.GONE);
        } else {
            mTvLikeAmount.setVisibility(View.VISIBLE);
            mTvLikeAmount.setText(likeCount);
        }
    }

    public View getView(){
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Delete casts the context to DyDetail2Activity, so this view must live in that
            // activity for the button to work.
            case R.id.item_delete_icon:
                ((DyDetail2Activity)mContext).deleteMyDy();
                break;
            case R.id.tv_zan_amount:
                Intent intent = new Intent(mContext, AllClickLikeActivity.class);
                intent.putExtra("did", dyId);
                mContext.startActivity(intent);
                break;
            case R.id.iv_share:
                shareDy();
                break;
        }
    }

    /**
     * The delete icon's starting visibility comes from the layout; this method only ever makes it
     * visible.
     */
    public void showDelete() {
        if (mIvDelete != null) {
            mIvDelete.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 动态分享 详情
     */
    private void shareDy() {
        // Sharing needs a logged-in user; otherwise LoginActivity opens and the icon is left
        // unchanged. Once the dialog is shown, the icon switches to its highlighted art whatever
        // the dialog's outcome.
        if (SPUtils.getLoginStatus(mContext)) {
            ShareDyDialogBottom dialog = new ShareDyDialogBottom(mContext);
            dialog.showDialog(mDetail.getId(),
                    mDetail.getContent(), ""); // icon 没有，传空串 应该给个默认图片

            // 改变分享的样式
            mIvShare.setImageResource(R.mipmap.content_share_icon_hl);
        } else {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Binds a tap that opens SpaceActivity for uid with a slide transition. The cast requires the
     * context to be an Activity.
     */
    private void jumpSpace(View view, final String uid){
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
}
