/*
 * Adapter for a mixed list of CommentTitle, CommentItem and other objects. getItemViewType maps
 * each object to its own row layout, so recycled views always match their type. getView binds one
 * of three rows: a title with the total count; a comment with avatar, name, time, emoji-rendered
 * text and an optional quoted reply; or an empty-state row. Comment taps cast the context to
 * DyDetail2Activity and call replayComment and then jump with the row position, so the adapter
 * must be built with that activity as its context. Avatar taps open SpaceActivity with the
 * commenter's uid.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.CommentItem;
import com.cyvevex.funny.funny.model.CommentTitle;
import com.cyvevex.funny.funny.model.NoComments;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.StringUtils;

import java.util.List;

/**
 * 动态详情的评论：CommentTitle标题行、CommentItem评论、NoComments没有评论。
 * 点评论回复该评论，点被回复的内容回复被回复的那条（需要DyDetail2Activity）
 */
public class DynamicCommentAdapter extends BaseAdapter {

    /**
     * View type ids must lie in 0 to getViewTypeCount()-1, which is 0 to 2 here.
     */
    private final int LIST_TITLE = 0;
    private final int LIST_ITEM = 1;
    private final int LIST_NO = 2;

    private Context mContext;
    private List<Object> items;

    public DynamicCommentAdapter(Context mContext, List<Object> items) {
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

    /**
     * Must equal the number of distinct values getItemViewType can return.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a title nor a comment becomes the empty-state type and is later
        // cast to NoComments, so the list must hold only these three kinds of object.
        return items.get(position) instanceof CommentTitle ? LIST_TITLE :
                (items.get(position) instanceof CommentItem ? LIST_ITEM : LIST_NO);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type chooses both the layout a fresh row inflates and the binding that runs; a
        // recycled convertView always arrives with the same type.
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case LIST_TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_title_item, null);
                    // Title rows and empty rows both use the tvNo field, each pointing to a view
                    // in its own layout.
                    holder.tvNo = (TextView) convertView.findViewById(R.id.comment_no_text);
                    break;
                case LIST_ITEM:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, null);
                    holder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.user_icon);
                    holder.tvName = (TextView) convertView.findViewById(R.id.user_name);
                    holder.tvTime = (TextView) convertView.findViewById(R.id.publish_time);
                    holder.tvComment = (TextView) convertView.findViewById(R.id.comment_tv);
                    holder.tvToComment = (TextView) convertView.findViewById(R.id.tv_to_comment);
                    // 动态评论没有点赞和删除
                    convertView.findViewById(R.id.click_like_layout).setVisibility(View.GONE);
                    convertView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    break;
                default:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.no_comments_item, null);
                    holder.ivNo = (ImageView) convertView.findViewById(R.id.no_comments_iv);
                    holder.tvNo = (TextView) convertView.findViewById(R.id.no_comments_tv);
                    break;
            }
            // A holder has only the fields for its own type filled; the rest stay null.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case LIST_TITLE:
                CommentTitle title = (CommentTitle) items.get(position);
                // The total count fills the placeholder in the string resource; for example,
                // getAllNo() of 12 puts 12 into the text.
                holder.tvNo.setText(String.format(mContext.getString(R.string.detail_fresh_comment), title.getAllNo()));
                break;
            case LIST_ITEM:
                final CommentItem item = (CommentItem) items.get(position);
                ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, item.getHeader_path());
                // Listeners are set again on every bind, so a recycled row never keeps the
                // previous item's target.
                holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SpaceActivity.class);
                        intent.putExtra("uid", item.getUid());
                        mContext.startActivity(intent);
                    }
                });
                holder.tvName.setText(item.getNick_name());
                holder.tvTime.setText(item.getCreate_at());
                // Cleared before appending because the row may be recycled; the text returned by
                // EmojiUtils is then appended.
                holder.tvComment.setText("");
                holder.tvComment.append(EmojiUtils.getExpressionString(mContext, item.getContent()));
                // The quoted block shows only when the comment is addressed to another user; the
                // quoted text is appended after the name only when it is non-empty.
                if (!TextUtils.isEmpty(item.getTo_uid())) {
                    holder.tvToComment.setVisibility(View.VISIBLE);
                    // Cleared first, so setCommentText and the append build the text from scratch
                    // on a recycled row.
                    holder.tvToComment.setText("");
                    StringUtils.setCommentText(mContext, holder.tvToComment, null, null, item.getTo_nick_name(), item.getTo_uid());
                    if (!TextUtils.isEmpty(item.getTo_content()))
                        holder.tvToComment.append(EmojiUtils.getExpressionString(mContext, item.getTo_content()));
                } else {
                    holder.tvToComment.setVisibility(View.GONE);
                }
                // Tapping the comment replies to that comment. Tapping the quoted block replies to
                // the quoted comment, using its own id and nick name. Both then call jump with
                // this row's position.
                holder.tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DyDetail2Activity) mContext).replayComment(item.getId(), item.getNick_name());
                        ((DyDetail2Activity) mContext).jump(position);
                    }
                });
                holder.tvToComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DyDetail2Activity) mContext).replayComment(item.getTo_comment_id(), item.getTo_nick_name());
                        ((DyDetail2Activity) mContext).jump(position);
                    }
                });
                break;
            default:
                NoComments noComments = (NoComments) items.get(position);
                // 没给图片时不显示图片，没给文字时显示"暂无评论"
                if (noComments.getImgId() != 0) {
                    // With imgId 0, setImageResource is skipped and the ImageView keeps whatever
                    // image it already holds.
                    holder.ivNo.setImageResource(noComments.getImgId());
                }
                if (noComments.getHint() != 0) {
                    // getHint is used as a string resource id: it is compared with 0 and passed to
                    // setText(int).
                    holder.tvNo.setText(noComments.getHint());
                } else {
                    holder.tvNo.setText("暂无评论");
                }
                break;
        }
        return convertView;
    }

    /**
     * One holder class serves all three row types; only the fields for a row's own type are
     * filled.
     */
    static class ViewHolder {
        ShapeImageView ivIcon;
        ImageView ivNo;
        TextView tvName, tvTime, tvComment, tvToComment, tvNo;
    }
}
