/*
 * Binds a ListView feed in which each entry is either a post (a DynamicItem), shown with its text,
 * pictures, like avatars and up to three comments, or a list of TuijianUser rows shown as one
 * block. getView picks one of five row layouts through getItemViewType, which also fills the
 * shared imgList that the picture types then read. Row controls open other activities, or send
 * like, comment and delete requests through RequestUtils. When a request succeeds, the handler
 * updates both the model objects and the row's views, so a later rebind shows the same state.
 * Comment entry goes through a dialog from showInputComment, which reports where its input box
 * sits so the list can scroll the row next to it, and keeps per-post drafts through SPUtils.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.cyvevex.funny.funny.activity.QuweiActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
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
import com.cyvevex.funny.funny.model.TuijianUser;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.ArticleOneImg;
import com.cyvevex.funny.funny.widget.ArticleTwoImg;
import com.cyvevex.funny.funny.widget.ShareDyDialogBottom;
import com.cyvevex.funny.funny.widget.ShowAllGridView;
import com.cyvevex.funny.funny.widget.SoftInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DyTuiJianAdapter extends BaseAdapter {
    private final String TAG = DyTuiJianAdapter.class.getSimpleName();
    /**
     * Used to build the comment dialog and to reach the input method service. mContext serves
     * every other purpose and must also be an Activity, because it is cast to one when reading the
     * screen width and when starting profile pages.
     */
    private Activity activity;
    /**
     * Each element is either a DynamicItem or, for any other element, a List<TuijianUser>; getView
     * casts anything that is not a DynamicItem to that list type.
     */
    private List<Object> items;
    private Context mContext;
    /**
     * Scrolled by the comment dialog callbacks so the row being commented on lines up with the
     * input box; both callers check it for null first.
     */
    private ListView listView;
    /**
     * These view-type ids are returned by getItemViewType. They must stay in the range 0 to
     * getViewTypeCount() - 1, so the ListView can keep a separate recycle pool for each type.
     */
    private final int Only_Text = 0;
    private final int Image_One = 1;
    private final int Image_Two = 2;
    private final int Image_Three = 3;
    private final int QuWei_ITEM = 4;
    /**
     * Holds the picture paths of the post whose type was computed last. getView calls
     * getItemViewType for the same position before it binds, so the Image_Two and Image_Three
     * branches read the paths of the row being bound.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Read once in the constructor and passed to ArticleOneImg when a single picture is laid out.
     */
    private int screenWidth;

    /**
     * Both activity and context are kept; the screen width is read here, so context must already
     * be an Activity when the adapter is built.
     */
    public DyTuiJianAdapter(Activity activity, ListView listView, Context context, List<Object> items) {
        this.items = items;
        this.mContext = context;
        this.listView = listView;
        this.activity = activity;
        screenWidth = getScreenWidth();
    }

    /**
     * Casts mContext to Activity and returns the width in pixels of the default display.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();//获取分辨率
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);//获取当前Activity的屏幕
        return dm.widthPixels;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must match the number of distinct ids the type constants use, 0 through 4. Otherwise the
     * ListView could hand getView a convertView whose holder lacks fields for the requested type.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Returns QuWei_ITEM for any element that is not a DynamicItem. For a post, the type comes
     * from how many comma-separated paths img_path holds. For example, "a.jpg,b.jpg" splits into
     * two paths and gives Image_Two, while four paths give Image_Three.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (items.get(position) instanceof DynamicItem) {
            DynamicItem dt = (DynamicItem) items.get(position);
            // An empty or null path string means a text-only post, and imgList is left as it was
            // for this position.
            if (TextUtils.isEmpty(dt.getDynamic().getImg_path())) {
                type = Only_Text;
            } else {
                // Refilled on every call, which is why getView must call this method right before
                // it reads imgList.
                imgList.clear();
                imgList.addAll(getImgList(dt.getDynamic().getImg_path()));
                // Three or more pictures all share the grid layout; the count badge for larger
                // sets is handled in getView.
                if (imgList.size() == 1) {
                    type = Image_One;
                } else if (imgList.size() == 2) {
                    type = Image_Two;
                } else {
                    type = Image_Three;
                }
            }
        } else {
            type = QuWei_ITEM;
        }
        return type;
    }

    /**
     * Inflates and caches a holder only when no convertView is given. Recycled views arrive from
     * the same type pool, so their holder already has the fields this type needs. Every visible
     * part is then reset from the item, because a recycled row still shows the previous item's
     * views, listeners and text.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        // Each branch fills only the holder fields its layout contains; gridView exists only for
        // Image_Three and imgLay only for Image_One and Image_Two.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case Only_Text:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_no_img, null);
                    holder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    holder.iv_userIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    holder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    holder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.lay_zan = (RelativeLayout) convertView.findViewById(R.id.lay_like);
                    holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
                    holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                    holder.lay_head_icon = (LinearLayout) convertView.findViewById(R.id.lay_zan_user_icon);
                    holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_zan_amount);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                    holder.lay_pinglun = (LinearLayout) convertView.findViewById(R.id.lay_pinglun);
                    holder.tv_all_comments = (TextView) convertView.findViewById(R.id.tv_pinglun_all);
                    holder.lay_input = (RelativeLayout) convertView.findViewById(R.id.lay_edit);
                    holder.et_input = (TextView) convertView.findViewById(R.id.et_input);
                    holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                    holder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(holder);
                    break;
                case Image_One:
                    // Image_One and Image_Two inflate the same layout; they differ only in the
                    // widget added to imgLay later.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_item_img, null);
                    holder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    holder.iv_userIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    holder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    holder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.imgLay = (RelativeLayout) convertView.findViewById(R.id.item_show_img_layout);
                    holder.mTvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
                    holder.lay_zan = (RelativeLayout) convertView.findViewById(R.id.lay_like);
                    holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
                    holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                    holder.lay_head_icon = (LinearLayout) convertView.findViewById(R.id.lay_zan_user_icon);
                    holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_zan_amount);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                    holder.lay_pinglun = (LinearLayout) convertView.findViewById(R.id.lay_pinglun);
                    holder.tv_all_comments = (TextView) convertView.findViewById(R.id.tv_pinglun_all);
                    holder.lay_input = (RelativeLayout) convertView.findViewById(R.id.lay_edit);
                    holder.et_input = (TextView) convertView.findViewById(R.id.et_input);
                    holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                    holder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(holder);
                    break;
                case Image_Two:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_item_img, null);
                    holder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    holder.iv_userIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    holder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    holder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.imgLay = (RelativeLayout) convertView.findViewById(R.id.item_show_img_layout);
                    holder.mTvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
                    holder.lay_zan = (RelativeLayout) convertView.findViewById(R.id.lay_like);
                    holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
                    holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                    holder.lay_head_icon = (LinearLayout) convertView.findViewById(R.id.lay_zan_user_icon);
                    holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_zan_amount);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                    holder.lay_pinglun = (LinearLayout) convertView.findViewById(R.id.lay_pinglun);
                    holder.tv_all_comments = (TextView) convertView.findViewById(R.id.tv_pinglun_all);
                    holder.lay_input = (RelativeLayout) convertView.findViewById(R.id.lay_edit);
                    holder.et_input = (TextView) convertView.findViewById(R.id.et_input);
                    holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                    holder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(holder);
                    break;
                case Image_Three:
                    // Its holder gets gridView instead of imgLay, and the count badge sits next to
                    // the grid.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_three, null);
                    holder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    holder.iv_userIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    holder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    holder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    holder.gridView = (ShowAllGridView) convertView.findViewById(R.id.gride_show_img);
                    holder.mTvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
                    holder.lay_zan = (RelativeLayout) convertView.findViewById(R.id.lay_like);
                    holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
                    holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                    holder.lay_head_icon = (LinearLayout) convertView.findViewById(R.id.lay_zan_user_icon);
                    holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_zan_amount);
                    holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                    holder.lay_pinglun = (LinearLayout) convertView.findViewById(R.id.lay_pinglun);
                    holder.tv_all_comments = (TextView) convertView.findViewById(R.id.tv_pinglun_all);
                    holder.lay_input = (RelativeLayout) convertView.findViewById(R.id.lay_edit);
                    holder.et_input = (TextView) convertView.findViewById(R.id.et_input);
                    holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                    holder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(holder);
                    break;
                case QuWei_ITEM:
                    // The recommended-users row has just a title view and a container; no post
                    // fields are set on this holder.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_item_quwei, null);
                    holder.quWeiTitle = convertView.findViewById(R.id.dy_quwei);
                    holder.qwLay = (LinearLayout) convertView.findViewById(R.id.quwei_Lay);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            // Recycled rows reuse the holder found through setTag, so no findViewById runs here.
            holder = (ViewHolder) convertView.getTag();
        }
        // The container is emptied first, so rebinding a recycled row does not stack a second copy
        // of the user list.
        if (type == QuWei_ITEM) {
            holder.qwLay.removeAllViews();
            // Unchecked cast; it depends on items holding only DynamicItem objects or
            // List<TuijianUser> objects.
            List<TuijianUser> quweiUser = (List<TuijianUser>) items.get(position);
            setQuweiData(quweiUser, holder.qwLay);
            holder.quWeiTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, QuweiActivity.class));
                }
            });
        } else {
            // The listeners set below capture these model objects, so later like and comment
            // updates write back into the item that stays in items.
            final DynamicItem dyItem = (DynamicItem) items.get(position);
            final Comments comment = dyItem.getComments();
            final DynamicDetail dyDetail = dyItem.getDynamic();
            switch (type) {
                // The single-picture widget receives the screen width to size its view, and the
                // old child is removed first because the row may be recycled.
                case Image_One:
                    holder.imgLay.removeAllViews();
                    ArticleOneImg one = new ArticleOneImg(mContext, dyDetail, screenWidth);
                    View only = one.getView();
                    holder.imgLay.addView(only);
                    break;
                case Image_Two:
                    holder.imgLay.removeAllViews();
                    // imgList was just refilled by getItemViewType for this position, so it holds
                    // this post's two paths.
                    ArticleTwoImg two = new ArticleTwoImg(mContext, imgList, dyDetail);
                    View view = two.getView();
                    holder.imgLay.addView(view);
                    break;
                case Image_Three:
                    // A badge with the picture count shows only when there are more than three
                    // pictures, except for exactly six or nine. For example, 4 or 7 pictures show
                    // "4" or "7", while 3, 6 or 9 show no badge.
                    int index = imgList.size();
                    holder.mTvImgCount.setVisibility(View.GONE);
                    if (index > 3 && index != 6 && index != 9) {
                        holder.mTvImgCount.setVisibility(View.VISIBLE);
                        holder.mTvImgCount.setText(index + "");
                    }
                    // A new grid adapter is set on each bind; it receives this position along with
                    // the post and the path list.
                    holder.gridView.setAdapter(new ThreeDyImgAdapter(imgList, mContext, dyDetail, position));
                    break;
            }
            // Tapping the avatar opens that user's profile page through jumpSpace.
            ImageRequestUtils.showMdpiImage(mContext, holder.iv_userIcon, dyDetail.getHeader_path());
            jumpSpace(holder.iv_userIcon, dyDetail.getUid());

            holder.tv_userName.setText(dyDetail.getNick_name());
            // Both badges are hidden first, then exactly one is shown. With no age, a sex icon is
            // shown; with an age, the age text is shown on a sex-coloured label.
            holder.ivSex.setVisibility(View.GONE);
            holder.tv_userAge.setVisibility(View.GONE);
            if (TextUtils.isEmpty(dyDetail.getAge())) {
                holder.ivSex.setVisibility(View.VISIBLE);
                // The sex code "2" selects the female image; any other value, including null,
                // selects the male one.
                if ("2".equals(dyDetail.getSex())) {
                    holder.ivSex.setImageResource(R.mipmap.female_icon);
                } else {
                    holder.ivSex.setImageResource(R.mipmap.male_icon);
                }
            } else {
                holder.tv_userAge.setVisibility(View.VISIBLE);
                holder.tv_userAge.setText(dyDetail.getAge());
                if ("2".equals(dyDetail.getSex())) {
                    holder.tv_userAge.setBackgroundResource(R.mipmap.female_small_label);
                } else {
                    holder.tv_userAge.setBackgroundResource(R.mipmap.male_small_label);
                }
            }


            // The location name, when present, is appended after two spaces. For example, a time
            // "10:00" with location "Park" reads "10:00  Park".
            holder.tv_time.setText(dyDetail.getCreate_at());
            if (!TextUtils.isEmpty(dyDetail.getGps_name())) {
                holder.tv_time.append("  " + dyDetail.getGps_name());
            }
            // The text block is hidden for empty content, but the topic check below shows it again
            // if the post has a topic.
            if (TextUtils.isEmpty(dyDetail.getContent())) {
                holder.tv_lay.setVisibility(View.GONE);
            } else {
                holder.tv_lay.setVisibility(View.VISIBLE);
            }
            // Clearing is needed because the topic and content are added with append; without it,
            // a recycled row would keep the previous post's text.
            holder.tv_showContent.setText(null);
            // Only the first topic is shown, as a linked prefix before the content.
            if (dyItem.getTopics() != null) {
                if (dyItem.getTopics().size() > 0) {
                    holder.tv_lay.setVisibility(View.VISIBLE);
                    List<Topic> topics = dyItem.getTopics();
                    StringUtils.setTopicText(mContext, holder.tv_showContent, topics.get(0).getName(), topics.get(0).getTid());
                }
            }
            // Emoji codes in the content are turned into images by EmojiUtils before the text is
            // appended.
            holder.tv_showContent.append(EmojiUtils.getExpressionString(mContext, dyDetail.getContent()));
            // Tapping the content opens the detail page without the comment flag; the whole row
            // gets the same listener further down.
            jumpDyDetail(holder.tv_showContent, dyDetail.getId(), position, false);

            // The icon, label and background all follow has_like, and clickLike changes the three
            // together when a like is toggled.
            holder.iv_zan.setImageResource(dyDetail.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
            holder.tv_zan.setText(dyDetail.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
            holder.lay_zan.setBackgroundResource(dyDetail.isHas_like() ? R.drawable.button_select_yellow : R.drawable.button_select_gray);
            // A separate list of the like users is made here. It is passed to clickLike, which
            // looks up the current user in it when a like is removed.
            List<LikeUser> userList = new ArrayList<>();
            userList.addAll(dyItem.getLike_users());
            holder.lay_head_icon.removeAllViews();
            // An avatar view is inflated for every like user, but only the first five stay
            // visible. For example, with seven users, indices 0 to 4 show and indices 5 and 6 are
            // GONE. clickLike depends on this layout when it adds or removes avatars.
            for (int i = 0; i < userList.size(); i++) {
                View like_view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
                ImageView head_icon = (ImageView) like_view.findViewById(R.id.like_head_icon);
                ImageRequestUtils.showMdpiImage(mContext, head_icon, userList.get(i).getHeader_path());
                jumpSpace(like_view, userList.get(i).getUid());
                holder.lay_head_icon.addView(like_view);
                if (i > 4) {
                    like_view.setVisibility(View.GONE);
                }
            }
            // A count of "0" hides the number. Tapping the number opens the full list of users who
            // liked the post.
            showLikeCount(holder.tv_amount, dyItem.getLike_user_count());
            cilckAllLike(holder.tv_amount, dyDetail.getId());
            shareDy(dyDetail, holder.iv_share);
            //评论
            holder.lay_pinglun.removeAllViews();
            // Comment rows are rebuilt from the model on each bind; clickLike and reuqestComment
            // change the same Comments object, so a rebind matches what the user saw.
            final List<CommentItem> commentList = comment.getDataList();
            int commentNum = commentList.size();
            if (commentNum > 0) {
                holder.lay_pinglun.setVisibility(View.VISIBLE);
            } else {
                holder.lay_pinglun.setVisibility(View.GONE);
            }
            // At most the first three comments are drawn, even when the data list holds more after
            // local posts.
            if (commentNum > 3) {
                commentNum = 3;
            }
            for (int i = 0; i < commentNum; i++) {
                final CommentItem item = commentList.get(i);
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.dy_comment_item, null);
                TextView tv = (TextView) view1.findViewById(R.id.item_tv);
                StringUtils.setCommentText(mContext, tv, item.getNick_name(), item.getUid(), item.getTo_nick_name(), item.getTo_uid());
                tv.append(EmojiUtils.getExpressionString(mContext, item.getContent()));
                replayComment(view1, tv, dyDetail.getId(), item.getNick_name(), item.getUid(), item.getId(), holder.lay_pinglun, comment, holder.tv_all_comments);
                holder.lay_pinglun.addView(view1);
            }
            // The total comes from the server as a string; Integer.parseInt throws
            // NumberFormatException if it is null or not numeric.
            int allCom = Integer.parseInt(comment.getTotalCount());
            // The "view all" link shows only above three comments, because three or fewer already
            // fit in the preview. For example, a total of 5 shows the link with 5 in red.
            if (allCom > 3) {
                holder.tv_all_comments.setVisibility(View.VISIBLE);
                holder.tv_all_comments.setText(Html.fromHtml("<font color='#303030'>查看全部</font><font color='#ff4955'>" + comment.getTotalCount() + "</font><font color='#303030'>条评论</font>"));
                // This link opens the detail page with the comment flag set, unlike the content
                // and row taps.
                jumpDyDetail(holder.tv_all_comments, dyDetail.getId(), position, true);
            } else {
                holder.tv_all_comments.setVisibility(View.GONE);
            }
            //点赞
            clickLike(holder.lay_zan, holder.lay_head_icon, userList, holder.iv_zan, holder.tv_zan, holder.tv_amount, dyItem, dyDetail);
            //回复文章
            replayAuthor(holder.lay_input, dyDetail.getId(), holder.lay_pinglun, comment, holder.tv_all_comments);

            // On the user's own post and topic screens, the menu icon becomes a delete button; on
            // other screens it opens the report dialog.
            if (mContext instanceof MeDyActivity || mContext instanceof MeTopicActivity) {
                dyDelete(holder.iv_moreMenu, dyDetail.getId(), position);
            } else {
                showDialog(holder.iv_moreMenu, dyDetail.getId(), dyDetail.getUid());
            }
            // Tapping anywhere else on the row opens the post detail page.
            jumpDyDetail(holder.conver_lay, dyDetail.getId(), position, false);
        }
        return convertView;
    }

    /**
     * Shared by all five row types; each type fills only the fields its layout has, and the rest
     * stay null.
     */
    static class ViewHolder {
        ShapeImageView iv_userIcon;
        TextView tv_userName;
        TextView tv_userAge;
        ImageView ivSex;
        ImageView iv_share;
        ImageView iv_moreMenu;
        TextView tv_showContent, tv_all_comments;
        RelativeLayout tv_lay;
        /**
         * Set only for Image_Three rows, which show their pictures through a grid adapter.
         */
        ShowAllGridView gridView;
        TextView tv_time;
        RelativeLayout lay_zan;
        ImageView iv_zan;
        TextView tv_zan, mTvImgCount;
        LinearLayout lay_head_icon;
        LinearLayout lay_pinglun;
        TextView tv_amount, et_input, tv_send;
        RelativeLayout lay_input, conver_lay;
        /**
         * quWeiTitle and qwLay are used only by QuWei_ITEM rows.
         */
        View quWeiTitle;
        LinearLayout qwLay;
        RelativeLayout imgLay;
    }

    /**
     * Replaces the menu icon with a delete icon; the id and position are the ones captured when
     * the row was bound.
     */
    private void dyDelete(ImageView iv, final String id, final int position) {
        iv.setImageResource(R.mipmap.collection_delete);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(id, position);
            }
        });
    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be cancelled by back or an outside
     * tap, so it closes only through its two buttons.
     */
    private void showDeleteDialog(final String id, final int position) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("是否将该动态删除?");
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                delete(id, position);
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
     * Posts the id under the "ids" key to the delete endpoint. A status of 1 removes the entry at
     * the captured position and refreshes the list. Any other status shows the server's info text,
     * and an unparseable reply or a network failure shows a network error toast.
     */
    private void delete(String id, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", id);
        new RequestUtils(mContext, TAG, "https://api.app.example/m/d/delMyDy", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        // Removal is by the index captured at bind time, so the list must not have
                        // shifted between binding and the server's reply.
                        items.remove(position);
                        notifyDataSetChanged();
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

    /**
     * Opens the input dialog for a comment on the post itself, with no reply target. The post id
     * is passed as the draft key, so unfinished text is saved and restored.
     */
    private void replayAuthor(final RelativeLayout lay_input, final String dyId, final LinearLayout layout, final Comments comments, final TextView tvAmount) {
        lay_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's screen position is recorded at click time. After the dialog appears,
                // onShow scrolls the list by the difference between this y and the input box's y.
                // For example, a row at 1200 and an input at 800 scroll the list by 400 pixels
                // over 400 ms.
                final int[] coord = new int[2];
                if (lay_input != null) {
                    lay_input.getLocationOnScreen(coord);
                }
                showInputComment(activity, dyId, mContext.getString(R.string.dynamic_input_hint), new CommentDialogListener() {
                    @Override
                    public void onShow(int[] coords) {
                        if (listView != null) {
                            listView.smoothScrollBy(coord[1] - coords[1], 400);
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onClickPublish(final Dialog dialog, final EditText input, final TextView btn) {
                        // The trimmed text is sent with no reply target; reuqestComment ignores it
                        // when empty.
                        reuqestComment(dyId, null, null, null, comments, layout, tvAmount, input.getText().toString().trim());
                        // The draft is cleared as soon as publish is pressed, before the request's
                        // result is known.
                        SPUtils.setDyInput(dyId, "", mContext);
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Sends a comment on post dyId, optionally as a reply to comment tCId. On success it adds the
     * comment at the top of both the model and the preview layout. It then updates the "view all"
     * link from the stored total.
     */
    private void reuqestComment(final String dyId, final String tUid, final String tName, final String tCId, final Comments comments, final LinearLayout layout, final TextView tvAmount, final String text) {
        // Empty text, which is also what whitespace-only input becomes after the caller's trim,
        // sends nothing and changes no views.
        if (!TextUtils.isEmpty(text)) {
            Map<String, String> map = new HashMap<>();
            map.put("did", dyId);
            map.put("txt_content", text);
            // to_cid is included only for replies; the reply user id and name are not sent and are
            // kept only for the local display.
            if (!TextUtils.isEmpty(tCId)) {
                map.put("to_cid", tCId);
            }
            new RequestUtils(mContext, TAG, "https://api.app.example/m/d/comment", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestPostComment resultData = GsonUtils.getResult(result, RequestPostComment.class);
                    if (resultData != null) {
                        if (resultData.getStatus() == 1) {
                            // The new item combines server fields (uid, comment id, nickname) with
                            // local ones: the sent text and the reply target, which is null for a
                            // post comment.
                            PostComment pc = resultData.getData();
                            CommentItem item = new CommentItem();
                            item.setUid(pc.getUid());
                            item.setId(pc.getCid());
                            item.setNick_name(pc.getNick_name());
                            item.setContent(text);
                            item.setTo_uid(tUid);
                            item.setTo_nick_name(tName);
                            // Inserting at index 0 of the model keeps it in the same order as the
                            // layout, so a later rebind shows the new comment first among its
                            // three.
                            comments.getDataList().add(0, item);
                            // The stored total is raised by one. For example, a total of "3"
                            // becomes "4", which is what makes the "view all" link appear below.
                            comments.setTotalCount((Integer.parseInt(comments.getTotalCount()) + 1) + "");
                            View view1 = LayoutInflater.from(mContext).inflate(R.layout.dy_comment_item, null);
                            TextView tv = (TextView) view1.findViewById(R.id.item_tv);
                            StringUtils.setCommentText(mContext, tv, item.getNick_name(), item.getUid(), item.getTo_nick_name(), item.getTo_uid());
                            tv.append(EmojiUtils.getExpressionString(mContext, item.getContent()));
                            replayComment(view1, tv, dyId, item.getNick_name(), item.getUid(), item.getId(), layout, comments, tvAmount);
                            // The new row goes at the top, and the layout is shown even if the
                            // post had no comments before.
                            layout.addView(view1, 0);
                            layout.setVisibility(View.VISIBLE);
                            // With three comments already drawn, the new one makes four children,
                            // so the oldest one at index 3 is removed to keep the preview at
                            // three.
                            if (layout.getChildCount() == 4) {
                                layout.getChildAt(3).setVisibility(View.GONE);
                                layout.removeViewAt(3);
                            }
                        } else {
                            // The application context is used for these toasts, so they do not
                            // depend on the activity held by the row.
                            Toast.makeText(mContext.getApplicationContext(), resultData.getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), "网络异常，论评失败", Toast.LENGTH_SHORT).show();
                    }
                    // The total is the server's count, raised by one for each comment sent here. It
                    // is written back into comments, so later binds of this row read it.
                    int allCom = Integer.parseInt(comments.getTotalCount());
                    // This block also runs when the server returned a non-1 status or an
                    // unparseable reply; it then redraws the link from the unchanged total.
                    if (allCom > 3) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText(Html.fromHtml("<font color='#303030'>查看全部</font><font color='#ff4955'>" + allCom + "</font><font color='#303030'>条评论</font>"));
                        comments.setTotalCount(allCom + "");
                        // This listener opens the detail page with the comment flag but, unlike
                        // jumpDyDetail, without a position extra.
                        tvAmount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, DyDetail2Activity.class);
                                intent.putExtra("dyId", dyId);
                                intent.putExtra("comment", true);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {
                    Toast.makeText(mContext.getApplicationContext(), "网络异常，论评失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Makes a comment's text open the input dialog as a reply to that comment's author. The reply
     * keeps the comment's id, author uid and name, so reuqestComment can send to_cid and show the
     * reply target.
     */
    private void replayComment(final View view, final TextView tv, final String dyId, final String tName, final String tUid, final String tCId, final LinearLayout layout, final Comments comments, final TextView tvAmount) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int[] coord = new int[2];
                if (view != null) {
                    view.getLocationOnScreen(coord);
                }
                // An empty post id is passed, so replies are neither restored from nor saved as
                // drafts.
                showInputComment(activity, "", "回复：" + tName, new CommentDialogListener() {
                    @Override
                    public void onShow(int[] coords) {
                        if (listView != null) {
                            // The row's height is added so the bottom of the tapped comment lines
                            // up with the input box; this scroll runs over 800 ms.
                            listView.smoothScrollBy(coord[1] + tv.getHeight() - coords[1], 800);
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onClickPublish(final Dialog dialog, final EditText input, final TextView btn) {
                        // The trimmed text is sent as a reply to this comment. The draft store is
                        // not touched here, because replies have no draft.
                        reuqestComment(dyId, tUid, tName, tCId, comments, layout, tvAmount, input.getText().toString().trim());
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Hides the count only when it is exactly "0"; any other string, including null, is shown as
     * given.
     */
    private void showLikeCount(TextView tv, String likeAmount) {
        if ("0".equals(likeAmount)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(likeAmount);
        }
    }

    /**
     * Sets view to open the detail page with the post id and the list position. The "comment"
     * extra is added only when the flag is set, so the detail page can tell the two kinds of tap
     * apart.
     */
    private void jumpDyDetail(View view, final String id, final int position, final boolean comment) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DyDetail2Activity.class);
                intent.putExtra("dyId", id);
                intent.putExtra("position", position);
                if (comment) {
                    intent.putExtra("comment", true);
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sharing needs a login; a user who is not logged in is sent to the login page instead.
     */
    private void shareDy(final DynamicDetail detail, final ImageView iv) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the share dialog opens, the icon stays highlighted until the row is
                // rebound by a later getView.
                if (SPUtils.getLoginStatus(mContext)) {
                    ShareDyDialogBottom dyDialogBottom = new ShareDyDialogBottom(mContext);
                    dyDialogBottom.showDialog(detail.getId(), detail.getContent(), "");
                    iv.setImageResource(R.mipmap.content_share_icon_hl);
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Opens the page listing every user who liked the post, keyed by its id under "did".
     */
    private void cilckAllLike(View view, final String id) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AllClickLikeActivity.class);
                intent.putExtra("did", id);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Toggles the current user's like through the server, then updates the avatars, the icon,
     * label and background, and the count to match. The server's opResult decides whether a like
     * was added ("1") or removed ("2"). A network failure changes nothing.
     */
    private void clickLike(final RelativeLayout layout, final LinearLayout zanLayout, final List<LikeUser> users, final ImageView iv, final TextView tv, final TextView tvAmount, final DynamicItem item, final DynamicDetail detail) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("did", detail.getId());
                // The post id is sent as "did". Views and model are changed only if the reply
                // parses and carries a data object.
                new RequestUtils(mContext, TAG, "https://api.app.example/m/d/numInc", 1, map, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                        if (resultData != null) {
                            if (resultData.getData() != null) {
                                ShowData sd = resultData.getData();
                                // A new like puts the user's avatar at the front. The model gets
                                // the same user at index 0 in both users and the item's
                                // like_users, keeping the two in the same order as the avatar
                                // layout.
                                if ("1".equals(sd.getOpResult())) {
                                    View like_view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
                                    ImageView head_icon = (ImageView) like_view.findViewById(R.id.like_head_icon);
                                    ImageRequestUtils.showMdpiImage(mContext, head_icon, sd.getHeader_path());
                                    jumpSpace(like_view, sd.getUid());
                                    zanLayout.addView(like_view, 0);
                                    // After the insert, the avatar that was fifth moves to index 5
                                    // and is hidden, so no more than five avatars show.
                                    if (zanLayout.getChildCount() > 5) {
                                        zanLayout.getChildAt(5).setVisibility(View.GONE);
                                    }
                                    LikeUser likeUser = new LikeUser();
                                    likeUser.setHeader_path(sd.getHeader_path());
                                    likeUser.setUid(sd.getUid());
                                    // users is the copy made in getView; it is updated here so a
                                    // later unlike in this bind can find the new entry.
                                    users.add(0, likeUser);
                                    item.getLike_users().add(0, likeUser);
                                } else if ("2".equals(sd.getOpResult())) {
                                    int count = users.size();
                                    for (int i = 0; i < count; i++) {
                                        if (sd.getUid().equals(users.get(i).getUid())) {
                                            item.getLike_users().remove(i);
                                            zanLayout.removeViewAt(i);
                                            // With a view removed, the one that was sixth and
                                            // hidden is now at index 4, so it is shown to keep
                                            // five avatars visible.
                                            if (zanLayout.getChildCount() >= 5) {
                                                zanLayout.getChildAt(4).setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // has_like becomes true only for opResult "1", and the like
                                // controls are restyled from the new value.
                                detail.setHas_like("1".equals(sd.getOpResult()));
                                iv.setImageResource(detail.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                                tv.setText(detail.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
                                layout.setBackgroundResource(detail.isHas_like() ? R.drawable.button_select_yellow : R.drawable.button_select_gray);
                                // The stored count moves by one in the direction of the new state.
                                // For example, "3" becomes "4" after a like and "2" after an
                                // unlike; the result is written back so rebinds show it.
                                int count = Integer.parseInt(item.getLike_user_count());
                                tvAmount.setText(detail.isHas_like() ? (++count) + "" : (--count) + "");
                                item.setLike_user_count(count + "");
                                if ("0".equals(item.getLike_user_count())) {
                                    tvAmount.setVisibility(View.GONE);
                                } else {
                                    tvAmount.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // A failed like request leaves the row and the model unchanged, and shows no
                    // message.
                    @Override
                    public void fail(VolleyError volleyError) {

                    }
                });
            }
        });
    }

    /**
     * Shows the report dialog for this post and its author; TYPE_DYNAMIC is passed for both of the
     * last two arguments.
     */
    private void showDialog(ImageView iv, final String id, final String userId) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showReport(mContext, id, userId, DialogUtils.TYPE_DYNAMIC, DialogUtils.TYPE_DYNAMIC);
            }
        });
    }

    /**
     * Opens the profile of uid with a slide transition; the cast requires mContext to be an
     * Activity.
     */
    private void jumpSpace(View view, final String uid) {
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

    /**
     * Callbacks for the comment dialog built by showInputComment.
     */
    public interface CommentDialogListener {
        /**
         * Receives the on-screen x and y of the dialog's input container, read 300 ms after the
         * dialog is shown.
         */
        void onShow(int[] inputViewCoordinatesOnScreen);

        void onDismiss();

        void onClickPublish(Dialog dialog, EditText input, TextView btn);
    }

    /**
     * Builds and shows a translucent, title-less dialog with a comment input. When dyId is not
     * empty, the input restores and saves a draft under that id. The three dismiss paths are an
     * outside tap, the back key and publish; each calls setKeyBoard. Only the outside tap calls
     * onDismiss.
     */
    private Dialog showInputComment(Activity activity, final String dyId, final CharSequence hint, final CommentDialogListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.view_input_comment);
        // A tap on the dialog's outer container closes it, so the area around the input works as a
        // cancel area.
        dialog.findViewById(R.id.input_comment_dialog_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setKeyBoard();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        final SoftInputEditText input = (SoftInputEditText) dialog.findViewById(R.id.input_comment);
        // With a saved draft, the text is restored and the cursor put at its end; without one, the
        // hint shows instead.
        if (!TextUtils.isEmpty(dyId)) {
            String replyTest = SPUtils.getDyInput(dyId, mContext);
            if (!TextUtils.isEmpty(replyTest)) {
                input.setText(replyTest);
                input.setSelection(replyTest.length());
            } else {
                input.setHint(hint);
            }
            // Every text change is written to SPUtils under the post id, so closing the dialog
            // without publishing keeps the draft.
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    SPUtils.setDyInput(dyId, s.toString(), mContext);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            input.setHint(hint);
        }
        // SoftInputEditText reports the back key through this listener; it closes the dialog and
        // then calls setKeyBoard.
        input.setKeyBackListener(new SoftInputEditText.KeyBackListener() {
            @Override
            public void back() {
                if (dialog != null) {
                    dialog.dismiss();
                    setKeyBoard();
                }
            }
        });
        final TextView btn = (TextView) dialog.findViewById(R.id.btn_publish_comment);
        // The listener decides whether to dismiss; setKeyBoard runs only when a listener is
        // present.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPublish(dialog, input, btn);
                    setKeyBoard();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        // The input container's position is read 300 ms after show, and that reading is what
        // onShow gets.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int[] coord = new int[2];
                    dialog.findViewById(R.id.input_comment_container).getLocationOnScreen(coord);
                    listener.onShow(coord);
                }
            }
        }, 300);
        return dialog;
    }

    /**
     * Uses toggleSoftInput, so the keyboard is switched from its current state rather than always
     * hidden.
     */
    public void setKeyBoard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Adds one inflated row per recommended user to quweiLay; a null list adds nothing. The caller
     * empties the container first.
     */
    private void setQuweiData(List<TuijianUser> allQuwei, LinearLayout quweiLay) {
        if (allQuwei != null) {
            for (final TuijianUser user : allQuwei) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.find_quwei_item, null);
                final TextView tvbtn = (TextView) item.findViewById(R.id.item_sub);
                tvbtn.setBackgroundResource(R.drawable.rounded_rectangle_blue_solid_white);
                tvbtn.setTextColor(mContext.getResources().getColor(R.color.blue2));
                ShapeImageView itemIcon = (ShapeImageView) item.findViewById(R.id.item_quwei_img);
                // Tapping a user row opens that user's profile with the same slide transition as
                // jumpSpace.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SpaceActivity.class);
                        intent.putExtra("uid", user.getUid());
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                });
                ImageRequestUtils.showFindIconImage(mContext, itemIcon, user.getHeader_path());
                TextView itemName = (TextView) item.findViewById(R.id.item_quwei_name);
                itemName.setText(user.getNick_name());
                TextView itemSign = (TextView) item.findViewById(R.id.item_sign);
                itemSign.setText(user.getSignature());
                quweiLay.addView(item);
            }
        }
    }

    /**
     * Splits a comma-separated path string into a new list. String.split drops trailing empty
     * parts, so "a.jpg,b.jpg," gives two entries, but an empty part in the middle is kept.
     */
    private ArrayList<String> getImgList(String imgPath) {
        ArrayList<String> list = new ArrayList<>();
        String[] imgListStr = imgPath.split(",");
        for (int i = 0; i < imgListStr.length; i++) {
            list.add(imgListStr[i]);
        }
        return list;
    }
}
