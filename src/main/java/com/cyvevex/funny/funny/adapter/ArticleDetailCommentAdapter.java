/*
 * Binds the mixed rows of an article's comment section to a list view. Each element of the shared
 * items list is sorted by its runtime type into a title row, a comment row or a placeholder row.
 * getView inflates and reuses a separate layout for each kind through a ViewHolder kept in the
 * view's tag. Comment rows open the author's space screen, send like toggles to the server, and
 * hand reply taps back to the host ArticleDeatil2Activity, so the context passed in must be that
 * activity. Server successes change the items list in place and then call notifyDataSetChanged to
 * redraw.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.CommentItem;
import com.cyvevex.funny.funny.model.CommentTitle;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章详情评论
 */
public class ArticleDetailCommentAdapter extends BaseAdapter{

    private final String TAG = ArticleDetailCommentAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied, so removals made here also change the list the caller passed
     * in.
     */
    private List<Object> items;
    private Context mContext;
    /**
     * View-type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * minus one.
     */
    private final int LIST_TITLE = 0;
    private final int LIST_ITEM = 1;
    private final int LIST_NO = 2;

    public ArticleDetailCommentAdapter(List<Object> items, Context mContext) {
        this.mContext = mContext;
        this.items = items;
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

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct type ids above so the list keeps a separate pool of
        // recycled views for each row kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a CommentTitle nor a CommentItem, null included, falls into
        // LIST_NO.
        return items.get(position) instanceof CommentTitle ? LIST_TITLE :
                (items.get(position) instanceof CommentItem ? LIST_ITEM : LIST_NO);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final ViewHolder holder;
        // The list only recycles a view into a row of the same type, so a reused convertView's
        // holder has the fields this row kind needs.
        if (convertView == null){
            holder = new ViewHolder();
            switch (type){
                case LIST_TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_title_item, null);
                    holder.tv_no = convertView.findViewById(R.id.comment_no_text);
                    convertView.setTag(holder);
                    break;
                case LIST_ITEM:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, null);
                    holder.iv_userIcon = convertView.findViewById(R.id.user_icon);
                    holder.tv_name = convertView.findViewById(R.id.user_name);
                    holder.tv_time = convertView.findViewById(R.id.publish_time);
                    holder.iv_good = convertView.findViewById(R.id.like_iv);
                    holder.tv_good = convertView.findViewById(R.id.like_tv);
                    holder.layout = convertView.findViewById(R.id.click_like_layout);
                    holder.tv_comment = convertView.findViewById(R.id.comment_tv);
                    holder.tv_toComment = convertView.findViewById(R.id.tv_to_comment);
                    holder.iv_delete = convertView.findViewById(R.id.iv_delete);

                    convertView.setTag(holder);
                    break;
                case LIST_NO:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.no_comments_item, null);
                    // The placeholder layout needs no child references, so its holder stays empty.
                    convertView.setTag(holder);
                    break;
            }
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type){
            case LIST_TITLE:
                CommentTitle commentTitle = (CommentTitle) items.get(position);
                // A non-empty all-count selects the fresh-comment header; otherwise the
                // hot-comment header is formatted with the hot count.
                if (!TextUtils.isEmpty(commentTitle.getAllNo())){
                    holder.tv_no.setText(String.format(mContext.getResources().getString(R.string.detail_fresh_comment), commentTitle.getAllNo()));
                }else {
                    holder.tv_no.setText(String.format(mContext.getResources().getString(R.string.detail_hot_comment), commentTitle.getHotNo()));
                }
                break;
            case LIST_ITEM:
                final CommentItem item = (CommentItem) items.get(position);
                ImageRequestUtils.showMdpiImage(mContext, holder.iv_userIcon, item.getHeader_path());
                // Listeners are reattached on every bind so a recycled row acts on the item now at
                // this position, not on the one it first showed.
                holder.iv_userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SpaceActivity.class);
                        intent.putExtra("uid", item.getUid());
                        // The Activity cast below requires the adapter's context to be an
                        // Activity.
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);
                    }
                });
                holder.tv_name.setText(item.getNick_name());
                holder.tv_time.setText(item.getCreate_at());
                holder.iv_good.setImageResource(item.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                holder.tv_good.setText(item.getLikes());
                // Clearing first matters because append adds to whatever a recycled row still
                // shows.
                holder.tv_comment.setText("");
                holder.tv_comment.append(EmojiUtils.getExpressionString(mContext, item.getContent()));
                // The quoted block appears only when the comment targets another user (non-empty
                // to_uid). The target's nickname and uid are passed to StringUtils.setCommentText
                // before any quoted content is appended.
                if (!TextUtils.isEmpty(item.getTo_uid())) {
                    holder.tv_toComment.setVisibility(View.VISIBLE);
                    holder.tv_toComment.setText("");
                    StringUtils.setCommentText(mContext, holder.tv_toComment, null, null, item.getTo_nick_name(), item.getTo_uid());
                    if (!TextUtils.isEmpty(item.getTo_content()))
                        holder.tv_toComment.append(EmojiUtils.getExpressionString(mContext, item.getTo_content()));
                } else {
                    holder.tv_toComment.setVisibility(View.GONE);
                }
                // Both controls are hidden first so a recycled row never keeps the previous row's
                // visibility; the branch below then shows one of them.
                holder.iv_delete.setVisibility(View.GONE);
                holder.layout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty("")) {
                    holder.iv_delete.setVisibility(View.VISIBLE);
                    deleteComment(holder.iv_delete, item.getId(), position);
                }else {
                    //赞
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Liking needs a logged-in user; otherwise the tap opens LoginActivity
                            // and sends no request.
                            if (SPUtils.getLoginStatus(mContext)){
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("cid",item.getId());
                                new RequestUtils(mContext, TAG, "https://mapp.app-server.example/m/c/commentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                                    @Override
                                    public void success(String result) {
                                        // The reply body is not parsed: a success flips has_like
                                        // and moves likes by one in the new direction. For
                                        // example, false with "5" becomes true with "6", and a
                                        // second toggle returns false with "5". likes must hold a
                                        // decimal integer, or parseInt throws.
                                        item.setHas_like(!item.isHas_like());
                                        item.setLikes(item.isHas_like() ? (Integer.parseInt(item.getLikes()) + 1) + "" : (Integer.parseInt(item.getLikes()) - 1) + "");
                                        // Redraws the rows so the changed icon and count show.
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void fail(VolleyError volleyError) {

                                    }
                                });
                            }else {
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            }
                        }
                    });
                }
                // Tapping the comment text asks the host activity to reply to this comment and
                // passes the row position to its jump method. The casts require the context to be
                // ArticleDeatil2Activity.
                holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ArticleDeatil2Activity)mContext).replayComment(item.getId(), item.getNick_name());
                        ((ArticleDeatil2Activity)mContext).jump(position);
                    }
                });
                // Tapping the quoted block replies to the quoted comment instead, using
                // to_comment_id and the quoted nickname.
                holder.tv_toComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ArticleDeatil2Activity) mContext).replayComment(item.getTo_comment_id(), item.getTo_nick_name());
                        ((ArticleDeatil2Activity) mContext).jump(position);
                    }
                });
                break;
            case LIST_NO:

                break;
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; which fields are set depends on the row type it
     * was made for, and the fields of other types stay null.
     */
    public static class ViewHolder{
        ShapeImageView iv_userIcon;
        ImageView iv_delete,iv_good;
        TextView tv_name,tv_time,tv_good,tv_comment,tv_no, tv_toComment;
        LinearLayout layout;

    }

    /**
     * Attaches a click listener to v. For a logged-in user it posts the comment id to the delete
     * endpoint; on status 1 it removes the element at the position captured at bind time,
     * otherwise it shows the server's info text or a failure toast.
     */
    private void deleteComment(View v, final String cid, final int position){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtils.getLoginStatus(mContext)){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id",cid);
                    new RequestUtils(mContext, TAG, "https://mapp.app-server.example/m/c/delComment", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                        @Override
                        public void success(String result) {
                            // Gson returns null for an empty body, which is the case that reaches
                            // the failure toast.
                            RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                            if (resultData != null){
                                if (resultData.getStatus() == 1){
                                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                    items.remove(position);
                                    notifyDataSetChanged();
                                }else {
                                    Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void fail(VolleyError volleyError) {

                        }
                    });
                }else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }
}
