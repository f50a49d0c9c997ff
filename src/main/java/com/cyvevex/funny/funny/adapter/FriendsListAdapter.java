/*
 * Shows friends in a swipe-menu list, where each FriendItem is either a letter header, when its
 * titleName is non-empty, or a friend. getItemViewType drives both the layout choice and
 * getSwipEnableByPosition, so only friend rows can be swiped. updateListView swaps in a new list,
 * and getPositionForSection finds the first entry for a letter so the list can jump to it.
 */
package com.cyvevex.funny.funny.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.Chat2Activity;
import com.cyvevex.funny.funny.message_swipe.swipemenu.adapter.BaseSwipListAdapter;
import com.cyvevex.funny.funny.model.FriendItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.List;

/**
 * 好友列表：按首字母分组，titleName不为空的条目是字母标题（不能侧滑），其余是好友，点击进入私聊
 */
public class FriendsListAdapter extends BaseSwipListAdapter {

    private final int LIST_TITLE = 0;
    private final int LIST_ITEM = 1;

    private Context mContext;
    private List<FriendItem> items;

    public FriendsListAdapter(Context mContext, List<FriendItem> items) {
        this.mContext = mContext;
        this.items = items;
    }

    /**
     * 换成过滤后的列表
     */
    public void updateListView(List<FriendItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * 首字母为section的第一个条目的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first match wins. sortLetters is upper-cased and its
        // first char is compared with section as a char code, so section 'B' (66) matches both
        // "b…" and "B…". Entries with empty sortLetters are skipped.
        for (int i = 0; i < items.size(); i++) {
            String sortStr = items.get(i).getSortLetters();
            if (!TextUtils.isEmpty(sortStr) && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        return getItemViewType(position) == LIST_ITEM;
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
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty titleName marks a friend row; any text makes the entry a header that
        // shows that text.
        return TextUtils.isEmpty(items.get(position).getTitleName()) ? LIST_ITEM : LIST_TITLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // The holder fields that get filled depend on the type, and header rows leave ivIcon null.
        // Since getViewTypeCount is 2, ListView only passes back a convertView of the same type,
        // so the holder read from its tag always matches.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == LIST_TITLE) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_title_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.friend_letter);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_list_item, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.friend_icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.friend_name);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendItem item = items.get(position);
        if (type == LIST_TITLE) {
            holder.tvName.setText(item.getTitleName());
        } else {
            ImageRequestUtils.showMdpiImage(mContext, holder.ivIcon, item.getHeader_path());
            holder.tvName.setText(item.getNick_name());
            // The listener is replaced on each bind, so a recycled row opens the chat for the
            // friend it now shows; fid is passed as the "uid" extra, together with the nick name
            // and avatar.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Chat2Activity.class);
                    intent.putExtra("uid", item.getFid());
                    intent.putExtra("src_name", item.getNick_name());
                    intent.putExtra("src_img", item.getHeader_path());
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
