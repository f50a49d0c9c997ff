package com.cyvevex.funny.funny.adapter.viewHolder;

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

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.UnReadMsgData;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

/**
 * Binds one unread-message row to UnReadMsgData: sender avatar and name, time, optional comment
 * text and a preview of the related item.
 */
public class MessageHolder extends BaseViewHolder<UnReadMsgData> {
    public TextView tvName,tvTime,tvOption,tvComment,tvContent;
    public RelativeLayout layout;
    public ImageView ivIcon,ivImg,ivOver;

    public MessageHolder(ViewGroup parent, @LayoutRes int res) {
        super(parent,res);
        tvName = $(R.id.tv_user_name);
        tvTime = $(R.id.tv_time_space);
        ivIcon = $(R.id.iv_user_icon);
        tvOption = $(R.id.tv_user_option);
        tvComment = $(R.id.tv_content);
        ivImg = $(R.id.content_img);
        ivOver = $(R.id.content_img_over);
        tvContent = $(R.id.content_text);
        layout = $(R.id.item_layout);
    }

    /**
     * Avatar and name both open the sender's space. Tapping the row opens a detail screen only
     * when rel_type is "2" or "3".
     */
    public void setData(UnReadMsgData data, final Context mContext) {
        ImageRequestUtils.showMdpiImage(mContext, ivIcon, data.getSrc_header_path());
        jumpSpace(ivIcon, data.getSrc_uid(), mContext);

        tvName.setText(data.getSrc_nick_name());
        jumpSpace(tvName, data.getSrc_uid(), mContext);

        tvTime.setText(data.getRel_op_at());

        if (TextUtils.isEmpty(data.getTxt_content())) {
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setVisibility(View.VISIBLE);
            // Clearing before append keeps text from an earlier bind out of the recycled view.
            tvComment.setText(null);
            tvComment.append(EmojiUtils.getExpressionString(mContext, data.getTxt_content()));
        }

        // ivOver is hidden on every bind, so a recycled row never keeps it visible.
        ivOver.setVisibility(View.GONE);
        tvContent.setText(data.getRel_content());

        showImg(data.getRel_img_path(), mContext);
        // For rel_type "2" the video cover replaces whatever showImg just set. The image is hidden
        // when there is no cover.
        if("2".equals(data.getRel_type())){
            if(!TextUtils.isEmpty(data.getVideo_img_path())){
                ivImg.setVisibility(View.VISIBLE);
                ImageRequestUtils.showImage(mContext,ivImg,data.getVideo_img_path());
            }else{
                ivImg.setVisibility(View.GONE);
            }
            jumpDetail(ArticleDeatil2Activity.class,"article",data.getRel_id(),mContext);
        }else if("3".equals(data.getRel_type())){
            jumpDetail(DyDetail2Activity.class,"dyId",data.getRel_id(),mContext);
        }
    }

    private void jumpSpace(View view,final String uid,final Context mContext){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", uid);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }
        });
    }

    /**
     * path may hold several comma-separated images, and only the first is shown. For example,
     * "a.jpg,b.jpg" shows a.jpg. A null or empty path hides the image.
     */
    private void showImg(String path,Context mContext){
        if (!TextUtils.isEmpty(path)) {
            String[] str = path.split(",");
            String imgPath = str[0];
            ivImg.setVisibility(View.VISIBLE);
            ImageRequestUtils.showImage(mContext, ivImg, imgPath);
        } else {
            ivImg.setVisibility(View.GONE);
        }
    }

    private void jumpDetail(final Class<?> cls,final String key,final String value,final Context mContext){
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, cls);
                intent.putExtra(key, value);
                mContext.startActivity(intent);
            }
        });
    }
}
