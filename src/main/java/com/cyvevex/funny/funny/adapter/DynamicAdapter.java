/*
 * Feeds a ListView with a mixed list of post rows and placeholder rows, choosing one of five
 * layouts per row from how many comma-separated image paths a post has. getView binds each post's
 * author, time and place, text with an optional topic, like state and liker heads, up to three
 * comments and the more-menu, and wires listeners that open detail, profile, liker-list and share
 * screens. Like and comment actions post to the server through RequestUtils and, on success, patch
 * the bound model objects and the row's views in place, while a confirmed delete removes the row
 * from the list and redraws it. The shared imgList field is refilled by every getItemViewType
 * call, so getView reads it only after its own call for the same position.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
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
import com.cyvevex.funny.funny.adapter.viewHolder.DynamicHolder;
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
 * 描述 动态Adpater
 */
public class DynamicAdapter extends BaseAdapter {

    /**
     * Passed as the request tag to every RequestUtils call in this adapter.
     */
    private final String TAG = DynamicAdapter.class.getSimpleName();

    /**
     * Layout type codes returned by getItemViewType: 1 text only, 2 one image, 3 two images, 4
     * three or more, 5 a placeholder row. getView switches on them and tests the placeholder with
     * the literal 5.
     */
    private final int Only_Text = 1;
    private final int Image_One = Only_Text + 1;
    private final int Image_Two = Only_Text + 2;
    private final int Image_Three = Only_Text + 3;
    private final int NO_ITEM = Only_Text + 4;

    /**
     * Held by reference, not copied: delete removes rows from this same list, so the owner's list
     * changes too. Each element is either a DynamicItem or, for type 5, a NoComments.
     */
    private List<Object> items;
    /**
     * Must be an Activity: getScreenWidth, jumpSpace and the comment dialog cast it, and any other
     * Context would throw ClassCastException.
     */
    private Context mContext;

    /**
     * Scratch list shared by all rows. getItemViewType clears and refills it with the image paths
     * of the position it was asked about, and getView's two-image and three-image branches hand
     * this same field to the image views.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    //屏幕尺寸
    private int screenWidth;

    /** 最近点了评论的那一行的位置和高度（TopicActivity 弹键盘时把它滚到输入框上方） */
    private int itemClickPosition;
    /**
     * Both values are written only when a row's input bar is tapped in replayAuthor and are read
     * back through the getters at the end of the class; they stay 0 until the first tap.
     */
    private int itemClickHeight;

    /**
     * The screen width is measured once, here, and later passed to ArticleOneImg for single-image
     * rows.
     */
    public DynamicAdapter(Context activity, List<Object> items) {
        this.items = items;
        this.mContext = activity;
        this.screenWidth = getScreenWidth();
    }


    /**
     * 获取屏幕宽度
     *
     * @return
     */
    private int getScreenWidth() {
        // Fills DisplayMetrics from the activity's default display; widthPixels is the display
        // width in pixels for the current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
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
        // The position doubles as the id, so ids shift whenever rows are inserted or deleted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie between 0 and this count minus
        // 1; the types used are 1 to 5, so the count must be at least 6 even though type 0 is
        // never returned.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        //根据返回的数据里图片的数量来判断该item的布局
        int maxType = 4;
        // The result starts at 4 (three or more images) and is lowered by the image count.
        // Example: "a.jpg" gives one path and 4 - 2 = 2 (Image_One); "a.jpg,b.jpg" gives 3; five
        // paths stay at 4; an empty or null path gives 4 - 3 = 1.
        int result = maxType;
        if (items.get(position) instanceof DynamicItem) {
            DynamicItem item = (DynamicItem) items.get(position);
            if (TextUtils.isEmpty(item.getDynamic().getImg_path())) {
                result = maxType - 3;
            } else {
                // Clearing before addAll keeps paths from the previously asked position out.
                // getView depends on this refill, since it calls this method itself before reading
                // imgList.
                imgList.clear();
                imgList.addAll(getImgList(item.getDynamic().getImg_path()));
                if (imgList.size() == 1) {
                    result = maxType - 2;
                } else if (imgList.size() == 2) {
                    result = maxType - 1;
                } else {
                    result = maxType;
                }
            }
        } else {
            // Any element that is not a DynamicItem becomes type 5 and is cast to NoComments in
            // getView.
            result = maxType + 1;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int postion = position;
        ViewHolder viewHolder;
        // Calling getItemViewType here, before any use of imgList, loads this row's image paths
        // into the shared field.
        int type = getItemViewType(postion);
        // ListView keeps recycled rows per view type, so a convertView handed back here always
        // came from the same type, and the holder in its tag has the fields that type filled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case Only_Text:
                    // Inflating with a null parent ignores the layout root's own layout
                    // parameters; the list assigns default ones when it adds the row.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_no_img, null);
                    viewHolder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    viewHolder.iv_userIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.topIcon = convertView.findViewById(R.id.is_top);
                    viewHolder.topHint =  convertView.findViewById(R.id.top_hint);
                    viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    viewHolder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    viewHolder.lay_zan = (RelativeLayout) convertView.findViewById(R.id.lay_like);
                    viewHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
                    viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                    viewHolder.lay_head_icon = (LinearLayout) convertView.findViewById(R.id.lay_zan_user_icon);
                    viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_zan_amount);
                    viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                    viewHolder.lay_pinglun = (LinearLayout) convertView.findViewById(R.id.lay_pinglun);
                    viewHolder.tv_all_comments = (TextView) convertView.findViewById(R.id.tv_pinglun_all);
                    viewHolder.lay_input = (RelativeLayout) convertView.findViewById(R.id.lay_edit);
                    viewHolder.et_input = (TextView) convertView.findViewById(R.id.et_input);
                    viewHolder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                    viewHolder.ivSex =  (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(viewHolder);
                    break;
                case Image_One:
                    // Image_One and Image_Two share the dy_item_img layout; only the content
                    // placed into imgLay during binding differs.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_item_img, null);
                    viewHolder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    viewHolder.iv_userIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.topIcon = convertView.findViewById(R.id.is_top);
                    viewHolder.topHint =  convertView.findViewById(R.id.top_hint);
                    viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    viewHolder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    viewHolder.imgLay = (RelativeLayout) convertView.findViewById(R.id.item_show_img_layout);
                    viewHolder.mTvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
                    viewHolder.lay_zan = (RelativeLayout) convertView.findViewById(R.id.lay_like);
                    viewHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
                    viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                    viewHolder.lay_head_icon = (LinearLayout) convertView.findViewById(R.id.lay_zan_user_icon);
                    viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_zan_amount);
                    viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                    viewHolder.lay_pinglun = (LinearLayout) convertView.findViewById(R.id.lay_pinglun);
                    viewHolder.tv_all_comments = (TextView) convertView.findViewById(R.id.tv_pinglun_all);
                    viewHolder.lay_input = (RelativeLayout) convertView.findViewById(R.id.lay_edit);
                    viewHolder.et_input = (TextView) convertView.findViewById(R.id.et_input);
                    viewHolder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                    viewHolder.ivSex =  (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(viewHolder);
                    break;
                case Image_Two:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dy_item_img, null);
                    viewHolder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    viewHolder.iv_userIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.topIcon = convertView.findViewById(R.id.is_top);
                    viewHolder.topHint =  convertView.findViewById(R.id.top_hint);
                    viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    viewHolder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    viewHolder.imgLay = (RelativeLayout) convertView.findViewById(R.id.item_show_img_layout);
                    viewHolder.mTvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
                    viewHolder.lay_zan = (RelativeLayout) convertView.findViewById(R.id.lay_like);
                    viewHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
                    viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                    viewHolder.lay_head_icon = (LinearLayout) convertView.findViewById(R.id.lay_zan_user_icon);
                    viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_zan_amount);
                    viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                    viewHolder.lay_pinglun = (LinearLayout) convertView.findViewById(R.id.lay_pinglun);
                    viewHolder.tv_all_comments = (TextView) convertView.findViewById(R.id.tv_pinglun_all);
                    viewHolder.lay_input = (RelativeLayout) convertView.findViewById(R.id.lay_edit);
                    viewHolder.et_input = (TextView) convertView.findViewById(R.id.et_input);
                    viewHolder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                    viewHolder.ivSex =  (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(viewHolder);
                    break;
                case Image_Three:
                    // The three-or-more layout holds a grid instead of imgLay, so imgLay stays
                    // null for this type and gridView is null for every other type.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_three, null);
                    viewHolder.conver_lay = (RelativeLayout) convertView.findViewById(R.id.conver_layout);
                    viewHolder.iv_userIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.topIcon = convertView.findViewById(R.id.is_top);
                    viewHolder.topHint =  convertView.findViewById(R.id.top_hint);
                    viewHolder.tv_userAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.iv_more);
                    viewHolder.tv_showContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tv_lay = (RelativeLayout) convertView.findViewById(R.id.tv_lay);
                    viewHolder.gridView = (ShowAllGridView) convertView.findViewById(R.id.gride_show_img);
                    viewHolder.mTvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
                    viewHolder.lay_zan = (RelativeLayout) convertView.findViewById(R.id.lay_like);
                    viewHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
                    viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                    viewHolder.lay_head_icon = (LinearLayout) convertView.findViewById(R.id.lay_zan_user_icon);
                    viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_zan_amount);
                    viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                    viewHolder.lay_pinglun = (LinearLayout) convertView.findViewById(R.id.lay_pinglun);
                    viewHolder.tv_all_comments = (TextView) convertView.findViewById(R.id.tv_pinglun_all);
                    viewHolder.lay_input = (RelativeLayout) convertView.findViewById(R.id.lay_edit);
                    viewHolder.et_input = (TextView) convertView.findViewById(R.id.et_input);
                    viewHolder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                    viewHolder.ivSex =  (ImageView) convertView.findViewById(R.id.item_user_sex);

                    convertView.setTag(viewHolder);
                    break;

                case NO_ITEM:
                    // The placeholder layout fills only two holder fields, reusing iv_moreMenu for
                    // its picture and tv_showContent for its text; every other field stays null,
                    // which is why type 5 is bound in its own branch below.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.no_comments_item, null);
                    viewHolder.iv_moreMenu = (ImageView) convertView.findViewById(R.id.no_comments_iv);
                    viewHolder.tv_showContent = (TextView) convertView.findViewById(R.id.no_comments_tv);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == 5) {
            NoComments no = (NoComments) items.get(postion);
            // The NoComments entry supplies a drawable resource id and the hint text.
            viewHolder.iv_moreMenu.setImageResource(no.getImgId());
            viewHolder.tv_showContent.setText(no.getHint());

        } else {
            DynamicItem di = (DynamicItem) items.get(postion);
            final Comments comments = di.getComments();
            final DynamicDetail detail = di.getDynamic();


            switch (type) {
                case Only_Text:
                    break;
                case Image_One:
                    // A recycled row still holds the previous post's image view, so the container
                    // is emptied before a fresh ArticleOneImg view is added.
                    viewHolder.imgLay.removeAllViews();
                    ArticleOneImg articleOneImg = new ArticleOneImg(mContext, detail,screenWidth);
                    View view = articleOneImg.getView();
                    viewHolder.imgLay.addView(view);
                    break;
                case Image_Two:
                    viewHolder.imgLay.removeAllViews();
                    // imgList here holds exactly this row's two paths, loaded by the
                    // getItemViewType call at the top of getView.
                    viewHolder.imgLay.addView(new ArticleTwoImg(mContext, imgList, detail).getView());
                    break;
                case Image_Three:
                    int imgCount = imgList.size();
                    // The count badge is hidden on each bind and shown only for more than three
                    // images other than 6 or 9. Example: 4 or 7 images show "4" or "7"; 3, 6 or 9
                    // show nothing.
                    viewHolder.mTvImgCount.setVisibility(View.GONE);
                    if (imgCount > 3) {
                        if (!(imgCount == 6 || imgCount == 9)) {
                            viewHolder.mTvImgCount.setVisibility(View.VISIBLE);
                            viewHolder.mTvImgCount.setText(imgCount + "");
                        }
                    }
                    // A new grid adapter is built on every bind with the row's paths, the post and
                    // its position.
                    viewHolder.gridView.setAdapter(new ThreeDyImgAdapter(imgList, mContext, detail, postion));
                    break;
                case NO_ITEM:
                    break;
            }

            //显示用户头像
            ImageRequestUtils.showMdpiImage(mContext, viewHolder.iv_userIcon, detail.getHeader_path());
            jumpSpace(viewHolder.iv_userIcon, detail.getUid());
            //是否有置顶按钮
            if ("1".equals(detail.getIs_top())){
                // Badge and hint are set on every bind because a recycled row may carry the
                // previous post's state.
                viewHolder.topHint.setVisibility(View.VISIBLE);
                viewHolder.topIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.topHint.setVisibility(View.GONE);
                viewHolder.topIcon.setVisibility(View.GONE);
            }

            viewHolder.tv_userName.setText(detail.getNick_name());
            // Sex icon and age label are both hidden first, then exactly one is shown: with no
            // age, the icon alone; with an age, the label, whose background carries the sex. Sex
            // "2" picks the female artwork, any other value the male one.
            viewHolder.ivSex.setVisibility(View.GONE);
            viewHolder.tv_userAge.setVisibility(View.GONE);
            if (TextUtils.isEmpty(detail.getAge())){
                viewHolder.ivSex.setVisibility(View.VISIBLE);
                if ("2".equals(detail.getSex())) {
                    viewHolder.ivSex.setImageResource(R.mipmap.female_icon);
                } else {
                    viewHolder.ivSex.setImageResource(R.mipmap.male_icon);
                }
            }else{
                viewHolder.tv_userAge.setVisibility(View.VISIBLE);
                viewHolder.tv_userAge.setText(detail.getAge());
                if ("2".equals(detail.getSex())) {
                    viewHolder.tv_userAge.setBackgroundResource(R.mipmap.female_small_label);
                } else {
                    viewHolder.tv_userAge.setBackgroundResource(R.mipmap.male_small_label);
                }
            }
            // Time and place share one TextView: setText resets it, then a non-empty place name is
            // appended after two spaces, giving the create time, two spaces, then the place.
            viewHolder.tv_time.setText(detail.getCreate_at());

            /** 加入地点名字 */
            if (!TextUtils.isEmpty(detail.getGps_name())){
                viewHolder.tv_time.append("  " + detail.getGps_name());
            }
            // The text area is hidden when the post has no content, but the topic check below can
            // show it again.
            if (TextUtils.isEmpty(detail.getContent())) {
                viewHolder.tv_lay.setVisibility(View.GONE);
            } else {
                viewHolder.tv_lay.setVisibility(View.VISIBLE);
            }

            //清空
            viewHolder.tv_showContent.setText(null);
            //显示的话题
            if (di.getTopics()!= null && di.getTopics().size() > 0){
                // A topic makes the text area visible even without content; only the first topic
                // is written, and the content is appended after it.
                viewHolder.tv_lay.setVisibility(View.VISIBLE);
                List<Topic> topics = di.getTopics();
                StringUtils.setTopicText(mContext,viewHolder.tv_showContent,topics.get(0).getName(),topics.get(0).getTid());
            }
            // append keeps the topic text set just above; EmojiUtils turns emoji codes in the
            // content into images.
            viewHolder.tv_showContent.append(EmojiUtils.getExpressionString(mContext, detail.getContent()));
            // Tapping the text opens the post detail without asking it to open at the comments.
            jumpDyDetail(viewHolder.tv_showContent, detail.getId(), postion, false);
            // Icon, label and button background all follow has_like, and clickLike refreshes the
            // same three views after a toggle.
            viewHolder.iv_zan.setImageResource(detail.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
            viewHolder.tv_zan.setText(detail.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
            viewHolder.lay_zan.setBackgroundResource(detail.isHas_like() ? R.drawable.button_select_yellow : R.drawable.button_select_gray);
            // A separate copy of the liker list is made for this bind; clickLike receives both
            // this copy and the item's own list.
            List<LikeUser> users = new ArrayList<>();
            users.addAll(di.getLike_users());
            // Heads left from the previous post bound to this recycled row are removed before the
            // new ones are added.
            viewHolder.lay_head_icon.removeAllViews();
            for (int i = 0; i < users.size(); i++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
                ImageView head_icon = (ImageView) v.findViewById(R.id.like_head_icon);
                ImageRequestUtils.showMdpiImage(mContext, head_icon, users.get(i).getHeader_path());
                jumpSpace(v, users.get(i).getUid());
                viewHolder.lay_head_icon.addView(v);
                // Heads past index 4 are still added but hidden, so at most five show. Example:
                // seven likers leave indexes 5 and 6 hidden. Keeping them as children lets
                // clickLike show one again after an unlike.
                if (i > 4) {
                    v.setVisibility(View.GONE);
                }
            }

            // The like count is a string; "0" hides the count view, any other value is shown as
            // is.
            showLikeCount(viewHolder.tv_amount, di.getLike_user_count());
            // The count view also opens the full liker list for this post.
            cilckAllLike(viewHolder.tv_amount, detail.getId());
            shareDy(detail, viewHolder.iv_share);
            // Old comment rows from a recycled view are dropped before rebinding.
            viewHolder.lay_pinglun.removeAllViews();
            // This local shadows the items field for the rest of the branch; it is the post's
            // comment list.
            List<CommentItem> items = comments.getDataList();

            int count = items.size();
            if (count > 0) {
                viewHolder.lay_pinglun.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lay_pinglun.setVisibility(View.GONE);
            }
            // At most three comments are drawn: a count of 5 gives a = 3, a count of 2 gives 2,
            // and 0 leaves the hidden block empty.
            int a = count > 3 ? 3 : count;
            //显示评论
            for (int i = 0; i < a; i++) {
                CommentItem item = items.get(i);
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.dy_comment_item, null);
                TextView tv = (TextView) view1.findViewById(R.id.item_tv);
                // The name prefix, with the reply target when present, is set first and the
                // emoji-converted content appended after it.
                StringUtils.setCommentText(mContext, tv, item.getNick_name(), item.getUid(), item.getTo_nick_name(), item.getTo_uid());
                tv.append(EmojiUtils.getExpressionString(mContext, item.getContent()));
                // Tapping a comment's text opens a reply dialog addressed to that commenter.
                replayComment(view1, tv, detail.getId(), item.getNick_name(), item.getUid(), item.getId(), viewHolder.lay_pinglun, comments, viewHolder.tv_all_comments);
                viewHolder.lay_pinglun.addView(view1);
            }

            // The server's total, not the list length, decides the view-all link; it must parse as
            // an integer or parseInt throws NumberFormatException. Example: a total of "12" shows
            // the link with 12.
            if (Integer.parseInt(comments.getTotalCount()) > 3) {
                viewHolder.tv_all_comments.setVisibility(View.VISIBLE);
                viewHolder.tv_all_comments.setText(Html.fromHtml("<font color='#303030'>查看全部</font><font color='#ff4955'>" + comments.getTotalCount() + "</font><font color='#303030'>条评论</font>"));
                // With comment set to true, the detail screen is asked to open at the comments.
                jumpDyDetail(viewHolder.tv_all_comments, detail.getId(), postion, true);
            } else {
                viewHolder.tv_all_comments.setVisibility(View.GONE);
            }

            // clickLike gets the views to update plus both liker lists and the item and detail
            // models it changes.
            clickLike(viewHolder.lay_zan, viewHolder.lay_head_icon, users, viewHolder.iv_zan, viewHolder.tv_zan, viewHolder.tv_amount, di, detail);
            // This empty listener is replaced by replayAuthor at the end of the branch, because a
            // view keeps only its last click listener.
            viewHolder.lay_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //个人动态
            if (mContext instanceof MeDyActivity) {
                // In the user's own post and topic lists the more button becomes a delete button.
                dyDelete(viewHolder.iv_moreMenu, detail.getId(), postion);
            }else if (mContext instanceof  MeTopicActivity){
                dyDelete(viewHolder.iv_moreMenu, detail.getId(), postion);
            }else if (mContext instanceof SpaceActivity) {

                // On a profile page, delete is offered only when that page's uid equals the
                // logged-in user id from SPUtils; otherwise, including when the page uid is empty,
                // the menu opens the report dialog.
                if (!TextUtils.isEmpty(((SpaceActivity) mContext).uid) && ((SpaceActivity) mContext).uid.equals(SPUtils.getUserId(mContext)) ){
                    dyDelete(viewHolder.iv_moreMenu, detail.getId(), postion);
                }else {
                    showDialog(viewHolder.iv_moreMenu, detail.getId(), detail.getUid());
                }

            } else {

                // Every other host activity gets the report dialog.
                showDialog(viewHolder.iv_moreMenu, detail.getId(), detail.getUid());
            }
            // Tapping anywhere on the row opens the post detail.
            jumpDyDetail(viewHolder.conver_lay, detail.getId(), postion, false);
            // The row view is passed so its height can be read at tap time.
            replayAuthor(viewHolder.lay_input, detail.getId(), viewHolder.lay_pinglun, comments, viewHolder.tv_all_comments, postion, convertView);
        }
        return convertView;
    }

    /**
     * 显示喜欢的总人数
     *
     * @param tv
     * @param count
     */
    private void showLikeCount(TextView tv, String count) {
        // "0" hides the view; any other string, numeric or not, is shown unchanged.
        if ("0".equals(count)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count);
        }
    }

    /**
     * 跳转到动态详情
     *
     * @param v
     * @param id
     */
    private void jumpDyDetail(View v, final String id, final int p, final boolean b) {
        // The id and list position go to DyDetail2Activity as "dyId" and "position"; "comment" is
        // added only when b is true, so otherwise the extra is absent.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DyDetail2Activity.class);
                intent.putExtra("dyId", id);
                intent.putExtra("position", p);
                if (b) {
                    intent.putExtra("comment", true);
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 动态分享
     *
     * @param iv
     */
    private void shareDy(final DynamicDetail detail, ImageView iv) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to LoginActivity instead of the share sheet. On a
                // logged-in tap the share icon switches to its highlighted image and stays so on
                // this view.
                if (SPUtils.getLoginStatus(mContext)) {
                    new ShareDyDialogBottom(mContext).showDialog(detail.getId(), detail.getContent(), "");
                    iv.setImageResource(R.mipmap.content_share_icon_hl);
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 查看全部喜欢的人
     */
    private void cilckAllLike(View v, final String id) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post id travels under the "did" extra.
                Intent intent = new Intent(mContext, AllClickLikeActivity.class);
                intent.putExtra("did", id);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 点赞
     *
     * @param layout
     * @param zanLayout
     * @param users
     */
    private void clickLike(RelativeLayout layout, final LinearLayout zanLayout, final List<LikeUser> users, final ImageView iv, final TextView tv, final TextView tvAmount, final DynamicItem item, final DynamicDetail detail) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap posts the post id as "did"; the code reads opResult "1" in the reply as
                // now liked and "2" as now unliked.
                Map<String, String> map = new HashMap<>();
                map.put("did", detail.getId());
                new RequestUtils(mContext, TAG, "https://mapp.dynamics.example/m/d/numInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        // A null reply or missing data skips every update, leaving the views as
                        // they were.
                        RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                        if (resultData != null && resultData.getData() != null) {
                            ShowData data = resultData.getData();
                            if ("1".equals(data.getOpResult())) {
                                // On a like, the current user's head is inflated, wired to their
                                // profile and inserted at index 0 of the head row.
                                View view = LayoutInflater.from(mContext).inflate(R.layout.like_user_head, null);
                                ImageView imageView = (ImageView) view.findViewById(R.id.like_head_icon);
                                ImageRequestUtils.showMdpiImage(mContext, imageView, data.getHeader_path());
                                jumpSpace(view, data.getUid());
                                zanLayout.addView(view, 0);

                                // Keeps five heads visible. With six or more children after the
                                // insert, the one pushed to index 5 is hidden, the same limit getView
                                // applies with i > 4.
                                if (zanLayout.getChildCount() > 5) {
                                    zanLayout.getChildAt(5).setVisibility(View.GONE);
                                }
                                // The new liker is put at the front of both the bind-time copy and
                                // the item's list, at the same index as its head view.
                                LikeUser likeUser = new LikeUser();
                                likeUser.setHeader_path(data.getHeader_path());
                                likeUser.setUid(data.getUid());
                                users.add(0, likeUser);
                                item.getLike_users().add(0, likeUser);

                            } else if ("2".equals(data.getOpResult())) {
                                // On an unlike, the user's uid is searched for in the bind-time
                                // copy, and the index found is used to remove from the item's list
                                // and from the head row; the loop stops at the first match.
                                int counnt = users.size();
                                for (int i = 0; i < counnt; i++) {
                                    if (data.getUid().equals(users.get(i).getUid())) {
                                        item.getLike_users().remove(i);
                                        zanLayout.removeViewAt(i);
                                        // Once five or more heads remain, the one at index 4 may have
                                        // been hidden by the five-head limit, so it is shown again.
                                        if (zanLayout.getChildCount() >= 5) {
                                            zanLayout.getChildAt(4).setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    }
                                }
                            }

                            // has_like becomes true only for "1"; icon, label and background are
                            // then refreshed from it.
                            detail.setHas_like("1".equals(data.getOpResult()));
                            iv.setImageResource(detail.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                            tv.setText(detail.isHas_like() ? R.string.dynamic_yizan : R.string.dynamic_zan);
                            layout.setBackgroundResource(detail.isHas_like() ? R.drawable.button_select_yellow : R.drawable.button_select_gray);
                            // The count moves by one toward the new state and is stored back as a
                            // string. Example: "4" after a like becomes "5"; "1" after an unlike
                            // becomes "0", which hides the count.
                            int count = Integer.parseInt(item.getLike_user_count());
                            tvAmount.setText(detail.isHas_like() ? (++count + "") : (--count + ""));
                            item.setLike_user_count(count + "");
                            if ("0".equals(item.getLike_user_count())) {
                                tvAmount.setVisibility(View.GONE);
                            } else {
                                tvAmount.setVisibility(View.VISIBLE);
                            }


                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        // A network failure leaves the like state and views untouched and only
                        // shows a toast.
                        Toast.makeText(mContext, "网络异常，点赞失败", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }

    /**
     * 删除按钮和监听
     *
     * @param iv
     * @param id
     * @param position
     */
    private void dyDelete(ImageView iv, final String id, final int position) {
        // The more button gets the delete icon and opens a confirmation before anything is sent.
        iv.setImageResource(R.mipmap.collection_delete);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(id, position);
            }
        });
    }

    private void showDeleteDialog(final String id, final int position) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("是否将该动态删除?");
        // Not cancelable, so back or outside taps cannot close it; only 是 or 否 ends it, and only 是
        // sends the delete.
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


    private void delete(String id, final int position) {
        // The row object is read at confirmation time, since the list may change while the request
        // is in flight.
        final Object row = items.get(position);
        Map<String, String> map = new HashMap<>();
        // The delete endpoint takes the post id under "ids".
        map.put("ids", id);
        new RequestUtils(mContext, TAG, "https://mapp.dynamics.example/m/d/delMyDy",
                Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        // The row bound at this position when the delete was confirmed is removed
                        // from the list and the list redrawn when the server reports status 1.
                        items.remove(row);
                        notifyDataSetChanged();
                    } else {
                        // A status other than 1 shows the server's own info message; a reply that
                        // parses to null shows the generic failure toast.
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "网络异常，删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(mContext, "网络异常，删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void showDialog(ImageView iv, final String id, final String userId) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared report dialog for this post and its author; the same type
                // constant fills both type arguments.
                DialogUtils.showReport(mContext, id, userId, DialogUtils.TYPE_DYNAMIC, DialogUtils.TYPE_DYNAMIC);
            }
        });
    }

    private void jumpSpace(View view, final String uid) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens with the uid extra and a slide-in-from-left animation, and
                // that animation call needs mContext to be an Activity.
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", uid);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
    }

    /**
     * 回复题主
     *
     * @param lay_input
     */
    private void replayAuthor(RelativeLayout lay_input, final String dyId, final LinearLayout layout, final Comments comments, final TextView tvAmount, final int position, final View row) {
        lay_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's position and current height are stored before the dialog opens,
                // for the getters below.
                itemClickPosition = position;
                itemClickHeight = row.getHeight();
                // A non-empty dyId turns on draft saving in showInputComment, so text typed for
                // this post survives closing the dialog.
                showInputComment(((Activity) mContext), dyId, mContext.getString(R.string.dynamic_input_hint), new DynamicHolder.CommentDialogListener() {
                    @Override
                    public void onClickPublish(Dialog dialog, EditText editText, TextView textView) {
                        // No reply target: tId, tName and cId are null, so to_cid is not sent. The
                        // saved draft for the post is cleared as soon as publish is pressed.
                        reuqestComment(dyId, null, null, null, comments, layout, tvAmount, editText.getText().toString().trim());
                        SPUtils.setDyInput(dyId, "", mContext);
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onShow(int[] v) {

                    }
                });
            }
        });
    }

    /**
     * 请求评论接口
     */
    private void reuqestComment(String dyId, String tId, String tName, String cId, final Comments comments, final LinearLayout layout, final TextView tvAmount, final String input) {
        // Blank input, already trimmed by the callers, returns before any request, so nothing is
        // sent and no view changes.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("did", dyId);
        map.put("txt_content", input);
        // to_cid names the comment being replied to; it is left out for a top-level comment.
        if (!TextUtils.isEmpty(cId)) {
            map.put("to_cid", cId);
        }

        new RequestUtils(mContext, TAG, "https://mapp.dynamics.example/m/d/comment", Request.Method.POST,
                map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {

                RequestPostComment resultData = GsonUtils.getResult(result, RequestPostComment.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        // On status 1 the new comment is built from the server's uid, cid and nick
                        // name plus the typed text and reply target, put at the front of the model
                        // list, and the total is raised by one. Example: a total of "3" becomes
                        // "4", which then shows the view-all link below.
                        PostComment rData = resultData.getData();
                        CommentItem comment = new CommentItem();
                        comment.setUid(rData.getUid());
                        comment.setId(rData.getCid());
                        comment.setNick_name(rData.getNick_name());
                        comment.setContent(input);
                        comment.setTo_uid(tId);
                        comment.setTo_nick_name(tName);
                        comments.getDataList().add(0, comment);
                        comments.setTotalCount((Integer.parseInt(comments.getTotalCount()) + 1) + "");

                        Log.e("message", comment.toString());
                        // The new comment row is wired for replies in the same way as the rows
                        // getView draws, then placed on top of the block.
                        View view1 = LayoutInflater.from(mContext).inflate(R.layout.dy_comment_item, null);
                        TextView tv = (TextView) view1.findViewById(R.id.item_tv);
                        StringUtils.setCommentText(mContext, tv, comment.getNick_name(), comment.getUid(), comment.getTo_nick_name(), comment.getTo_uid());
                        tv.append(comment.getContent());
                        replayComment(view1, tv, dyId, comment.getNick_name(), comment.getUid(), comment.getId(), layout, comments, tvAmount);
                        layout.addView(view1, 0);
                        layout.setVisibility(View.VISIBLE);
                        // The block holds three rows; when a fourth appears after the insert, the
                        // row at index 3 is removed. Example: rows A, B, C plus new N gives N, A,
                        // B.
                        if (layout.getChildCount() == 4) {
                            layout.getChildAt(3).setVisibility(View.GONE);
                            layout.removeViewAt(3);
                        }
                    } else {
                        // A status other than 1 shows the server's info text and adds nothing.
                        Toast.makeText(mContext.getApplicationContext(), resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext.getApplicationContext(), "网络异常，论评失败", Toast.LENGTH_SHORT).show();
                }


                // This runs after every response, success or not, and uses the stored comment
                // total. Above three it shows the view-all link, stores the
                // total back into comments and points the link at the comment section.
                int amount = Integer.parseInt(comments.getTotalCount());

                if (amount > 3) {
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText(Html.fromHtml("<font color='#303030'>查看全部</font><font color='#ff4955'>" + amount + "</font><font color='#303030'>条评论</font>"));
                    comments.setTotalCount(amount + "");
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
            public void fail(VolleyError error) {

                Toast.makeText(mContext.getApplicationContext(), "网络异常，论评失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds a tap on a comment's text to a reply dialog addressed to that commenter. The empty
     * dyId passed to showInputComment turns off draft saving, and publish sends the commenter's
     * uid and name as the reply target and cId as to_cid.
     */
    private void replayComment(View view1, TextView tv, final String dyId, final String tName, final String tId, final String cId,
                               final LinearLayout layout, final Comments comments, final TextView tvAmount) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputComment((Activity) mContext, "", "回复：" + tName, new DynamicHolder.CommentDialogListener() {

                    @Override
                    public void onClickPublish(Dialog dialog, EditText editText, TextView textView) {
                        reuqestComment(dyId, tId, tName, cId, comments, layout, tvAmount, editText.getText().toString().trim());
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onShow(int[] v) {

                    }
                });
            }
        });
    }

    /**
     * 显示评论窗口
     *
     * @param activity
     * @param dyId
     * @param hint
     * @param listener
     * @return
     */
    private Dialog showInputComment(final Activity activity, final String dyId, CharSequence hint, final DynamicHolder.CommentDialogListener listener) {
        // A translucent full-screen dialog with no title bar, built fresh on every call and
        // returned after show.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.view_input_comment2);
        // A tap on the container dismisses the dialog, toggles the soft keyboard and then tells
        // the listener through onDismiss.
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

        // With a post id, a stored draft is restored with the cursor at its end, or the hint is
        // shown when there is none, and every edit is written back to SPUtils under that id. An
        // empty id, as replies pass, only shows the hint and saves nothing.
        if (!TextUtils.isEmpty(dyId)) {
            String replyTest = SPUtils.getDyInput(dyId, mContext);
            if (!TextUtils.isEmpty(replyTest)) {
                input.setText(replyTest);
                input.setSelection(replyTest.length());
            } else {
                input.setHint(hint);
            }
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


        // The back key from the edit text closes the dialog and toggles the keyboard; onDismiss is
        // not called on this path.
        input.setKeyBackListener(new SoftInputEditText.KeyBackListener() {
            @Override
            public void back() {
                if (dialog != null) {
                    dialog.dismiss();
                    setKeyBoard(activity);
                }
            }
        });


        final TextView btn = (TextView) dialog.findViewById(R.id.btn_publish_comment);
        // Publish goes to the listener, which reads the text and dismisses the dialog; the
        // keyboard is toggled after it returns, and nothing happens without a listener.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickPublish(dialog, input, btn);
                    setKeyBoard(activity);
                }
            }
        });
        // Cancelable, so the system back key also closes the dialog.
        dialog.setCancelable(true);
        dialog.show();

        return dialog;
    }

    /**
     * Callback shape for the comment dialog: publish hands over the dialog, its edit text and the
     * publish button, while onShow and onDismiss are show and close hooks.
     */
    public interface CommentDialogListener {
        void onClickPublish(Dialog dialog, EditText editText, TextView textView);

        void onShow(int[] v);

        void onDismiss();
    }


    /**
     * Views looked up once per inflated row and kept in the row's tag. Fields a layout lacks stay
     * null: imgLay exists only for the one- and two-image types, gridView only for three or more,
     * and the placeholder type fills only iv_moreMenu and tv_showContent.
     */
    static class ViewHolder {
        RelativeLayout conver_lay;
        RelativeLayout imgLay;
        ShapeImageView iv_userIcon;
        TextView tv_userName;
        TextView tv_userAge;
        TextView tv_time;
        View topIcon;
        View topHint;
        ImageView iv_moreMenu;
        TextView tv_showContent;
        RelativeLayout lay_zan;
        ImageView iv_zan;
        TextView tv_zan;
        LinearLayout lay_head_icon;
        TextView tv_amount;
        ImageView iv_share;
        LinearLayout lay_pinglun;
        TextView tv_all_comments;
        RelativeLayout lay_input;
        TextView et_input;
        TextView tv_send;
        ShowAllGridView gridView;
        RelativeLayout tv_lay;
        TextView mTvImgCount;
        ImageView ivSex;

    }

    public void setKeyBoard(final Activity activity) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, hiding it when shown and showing it when hidden;
        // with HIDE_NOT_ALWAYS a keyboard that was force-shown stays up.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private ArrayList<String> getImgList(String imagePath) {
        ArrayList<String> list = new ArrayList<>();

        // String.split on commas drops trailing empty pieces. Example: "a.jpg,b.jpg," gives two
        // paths. A null path would throw, but getItemViewType calls this only after a non-empty
        // check.
        String str[] = imagePath.split(",");
        for (int i = 0; i < str.length; i++) {
            list.add(str[i]);
        }
        return list;
    }



    /**
     * Position of the row whose input bar was tapped last; 0 before any tap.
     */
    public int getItemClickPosition() {
        return itemClickPosition;
    }

    /**
     * Height in pixels of that row at the moment it was tapped.
     */
    public int getItemClickHeight() {
        return itemClickHeight;
    }
}
