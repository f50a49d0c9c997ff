/*
 * Binds a mixed list of feed posts and empty-state entries to a ListView, picks one of five row
 * layouts from each post's comma-separated image path, and wires each control in a post row to its
 * action. getItemViewType both chooses the layout and refills the shared imgList field, and
 * getView reads that field for the two-image and multi-image rows, so the type lookup for a
 * position must run just before that row is bound. Likes and comments go through RequestUtils POST
 * calls whose callbacks patch the model objects in items and edit the row's child views in place;
 * deletion instead removes the item and calls notifyDataSetChanged. Comment entry happens in a
 * translucent dialog built by showInputComment, which reports its input bar's screen position
 * through CommentDialogListener so the caller can scroll the list above the keyboard.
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
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.activity.Topic3Activity;
import com.cyvevex.funny.funny.model.CommentItem;
import com.cyvevex.funny.funny.model.Comments;
import com.cyvevex.funny.funny.model.DynamicDetail;
import com.cyvevex.funny.funny.model.DynamicItem;
import com.cyvevex.funny.funny.model.LikeUser;
import com.cyvevex.funny.funny.model.NoComments;
import com.cyvevex.funny.funny.model.PostComment;
import com.cyvevex.funny.funny.model.RequestPostComment;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.Topic;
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

/**
 * Row types are plain ints from 1 to 5 held in instance constants; getView switches on them both
 * when inflating a layout and when filling the image area, so a new type needs a case in both
 * switches and must stay below getViewTypeCount.
 */
public class Dynamic2Adapter extends BaseAdapter {
    private final String TAG = Dynamic2Adapter.class.getSimpleName();

    private Context mContext;
    /**
     * Holds DynamicItem entries for posts and NoComments entries for the empty-state row;
     * getItemViewType maps any non-DynamicItem object to NO_ITEM, and getView then casts it to
     * NoComments. The constructor stores the passed list itself, so delete's removal changes the
     * caller's list too.
     */
    private List<Object> items;// 全部数据
    private View barLay;
    private ListView listView;
    private Activity activity;
    private int screenWidth;

    private final int Only_Text = 1;
    private final int Image_One = 2;
    private final int Image_Two = 3;
    private final int Image_Three = 4;
    private final int NO_ITEM = 5;
    /**
     * Scratch list of image paths written by getItemViewType; it is cleared and refilled there,
     * and the Image_Two and Image_Three branches of getView read it right after getView's own
     * getItemViewType call for the same position.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Set to 5 and 6 in the constructor; jumpDyDetail sends the first as the "type" extra and uses
     * the second as the request code when the context is a Topic3Activity.
     */
    private int TYPE_DyTopicActivity, CODE_DyTopic_DYDETAIL;

    /**
     * The context must be an Activity, because getScreenWidth casts it; the width is read once
     * here and reused for every single-image row.
     */
    public Dynamic2Adapter(Activity activity, ListView myListView,
                           Context context, List<Object> items) {
        super();
        TYPE_DyTopicActivity = 5;
        CODE_DyTopic_DYDETAIL = 6;
        this.items = items;
        this.mContext = context;
        this.listView = myListView;
        this.activity = activity;
        screenWidth = getScreenWidth();
    }

    /**
     * Returns the display width in pixels from the default display's metrics; only the Image_One
     * branch of getView passes it on, to ArticleOneImg.
     */
    private int getScreenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public void setBarLay(View barLay) {
        this.barLay = barLay;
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
     * Row types run from 1 to 5, so six slots keep every returned type below this count, as
     * BaseAdapter view recycling requires.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Besides choosing the layout, this call overwrites imgList with the split image paths of the
     * post at position when its path is non-empty; posts without images and NoComments rows leave
     * imgList as it was.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        Object ob = items.get(position);
        if (ob instanceof DynamicItem) {
            DynamicItem item = (DynamicItem) items.get(position);
            String img_str = item.getDynamic().getImg_path();
            if (!TextUtils.isEmpty(img_str)) {
                imgList.clear();
                imgList.addAll(getImgList(item.getDynamic().getImg_path()));
                int size = imgList.size();
                // Example: a path "a.jpg" gives one entry and Image_One, "a.jpg,b.jpg" gives two
                // and Image_Two, and four paths land in Image_Three just as three do.
                if (size == 1) {
                    //只有一张图片
                    type = Image_One;
                } else if (size == 2) {
                    //有二张图片的情况
                    type = Image_Two;
                } else {
                    //三张图片(含有三张或者大于三张)
                    type = Image_Three;
                }
            } else {
                type = Only_Text;
            }
        } else {
            type = NO_ITEM;
        }
        return type;
    }

    /**
     * Uses String.split on commas, which drops trailing empty pieces, so "a,b," yields two paths
     * while ",a" yields an empty first path followed by "a".
     */
    private ArrayList<String> getImgList(String img_path) {
        ArrayList<String> imgList = new ArrayList<>();
        String[] str = img_path.split(",");
        for (int i = 0; i < str.length; i++) {
            imgList.add(str[i]);
        }
        return imgList;
    }

    /**
     * Inflates and caches a holder per type on first use, then rebinds every view from the item at
     * position; all click listeners are set again on each bind because recycled views keep the
     * listeners of the row they last showed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Computed before the recycle check because this call also refreshes imgList for this
        // position, which the image branches further down depend on.
        int type = getItemViewType(position);
        // The ListView hands back a convertView only from a row of the same type, so a recycled
        // view's tagged ViewHolder already has the fields this type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case Only_Text: //只有文字的item
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.dynamic_item_no_img, null);
                    holder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    holder.iv_userIcon = (ShapeImageView) convertView
                            .findViewById(R.id.iv_user_icon);
                    holder.tv_userName = (TextView) convertView
                            .findViewById(R.id.tv_user_name);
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
                case Image_One: //有一张图片的
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.dy_item_img, null);
                    holder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    holder.iv_userIcon = (ShapeImageView) convertView
                            .findViewById(R.id.iv_user_icon);
                    holder.tv_userName = (TextView) convertView
                            .findViewById(R.id.tv_user_name);
                    holder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    holder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    holder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    // Only the one- and two-image layouts fill imgLay; the multi-image layout
                    // fills gridView instead, so each of these fields is null in holders of the
                    // other kind.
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
                case Image_Two: //有两张图片的
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.dy_item_img, null);
                    holder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    holder.iv_userIcon = (ShapeImageView) convertView
                            .findViewById(R.id.iv_user_icon);
                    holder.tv_userName = (TextView) convertView
                            .findViewById(R.id.tv_user_name);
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
                case Image_Three: //有三张及以上图片的
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.dynamic_item_three, null);
                    holder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    holder.iv_userIcon = (ShapeImageView) convertView
                            .findViewById(R.id.iv_user_icon);
                    holder.tv_userName = (TextView) convertView
                            .findViewById(R.id.tv_user_name);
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
                case NO_ITEM:  //没有内容时的提示
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.no_comments_item, null);
                    // The empty-state layout reuses iv_moreMenu and tv_showContent for its icon
                    // and hint; every other holder field stays null, which is why the NO_ITEM
                    // branch below touches only these two.
                    holder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.no_comments_iv);
                    holder.tv_showContent = (TextView) convertView.findViewById(R.id.no_comments_tv);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == NO_ITEM) {
            NoComments noComments = (NoComments) items.get(position);
            holder.iv_moreMenu.setImageResource(noComments.getImgId());
            holder.tv_showContent.setText(noComments.getHint());
        } else {
            // Every type other than NO_ITEM comes from a DynamicItem, so this cast matches
            // getItemViewType's classification.
            DynamicItem dyItem = (DynamicItem) items.get(position);
            Comments comments = dyItem.getComments();

            DynamicDetail item = dyItem.getDynamic();
            switch (type) {
                case Image_One: //只有一张图片
                    // A recycled row still holds the previous post's image view, so the area is
                    // emptied before the new ArticleOneImg view is added; without this the images
                    // would stack.
                    holder.imgLay.removeAllViews();
                    ArticleOneImg oneImg = new ArticleOneImg(mContext, item, screenWidth);
                    holder.imgLay.addView(oneImg.getView());
                    break;
                case Image_Two: //有两张图片的
                    holder.imgLay.removeAllViews();
                    // Receives the shared imgList that this position's getItemViewType call just
                    // refilled, so it holds this post's two paths.
                    ArticleTwoImg twoImg = new ArticleTwoImg(mContext, imgList, item);
                    holder.imgLay.addView(twoImg.getView());
                    break;
                case Image_Three: // 多张图片的情况
                    // Example: 4 or 5 images show the badge with "4" or "5"; 3, 6 and 9 hide it.
                    // The badge is reset to GONE first because a recycled row may have left it
                    // visible.
                    int count = imgList.size();
                    holder.mTvImgCount.setVisibility(View.GONE);
                    if (count > 3 && count != 6 && count != 9) {
                        holder.mTvImgCount.setVisibility(View.VISIBLE);
                        holder.mTvImgCount.setText("" + count);
                    }
                    // A new grid adapter is built on every bind with the post, its row position
                    // and the shared imgList field.
                    ThreeDyImgAdapter dyImgAdapter = new ThreeDyImgAdapter(imgList, mContext, item, position);
                    holder.gridView.setAdapter(dyImgAdapter);
                    break;
            }

            // Avatar taps open the author's space through jumpSpace; the listener is set again on
            // every bind, so a recycled view points at the current post's uid.
            ImageRequestUtils.showMdpiImage(mContext, holder.iv_userIcon, item.getHeader_path());  //显示用户头像
            jumpSpace(holder.iv_userIcon, item.getUid());
            holder.tv_userName.setText(item.getNick_name()); //显示昵称
            // Both views are hidden first so a recycled row never shows both: an empty age shows
            // only the sex icon, a non-empty age shows the age label on a sex-coloured background.
            // A sex of "2" picks the female resources and any other value, null included, picks
            // the male ones.
            holder.ivSex.setVisibility(View.GONE);
            holder.tv_userAge.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.getAge())) {
                holder.ivSex.setVisibility(View.VISIBLE);
                if ("2".equals(item.getSex())) {
                    holder.ivSex.setImageResource(R.mipmap.female_icon);
                } else {
                    holder.ivSex.setImageResource(R.mipmap.male_icon);
                }
            } else {
                holder.tv_userAge.setVisibility(View.VISIBLE);
                holder.tv_userAge.setText(item.getAge()); //显示年龄
                if ("2".equals(item.getSex())) {
                    holder.tv_userAge.setBackgroundResource(R.mipmap.female_small_label); //女
                } else {
                    holder.tv_userAge.setBackgroundResource(R.mipmap.male_small_label); //男
                }
            }

            // setText replaces the old text, then the location name is appended after two spaces
            // only when it is present.
            holder.tv_time.setText(item.getCreate_at()); //显示时间
            if (!TextUtils.isEmpty(item.getGps_name())) {
                holder.tv_time.append("  " + item.getGps_name()); //显示定位
            }

            // The content area starts visible only when there is text; the topic branch below
            // makes it visible again for a post that has topics but no text.
            if (TextUtils.isEmpty(item.getContent())) {
                holder.tv_lay.setVisibility(View.GONE);
            } else {
                holder.tv_lay.setVisibility(View.VISIBLE);
            }

            // Cleared because both the topic prefix and the content are appended, and a recycled
            // TextView would otherwise keep the previous post's text.
            holder.tv_showContent.setText(null);
            if (dyItem.getTopics() != null && dyItem.getTopics().size() > 0) {  //话题的处理
                holder.tv_lay.setVisibility(View.VISIBLE);
                List<Topic> topicList = dyItem.getTopics();
                // Only the first topic in the list is shown, as a prefix set by
                // StringUtils.setTopicText before the content is appended.
                StringUtils.setTopicText(mContext, holder.tv_showContent, topicList.get(0).getName(), topicList.get(0).getTid());
            }

            // EmojiUtils converts the raw content before it is appended after any topic prefix.
            holder.tv_showContent.append(EmojiUtils.getExpressionString(mContext, item.getContent())); //显示内容
            // Tapping the text opens the detail screen without the comment flag; the whole card
            // gets the same action at the end of getView.
            jumpDyDetail(holder.tv_showContent, item.getId(), position, false);

            //点赞和分享动态
            if (item.isHas_like()) {  //是否已点赞
                holder.iv_zan.setImageResource(R.mipmap.content_good_icon_hl);
            } else {
                holder.iv_zan.setImageResource(R.mipmap.content_good_icon_nl);
            }

            holder.tv_zan.setText(item.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
            holder.lay_zan.setBackgroundResource(item.isHas_like() ? R.drawable.button_select_yellow
                    : R.drawable.button_select_gray);

            // A per-bind copy of the like users; clickLike searches this copy for a uid and
            // removes the same index from dyItem's list and from the head layout, so the three are
            // kept in matching order.
            List<LikeUser> userHeadPath = new ArrayList<>();
            userHeadPath.addAll(dyItem.getLike_users());

            // Head views from a recycled row are removed before one small view per like user is
            // inflated again.
            holder.lay_head_icon.removeAllViews();
            for (int i = 0; i < userHeadPath.size(); i++) { //显示点赞头像
                View view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
                ImageView headIcon = (ImageView) view.findViewById(R.id.like_head_icon);
                ImageRequestUtils.showMdpiImage(mContext, headIcon, userHeadPath.get(i).getHeader_path());
                jumpSpace(view, userHeadPath.get(i).getUid());
                holder.lay_head_icon.addView(view);
                // Indices 0 to 4 stay visible and later heads are added but hidden, so at most
                // five show; with seven likers, heads 5 and 6 are GONE. clickLike keeps this
                // five-visible rule when it inserts or removes a head.
                if (i > 4) {
                    view.setVisibility(View.GONE);
                }
            }
            // The count is the server's like_user_count string, which can be larger than the
            // number of head views; exactly "0" hides the label.
            showLikeCount(holder.tv_amount, dyItem.getLike_user_count());  //显示点赞的总数
            // Tapping the count opens AllClickLikeActivity with the post id as the "did" extra.
            cilckAllLike(holder.tv_amount, item.getId());  //点击跳转的所有点赞的界面
            shareDy(item, holder.iv_share);  //分享动态

            //显示3条评论
            holder.lay_pinglun.removeAllViews();

            // Up to three loaded comments are inflated, in dataList order, and the section is
            // hidden when the list is empty; reuqestComment inserts new comments at index 0 of
            // both the list and this layout so the two orders stay aligned.
            List<CommentItem> dataList = comments.getDataList();
            int count = dataList.size();
            if (count > 0) {
                holder.lay_pinglun.setVisibility(View.VISIBLE);
            } else {
                holder.lay_pinglun.setVisibility(View.GONE);
            }
            if (count > 3) {
                count = 3;
            }
            for (int i = 0; i < count; i++) { // 显示评论
                final CommentItem commentItem = dataList.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dy_comment_item, null);
                final TextView tv = (TextView) view.findViewById(R.id.item_tv);
                StringUtils.setCommentText(mContext, tv, commentItem.getNick_name(), commentItem.getUid(),
                        commentItem.getTo_nick_name(), commentItem.getTo_uid());
                tv.append(EmojiUtils.getExpressionString(mContext, commentItem.getContent()));

                // Each shown comment line gets a reply listener aimed at that comment's author and
                // id, sharing this row's comment layout, Comments object and all-comments label,
                // so a posted reply updates them in place.
                replayComment(view, tv, item.getId(), commentItem.getNick_name(), commentItem.getUid(), commentItem.getId(),
                        holder.lay_pinglun, comments, holder.tv_all_comments);  //回复评论

                holder.lay_pinglun.addView(view);
            }

            // totalCount is a numeric string parsed here; a non-numeric value throws
            // NumberFormatException. Example: "12" shows the link with 12 and opens the detail
            // with the comment flag, while "3" or less hides it.
            if (Integer.parseInt(comments.getTotalCount()) > 3) {
                holder.tv_all_comments.setVisibility(View.VISIBLE);
                holder.tv_all_comments.setText(Html.fromHtml("<font color='#303030'>查看全部</font><font color='#ff4955'>"
                        + comments.getTotalCount() + "</font><font color='#303030'>条评论</font>"));
                //点击跳转到详情直接查看全部评论--使用特殊的标示跳转到详情
                jumpDyDetail(holder.tv_all_comments, item.getId(), position, true);
            } else {
                holder.tv_all_comments.setVisibility(View.GONE);
            }

            // Passes this bind's copy of the like users together with the views and models that
            // the like request's callback updates.
            clickLike(holder.lay_zan, holder.lay_head_icon, userHeadPath, holder.iv_zan,
                    holder.tv_zan, holder.tv_amount, dyItem, item); // 点击点赞

            //可以评论
            replayAuthor(holder.lay_input, item.getId(), holder.lay_pinglun, comments, holder.tv_all_comments);  //回复楼主

            // In the two "my" screens the menu icon becomes a delete button; everywhere else it
            // opens the report dialog. The icon image is set only in the delete branch, so the
            // report branch keeps the layout's icon.
            if (mContext instanceof MeDyActivity || mContext instanceof MeTopicActivity) {
                // 我的动态删除动态
                dyDelete(holder.iv_moreMenu, item.getId(), position);
            } else {
                showDialog(holder.iv_moreMenu, item.getId(), item.getUid()); // 举报
            }

            // Set last, so the card itself also opens the detail; inner views that have their own
            // listeners handle their own taps.
            jumpDyDetail(holder.conver_lay, item.getId(), position, false);
        }
        return convertView;
    }

    /**
     * 我的动态删除
     */
    private void dyDelete(ImageView iv_moreMenu, final String id, final int position) {
        // The delete image replaces the menu icon, and a tap first asks for confirmation; the
        // position captured here is the one this row was bound with.
        iv_moreMenu.setImageResource(R.mipmap.collection_delete);
        iv_moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹框提示是否删除
                showDeleteDialog(id, position);
            }
        });
    }

    /**
     * 显示是否删除动态
     */
    private void showDeleteDialog(final String id, final int position) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("是否将该动态删除?");
        // Not cancelable, so the dialog closes only through 是 or 否, and only 是 sends the delete
        // request.
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                delete(id, position);
            }
        });
        backDialog.setNegativeButton("否", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                }
        );

        AlertDialog dialog = backDialog.create();
        dialog.show();
    }

    private void delete(String id, final int position) {
        Map<String, String> map = new HashMap<>();
        // The single post id is sent under the "ids" key.
        map.put("ids", id);
        String url = "https://mapp.service.example/m/d/delMyDy";
        new RequestUtils(mContext, TAG, url,
                Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData data =
                        new Gson().fromJson(result, RequestResultData.class);
                // A status of 1 removes the row at the bound position from items and rebinds the
                // list; any other status shows the server's info text, and a null parse shows the
                // same network-error toast as fail.
                if (data != null) {
                    if (data.getStatus() == 1) {
                        items.remove(position);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, data.getInfo(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "网络异常，删除失败",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(mContext, "网络异常，删除失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    //回复楼主
    private void replayAuthor(final RelativeLayout lay_input, final String id,
                              final LinearLayout layout, final Comments comments, final TextView tvAmount) {
        // Tapping the input bar records its screen position before the dialog opens, so onShow can
        // compare it with where the dialog's own input bar ended up.
        lay_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int[] coord = new int[2];
                if (lay_input != null) {
                    lay_input.getLocationOnScreen(coord);
                }
                // The post id doubles as the draft key, so showInputComment restores and saves the
                // typed text for this post.
                showInputComment(activity, id, mContext.getString(R.string.dynamic_input_hint), new CommentDialogListener() {
                    @Override
                    public void onClickPublish(Dialog dialog, EditText input, TextView btn) {
                        // 发布评论
                        reuqestComment(id, null, null, null, comments,
                                layout, tvAmount, input.getText().toString().trim());
                        // The dialog is dismissed whether or not text was entered; null target
                        // uid, name and comment id make this a comment on the post itself, and
                        // empty trimmed text is dropped by reuqestComment without a request.
                        dialog.dismiss();
                    }

                    @Override
                    public void onShow(int[] coordOnScreen) {
                        // 键盘弹起时让列表上滚
                        if (listView != null) {
                            // Scrolls by the gap between the tapped bar's y and the dialog input's
                            // y over 400 ms; for a bar at 1500 and an input at 900 the rows move
                            // up by 600 pixels so the bar sits above the input.
                            listView.smoothScrollBy(coord[1] - coordOnScreen[1], 400);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    //发送评论的请求
    private void reuqestComment(String id, final String tId, final String tName,
                                String cId, final Comments comments, final LinearLayout layout,
                                final TextView tvAmount, final String input) {
        // Trimmed empty input sends nothing and leaves every view unchanged.
        if (!TextUtils.isEmpty(input)) {
            Map<String, String> map = new HashMap<>();
            map.put("did", id);
            map.put("txt_content", input);
            // to_cid is added only for replies; a top-level comment passes a null cId.
            if (!TextUtils.isEmpty(cId)) {
                map.put("to_cid", cId);
            }
            String url = "https://mapp.service.example/m/d/comment";
            new RequestUtils(mContext, TAG, url,
                    Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestPostComment post =
                            GsonUtils.getResult(result, RequestPostComment.class);
                    if (post != null) {
                        if (post.getStatus() == 1) {
                            // The new CommentItem takes its uid, id and nickname from the server
                            // reply and its text and target from the local input, then goes first
                            // in dataList.
                            PostComment comment = post.getData();
                            CommentItem item = new CommentItem();
                            item.setUid(comment.getUid());
                            item.setId(comment.getCid());
                            item.setNick_name(comment.getNick_name());
                            item.setContent(input);
                            item.setTo_uid(tId);
                            item.setTo_nick_name(tName);

                            comments.getDataList().add(0, item); //保存到数据源中
                            // Example: a totalCount of "3" becomes "4" here, and the label logic
                            // below then shows the all-comments link with 4.
                            comments.setTotalCount(Integer.parseInt(comments.getTotalCount()) + 1 + "");

                            // 显示评论（添加到最前面一条）
                            View view = LayoutInflater.from(mContext).inflate(
                                    R.layout.dy_comment_item, null);
                            TextView tv = (TextView) view
                                    .findViewById(R.id.item_tv);
                            StringUtils.setCommentText(mContext, tv, item.getNick_name(), item.getUid(),
                                    item.getTo_nick_name(), item.getTo_uid());
                            tv.append(item.getContent());

                            // The new line gets its own reply listener, so a freshly posted
                            // comment can be replied to without rebinding the row.
                            replayComment(view, tv, id, item.getNick_name(), item.getUid(),
                                    item.getId(), layout, comments, tvAmount); //回复评论
                            // Inserted at the top; if that makes four lines, the fourth is hidden
                            // and removed so the row still shows at most three, e.g. three shown
                            // plus one new leaves the newest three.
                            layout.addView(view, 0);
                            layout.setVisibility(View.VISIBLE);

                            if (layout.getChildCount() == 4) {
                                layout.getChildAt(3).setVisibility(View.GONE);
                                layout.removeViewAt(3);
                            }
                        } else {
                            Toast.makeText(mContext.getApplicationContext(), post
                                    .getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext.getApplicationContext(),
                                "网络异常，论评失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after failure responses as well. The count is the server total, raised
                    // by one for each comment posted here.
                    int amount = Integer.parseInt(comments.getTotalCount());
                    // Same rule as in getView: more than three comments shows the all-comments
                    // link with the count, three or fewer hides it.
                    if (amount > 3) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText(Html.fromHtml("<font color='#303030'>查看全部</font><font color='#ff4955'>"
                                + amount + "</font><font color='#303030'>条评论</font>"));
                        // Stores the shown total back into totalCount.
                        comments.setTotalCount(amount + "");
                        // Replaces the link's listener with one that opens DyDetail2Activity on
                        // the comment list; unlike jumpDyDetail it sends no position and does not
                        // use the Topic3Activity result path.
                        tvAmount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, DyDetail2Activity.class);
                                intent.putExtra("dyId", id);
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
                    Toast.makeText(mContext.getApplicationContext(),
                            "网络异常，论评失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //回复评论
    private void replayComment(View view, final TextView tv,
                               final String id, final String tName, final String tId,
                               final String cId, final LinearLayout layout,
                               final Comments comments, final TextView tvAmount) {
        // Only the comment text is clickable, while the row view's screen position is used to work
        // out the scroll once the dialog is open.
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int[] coord = new int[2];
                if (view != null) {
                    view.getLocationOnScreen(coord);
                }
                // An empty id turns off the draft store, so reply text is not kept between
                // dialogs; the hint shows 回复： followed by the target's nickname.
                showInputComment(activity, "", "回复：" + tName, new CommentDialogListener() {
                    @Override
                    public void onClickPublish(Dialog dialog, EditText input, TextView btn) {
                        // Passes the target's uid, name and comment id so the posted item is shown
                        // as a reply and the server receives to_cid.
                        reuqestComment(id, tId, tName, cId, comments,
                                layout, tvAmount, input.getText().toString().trim());
                        dialog.dismiss();
                    }

                    @Override
                    public void onShow(int[] coordOnScreen) {
                        // 键盘弹起时让列表上滚
                        if (listView != null) {
                            // Adds the text's height so the bottom of the tapped line, not its
                            // top, lines up with the input; a line at 1200 that is 60 tall with
                            // the input at 900 scrolls by 360 over 800 ms.
                            listView.smoothScrollBy(coord[1] + tv.getHeight() - coordOnScreen[1], 800);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

            }
        });
    }

    //显示点赞总数
    private void showLikeCount(TextView tvAmount, String totalCount) {
        // Compares the raw string, so only exactly "0" hides the label; an empty or null count
        // still shows it.
        if ("0".equals(totalCount)) {
            tvAmount.setVisibility(View.GONE);
        } else {
            tvAmount.setVisibility(View.VISIBLE);
            tvAmount.setText(totalCount);
        }
    }

    /**
     * One holder class serves all five layouts; fields a layout lacks stay null, and getView reads
     * only the fields that the current type filled in.
     */
    static class ViewHolder {
        RelativeLayout conver_lay;
        ShapeImageView iv_userIcon;
        TextView tv_userName;
        TextView tv_userAge;
        TextView tv_time;
        ImageView iv_moreMenu;
        TextView tv_showContent;
        ShowAllGridView gridView;
        TextView mTvImgCount;
        RelativeLayout lay_zan;
        ImageView iv_zan;
        TextView tv_zan;
        LinearLayout lay_head_icon;
        ImageView iv_share;
        TextView tv_amount;//点赞全部总人数
        LinearLayout lay_pinglun;
        TextView tv_send;
        TextView et_input;
        RelativeLayout lay_input; //评论输入条
        RelativeLayout tv_lay;  //内容区域
        TextView tv_all_comments;
        RelativeLayout imgLay;
        ImageView ivSex;
    }

    //点击跳转到动态详情
    private void jumpDyDetail(View iv_moreMenu, final String dyId,
                              final int position, final boolean isComment) {
        // Set again on every bind, so the extras carry the current post's id and position;
        // isComment adds comment=true to open the comment list.
        iv_moreMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DyDetail2Activity.class);
                intent.putExtra("dyId", dyId);
                intent.putExtra("position", position);
                if (isComment) { //查看全部评论
                    intent.putExtra("comment", true);
                }
                // From a Topic3Activity the detail is started for a result with request code 6 and
                // type extra 5, so that screen gets the result back; other screens start it
                // normally.
                if (mContext instanceof Topic3Activity) {
                    intent.putExtra("type", TYPE_DyTopicActivity);
                    ((Topic3Activity) mContext).startActivityForResult(intent, CODE_DyTopic_DYDETAIL);
                } else {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    //分享动态
    private void shareDy(final DynamicDetail dy, final ImageView ivShare) {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to LoginActivity instead of the share
                // sheet, and the share icon keeps its old image.
                boolean isLogin = SPUtils.getLoginStatus(mContext);
                if (isLogin) {
                    ShareDyDialogBottom share = new ShareDyDialogBottom(mContext);
                    share.showDialog(dy.getId(), dy.getContent(), "");

                    //改变图标
                    ivShare.setImageResource(R.mipmap.content_share_icon_hl);
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    //查看全部点赞用户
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

    //点赞
    private void clickLike(RelativeLayout lay_zan, final LinearLayout zanLayout,
                           final List<LikeUser> userHeadPath, final ImageView iv_zan,
                           final TextView tv_zan, final TextView tv_amount,
                           final DynamicItem dyItem, final DynamicDetail item) {
        // Each tap posts the post id; the reply's opResult tells whether a like was added ("1") or
        // removed ("2"), and the callback updates heads, button and count to match.
        lay_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("did", item.getId());
                String url = "https://mapp.service.example/m/d/numInc";
                new RequestUtils(mContext, TAG, url,
                        Request.Method.POST, map, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestResultData data =
                                new Gson().fromJson(result, RequestResultData.class);
                        // A null parse or missing data leaves the row unchanged, and a failed
                        // request changes nothing either.
                        if (data != null && data.getData() != null) {
                            ShowData showData = data.getData();
                            if ("1".equals(showData.getOpResult())) {
                                //点赞 //界面同步添加
                                View view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
                                ImageView headIcon = (ImageView) view.findViewById(R.id.like_head_icon);
                                ImageRequestUtils.showMdpiImage(mContext, headIcon, showData.getHeader_path());
                                jumpSpace(view, showData.getUid()); //跳转到用户空间

                                // The new head goes first; when that makes six or more children,
                                // child 5 is hidden, so five visible heads plus one new one hide
                                // the former fifth.
                                zanLayout.addView(view, 0);
                                if (zanLayout.getChildCount() > 5) {
                                    zanLayout.getChildAt(5).setVisibility(View.GONE);
                                }
                                LikeUser user = new LikeUser();
                                user.setHeader_path(showData.getHeader_path());
                                user.setUid(showData.getUid());

                                // Added to both the bind copy and the model so a later unlike or
                                // rebind can find this user.
                                userHeadPath.add(0, user);  //内存中头像保存
                                dyItem.getLike_users().add(0, user);
                            } else if ("2".equals(showData.getOpResult())) {
                                //取消点赞  //界面同步减少
                                int counnt = userHeadPath.size();
                                // Finds the first head whose uid matches the server's and removes
                                // that index from the model list and the layout; when exactly five
                                // children remain, child 4, which was hidden, is made visible.
                                for (int i = 0; i < counnt; i++) {
                                    if (showData.getUid().equals(userHeadPath.get(i).getUid())) {
                                        dyItem.getLike_users().remove(i);
                                        zanLayout.removeViewAt(i);
                                        if (zanLayout.getChildCount() == 5) {
                                            zanLayout.getChildAt(4).setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    }
                                }
                            }
                            // has_like becomes true only when opResult is "1"; the icon, label and
                            // background below follow it.
                            item.setHas_like("1".equals(showData.getOpResult()));
                            iv_zan.setImageResource(item.isHas_like() ? R.mipmap.content_good_icon_hl
                                    : R.mipmap.content_good_icon_nl);
                            tv_zan.setText(item.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
                            lay_zan.setBackgroundResource(item.isHas_like() ? R.drawable.button_select_yellow
                                    : R.drawable.button_select_gray);

                            // The count moves by one toward the new state: "4" becomes "5" after a
                            // like and "3" after an unlike, and the TextView text is written back
                            // into dyItem so a rebind shows the same number; "0" hides the label.
                            int num = Integer.parseInt(dyItem.getLike_user_count());
                            tv_amount.setText(item.isHas_like() ? num + 1 + "" : num - 1 + "");
                            //修改dyItem的总数
                            dyItem.setLike_user_count(tv_amount.getText().toString());
                            if ("0".equals(dyItem.getLike_user_count())) {
                                tv_amount.setVisibility(View.GONE);
                            } else {
                                tv_amount.setVisibility(View.VISIBLE);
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

    // 点击弹出举报框
    private void showDialog(ImageView iv_moreMenu, final String id, final String userId) {

        // Passes DialogUtils.TYPE_DYNAMIC for both type arguments, together with the post id and
        // its author's uid.
        iv_moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showReport(mContext, id, userId,
                        DialogUtils.TYPE_DYNAMIC, DialogUtils.TYPE_DYNAMIC);
            }
        });
    }

    /**
     * Opens the user's space with the "uid" extra and a slide animation; the context cast requires
     * an Activity, as in the constructor.
     */
    private void jumpSpace(View iv_userIcon, final String ids) {
        iv_userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", ids);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
    }

    /**
     * Builds and shows a new dialog on each call; the listener's onShow fires 300 ms after show
     * with the input container's screen coordinates. Both callers ignore the returned dialog.
     */
    private Dialog showInputComment(Activity activity, final String id, CharSequence hint,
                                    final CommentDialogListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.view_input_comment);
        final View box = dialog.findViewById(R.id.input_comment_dialog_container);

        // Tapping the container outside the input closes the dialog, calls setKeyBoard and tells
        // the listener through onDismiss.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 隐藏输入栏
                dialog.dismiss();
                setKeyBoard();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        final SoftInputEditText input = (SoftInputEditText) dialog.findViewById(R.id.input_comment);

        //对应动态id保存评论输入的内容
        if (!TextUtils.isEmpty(id)) {

            // A saved draft for this post is restored with the cursor at its end; with no draft
            // the hint is shown instead.
            String replyTest = SPUtils.getDyInput(id, mContext);
            if (!TextUtils.isEmpty(replyTest)) {
                input.setText(replyTest);
                input.setSelection(replyTest.length());
            } else {
                input.setHint(hint);
            }

            //监听输入的变化保存在本地，下次评论时直接显示
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Every change writes the current text to SPUtils under the post id, so
                    // closing the dialog keeps the draft for the next open.
                    SPUtils.setDyInput(id, charSequence.toString(), mContext);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            input.setHint(hint);
        }

        // The input's back-key callback dismisses the dialog and calls setKeyBoard; this path does
        // not call onDismiss.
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
        // Publishing is left to the listener, which both callers use to send the request and
        // dismiss the dialog; setKeyBoard runs afterwards, and nothing happens when the listener
        // is null.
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
        // The Handler binds to the calling thread's looper, which is the UI thread here because
        // this method runs from a click, so the runnable can read view positions.
        new Handler().postDelayed(new Runnable() {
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
     * 切换软键盘的显示状态，用于收起键盘
     */
    public void setKeyBoard() {
        // With 0 show flags and HIDE_NOT_ALWAYS as the hide flag, toggleSoftInput flips the
        // keyboard's current state.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * onClickPublish fires on the publish button, onShow receives the input container's screen x
     * and y 300 ms after showing, and onDismiss fires only when the area outside the input is
     * tapped.
     */
    public interface CommentDialogListener {
        //发表评论
        void onClickPublish(Dialog dialog, EditText input, TextView btn);

        //输入框在屏幕上的坐标
        void onShow(int[] coordOnScreen);

        void onDismiss();
    }
}
