/*
 * Binds photo posts to grid cells. An item with an empty image path acts as an add-photos cell
 * that opens EditPhotoActivity. Any other item shows the first of its comma-separated images, plus
 * a count when there is more than one. Tapping such a cell opens DyDetail2Activity for a result,
 * but only when the host is MePhotoActivity or SpaceActivity. The request code and a type extra
 * tell which host started it, so results can be matched back by position.
 */
package com.cyvevex.funny.funny.adapter;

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
import com.cyvevex.funny.funny.activity.EditPhotoActivity;
import com.cyvevex.funny.funny.activity.MePhotoActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.PhotoItem;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragmentAdapter extends BaseAdapter {
    private Context mContext;
    private List<PhotoItem> items;

    /**
     * These request codes let the host's onActivityResult recognise a return from the detail
     * screen: 1 for MePhotoActivity, 2 for SpaceActivity.
     */
    private int CODE_MePhoto_DYDETAIL = 1;
    private int CODE_SpacePhoto_DYDETAIL = 2;

    /**
     * This value is sent as the "type" extra so that DyDetail2Activity knows which host opened it;
     * it uses the same 1/2 split as the request codes.
     */
    private int TYPE_MePhotoActivity = 1;
    private int TYPE_SpaceActivity = 2;

    public PhotoFragmentAdapter(Context mContext, List<PhotoItem> items) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_fragment_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.photo_item);
            holder.tv = (TextView) convertView.findViewById(R.id.photo_conut);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhotoItem photo = items.get(position);

        // An item without images is rendered as the add-photos entry, and its count label is
        // hidden.
        if (TextUtils.isEmpty(photo.getImg_path())) {
            holder.icon.setImageResource(R.mipmap.chuan1);
            holder.tv.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditPhotoActivity.class);
                    // The path and title extras are fixed and do not depend on the item.
                    intent.putExtra("path", "https://mapp.example/m/d/addPhotos");
                    intent.putExtra("title", mContext.getString(R.string.post_photo_album));
                    mContext.startActivity(intent);
                }
            });
        } else {
            // For example, "a.jpg,b.jpg,c.jpg" gives three entries: a.jpg is shown and the label
            // reads "共3张". A single path hides the label.
            List<String> imgList = getImgList(photo.getImg_path());
            ImageRequestUtils.showImage(mContext, holder.icon, imgList.get(0));
            if (imgList.size() > 1) {
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText("共" + imgList.size() + "张");
            } else {
                holder.tv.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dispatch goes by the host's type, and startActivityForResult is called
                    // on that activity so the result returns to it. Under any other host the tap
                    // does nothing.
                    if (mContext instanceof MePhotoActivity) {
                        Intent intent = new Intent(mContext, DyDetail2Activity.class);
                        intent.putExtra("dyId", photo.getId());
                        // The position is passed so that the host can find which item the returned
                        // result refers to.
                        intent.putExtra("position", position);
                        intent.putExtra("type", TYPE_MePhotoActivity);
                        ((MePhotoActivity) mContext).startActivityForResult(intent, CODE_MePhoto_DYDETAIL);
                    } else if (mContext instanceof SpaceActivity) {
                        Intent intent = new Intent(mContext, DyDetail2Activity.class);
                        intent.putExtra("dyId", photo.getId());
                        intent.putExtra("position", position);
                        intent.putExtra("type", TYPE_SpaceActivity);
                        ((SpaceActivity) mContext).startActivityForResult(intent, CODE_SpacePhoto_DYDETAIL);
                    }

                }
            });
        }


        return convertView;
    }

    /**
     * Splits the stored path string on commas, keeping the order. String.split drops trailing
     * empty parts, so "a.jpg," gives one entry, while ",a.jpg" gives an empty first entry.
     */
    private ArrayList<String> getImgList(String imagePath) {
        ArrayList<String> list = new ArrayList<>();
        String[] paths = imagePath.split(",");

        for (int i = 0; i < paths.length; i++) {
            list.add(paths[i]);
        }
        return list;
    }

    static class ViewHolder {
        ImageView icon;
        TextView tv;
    }
}
