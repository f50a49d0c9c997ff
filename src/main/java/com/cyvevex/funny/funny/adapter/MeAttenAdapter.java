/*
 * Binds a list of users into rows with an avatar, a display name, a sex or age badge, a signature
 * and a follow button. When the context is a `MeAttenActivity`, the button gets `attenCancel`;
 * otherwise it gets `fansCancel`. Both handlers ask for confirmation when the user is currently
 * followed, then post a follow or unfollow request. The response decides the button's look and the
 * item's `has_follow` flag. `followMarked` persists across binds so the forced "followed" start
 * state is applied to each item object only once. Item objects in the caller's list are changed in
 * place.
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
import com.cyvevex.funny.funny.activity.MeAttenActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.UserItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeAttenAdapter extends BaseAdapter {
    /**
     * Passed as the tag argument of each follow request.
     */
    private final String TAG = MeAttenAdapter.class.getSimpleName();

    private Context mContext;
    private List<UserItem> items;
    /**
     * Holds items by reference, not by `equals`, and outlives individual binds. A user unfollowed
     * here therefore stays unfollowed when the row scrolls back, instead of being reset to
     * followed.
     */
    private final Set<UserItem> followMarked = Collections.newSetFromMap(new IdentityHashMap<UserItem, Boolean>());

    public MeAttenAdapter(Context mContext, List<UserItem> items) {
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
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.atten_user_item, null);
            holder.ivIcon = (ImageView)convertView.findViewById(R.id.item_user_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.tvAge = (TextView) convertView.findViewById(R.id.item_user_age);
            holder.tvSign = (TextView)convertView.findViewById(R.id.item_sign);
            holder.btnAtten = (Button)convertView.findViewById(R.id.item_atten_btn);
            holder.ivSex = (ImageView)convertView.findViewById(R.id.item_user_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserItem item = items.get(position);

        ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, item.getHeader_path());
        // A non-empty `f_name` is shown in preference to `nick_name`.
        if (!TextUtils.isEmpty(item.getF_name())) {
            holder.tvName.setText(item.getF_name());
        } else {
            holder.tvName.setText(item.getNick_name());
        }

        // Both badges are hidden first because a recycled row may have shown either one; exactly
        // one is then made visible.
        holder.ivSex.setVisibility(View.GONE);
        holder.tvAge.setVisibility(View.GONE);
        // With no age, a sex icon is shown; with an age, the age text gets a sex-coloured
        // background. Only "2" selects female; any other value, including null, shows male.
        if (TextUtils.isEmpty(item.getAge())) {
            holder.ivSex.setVisibility(View.VISIBLE);
            if ("2".equals(item.getSex())) {
                holder.ivSex.setImageResource(R.mipmap.female_icon);
            } else {
                holder.ivSex.setImageResource(R.mipmap.male_icon);
            }
        } else {
            holder.tvAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(item.getAge());
            if ("2".equals(item.getSex())) {
                holder.tvAge.setBackgroundResource(R.mipmap.female_small_label);
            } else {
                holder.tvAge.setBackgroundResource(R.mipmap.male_small_label);
            }
        }

        // An empty signature shows the `signature_empty` placeholder.
        if (TextUtils.isEmpty(item.getSignature())) {
            holder.tvSign.setText(mContext.getString(R.string.signature_empty));
        } else {
            holder.tvSign.setText(item.getSignature());
        }

        // In the followed list every user starts as followed. An unfollowed user shows the follow
        // text on yellow; otherwise the button shows the mutual text on gray when has_all_follow is
        // true, otherwise the followed text on yellow.
        if (mContext instanceof MeAttenActivity) {  //关注
            // The first bind of each item marks it as followed, so the next tap asks for
            // confirmation and sends an unfollow.
            if (followMarked.add(item)) {
                item.setHas_follow(true);
            }
            if (!item.isHas_follow()) {
                holder.btnAtten.setText(R.string.attention);
                holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
            } else if (item.isHas_all_follow()) {
                holder.btnAtten.setText(R.string.attention_too);
                holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
            } else {
                holder.btnAtten.setText(R.string.space_actioned);
                holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
            }

            // The handler is reinstalled on each bind so it captures this row's button and item.
            attenCancel(holder.btnAtten, item);
        } else { //fans
            if (item.isHas_follow()) {
                holder.btnAtten.setText(R.string.attention_too);
                holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
            } else {
                holder.btnAtten.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
                holder.btnAtten.setText(R.string.attention);
            }
            fansCancel(holder.btnAtten, item);
        }

        // The profile opened uses `fid` when it is non-empty, otherwise `uid`.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                if (!TextUtils.isEmpty(item.getFid())) {
                    intent.putExtra("uid", item.getFid());
                } else {
                    intent.putExtra("uid", item.getUid());
                }
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        ImageView ivSex;
        TextView tvName;
        TextView tvAge;
        TextView tvSign;
        Button btnAtten;
    }

    /**
     * While the item is followed, a non-cancelable confirmation naming the user is shown; only the
     * positive button proceeds to `cancel`, and the negative button just closes the dialog. A user
     * not followed is sent to `cancel` at once, which then acts as a follow request.
     */
    private void attenCancel(final Button btn, final UserItem item) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isHas_follow()) {
                    AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
                    backDialog.setMessage("确定取消关注" + item.getNick_name());
                    backDialog.setCancelable(false);
                    backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            cancel(btn, item);
                        }
                    });
                    backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    backDialog.create().show();
                } else {
                    cancel(btn, item);
                }
            }
        });
    }

    /**
     * The same endpoint both follows and unfollows. "cancel"="1" is sent only while `has_follow`
     * is true, so consecutive taps toggle. Status 1 updates the button from the returned flag; any
     * other status toasts the server's info text; a null parse or a network failure toasts a
     * generic message and leaves the item unchanged.
     */
    private void cancel(final Button btn, final UserItem item) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid", item.getFid());
        if (item.isHas_follow()) {
            map.put("cancel", "1");
        }

        new RequestUtils(mContext, TAG, "https://mapp.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        // Example: the user was unfollowed, so no cancel key is sent and the
                        // server reports `has_follow` true. The button then shows the mutual text
                        // on gray if `has_all_follow` is set, otherwise the followed text with its
                        // current background kept.
                        if (resultData.getData().isHas_follow()) {  //关注
                            if (item.isHas_all_follow()) {
                                btn.setText(mContext.getString(R.string.attention_too));
                                btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
                            } else {
                                btn.setText(mContext.getString(R.string.space_actioned));
                            }
                            item.setHas_follow(true);
                        } else {
                            // On unfollow the flag is cleared before the next tap, so the next tap
                            // skips the dialog and sends a follow request.
                            item.setHas_follow(false);
                            btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
                            btn.setText(mContext.getString(R.string.attention));
                        }
                    } else {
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

    /**
     * Same confirm-then-request flow as `attenCancel`, routed to `cancelfans` for the fans list.
     */
    private void fansCancel(final Button btn, final UserItem item) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isHas_follow()) {
                    AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
                    backDialog.setMessage("确定取消关注" + item.getNick_name());
                    backDialog.setCancelable(false);
                    backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            cancelfans(btn, item);
                        }
                    });
                    backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    backDialog.create().show();
                } else {
                    cancelfans(btn, item);
                }
            }
        });
    }

    /**
     * Same request and error handling as `cancel`, but the fan's `uid` is sent as "fid". The
     * item's flag is copied from the response, not set to a fixed value.
     */
    private void cancelfans(final Button btn, final UserItem item) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid", item.getUid());
        if (item.isHas_follow()) {
            map.put("cancel", "1");
        }

        new RequestUtils(mContext, TAG, "https://mapp.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        if (resultData.getData().isHas_follow()) {
                            btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
                            btn.setText(mContext.getString(R.string.attention_too));
                        } else {
                            btn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow));
                            btn.setText(mContext.getString(R.string.attention));
                        }
                        // Storing the server value keeps the next tap's dialog and cancel key in
                        // step with what the button now shows.
                        item.setHas_follow(resultData.getData().isHas_follow());
                    } else {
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
