/*
 * Shows a list of users, each with avatar, name, an age or sex marker, signature, an image picked
 * by the item's op value, and a follow button styled by the item's relation code. Tapping the
 * button sends a follow at once when relation is "0"; otherwise it first asks for confirmation and
 * then sends an unfollow, both through cancelfans as a POST. On a successful reply, the button,
 * the item's relation field and an AttenCancelEvent on the default EventBus are all updated from
 * the server's follow flags. The adapter keeps a reference to the caller's list and context and
 * reads items by position.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.event.AttenCancelEvent;
import com.cyvevex.funny.funny.model.EmoDataItem;
import com.cyvevex.funny.funny.model.PaiHangItem;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DyEmoAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    private List<EmoDataItem> items;

    public DyEmoAdapter(Context mContext, List<EmoDataItem> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DyEmoHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        EmoDataItem item = items.get(position);
        ((DyEmoHolder) holder).setData(item, mContext);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position reports its own view type, so RecyclerView only hands a recycled holder back
     * to the same position; getItemId above is likewise just the index, not a stable id.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Field initializers run only after super(parent, layout) returns, so the $ lookups below
     * happen once the base class has been given the dy_emo_item layout.
     */
    private static class DyEmoHolder extends BaseViewHolder<PaiHangItem> {

        ImageView ivIcon = $(R.id.item_user_icon);
        TextView tvName = $(R.id.item_user_name);
        TextView tvAge = $(R.id.item_user_age);
        TextView tvSign = $(R.id.item_sign);
        Button btnAtten = $(R.id.item_atten_btn);
        ImageView ivSex = $(R.id.item_user_sex);
        ImageView ivOp = $(R.id.op_iv);

        private DyEmoHolder(ViewGroup parent) {
            super(parent, R.layout.dy_emo_item);
        }

        public void setData(final EmoDataItem item, final Context mContext) {
            ImageRequestUtils.showMdpiImage(mContext, ivIcon, item.getHeader_path());
            tvName.setText(item.getNick_name());
            // Both markers are hidden first so a rebind shows exactly one of them below.
            ivSex.setVisibility(View.GONE);
            tvAge.setVisibility(View.GONE);
            // With no age, only the sex icon shows; with an age, the age text shows on a
            // sex-colored label. Sex "2" picks the female art, and any other value, including
            // null, picks the male art.
            if (TextUtils.isEmpty(item.getAge())) {
                ivSex.setVisibility(View.VISIBLE);
                if ("2".equals(item.getSex())) {
                    ivSex.setImageResource(R.mipmap.female_icon);
                } else {
                    ivSex.setImageResource(R.mipmap.male_icon);
                }
            } else {
                tvAge.setVisibility(View.VISIBLE);
                tvAge.setText(item.getAge());
                if ("2".equals(item.getSex())) {
                    tvAge.setBackgroundResource(R.mipmap.female_small_label);
                } else {
                    tvAge.setBackgroundResource(R.mipmap.male_small_label);
                }
            }
            // An empty or null signature falls back to the placeholder string.
            if (TextUtils.isEmpty(item.getSignature())) {
                tvSign.setText(mContext.getString(R.string.signature_empty));
            } else {
                tvSign.setText(item.getSignature());
            }

            // The op value picks a mipmap by name at runtime, e.g. op "3" looks up emo_3;
            // getIdentifier returns 0 when no resource has that name.
            ivOp.setImageResource(mContext.getResources().getIdentifier("emo_" + item.getOp(), "mipmap", mContext.getPackageName()));

            // Relation "0" means not followed and gets the yellow follow button; "1" gets the gray
            // followed label; any other value, such as the "3" that cancelfans writes for a mutual
            // follow, gets the gray mutual label.
            if ("0".equals(item.getRelation())) {
                btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
                btnAtten.setText(R.string.attention);
            } else if ("1".equals(item.getRelation())) {
                btnAtten.setText(R.string.space_actioned);
                btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
            } else {
                btnAtten.setText(R.string.attention_too);
                btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
            }
            // The listener is set again on every bind so it captures the item currently shown.
            fansCancel(btnAtten, item, mContext);
        }

        private void fansCancel(final Button btn, final EmoDataItem item, final Context mContext) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any followed state needs confirmation before unfollowing; relation "0" goes
                    // straight to a follow request.
                    if (!"0".equals(item.getRelation())) {
                        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
                        backDialog.setMessage("确定取消关注" + item.getNick_name());
                        // Not cancelable, so only the two buttons can close the dialog.
                        backDialog.setCancelable(false);
                        backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                cancelfans(btn, item, mContext);
                            }
                        });
                        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        backDialog.create().show();
                    } else {
                        cancelfans(btn, item, mContext);
                    }

                }
            });
        }

        private void cancelfans(final Button btn, final EmoDataItem item, final Context mContext) {
            // fid is the target uid; cancel=1 is added only when the item is currently followed,
            // so one endpoint serves both follow and unfollow.
            Map<String, String> map = new HashMap<String, String>();
            map.put("fid", item.getUid());
            if (!"0".equals(item.getRelation())) {
                map.put("cancel", "1");
            }
            new RequestUtils(mContext, "attenOrCancel", "https://mapp.app.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                    if (resultData != null) {
                        // Status 1 means success, and the new state comes from the reply, not from
                        // the request: has_follow with has_all_follow gives "3", has_follow alone
                        // gives "1", and neither gives "0".
                        if (resultData.getStatus() == 1) {
                            ShowData data = resultData.getData();
                            if (data.isHas_follow()) {
                                btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
                                if (data.isHas_all_follow()) {
                                    btn.setText(mContext.getString(R.string.attention_too));
                                    item.setRelation("3");
                                } else {
                                    btn.setText(mContext.getString(R.string.space_actioned));
                                    item.setRelation("1");
                                }
                            } else {
                                btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
                                btn.setText(mContext.getString(R.string.attention));
                                item.setRelation("0");
                            }
                            // Posted after setRelation so listeners receive the updated code
                            // together with the uid.
                            EventBus.getDefault().post(new AttenCancelEvent(item.getUid(), item.getRelation()));

                        } else {
                            // A non-1 status shows the server's info text; an unparsable reply and
                            // a network failure both show the same fixed failure toast.
                            Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {
                    Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
