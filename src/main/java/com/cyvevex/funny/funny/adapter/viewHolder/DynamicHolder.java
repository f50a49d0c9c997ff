/*
 * Binds one feed post (a DynamicItem) into a recycled card view: author avatar, name and age or
 * sex badge, time and place, an optional pinned marker, the first topic plus the text, a like
 * button with up to five visible liker heads, up to three comment previews and a "view all" link.
 * Each bind rebuilds the dynamic rows and attaches click listeners that capture the item's model
 * objects. Like, comment and delete clicks send POST requests through RequestUtils; on success the
 * views are changed and the same model objects are updated in place, so a later rebind shows the
 * new state. Comments are typed in a translucent dialog built by showInputComment, with per-post
 * drafts kept in SPUtils. A confirmed delete is announced on EventBus with the post id and
 * position rather than removed here.
 */
package com.cyvevex.funny.funny.adapter.viewHolder;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.AllClickLikeActivity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.MeDyActivity;
import com.cyvevex.funny.funny.activity.MeTopicActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.event.DeleteDyItemEent;
import com.cyvevex.funny.funny.model.CommentItem;
import com.cyvevex.funny.funny.model.Comments;
import com.cyvevex.funny.funny.model.DynamicDetail;
import com.cyvevex.funny.funny.model.DynamicItem;
import com.cyvevex.funny.funny.model.LikeUser;
import com.cyvevex.funny.funny.model.PostComment;
import com.cyvevex.funny.funny.model.RequestPostComment;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.Topic;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.ShareDyDialogBottom;
import com.cyvevex.funny.funny.widget.SoftInputEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view references are looked up once in the constructor and reused for every post this holder
 * shows, so setData has to reset every view it touches, or state from the previous post would stay
 * visible.
 */
public class DynamicHolder extends BaseViewHolder<DynamicItem> {
    /**
     * Passed as the tag argument of every RequestUtils call made by this holder.
     */
    private final String TAG = DynamicHolder.class.getSimpleName();
    protected Context mContext;
    protected RelativeLayout conver_lay;
    protected ShapeImageView iv_userIcon; //头像
    protected TextView tv_userName; //用户名
    protected TextView tv_userAge; //用户年龄
    protected TextView tv_time; //动态发布时间
    protected ImageView iv_moreMenu; //更多菜单
    protected TextView tv_showContent; //显示的内容
    protected RelativeLayout tv_lay;

    protected RelativeLayout lay_zan; //赞
    protected ImageView iv_zan; //赞图标
    protected TextView tv_zan; //赞

    protected LinearLayout lay_head_icon; //头像列表
    protected TextView tv_amount; //点赞总数

    protected ImageView iv_share; //分享
    /**
     * The share icon's drawable as inflated; shareDy puts it back on each bind, because a click
     * switches the view to the highlighted icon and a recycled view would otherwise keep it.
     */
    private Drawable shareIcon;

    protected LinearLayout lay_pinglun; //评论列表
    protected TextView tv_all_comments; //全部评论

    protected RelativeLayout lay_input; //输入框
    protected TextView et_input;
    protected TextView tv_send;

    protected ImageView ivSex;

    /**
     * Both are shown only for pinned posts, when is_top equals the string "1".
     */
    private View topHint, topIcon;
    /**
     * Adapter position from the latest setData; jumpDetail's listener reads this field when the
     * click happens.
     */
    private int position;
    /**
     * Uid of the profile the list belongs to, if any; jumpSpace does not open a profile for this
     * uid, and when it is empty every avatar opens its profile.
     */
    private String uuid;


    /**
     * The context inflates rows, starts activities and builds dialogs; jumpSpace and the comment
     * dialogs cast it to Activity, so it must be one.
     */
    public DynamicHolder(ViewGroup parent, @LayoutRes int res, Context context) {
        super(parent, res);
        mContext = context;

        conver_lay = $(R.id.conver_layout);
        iv_userIcon = $(R.id.iv_user_icon);
        tv_userName = $(R.id.tv_user_name);
        tv_userAge = $(R.id.tv_user_age);
        tv_time = $(R.id.tv_time_space);
        iv_moreMenu = $(R.id.iv_more);
        tv_showContent = $(R.id.tv_content);
        tv_lay = $(R.id.tv_lay);

        lay_zan = $(R.id.lay_like);
        iv_zan = $(R.id.iv_zan);
        tv_zan = $(R.id.tv_zan);

        lay_head_icon = $(R.id.lay_zan_user_icon);
        tv_amount = $(R.id.tv_zan_amount);

        iv_share = $(R.id.iv_share);
        // Read here, before any bind or click can replace the drawable.
        shareIcon = iv_share.getDrawable();

        lay_pinglun = $(R.id.lay_pinglun);
        tv_all_comments = $(R.id.tv_pinglun_all);

        lay_input = $(R.id.lay_edit);
        et_input = $(R.id.et_input);
        tv_send = $(R.id.tv_send);
        ivSex = $(R.id.item_user_sex);

        topHint = $(R.id.top_hint);
        topIcon = $(R.id.is_top);
    }

    /**
     * Must run before any click on the card, since all listeners are set here. The item must carry
     * non-null comments, a comment list and a like-user list, and the comment total must be an
     * integer string, because Integer.parseInt is applied to it.
     */
    public void setData(DynamicItem data, int position, String uuid) {
        this.position = position;
        this.uuid = uuid;
        Comments comments = data.getComments();
        final DynamicDetail detail = data.getDynamic();
        ImageRequestUtils.showMdpiImage(mContext, iv_userIcon, detail.getHeader_path());
        jumpSpace(iv_userIcon, detail.getUid());

        // Compared against the string "1"; null or any other value hides both pinned views.
        if ("1".equals(detail.getIs_top())){
            topHint.setVisibility(View.VISIBLE);
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topHint.setVisibility(View.GONE);
            topIcon.setVisibility(View.GONE);
        }
        tv_userName.setText(detail.getNick_name());
        //age如果没有就显示性别图标
        ivSex.setVisibility(View.GONE);
        // Both are hidden first so that showSex makes exactly one of them visible.
        tv_userAge.setVisibility(View.GONE);
        showSex(detail);

        tv_time.setText(detail.getCreate_at());
        // The place name follows the time after two spaces, for example a time "10:30" with place
        // "Park" gives "10:30  Park".
        if (!TextUtils.isEmpty(detail.getGps_name())){
            tv_time.append("  " + detail.getGps_name());
        }
        // The text block is hidden for an empty text, but the topic branch below shows it again,
        // so a post with a topic and no text still shows the topic.
        if (TextUtils.isEmpty(detail.getContent())){
            tv_lay.setVisibility(View.GONE);
        }else {
            tv_lay.setVisibility(View.VISIBLE);
        }
        // Cleared first because setTopicText writes the topic label and the post text is appended
        // after it; without this the previous post's text would stay in front.
        tv_showContent.setText(null);
        // Only the first topic is rendered, whatever the list size.
        if (data.getTopics() != null && data.getTopics().size() > 0){
            tv_lay.setVisibility(View.VISIBLE);
            List<Topic> topics = data.getTopics();
            StringUtils.setTopicText(mContext,
                    tv_showContent, topics.get(0).getName(), topics.get(0).getTid());
        }

        // EmojiUtils turns the emoji codes in the text into displayable spans before it is
        // appended.
        tv_showContent.append(EmojiUtils.getExpressionString(mContext, detail.getContent()));
        jumpDetail(tv_showContent, detail.getId());
        //设置点赞
        iv_zan.setImageResource(detail.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
        tv_zan.setText(detail.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
        lay_zan.setBackgroundResource(detail.isHas_like() ? R.drawable.button_select_yellow : R.drawable.button_select_gray);

        // A copy of the like list captured by clickLike's listener; a new like is inserted into
        // both this copy and the item's own list.
        final List<LikeUser> users = new ArrayList<>();
        users.addAll(data.getLike_users());

        // Cleared because the holder is recycled; without it heads from the previous post would
        // pile up.
        lay_head_icon.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.like_head_icon);
            ImageRequestUtils.showMdpiImage(mContext, imageView, users.get(i).getHeader_path());
            jumpSpace(view, users.get(i).getUid());
            lay_head_icon.addView(view);
            // Every liker gets a head, but from the sixth onward it is GONE; with eight likers,
            // indices 0 to 4 are visible and 5 to 7 hidden, so clickLike can reveal a hidden head
            // when one is removed.
            if (i>4){
                view.setVisibility(View.GONE);
            }
        }
        // The total comes from the server string, not from the size of the like list, which may
        // hold fewer users.
        showLikeCount(tv_amount, data.getLike_user_count());
        cilckAllLike(tv_amount, detail.getId());
        shareDy(detail, iv_share);
        //设置评论
        lay_pinglun.removeAllViews();
        // Previews are built from the list returned with the post; the section is hidden when the
        // list is empty.
        final List<CommentItem> items = comments.getDataList();
        int count = items.size();
        if (count > 0){
            lay_pinglun.setVisibility(View.VISIBLE);
        }else {
            lay_pinglun.setVisibility(View.GONE);
        }
        // At most three previews, so seven comments give three rows; reuqestComment keeps the same
        // cap.
        if (count > 3){
            count = 3;
        }
        for (int i = 0;i<count;i++){
            final CommentItem item = items.get(i);
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dy_comment_item, null);
            final TextView tv = (TextView) view.findViewById(R.id.item_tv);
            StringUtils.setCommentText(mContext, tv,
                    item.getNick_name(), item.getUid(), item.getTo_nick_name(), item.getTo_uid());
            tv.append(EmojiUtils.getExpressionString(mContext, item.getContent()));
            // Each preview's text opens a reply dialog aimed at that comment's author and comment
            // id.
            replayComment(view, tv, detail.getId(), item.getNick_name(),  item.getUid(),item.getId(), lay_pinglun, comments, tv_all_comments);
            lay_pinglun.addView(view);
        }
        // Decided from the server total rather than the list size, so "view all" shows whenever
        // more than three comments exist, even if fewer came in the list.
        if (Integer.parseInt(comments.getTotalCount()) > 3){
            tv_all_comments.setVisibility(View.VISIBLE);
            tv_all_comments.setText(Html.fromHtml("<font color='#303030'>查看全部</font><font color='#ff4955'>" +
                    comments.getTotalCount() +
                    "</font><font color='#303030'>条评论</font>"));
            jumpDetail(tv_all_comments, detail.getId());
        } else {
            tv_all_comments.setVisibility(View.GONE);
        }

        clickLike(lay_zan, lay_head_icon, users, iv_zan, tv_zan, tv_amount, data, detail);
        // The more button deletes on lists of one's own posts, and on a profile page only when
        // that page's uid equals the logged-in user id; everywhere else it opens the report
        // dialog.
        if (mContext instanceof MeDyActivity || mContext instanceof MeTopicActivity){
            dyDelete(iv_moreMenu, detail.getId(), position);
        } else if (mContext instanceof SpaceActivity) {
            if (!TextUtils.isEmpty(((SpaceActivity) mContext).uid) && ((SpaceActivity) mContext).uid.equals(SPUtils.getUserId(mContext))) {
                dyDelete(iv_moreMenu, detail.getId(), position);
            } else {
                showDialog(iv_moreMenu, detail.getId(), detail.getUid());
            }
        } else {
            showDialog(iv_moreMenu, detail.getId(), detail.getUid());
        }
        // Tapping the card outside the views with their own listeners opens the post's detail
        // page.
        jumpDetail(conver_lay,detail.getId());
        // The input bar opens the comment dialog for the post itself, with draft saving keyed by
        // the post id.
        replayAuthor(lay_input, detail.getId(), lay_pinglun, comments, tv_all_comments);
    }

    /**
     * Position is read from the field when the click happens, so the detail page gets the position
     * from the most recent bind.
     */
    private void jumpDetail(View view, final String id){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DyDetail2Activity.class);
                intent.putExtra("dyId", id);
                intent.putExtra("position",position);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sex "2" picks the female images; any other value, null included, falls through to the male
     * images. With an age, the age text is shown on a sex-coloured label; without one, only the
     * sex icon is shown.
     */
    private void showSex(DynamicDetail detail) {
        if (TextUtils.isEmpty(detail.getAge())){
            ivSex.setVisibility(View.VISIBLE);
            if ("2".equals(detail.getSex())){
                ivSex.setImageResource(R.mipmap.female_icon);
            } else {
                ivSex.setImageResource(R.mipmap.male_icon);
            }
        } else {
            tv_userAge.setVisibility(View.VISIBLE);
            tv_userAge.setText(detail.getAge());
            if ("2".equals(detail.getSex())){
                tv_userAge.setBackgroundResource(R.mipmap.female_small_label);
            }else {
                tv_userAge.setBackgroundResource(R.mipmap.male_small_label);
            }
        }
    }

    /**
     * The count is compared as a string: "0" hides the view, any other value is shown as it is.
     */
    private void showLikeCount(TextView tv, String count){
        if ("0".equals(count)){
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count);
        }
    }

    /**
     * The icon is reset before the listener is set, since the view may still show the highlighted
     * icon from a click on another post.
     */
    private void shareDy(final DynamicDetail detail, final ImageView iv){
        iv.setImageDrawable(shareIcon);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of the share sheet; only a shown
                // share sheet highlights the icon.
                if (SPUtils.getLoginStatus(mContext)){
                    new ShareDyDialogBottom(mContext).showDialog(detail.getId(),detail.getContent(),"");
                    // The highlighted icon stays until the next bind restores shareIcon.
                    iv.setImageResource(R.mipmap.content_share_icon_hl);
                }else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Tapping the like total opens the list of all likers, keyed by the post id as "did".
     */
    private void cilckAllLike(View view, final String id){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AllClickLikeActivity.class);
                intent.putExtra("did", id);
                mContext.startActivity(intent);
            }
        });
    }
    //点赞
    private void clickLike(final RelativeLayout layout, final LinearLayout zanLayout, final List<LikeUser> users, final ImageView iv, final TextView tv, final TextView tvAmount, final DynamicItem item, final DynamicDetail detail){
        // One request toggles the like; the server answers with opResult "1" when the post is now
        // liked and "2" when the like was taken back.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("did", detail.getId());
                new RequestUtils(mContext, TAG, "https://mapp.app-server.example/m/d/numInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        // A response that fails to parse or has no data changes nothing, and fail
                        // is empty, so on any error the button stays as it was.
                        RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                        if (resultData != null && resultData.getData() != null){
                            ShowData data = resultData.getData();
                            if ("1".equals(data.getOpResult())){
                                // The new head shows the current user's avatar and uid from the
                                // response and is put in front of the heads.
                                View view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
                                ImageView imageView = (ImageView) view.findViewById(R.id.like_head_icon);
                                ImageRequestUtils.showMdpiImage(mContext, imageView, data.getHeader_path());
                                DynamicHolder.this.jumpSpace(view, data.getUid());
                                zanLayout.addView(view, 0);
                                // A new head is inserted at index 0; when that makes six or more
                                // children, the one at index 5 is hidden so that at most five heads
                                // stay visible, the same limit setData applies with i > 4.
                                if (zanLayout.getChildCount() > 5){
                                    zanLayout.getChildAt(5).setVisibility(View.GONE);
                                }
                                // Recorded in both the captured copy and the item's list, so later
                                // clicks and a later rebind see the new liker.
                                LikeUser likeUser = new LikeUser();
                                likeUser.setHeader_path(data.getHeader_path());
                                likeUser.setUid(data.getUid());
                                users.add(0,likeUser);
                                item.getLike_users().add(0,likeUser);
                            }else if ("2".equals(data.getOpResult())){
                                // The liker is found by uid in the captured copy, and the same
                                // index is used for the item's list and the head views, which
                                // assumes the three stay in the same order.
                                int counnt = users.size();
                                for (int i=0;i< counnt;i++){
                                    if (data.getUid().equals(users.get(i).getUid())){
                                        item.getLike_users().remove(i);
                                        zanLayout.removeViewAt(i);
                                        // After a head is removed, if five or more children remain
                                        // the one at index 4 is made visible again, so a previously
                                        // hidden head moves into the five-head window.
                                        if (zanLayout.getChildCount() >= 5){
                                            zanLayout.getChildAt(4).setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    }
                                }
                            }
                            // Any opResult other than "1" sets the post to not liked.
                            detail.setHas_like("1".equals(data.getOpResult()));
                            iv.setImageResource(detail.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                            tv.setText(detail.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
                            layout.setBackgroundResource(detail.isHas_like() ? R.drawable.button_select_yellow : R.drawable.button_select_gray);

                            // The stored total is adjusted locally: "4" becomes "5" after a like
                            // and "3" after an unlike, and is written back to the item so a rebind
                            // shows it.
                            int count = Integer.parseInt(item.getLike_user_count());
                            tvAmount.setText(detail.isHas_like() ? ++count + "" : --count + "");
                            item.setLike_user_count(count + "");
                            // Same rule as showLikeCount: a total of "0" hides the count.
                            if ("0".equals(item.getLike_user_count())){
                                tvAmount.setVisibility(View.GONE);
                            }else {
                                tvAmount.setVisibility(View.VISIBLE);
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
    //删除
    private void dyDelete(ImageView iv, final String id, final int position){
        // The more button gets the delete image in place of its menu image.
        iv.setImageResource(R.mipmap.collection_delete);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(id, position);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the user must pick yes or no;
     * only yes sends the delete.
     */
    private void showDeleteDialog(final String id, final int position){
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("是否将该动态删除?");
        backDialog.setCancelable(false);

        backDialog.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();//关闭dialog
                        delete(id, position);
                    }
                });

        backDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });
        backDialog.create().show();
    }

    /**
     * Sends the post id as "ids". Status 1 posts a DeleteDyItemEent with the id and position so
     * the list owner can drop the row; another status shows the server message, and an unparseable
     * reply or a failed request shows a network error toast.
     */
    private void delete(final String id, final int position){
        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", id);
        new RequestUtils(mContext, TAG, "https://mapp.app-server.example/m/d/delMyDy", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {

                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        EventBus.getDefault().post(new DeleteDyItemEent(id, position));
                    } else {
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                     Toast.makeText(mContext, "网络异常，删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(mContext, "网络异常，删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //举报
    private void showDialog(final ImageView iv,final String id, final String userId){
        // Opens the report dialog for this post and its author, with DialogUtils.TYPE_DYNAMIC
        // passed as both type arguments.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showReport(mContext, id, userId, DialogUtils.TYPE_DYNAMIC, DialogUtils.TYPE_DYNAMIC);
            }
        });
    }

    /**
     * Skips navigation when the uid is the profile already shown, for example on user X's page
     * tapping X's avatar does nothing while other avatars open their profiles with a slide
     * animation.
     */
    private void jumpSpace(View view, final String uid){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(uuid) || !uid.equals(uuid)){
                    Intent intent = new Intent(mContext, SpaceActivity.class);
                    intent.putExtra("uid", uid);
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            }
        });
    }

    /**
     * Comments on the post itself: no target user or comment id is sent, and the post id is given
     * to the dialog so a draft is restored and saved.
     */
    private void replayAuthor(RelativeLayout lay_input, final String dyId, final LinearLayout layout, final Comments comments, final TextView tvAmount){
        lay_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputComment((Activity) mContext, dyId, mContext.getString(R.string.dynamic_input_hint), new CommentDialogListener() {
                    @Override
                    public void onShow(int[] inputViewCoordinatesOnScreen) {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickPublish(Dialog dialog, EditText input, TextView btn) {
                        // The trimmed text is sent; reuqestComment ignores empty text.
                        reuqestComment(dyId, null, null, null, comments, layout, tvAmount, input.getText().toString().trim());
                        // The draft is cleared as soon as publish is pressed, before the server
                        // answers, so a failed post loses the saved draft.
                        SPUtils.setDyInput(dyId, "", mContext);
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * tId, tName and cId are null for a comment on the post and set for a reply; an empty input
     * sends nothing. On status 1 the new comment is put at the front of the model, the total is
     * raised by one and a row is inserted at the top of the preview list.
     */
    private void reuqestComment(final String dyId, final String tId, final String tName,final String cId,
                                final Comments comments,final LinearLayout layout, final TextView tvAmount, final String input){
        if (!TextUtils.isEmpty(input)){
            Map<String, String> map = new HashMap<>();
            map.put("did", dyId);
            map.put("txt_content", input);
            // The target comment id is sent only for replies, as "to_cid".
            if (!TextUtils.isEmpty(cId)){
                map.put("to_cid", cId);
            }
            new RequestUtils(mContext, TAG, "https://mapp.app-server.example/m/d/comment", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestPostComment resultData = GsonUtils.getResult(result, RequestPostComment.class);
                    if (resultData != null){
                        if (resultData.getStatus() == 1){
                            PostComment comment = resultData.getData();
                            // The item is built from the server's uid, comment id and nickname
                            // plus the text typed here, since the response gives no content.
                            final CommentItem item = new CommentItem();
                            item.setUid(comment.getUid());
                            item.setId(comment.getCid());
                            item.setNick_name(comment.getNick_name());
                            item.setContent(input);
                            item.setTo_uid(tId);
                            item.setTo_nick_name(tName);
                            comments.getDataList().add(0, item);
                            // The total is kept as a string, so "5" becomes "6".
                            comments.setTotalCount("" + (Integer.parseInt(comments.getTotalCount()) + 1));
                            Log.e("message",item.toString());
                            View view = LayoutInflater.from(mContext).inflate(R.layout.dy_comment_item, null);
                            final TextView tv = (TextView) view.findViewById(R.id.item_tv);
                            StringUtils.setCommentText(mContext, tv,
                                    item.getNick_name(), item.getUid(), item.getTo_nick_name(), item.getTo_uid());
                            tv.append(EmojiUtils.getExpressionString(mContext, item.getContent()));
                            replayComment(view, tv, dyId, item.getNick_name(),  item.getUid(),item.getId(), layout, comments, tvAmount);
                            layout.addView(view, 0);
                            layout.setVisibility(View.VISIBLE);
                            // There were at most three rows, so a fourth means the oldest one at
                            // index 3 is removed to keep the three-row cap.
                            if (layout.getChildCount() == 4){
                                layout.getChildAt(3).setVisibility(View.GONE);
                                layout.removeViewAt(3);
                            }
                        }else {
                            Toast.makeText(mContext.getApplicationContext(), resultData.getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), "网络异常，论评失败", Toast.LENGTH_SHORT).show();
                    }
                    // The "view all" link depends on the server total, which now
                    // includes comments posted from this holder.
                    int amount = Integer.parseInt(comments.getTotalCount());
                    // This listener replaces the one setData set and passes "comment" as true
                    // instead of the position. The check also runs after a rejected post, when the
                    // total is unchanged.
                    if (amount>3){
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText(Html.fromHtml("<font color='#303030'>查看全部</font><font color='#ff4955'>" +
                                comments.getTotalCount() +
                                "</font><font color='#303030'>条评论</font>"));
                        tvAmount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, DyDetail2Activity.class);
                                intent.putExtra("dyId", dyId);
                                intent.putExtra("comment",true);
                                mContext.startActivity(intent);
                            }
                        });
                    }else {
                        tvAmount.setVisibility(View.GONE);
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {
                    // A failed request leaves the model and rows unchanged.
                    Toast.makeText(mContext.getApplicationContext(), "网络异常，论评失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Replies pass an empty post id to the dialog, so reply text has no draft; the hint names the
     * author being answered, and publishing sends that author's uid, name and comment id with the
     * reply.
     */
    private void replayComment(final View view, final TextView tv, final String dyId, final String tName, final String tId, final String cId,final LinearLayout layout, final Comments comments, final TextView tvAmount){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputComment((Activity) mContext, "", "回复：" + tName, new CommentDialogListener() {
                    @Override
                    public void onShow(int[] inputViewCoordinatesOnScreen) {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickPublish(Dialog dialog, EditText input, TextView btn) {
                        reuqestComment(dyId, tId, tName, cId, comments, layout, tvAmount, input.getText().toString().trim());
                        dialog.dismiss();
                    }
                });
            }
        });
    }
    /**
     * Builds a full-screen translucent dialog each time it is called. Tapping the outer container
     * or pressing back closes it and toggles the keyboard; publish hands the dialog, input and
     * button to the listener, which decides whether to dismiss.
     */
    private Dialog showInputComment(final Activity activity, final String dyId, CharSequence hint, final CommentDialogListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.view_input_comment2);
        dialog.findViewById(R.id.input_comment_dialog_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setKeyBoard(activity);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        final SoftInputEditText input = (SoftInputEditText) dialog.findViewById(R.id.input_comment);

        // 评论动态时保存并恢复草稿
        if (!TextUtils.isEmpty(dyId)){
            // A saved draft is restored with the cursor at its end; without one the hint is shown
            // instead.
            String replyTest = SPUtils.getDyInput(dyId, mContext);
            if (!TextUtils.isEmpty(replyTest)){
                input.setText(replyTest);
                input.setSelection(replyTest.length());
            }else {
                input.setHint(hint);
            }
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Every text change overwrites the draft for this post, so closing the dialog
                    // by any route keeps what was typed.
                    SPUtils.setDyInput(dyId, charSequence.toString(), mContext);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }else {
            input.setHint(hint);
        }

        input.setKeyBackListener(new SoftInputEditText.KeyBackListener() {
            @Override
            public void back() {
                if (dialog != null){
                    dialog.dismiss();
                    setKeyBoard(activity);
                }
            }
        });
        final TextView btn = (TextView) dialog.findViewById(R.id.btn_publish_comment);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the publish button does nothing, and the keyboard is left
                // alone.
                if (listener != null) {
                    listener.onClickPublish(dialog,input,btn);
                    setKeyBoard(activity);
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * Toggles the soft keyboard with HIDE_NOT_ALWAYS; it is called right after a dialog closes to
     * put the keyboard away.
     */
    public void setKeyBoard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Callbacks for the comment dialog: onDismiss is called only when the outer container is
     * tapped, not on back or publish, and publish passes the dialog so the listener can close it.
     */
    public interface CommentDialogListener {
        void onShow(int[] inputViewCoordinatesOnScreen);

        void onDismiss();

        void onClickPublish(Dialog dialog, EditText input, TextView btn);
    }
}
