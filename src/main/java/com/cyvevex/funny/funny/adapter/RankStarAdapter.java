/*
 * Shows one ranking list in a RecyclerView, where every row uses the single layout kind chosen by
 * the type passed to the constructor. onCreateViewHolder maps that type to one of five
 * PaihangHolder subclasses, and each of them inflates its own layout and assigns its own views.
 * onBindViewHolder first lets that subclass fill its type-specific fields through setData. It then
 * fills the fields the kinds share: the nick name, the avatar, an avatar tap that opens
 * SpaceActivity with the uid, and the sex icon when the holder has one.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.adapter.viewHolder.PaihangHolder;
import com.cyvevex.funny.funny.model.PaiHangItem;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

/**
 * No method here changes type after construction, so every row of one adapter uses the same layout
 * kind.
 */
public class RankStarAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * These values serve both as the constructor's type argument and as the view type that
     * getItemViewType returns for every row.
     */
    private final int TYPE_STAR = 1;
    private final int TYPE_SHOURU = 2;
    private final int TYPE_TOUR = 3;
    private final int TYPE_FATIE = 4;
    private final int TYPE_SHENPING = 5;

    private Context mContext;
    private List<PaiHangItem> items;
    private int type;

    public RankStarAdapter(Context mContext, List<PaiHangItem> items, int type) {
        this.mContext = mContext;
        this.items = items;
        this.type = type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PaihangHolder holder = null;
        // A viewType outside 1 to 5 falls back to StarHolder.
        switch (viewType) {
            case TYPE_STAR:
                holder = new StarHolder(parent);
                break;
            case TYPE_SHOURU:
                holder = new ShouRuHolder(parent);
                break;
            case TYPE_TOUR:
                holder = new TourHolder(parent);
                break;
            case TYPE_FATIE:
                holder = new FaTieHolder(parent);
                break;
            case TYPE_SHENPING:
                holder = new ShenPingHolder(parent);
                break;
            default:
                holder = new StarHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final PaiHangItem item = items.get(position);
        // itemType always equals type. Each cast matches the holder class that onCreateViewHolder
        // made for the same value. With an unknown type, such as 7, no case matches, so the
        // fallback StarHolder never gets setData and only the shared fields below are filled.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case TYPE_STAR:
                StarHolder temHolder = (StarHolder)holder;
                temHolder.setData(item, mContext, position);
                break;
            case TYPE_SHOURU:
                ShouRuHolder temShouRuHolder = (ShouRuHolder)holder;
                temShouRuHolder.setData(item, mContext, position);
                break;
            case TYPE_TOUR:
                TourHolder temTourHolder = (TourHolder)holder;
                temTourHolder.setData(item, mContext, position);
                break;
            case TYPE_FATIE:
                FaTieHolder temFatieHolder = (FaTieHolder)holder;
                temFatieHolder.setData(item, mContext, position);
                break;
            case TYPE_SHENPING:
                ShenPingHolder temShenPingHolder = (ShenPingHolder)holder;
                temShenPingHolder.setData(item, mContext, position);
                break;
        }
        ((PaihangHolder)holder).tvName.setText(item.getNick_name());
        // Every subclass constructor assigns ivIcon and tvName, so this shared part works for all
        // five kinds. Only the avatar, not the whole row, opens the user's space.
        ImageRequestUtils.showMdpiImage(mContext, ((PaihangHolder)holder).ivIcon, item.getHeader_path());
        ((PaihangHolder)holder).ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in the other adapters, mContext must be an Activity because it is cast for
                // the slide transition.
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", item.getUid());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
        // TourHolder's constructor never assigns ivSex and shows sex through its level badge
        // instead; this null check skips the icon for those rows.
        if (((PaihangHolder)holder).ivSex != null) {
            if ("2".equals(item.getSex())) {//女性
                ((PaihangHolder)holder).ivSex.setImageResource(R.mipmap.female_icon);
            } else {
                ((PaihangHolder)holder).ivSex.setImageResource(R.mipmap.male_icon);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    private static class StarHolder extends PaihangHolder {
        //头像 性别 名称 粉丝 签名 V字标
        private StarHolder(ViewGroup parent) {
            super(parent, R.layout.paihang_star_item);
            ivIcon = $(R.id.user_icon);
            ivVip = $(R.id.vip);
            tvName = $(R.id.user_name);
            ivSex = $(R.id.user_sex);
            tvSign = $(R.id.user_sign);
            tvContent = $(R.id.user_fans);
            tvBtn = $(R.id.right_btn);
        }

        @Override
        public void setData(PaiHangItem item, Context mContext, int position) {
            if (TextUtils.isEmpty(item.getSignature())) {//签名
                tvSign.setText(mContext.getString(R.string.signature_empty));
            } else {
                tvSign.setText(item.getSignature());
            }
            // Example: fans_num 120 shows 粉丝：120.
            tvContent.setText("粉丝：" + item.getFans_num());
            // The V badge shows only when has_auth is exactly "1"; null or any other value hides
            // it.
            ivVip.setVisibility("1".equals(item.getHas_auth()) ? View.VISIBLE : View.GONE);//v标
            setTvBtn(item, mContext);
            preCancel(tvBtn, item, mContext);
        }
    }

    private  static class ShouRuHolder extends PaihangHolder {
        // 头像 名称 作品 收入 送礼物
        private ShouRuHolder(ViewGroup parent) {
            super(parent, R.layout.paihang_shouru_item);
            ivIcon = $(R.id.user_icon);
            ivNumBg = $(R.id.iv_num_bg);
            tvNumTop = $(R.id.sr_tv_num_top);
            tvNumCen = $(R.id.sr_tv_num_cen);
            tvNumBom = $(R.id.sr_tv_num_bom);
            tvName = $(R.id.user_name);
            ivSex = $(R.id.user_sex);
            tvContent = $(R.id.user_content);
            btnLay = $(R.id.right_btn);
        }

        @Override
        public void setData(PaiHangItem item, Context mContext, int position) {
            setShow(position);
            // The four &nbsp; keep a gap between the two figures, because HTML collapses plain
            // spaces. For cnt_num 12 and point 300 it reads 作品：12, a gap, then 收入：300, labels grey
            // and numbers orange.
            tvContent.setText(Html.fromHtml("<font color='#bababa'>作品：</font><font color='#ff9000'>" +
                    item.getCnt_num() + "&nbsp;&nbsp;&nbsp;&nbsp;</font>" + "<font color='#bababa'>收入：</font><font color='#ff9000'>" +
                    item.getPoint() + "</font>"));
            senGift(btnLay, item.getUid(), mContext);
        }
    }
    private static class TourHolder extends PaihangHolder {
        private TextView tvLv;
        // 头像 等级 名称 关注
        private TourHolder(ViewGroup parent) {
            super(parent, R.layout.paihang_tour_item);
            ivIcon = $(R.id.user_icon);
            ivNumBg = $(R.id.iv_num_bg);
            tvNumTop = $(R.id.tour_tv_num_top);
            tvNumCen = $(R.id.tour_tv_num_cen);
            tvNumBom = $(R.id.tour_tv_num_bom);
            tvName = $(R.id.user_name);
            tvContent = $(R.id.user_content);
            tvBtn = $(R.id.right_btn);
            tvLv = $(R.id.user_lv);
        }

        @Override
        public void setData(PaiHangItem item, Context mContext, int position) {
            setShow(position);
            // Example: point 500 shows "500  笑币". The two plain spaces survive here because this
            // is plain setText, not HTML.
            tvContent.setText(item.getPoint()+"  笑币");
            setTvBtn(item, mContext);
            preCancel(tvBtn, item, mContext);
            // The level badge colour follows sex, with "2" giving orange and anything else blue;
            // expLevel 3 shows LV3.
            if ("2".equals(item.getSex())) {//女性
                tvLv.setBackgroundResource(R.drawable.rounded_rectangle_orange);
            } else {
                tvLv.setBackgroundResource(R.drawable.rounded_solid_blue);
            }
            tvLv.setText("LV"+item.getExpLevel());
        }
    }
    private static class FaTieHolder extends PaihangHolder {
        //头像 名称 作品 积分 送礼物
        private FaTieHolder(ViewGroup parent) {
            super(parent, R.layout.paihang_fatie_item);
            ivIcon = $(R.id.user_icon);
            ivNumBg = $(R.id.iv_num_bg);
            tvNumTop = $(R.id.tv_num_top);
            tvNumCen = $(R.id.tv_num_cen);
            tvNumBom = $(R.id.tv_num_bom);
            tvName = $(R.id.user_name);
            ivSex = $(R.id.user_sex);
            tvContent = $(R.id.user_content);
            btnLay = $(R.id.right_btn);
        }

        @Override
        public void setData(PaiHangItem item, Context mContext, int position) {
            setShow(position);
            // Same layout of text as the income row, but the second figure is integral under 积分.
            // Example: cnt_num 8 and integral 40 show 作品：8, a gap, then 积分：40.
            tvContent.setText(Html.fromHtml("<font color='#bababa'>作品：</font><font color='#ff9000'>" +
                    item.getCnt_num() + "&nbsp;&nbsp;&nbsp;&nbsp;</font>" + "<font color='#bababa'>积分：</font><font color='#ff9000'>" +
                    item.getIntegral() + "</font>"));
            senGift(btnLay, item.getUid(), mContext);
        }
    }

    private static class ShenPingHolder extends PaihangHolder {
        //头像 排名 名称 性别 内容 送礼物
        private ShenPingHolder(ViewGroup parent) {
            super(parent, R.layout.paihang_shenping_item);
            ivIcon = $(R.id.user_icon);
            ivNumBg = $(R.id.iv_num_bg);
            tvNumTop = $(R.id.tv_num_top);
            tvNumCen = $(R.id.tv_num_cen);
            tvNumBom = $(R.id.tv_num_bom);
            tvName = $(R.id.user_name);
            ivSex = $(R.id.user_sex);
            tvContent = $(R.id.user_content);
            btnLay = $(R.id.right_btn);
        }

        @Override
        public void setData(PaiHangItem item, Context mContext, int position) {
            setShow(position);
            // The comment count replaces the works count. Example: cmt_num 15 and integral 60 show
            // 评论：15, a gap, then 积分：60.
            tvContent.setText(Html.fromHtml("<font color='#bababa'>评论：</font><font color='#ff9000'>" +
                    item.getCmt_num() + "&nbsp;&nbsp;&nbsp;&nbsp;</font>" + "<font color='#bababa'>积分：</font><font color='#ff9000'>" +
                    item.getIntegral() + "</font>"));
            senGift(btnLay, item.getUid(), mContext);
        }
    }
}
