/*
 * Shows the blacklisted users as list rows and lets each entry be opened or removed. getView fills
 * a reused row from a UserItem, showing either a sex icon or an age label. The delete control
 * opens a confirmation dialog whose positive button calls removeBlack, which posts the target uid
 * to the server and drops the matching element from the shared list on success. Tapping the row
 * itself opens SpaceActivity for that user, so the context must be an Activity.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.UserItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Kept by reference, so removeBlack removes from the same list the caller passed in.
     */
    private List<UserItem> items;

    private final String TAG = BlackListAdapter.class.getSimpleName();


    public BlackListAdapter(Context mContext, List<UserItem> items) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only one layout is used, so any recycled convertView already carries a ViewHolder in its
        // tag.
        if (convertView == null){
            holder  = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.black_list_item, null);

            holder.ivIcon = convertView.findViewById(R.id.item_user_icon);
            holder.tvName = convertView.findViewById(R.id.item_user_name);
            holder.tvAge = convertView.findViewById(R.id.item_user_age);
            holder.tvSign = convertView.findViewById(R.id.item_sign);
            holder.tvDalete = convertView.findViewById(R.id.delete_item);
            holder.ivSex = convertView.findViewById(R.id.item_user_sex);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserItem item = items.get(position);
        ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, item.getHeader_path());
        // f_name is shown when set; otherwise the row falls back to nick_name.
        if (!TextUtils.isEmpty(item.getF_name())) {
            holder.tvName.setText(item.getF_name());
        }else {
            holder.tvName.setText(item.getNick_name());
        }
        // Both views are hidden first so a recycled row starts clean, then exactly one is shown.
        // An empty age shows the sex icon; a non-empty age shows the age text on a background
        // chosen by sex.
        holder.ivSex.setVisibility(View.GONE);
        holder.tvAge.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getAge())) {
            holder.ivSex.setVisibility(View.VISIBLE);
            // "2" selects the female images; any other value, null included, selects the male
            // ones.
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
        if (TextUtils.isEmpty(item.getSignature())) {
            holder.tvSign.setText(mContext.getString(R.string.signature_empty));
        } else {
            holder.tvSign.setText(item.getSignature());
        }
        // Listeners are replaced on each bind so they capture the item now at this position. The
        // dialog names the user by nick_name even when the row shows f_name.
        holder.tvDalete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(item.getNick_name(), item.getTo_uid(), position);
            }
        });
        // The Activity cast below needs the adapter's context to be an Activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", item.getTo_uid());
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            }
        });
        return convertView;
    }

    static class ViewHolder{
        ShapeImageView ivIcon;
        TextView tvName, tvAge, tvSign, tvDalete;
        ImageView ivSex;
    }

    /**
     * Builds a two-button confirmation; only the positive button starts the removal request, and
     * each button dismisses the dialog itself.
     */
    private void showDialog(String name ,final String uid, final int position){
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("是否将" + name + "移除黑名单?");
        // 设置为false，点击返回键不消失 ;true,表示点击返回键消失。默认为true.
        backDialog.setCancelable(false);

        backDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                removeBlack(uid, position);
            }
        });
        backDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        backDialog.create().show();
    }

    /**
     * Only status 1 removes the element with that to_uid and refreshes the list. Other statuses show
     * the server's info text. A null parse result and a network failure both show the same failure
     * toast.
     */
    private void removeBlack(final String uid, final int position){
        Map<String, String> map = new HashMap<String, String>();
        map.put("to_uid", uid);
        new RequestUtils(mContext, TAG, "https://mapp.app-server.example/m/u/removeBlack", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Gson yields null for an empty body, which lands in the failure branch below.
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null){
                    if (resultData.getStatus() == 1){
                        Toast.makeText(mContext, "移除成功", Toast.LENGTH_SHORT).show();
                        // Looks up the element by to_uid and stops at the first match, so at most
                        // one element is removed even if uids repeat.
                        for (int i = 0; i < items.size(); i++) {
                            if (TextUtils.equals(uid, items.get(i).getTo_uid())) {
                                items.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }else {
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext, "网络异常，移除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(mContext, "网络异常，移除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
