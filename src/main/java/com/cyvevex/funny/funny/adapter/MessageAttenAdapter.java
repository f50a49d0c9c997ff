package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.HappyBuyActivity;
import com.cyvevex.funny.funny.activity.MessageAttenActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.activity.Topic3Activity;
import com.cyvevex.funny.funny.activity.WebViewActivity;
import com.cyvevex.funny.funny.adapter.viewHolder.MessageHolder;
import com.cyvevex.funny.funny.model.UnReadMsgData;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

/**
 * Adapter for unread notices. Each item's notice_type string picks its view type, and any type not
 * matched becomes the bottom row.
 */
public class MessageAttenAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private List<UnReadMsgData> datas;

    /**
     * These ids link getItemViewType, onCreateViewHolder and onBindViewHolder. All three must use
     * the same values, or the casts in onBindViewHolder fail.
     */
    private final int ATTEN = 0;
    private final int LIKE = 1;
    private final int CMT = 2;
    private final int COLLECT = 3;
    private final int SYS = 4;
    private final int BOTTOM = 5;
    private final int AWARD = 6;

    public MessageAttenAdapter(Context context, List<UnReadMsgData> data) {
        mContext = context;
        datas = data;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;

        // Any view type not listed here, including BOTTOM, builds a BottomHolder.
        switch (viewType) {
            case ATTEN:
                baseViewHolder = new AttenHolder(parent);
                break;
            case LIKE:
                baseViewHolder = new LikeHolder(parent);
                break;

            case CMT:
                baseViewHolder = new CmtHolder(parent);
                break;
            case COLLECT:
                baseViewHolder = new CollectionHolder(parent);
                break;
            case SYS:
                baseViewHolder = new SysHolder(parent);
                break;
            case AWARD:
                baseViewHolder = new AwardHolder(parent);
                break;
            default:
                baseViewHolder = new BottomHolder(parent);
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Each cast below relies on onCreateViewHolder having built the holder class for this same
        // type.
        int type = getItemViewType(position);
        UnReadMsgData info = datas.get(position);
        switch (type) {
            case ATTEN:
                AttenHolder aHolder = (AttenHolder) holder;
                aHolder.setData(info, mContext);
                break;
            case LIKE:
                LikeHolder lHolder = (LikeHolder) holder;
                lHolder.setData(info, mContext);
                break;
            case CMT:
                CmtHolder cHolder = (CmtHolder) holder;
                cHolder.setData(info, mContext);
                break;
            case COLLECT:
                CollectionHolder coHolder = (CollectionHolder) holder;
                coHolder.setData(info, mContext);
                break;
            case SYS:
                SysHolder sHolder = (SysHolder) holder;
                sHolder.setData(info, mContext);
                break;
            case AWARD:
                AwardHolder awHolder = (AwardHolder) holder;
                awHolder.setData(info, mContext);
                break;
            case BOTTOM:
                BottomHolder bottomHolder = (BottomHolder) holder;
                // The bottom row takes no item data, only the context.
                bottomHolder.setData(mContext);
                break;
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return i;
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }


    /**
     * 0:att    1:like     2:cmt      3:collect
     */
    @Override
    public int getItemViewType(int position) {
        // 5 is BOTTOM. A notice_type that matches none of the strings below, including null,
        // yields the bottom row. The equals calls are made on the literals, so a null notice_type
        // does not throw.
        int type = 5;
        UnReadMsgData info = datas.get(position);
        if ("att".equals(info.getNotice_type())) {
            type = ATTEN;
        } else if ("like".equals(info.getNotice_type())) {
            type = LIKE;
        } else if ("cmt".equals(info.getNotice_type())) {
            type = CMT;
        } else if ("collect".equals(info.getNotice_type())) {
            type = COLLECT;
        } else if ("sys".equals(info.getNotice_type())) {
            type = SYS;
        } else if ("award".equals(info.getNotice_type())) {
            type = AWARD;
        }
        return type;
    }

    /**
     * Holder for "att" notices. The avatar and the name both open the sender's space.
     */
    private static class AttenHolder extends BaseViewHolder<UnReadMsgData> {
        TextView tvName = $(R.id.tv_user_name);
        TextView tvTime = $(R.id.tv_time_space);
        ImageView ivIcon = $(R.id.iv_user_icon);
        TextView tvOption = $(R.id.tv_user_option);

        private AttenHolder(ViewGroup pa) {
            super(pa, R.layout.unread_atten_lay);
        }

        /**
         * Listeners are set again on every bind, replacing those from the item the reused holder
         * showed before.
         */
        public void setData(final UnReadMsgData data, final Context mContext) {

            ImageRequestUtils.showMdpiImage(mContext, ivIcon, data.getSrc_header_path());
            jumpSpace(ivIcon, data.getSrc_uid(), mContext);
            tvName.setText(data.getSrc_nick_name());
            jumpSpace(tvName, data.getSrc_uid(), mContext);
            tvTime.setText(data.getRel_op_at());
            tvOption.setText(" 关注了您");
        }

        /**
         * The listener captures uid, so a reused view opens the uid of its latest bind.
         */
        private void jumpSpace(final View view, final String uid, final Context mContext) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SpaceActivity.class);
                    intent.putExtra("uid", uid);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Like, comment, collect and award rows share the zan_pl_sc_lay layout and the MessageHolder
     * binding. Each one only changes the action text.
     */
    private static class LikeHolder extends MessageHolder {

        LikeHolder(ViewGroup pa) {
            super(pa, R.layout.zan_pl_sc_lay);
        }

        @Override
        public void setData(final UnReadMsgData data, final Context mContext) {
            // The action text is set after super.setData, so this text replaces any value the
            // shared binding wrote to tvOption.
            super.setData(data, mContext);
            tvOption.setText(" 点赞了");
        }
    }

    private static class CmtHolder extends MessageHolder {

        CmtHolder(ViewGroup pa) {
            super(pa, R.layout.zan_pl_sc_lay);
        }

        @Override
        public void setData(final UnReadMsgData data, final Context mContext) {
            super.setData(data, mContext);
            tvOption.setText(" 评论了");
        }
    }

    private static class CollectionHolder extends MessageHolder {

        CollectionHolder(ViewGroup pa) {
            super(pa, R.layout.zan_pl_sc_lay);
        }

        @Override
        public void setData(final UnReadMsgData data, final Context mContext) {
            super.setData(data, mContext);
            tvOption.setText(" 收藏了");
        }
    }

    private static class AwardHolder extends MessageHolder {

        AwardHolder(ViewGroup pa) {
            super(pa, R.layout.zan_pl_sc_lay);
        }

        @Override
        public void setData(final UnReadMsgData data, final Context mContext) {
            super.setData(data, mContext);
            tvOption.setText(" 打赏了");
        }
    }

    /**
     * Holder for system notices. The right arrow is shown only when go_type is non-empty, which is
     * the only case where jump opens anything.
     */
    private static class SysHolder extends BaseViewHolder<UnReadMsgData> {
        TextView tvContent = $(R.id.tv_content);
        TextView tvTime = $(R.id.tv_time_space);
        View lay = $(R.id.lay);
        View right = $(R.id.right);

        private SysHolder(ViewGroup pa) {
            super(pa, R.layout.unread_sys);
        }

        public void setData(final UnReadMsgData data, final Context mContext) {
            tvContent.setText(data.getRel_content());
            tvTime.setText(data.getRel_op_at());
            if (TextUtils.isEmpty(data.getGo_type())) {
                right.setVisibility(View.GONE);
            } else {
                right.setVisibility(View.VISIBLE);
            }
            // The whole row is clickable even without a go_type. In that case jump does nothing.
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(data, mContext);
                }
            });
        }

        /**
         * 跳转
         */
        private void jump(UnReadMsgData data, Context mContext) {
            if (!TextUtils.isEmpty(data.getGo_type())) {
                Intent intent = new Intent();
                // Each go_type picks a target screen and the extra key that screen receives: cid,
                // tid, uid, article, mUrl, path or dyId.
                if ("view_cat".equals(data.getGo_type())) {
//            跳到分类二级页面
                    intent.setClass(mContext, ClassifyActivity.class);
                    intent.putExtra("cid", data.getRel_id());
                } else if ("view_topic".equals(data.getGo_type())) {
//            跳到话题页面
                    intent.setClass(mContext, Topic3Activity.class);
                    intent.putExtra("tid", data.getRel_id());
                } else if ("view_user".equals(data.getGo_type())) {
//            跳到空间
                    intent = new Intent(mContext, SpaceActivity.class);
                    intent.putExtra("uid", data.getSrc_uid());
                } else if ("view_cnt".equals(data.getGo_type())) {
//                跳转到文章详情
                    intent = new Intent(mContext, ArticleDeatil2Activity.class);
                    intent.putExtra("article", data.getRel_id());
                } else if ("view_yyg".equals(data.getGo_type())) {
//                跳到幸运购的轮播图
                    intent = new Intent(mContext, HappyBuyActivity.class);
                    intent.putExtra("mUrl", data.getLink_path());
                } else if ("web".equals(data.getGo_type())) {
//                跳到普通页面
                    intent.setClass(mContext, WebViewActivity.class);
                    intent.putExtra("path", data.getLink_path());
                } else if ("view_dy".equals(data.getGo_type())) {
//                跳到动态详情
                    intent = new Intent(mContext, DyDetail2Activity.class);
                    intent.putExtra("dyId", data.getRel_id());
                }

                mContext.startActivity(intent);
                // Only the space target gets the slide animation. mContext must be an Activity
                // here, or the cast throws.
                if ("view_user".equals(data.getGo_type())) {
                    Activity activity = (Activity) mContext;
                    activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            }
        }
    }

    /**
     * Footer row. Tapping the hint asks MessageAttenActivity to load more. Under any other host,
     * the tap does nothing.
     */
    private static class BottomHolder extends BaseViewHolder<UnReadMsgData> {
        TextView tvHint = $(R.id.hint);

        private BottomHolder(ViewGroup pa) {
            super(pa, R.layout.unread_bottom);
        }

        public void setData(final Context mContext) {
            tvHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof MessageAttenActivity) {
                        ((MessageAttenActivity) mContext).getMore();
                    }
                }
            });
        }
    }
}
