/*
 * Binds a list of FindUser records to rows that show an avatar, a nick name, either an age badge
 * or a sex icon, a signature and a follow button. Tapping a row opens SpaceActivity with that
 * row's uid. The button's current label decides what a tap does: 关注 sends a follow request through
 * atten, and any other label opens a confirm dialog in attenCancel, whose positive button runs
 * cancel. Both requests rewrite the label and also the item's relation field. getView rebuilds the
 * label from that relation, so a recycled or re-scrolled row shows whatever state the last
 * successful request left.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.FindUser;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView adapter that keeps the caller's list by reference, so a caller that changes the list
 * must call notifyDataSetChanged for the rows to follow.
 */
public class QuweiAdapter extends BaseAdapter {

    /**
     * Passed as the tag argument to both RequestUtils calls below.
     */
    private final String TAG = QuweiAdapter.class.getSimpleName();

    private Context mContext;
    private List<FindUser> items;

    public QuweiAdapter(Context mContext, List<FindUser> items) {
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
        // The id is just the row position, not a value taken from the FindUser.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled convertView reuses
        // the ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.atten_user_item, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_user_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.tvAge = (TextView) convertView.findViewById(R.id.item_user_age);
            holder.tvSign = (TextView) convertView.findViewById(R.id.item_sign);
            holder.btnAtten = (Button) convertView.findViewById(R.id.item_atten_btn);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FindUser item = items.get(position);
        ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, item.getHeader_path());
        holder.tvName.setText(item.getNick_name());
        // Both the sex icon and the age badge are hidden first because a recycled row may still
        // show whichever one the previous item used; exactly one of them is then made visible.
        holder.ivSex.setVisibility(View.GONE);
        holder.tvAge.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getAge())) {//年龄为空的时候显示性别
            holder.ivSex.setVisibility(View.VISIBLE);
            if ("2".equals(item.getSex())) {//女性
                holder.ivSex.setImageResource(R.mipmap.female_icon);
            } else {
                holder.ivSex.setImageResource(R.mipmap.male_icon);
            }
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(item.getAge());
            // The badge colour follows sex: "2" picks the female label and any other value, null
            // included, the male one. Example: age "23" with sex "2" shows 23 on
            // female_small_label.
            if ("2".equals(item.getSex())) {
                holder.tvAge.setBackgroundResource(R.mipmap.female_small_label);
            } else {
                holder.tvAge.setBackgroundResource(R.mipmap.male_small_label);
            }
        }
        // A null or empty signature shows the placeholder string instead.
        if (TextUtils.isEmpty(item.getSignature())) {
            holder.tvSign.setText(mContext.getString(R.string.signature_empty));
        } else {
            holder.tvSign.setText(item.getSignature());
        }
        // Relation 1 shows 已关注 and 3 shows 互相关注, both on grey; 2, any other value or null shows 关注
        // on yellow. The click handler below compares against the label set here.
        if (item.getRelation() != null) {
            if (item.getRelation() == 1) {
                holder.btnAtten.setText("已关注");
                holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
            } else if (item.getRelation() == 3) {
                holder.btnAtten.setText("互相关注");
                holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
            } else {
                holder.btnAtten.setText("关注");
                holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
            }
        } else {
            holder.btnAtten.setText("关注");
            holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
        }
        // Final copy for the anonymous listener. Both listeners are set again on every bind, so a
        // recycled row acts on its current item rather than the one it was built for.
        final ViewHolder clickHolder = holder;
        holder.btnAtten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label, not the relation, picks the action. Only the exact text 关注 follows,
                // so both 已关注 and 互相关注 lead to the unfollow dialog.
                String showString = clickHolder.btnAtten.getText().toString().trim();
                if ("关注".equals(showString)) {
                    atten(clickHolder.btnAtten, item);
                } else {
                    attenCancel(clickHolder.btnAtten, item);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is cast to Activity for the slide transition, so the adapter must be
                // built with an Activity context or this tap throws ClassCastException.
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", item.getUid());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
        return convertView;
    }

    /**
     * Asks for confirmation before unfollowing. The dialog can't be closed by the back key or an
     * outside tap, so the user must pick 确定, which calls cancel, or 取消, which only dismisses it.
     */
    private void attenCancel(final Button attenText, final FindUser user) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("确定取消关注" + user.getNick_name());
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // The dialog closes before the request is sent; the result arrives later
                        // through cancel's callback.
                        dialog.dismiss();
                        cancel(attenText, user);
                    }
                });

        backDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }
        );
        backDialog.create().show();
    }

    /**
     * On status 1 the label and the item's relation become mutual when the relation is 2 or 3,
     * else followed; another status toasts the server's info, and a network error or null result
     * a generic failure.
     */
    private void atten(final TextView attenText, final FindUser user) {
        // The target's uid goes in the fid field, the only parameter a follow sends.
        Map<String, String> map = new HashMap<>();
        map.put("fid", user.getUid());
        new RequestUtils(mContext, TAG, "https://api.funny.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    // Any status other than 1 leaves both the label and the relation untouched, so
                    // a later tap tries the same action again.
                    if (resultData.getStatus() == 1) {
                        // Example: relation 2 becomes 3 and shows 互相关注; relation null or 1 becomes
                        // 1 and shows 已关注.
                        if (user.getRelation() != null && (user.getRelation() == 2 || user.getRelation() == 3)) {
                            attenText.setText("互相关注");
                            user.setRelation(3);
                        } else {
                            attenText.setText("已关注");
                            user.setRelation(1);
                        }
                        attenText.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
                    } else {
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same endpoint as atten; the "cancel" = "1" field makes it an unfollow. Success restores the
     * follow label and yellow background, and drops the item's own follow from its relation, so
     * the next tap follows again.
     */
    private void cancel(final Button attenText, final FindUser user) {
        Map<String, String> map = new HashMap<>();
        map.put("fid", user.getUid());
        map.put("cancel", "1");
        new RequestUtils(mContext, TAG, "https://api.funny.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        attenText.setText("关注");
                        // Example: relation 3 becomes 2, so a later follow through atten turns it
                        // back into 3; relation 1 or null becomes null. Either way the next bind
                        // shows 关注 again.
                        user.setRelation(user.getRelation() != null && user.getRelation() == 3 ? 2 : null);
                        attenText.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
                    } else {
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Caches a row's child views in the convertView tag so findViewById runs only when a row is
     * first inflated.
     */
    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvSign;
        TextView tvAge;
        ImageView ivSex;
        Button btnAtten;
    }
}
