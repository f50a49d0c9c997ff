/*
 * Binds a user's list of saved posts to list rows, in five row layouts: video, one image, a grid
 * of two or four images, a grid of three or more, and text only. getItemViewType picks the layout
 * for each item from its video path and its comma-separated image paths, and getView inflates or
 * recycles a row, fills it through a ViewHolder, and wires its clicks. The shared imgList is
 * filled by getItemViewType and read by getView for the grid rows, so getView must call
 * getItemViewType for the same position before binding. A delete tap asks for confirmation, posts
 * the item id to the server, and on success drops that item from the list and refreshes.
 */
package com.cyvevex.funny.funny.adapter;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.CollectionItem;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CollectionAdapter
 * @Description: 收藏
 */
public class CollectionAdapter extends BaseAdapter {

    private final String TAG = CollectionAdapter.class.getSimpleName();
    /**
     * Backing list for the rows, held by reference. A successful delete removes entries from it
     * directly, so any caller holding the same list sees the removal.
     */
    private List<CollectionItem> items;
    private Context mContext;
    /**
     * View type ids returned by getItemViewType. ListView needs each id to lie in the range 0 to
     * getViewTypeCount() - 1, so adding a layout means adding an id here and raising that count.
     */
    private final int Micro_Video = 0;
    private final int Image_Text_One = 1;
    private final int Image_Text_Two = 2;
    private final int Image_Text_Three = 3;
    private final int Only_Text = 4;
    /**
     * Read once in the constructor and used to size images and video thumbnails. It is not
     * recomputed if the display width changes while the adapter is alive.
     */
    private int screenWidth;
    /**
     * Scratch list of the current item's image paths. It is overwritten on every getItemViewType
     * call that reaches the image branch, and the grid adapters receive this same list object.
     */
    private ArrayList<String> imgList = new ArrayList<>();

    public CollectionAdapter(Context context, List<CollectionItem> items) {
        this.mContext = context;
        this.items = items;
        // The context must be an Activity, because getScreenWidth casts it to Activity; any other
        // Context throws ClassCastException here.
        screenWidth = getScreenWidth();
    }

    /**
     * @Description: 获取屏幕宽度
     */
    private int getScreenWidth() {
        // Fills the metrics from the default display of the activity's window and returns the
        // width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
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
        // One for each of the five type constants, so ListView keeps a separate pool of recycled
        // rows for each layout.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty video path wins over images. Otherwise the comma-separated image count picks
        // the layout, and an item with neither is text only.
        int type = Image_Text_One;
        if (!TextUtils.isEmpty((items.get(position).getVideo_path()))) {
            type = Micro_Video;
        } else if (!TextUtils.isEmpty(items.get(position).getImg_path())) {
            // Clearing first keeps paths from an earlier position out of the count and out of the
            // grid that getView builds next.
            imgList.clear();
            imgList.addAll(getImgList(items.get(position).getImg_path()));
            if (imgList.size() == 1) {
                type = Image_Text_One;
            } else if (imgList.size() == 2 || imgList.size() == 4) {
                type = Image_Text_Two;
            } else {
                type = Image_Text_Three;
            }
        } else {
            type = Only_Text;

        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Computed before anything else, both to choose the layout and to load imgList with this
        // row's image paths for the grid branches below.
        int type = getItemViewType(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case Micro_Video:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.collection_video, null);
                    viewHolder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tvCreate = (TextView) convertView.findViewById(R.id.tv_create_at);
                    viewHolder.videoView = (JCVideoPlayerStandard) convertView.findViewById(R.id.collection_show_video);
                    // The thumbnail fills the row width and takes its height from the image,
                    // capped below at one and a half screen widths.
                    ViewGroup.LayoutParams videolp = viewHolder.videoView.thumbImageView.getLayoutParams();
                    videolp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videolp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    viewHolder.videoView.thumbImageView.setLayoutParams(videolp);
                    // For example a screen 1080 pixels wide caps the thumbnail at 1620 pixels
                    // tall; the cast drops any fraction.
                    viewHolder.videoView.thumbImageView.setMaxHeight((int) (screenWidth * 1.5));
                    viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(viewHolder);
                    break;
                case Image_Text_One:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.collection_img_one, null);
                    viewHolder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tvCreate = (TextView) convertView.findViewById(R.id.tv_create_at);
                    viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_img);
                    // The single image is as wide as the screen and wraps its height, up to twice
                    // the screen width, so 1080 wide allows 2160 tall.
                    ViewGroup.LayoutParams lp = viewHolder.ivImg.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    viewHolder.ivImg.setLayoutParams(lp);
                    viewHolder.ivImg.setMaxWidth(screenWidth);
                    viewHolder.ivImg.setMaxHeight(screenWidth * 2);
                    // Only this layout looks up tv_open, progressBar, is_gif and imgOverLayout;
                    // the other layouts leave these holder fields null.
                    viewHolder.tv_open = convertView.findViewById(R.id.open_look);
                    viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    viewHolder.is_gif = (ImageView) convertView.findViewById(R.id.is_gif);
                    viewHolder.imgOverLayout = (RelativeLayout) convertView.findViewById(R.id.item_show_img_layout);
                    viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(viewHolder);
                    break;
                case Image_Text_Two:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.collection_img_two, null);
                    viewHolder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tvCreate = (TextView) convertView.findViewById(R.id.tv_create_at);
                    viewHolder.gridView = (ShowAllGridView) convertView.findViewById(R.id.gride_show_img);
                    viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(viewHolder);
                    break;
                case Image_Text_Three:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.collection_img_three, null);
                    viewHolder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tvCreate = (TextView) convertView.findViewById(R.id.tv_create_at);
                    viewHolder.gridView = (ShowAllGridView) convertView.findViewById(R.id.gride_show_img);
                    viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(viewHolder);
                    break;
                case Only_Text:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.collection_only_text, null);
                    viewHolder.ivIcon = (ShapeImageView) convertView.findViewById(R.id.iv_user_icon);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_user_age);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_space);
                    viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.tvCreate = (TextView) convertView.findViewById(R.id.tv_create_at);
                    viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.item_user_sex);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Everything below runs for both new and recycled rows, so each branch must reset any view
        // state it changes.
        final CollectionItem item = items.get(position);
        switch (type) {
            case Micro_Video:
                // The thumbnail is loaded only when setUp reports true; otherwise the player keeps
                // whatever thumbnail it already shows.
                boolean setUp = viewHolder.videoView.setUp(item.getVideo_path(),
                        0, item.getTxt_content(), item.getClicks(), item.getVideo_duration(), item.getRel_id());
                if (setUp) {
                    // Width over height of the cover. For example 720 by 1280 gives 0.5625, which
                    // is at most 0.9 and so takes the zoomed loader. A zero height gives an
                    // infinite ratio, or NaN when both are zero, and either case takes the else
                    // branch.
                    float aspectRatio = (float) item.getImg_width() / (float) item.getImg_height();
                    if (aspectRatio <= (float) 0.9) {
                        ImageRequestUtils.showCollectionDataVideoZoomThemb(mContext, viewHolder.videoView, screenWidth, item);
                    } else {
                        ImageRequestUtils.showCollectionDataVideoThemb(mContext, viewHolder.videoView, item);
                    }
                }
                break;
            case Image_Text_One:
                // Cleared on every bind because a recycled row may still show them from an earlier
                // item.
                viewHolder.tv_open.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getImg_path())) {
                    // Animated images are first shown as a still screenshot, marked by the gif
                    // badge, and only load the animation when the image area is tapped.
                    if (item.getImg_path().contains(".gif") || item.getImg_path().contains("_screen1.jpg/agl")) {
                        //gif 切换
                        if (item.getImg_path().contains(".gif")) {
                            String imagePath = item.getImg_path();
                            int endIndex = imagePath.lastIndexOf(".");
                            String gifPath = imagePath.substring(0, endIndex) + "_screen1.jpg/agl";
                            // Writes the screenshot path back into the item, so later binds of
                            // this row skip the rewrite and match the second test above. For
                            // example "x/pic.gif" becomes "x/pic_screen1.jpg/agl".
                            item.setImg_path(gifPath);
                        }
                        ImageRequestUtils.showCollectionGifImage(mContext, viewHolder.ivImg, item, screenWidth);
                        viewHolder.is_gif.setVisibility(View.VISIBLE);
                        // Final copy so the click listener can reach this row's views.
                        final ViewHolder holder1 = viewHolder;
                        viewHolder.imgOverLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The badge acts as a one-shot flag: the first tap hides it and
                                // starts the gif load, and later taps on this row do nothing until
                                // it is bound again.
                                if (holder1.is_gif.getVisibility() == View.VISIBLE) {
                                    holder1.is_gif.setVisibility(View.GONE);
                                    holder1.progressBar.setVisibility(View.VISIBLE);
                                    String gifPath = item.getImg_path();
                                    // Turns the screenshot path back into the gif path, cutting at
                                    // the last "_screen1" suffix in the path. For example,
                                    // "x/pic_screen1.jpg/agl" becomes "x/pic.gif/agl".
                                    if (gifPath.contains("_screen1")) {
                                        int max = gifPath.lastIndexOf("_screen1");
                                        gifPath = gifPath.substring(0, max) + ".gif/agl";
                                    }
                                    // The current still image stays as the placeholder, so the row
                                    // does not blank while the gif downloads. The progress bar is
                                    // hidden once the resource arrives or the load fails.
                                    Glide.with(mContext).load(gifPath).placeholder(holder1.ivImg.getDrawable()).dontAnimate()
                                            .into(new GlideDrawableImageViewTarget(holder1.ivImg) {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                                    super.onResourceReady(resource, animation);
                                                    holder1.progressBar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                    holder1.progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            }
                        });
                    } else {
                        viewHolder.is_gif.setVisibility(View.GONE);
                        // Plain images go through the one-image loader, which is also handed
                        // tv_open, and a tap opens the full-screen viewer at index 0.
                        ImageRequestUtils.showCollectionOneImage(mContext, viewHolder.ivImg, viewHolder.tv_open, screenWidth, item);
                        viewHolder.imgOverLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> list = new ArrayList<>();
                                // Every "acl" in the path becomes "al" before the path goes to the
                                // viewer.
                                list.add(item.getImg_path().replace("acl", "al"));
                                Intent intent = new Intent(mContext, BigPicActivity.class);
                                intent.putStringArrayListExtra("pathList", list);
                                intent.putExtra("index", 0);
                                intent.putExtra("articleId", item.getId());
                                intent.putExtra("content", item.getTxt_content());
                                // isDy is set only for type "2" (false) or "3" (true); for any
                                // other type the extra is left out of the intent.
                                if ("2".equals(item.getC_type())) {
                                    intent.putExtra("isDy", false);
                                } else if ("3".equals(item.getC_type())) {
                                    intent.putExtra("isDy", true);
                                }
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
                break;
            case Image_Text_Two:
                // A fresh grid adapter is created on each bind, built from imgList as
                // getItemViewType left it for this position.
                viewHolder.gridView.setAdapter(new TwoImageAdapter(imgList, mContext, item));
                break;
            case Image_Text_Three:
                viewHolder.gridView.setAdapter(new ThreeImageAdapter(imgList, mContext, item));
                break;
            case Only_Text:
                break;
        }
        // Shared fields filled for every layout: avatar, name, sex or age badge, times, text and
        // the delete and row clicks.
        ImageRequestUtils.showMdpiImage(mContext, viewHolder.ivIcon, item.getHeader_path());
        jumpSpace(viewHolder.ivIcon, item.getUid());
        viewHolder.tvName.setText(item.getNick_name());
        // Both start hidden so a recycled row never shows the age badge and the sex icon together;
        // exactly one is made visible below.
        viewHolder.ivSex.setVisibility(View.GONE);
        viewHolder.tvAge.setVisibility(View.GONE);
        // With no age only the sex icon shows. With an age, the age text shows on a label whose
        // background follows the sex. Sex "2" selects the female resources and any other value the
        // male ones.
        if (TextUtils.isEmpty(item.getAge())) {
            viewHolder.ivSex.setVisibility(View.VISIBLE);
            if ("2".equals(item.getSex())) {
                viewHolder.ivSex.setImageResource(R.mipmap.female_icon);
            } else {
                viewHolder.ivSex.setImageResource(R.mipmap.male_icon);
            }
        } else {
            viewHolder.tvAge.setVisibility(View.VISIBLE);
            viewHolder.tvAge.setText(item.getAge());
            if ("2".equals(item.getSex())) {
                viewHolder.tvAge.setBackgroundResource(R.mipmap.female_small_label);
            } else {
                viewHolder.tvAge.setBackgroundResource(R.mipmap.male_small_label);
            }
        }
        viewHolder.tvTime.setText(item.getRel_create_at());
        // Prefixes the collection time with the "收藏于" label.
        viewHolder.tvCreate.setText("收藏于" + item.getCreate_at());
        viewHolder.tvContent.setText(item.getTxt_content());
        // The delete icon opens the confirmation dialog for this item's id; it does not delete on
        // its own.
        deleteCollection(viewHolder.ivDelete, item.getId(), position);
        if (convertView != null) {
            // Tapping the row opens the detail screen for the saved post's rel_id. Type "2" goes
            // to ArticleDeatil2Activity under "article", type "3" to DyDetail2Activity under
            // "dyId", and any other type does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("2".equals(item.getC_type())) {
                        Intent intent = new Intent(mContext, ArticleDeatil2Activity.class);
                        intent.putExtra("article", item.getRel_id());
                        mContext.startActivity(intent);
                    } else if ("3".equals(item.getC_type())) {
                        Intent intent = new Intent(mContext, DyDetail2Activity.class);
                        intent.putExtra("dyId", item.getRel_id());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * @Param: String id, int position
     * @Description: 显示提示框
     */
    private void showDialog(final String id, final int position) {
        // Confirmation before delete. The positive button starts the server request and the
        // negative button only closes the dialog.
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("是否将该收藏删除?");
        // Not cancelable, so the back key or an outside tap cannot dismiss it; the user must pick
        // one of the two buttons.
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The dialog is dismissed before the request starts, so the list refresh happens
                // after it has closed.
                deleteCollection(id, position);
            }
        });
        backDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        backDialog.create().show();
    }

    /**
     * @Param: String id, int position
     * @Description: 删除收藏
     */
    private void deleteCollection(final String id, final int position) {
        // The id goes in the "ids" field of the POST form.
        Map<String, String> map = new HashMap<>();
        map.put("ids", id);
        new RequestUtils(mContext, TAG, "https://mapp.app.example/m/u/delMyCollect", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // The response body is parsed with Gson. A null result shows the generic failure
                // toast, and any status other than 1 shows the server's info text.
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        // Removes the item with this id, and only after the server reports
                        // status 1.
                        for (int i = 0; i < items.size(); i++) {
                            // Matches by id rather than by position, so the right entry is removed
                            // even if the list shifted while the request was in flight. Only the
                            // first match is removed.
                            if (TextUtils.equals(id, items.get(i).getId())) {
                                items.remove(i);
                                break;
                            }
                        }
                        // Rebinds the rows, which also recomputes view types and imgList for the
                        // shifted positions.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            // On a network error nothing is shown and the list stays unchanged.
            @Override
            public void fail(VolleyError volleyError) {
            }
        });
    }

    /**
     * @Param: View view, String id, int position
     * @Description: 删除收藏
     */
    private void deleteCollection(View view, final String id, final int position) {
        // Each bind replaces the icon's listener, so a recycled row always confirms the id of the
        // item it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(id, position);
            }
        });
    }

    /**
     * @Param: View view，final String uid
     * @Description: 跳转空间
     */
    private void jumpSpace(View view, final String uid) {
        // Opens the owner's space page with the given uid, and like the delete icon its listener
        // is replaced on every bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be an Activity, because the slide-in and slide-out transition
                // below casts it to one.
                Intent intent = new Intent(mContext, SpaceActivity.class);
                intent.putExtra("uid", uid);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
    }


    /**
     * @Param: String path
     * @Description: 将图片拆分成地址数组
     */
    private ArrayList<String> getImgList(String path) {
        // Splits on commas, and String.split drops trailing empty parts. For example "a,b," gives
        // two paths, while ",a" gives an empty first path and still counts as two.
        ArrayList<String> list = new ArrayList<>();
        String[] str = path.split(",");
        for (int i = 0; i < str.length; i++) {
            list.add(str[i]);
        }
        return list;
    }

    /**
     * Cached child views of one row, stored in the row's tag. Which fields are set depends on the
     * row's view type; for example gridView is set only for the two grid layouts and videoView
     * only for the video layout.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvAge;
        TextView tvTime;
        TextView tvContent;
        TextView tvCreate;
        ImageView ivDelete;
        ShapeImageView ivIcon;
        JCVideoPlayerStandard videoView;
        ImageView ivImg;
        ShowAllGridView gridView;
        ImageView ivSex;

        /**
         * Typed as a plain View and only toggled in visibility here; the one-image loader also
         * receives it.
         */
        View tv_open;
        ProgressBar progressBar;
        ImageView is_gif;
        RelativeLayout imgOverLayout;
    }
}
