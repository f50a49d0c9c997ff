/*
 * Lists device media from MediaStore in a four-column grid and lets the user toggle items into an
 * ordered selection capped by the config's maximum. onCreate reads the PictureConfig extra, seeds
 * the selection from it and builds the grid. It then loads at once if the read permission is held,
 * or else requests it and loads once it is granted. Loading queries MediaStore on a worker thread
 * and swaps allMedia in on the UI thread. Taps go through toggle, which edits selectMedia and
 * refreshes the grid and menu title, and the Done item returns selectMedia to the caller.
 */
package com.cyvevex.funny.funny.picture_select.model.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;
import com.cyvevex.funny.funny.picture_select.model.util.PictureConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 从系统媒体库选图片或视频（由PictureConfig的type决定），最新的在前。
 * 点格子选中/取消，最多maxSelectNum个；已选的（PictureConfig.getSelectMedia）进来时就是选中的。
 * 点“完成”以RESULT_OK返回，extra "outputList" 为选中的List&lt;LocalMedia&gt;（按选中的先后）。
 * 由startPhoto以请求码88启动。
 */
public class AlbumDirectoryActivity extends AppCompatActivity {

    /**
     * The caller's onActivityResult must match this request code to read the returned list.
     */
    private static final int REQUEST_CODE = 88;
    private static final String EXTRA_CONFIG = "PictureConfig";
    private static final String EXTRA_OUTPUT = "outputList";
    private static final int SPAN_COUNT = 4;
    private static final int REQUEST_PERMISSION = 1;
    /**
     * Item id for the single Done menu entry built in onCreateOptionsMenu.
     */
    private static final int MENU_COMPLETE = 1;

    private PictureConfig config;
    /**
     * Replaced wholesale on the UI thread once the query finishes; it stays empty until then, so
     * the grid starts with zero cells.
     */
    private List<LocalMedia> allMedia = new ArrayList<>();
    /**
     * Kept in tap order, so index + 1 is the number shown in check-number mode.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private MediaAdapter adapter;
    private TextView emptyView;

    public static void startPhoto(Activity activity, PictureConfig config) {
        Intent intent = new Intent(activity, AlbumDirectoryActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_album_activity);
        config = (PictureConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            // Without the extra, the defaults apply: images, a maximum of 9, and an empty
            // preselection.
            config = new PictureConfig();
        }
        if (config.getSelectMedia() != null) {
            // Copied into this activity's own list, so toggles here leave the config's list
            // unchanged.
            selectMedia.addAll(config.getSelectMedia());
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(config.getThemeStyle()));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(isVideo() ? "选择视频" : "选择图片");
        }

        emptyView = (TextView) findViewById(R.id.picture_album_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.picture_album_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new MediaAdapter();
        recyclerView.setAdapter(adapter);

        String permission = readPermission();
        // Loads straight away when the permission is already held; otherwise the load waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    private boolean isVideo() {
        return config.getType() == PictureConfig.TYPE_VIDEO;
    }

    /**
     * 读媒体库要的权限：Android 13起图片、视频分开授权
     */
    private String readPermission() {
        // On API 33 and up the permission depends on the media type; below that, one storage
        // permission covers both.
        if (Build.VERSION.SDK_INT >= 33) {
            return isVideo() ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // grantResults can be empty when the request is interrupted, and that case is treated
            // as a denial, which closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadMedia();
            } else {
                Toast.makeText(this, "需要读取相册的权限才能选择", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 在后台线程查询媒体库
     */
    private void loadMedia() {
        // The ContentResolver query runs off the main thread; the result is applied through
        // runOnUiThread so that allMedia and the adapter change together on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMedia> medias = queryMedia();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allMedia = medias;
                        adapter.notifyDataSetChanged();
                        // The empty label is only ever shown, never hidden again.
                        if (allMedia.isEmpty()) {
                            emptyView.setText(isVideo() ? "没有视频" : "没有图片");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    private List<LocalMedia> queryMedia() {
        List<LocalMedia> medias = new ArrayList<>();
        Uri uri;
        String[] projection;
        if (isVideo()) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.Video.VideoColumns.DURATION};
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        }
        // Sorted by DATE_ADDED descending so the newest items come first.
        Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return medias;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is DATA, 1 is DATE_ADDED, and 2 is
                // DURATION for videos.
                String path = cursor.getString(0);
                // Rows without a file path are skipped, since the path is both the Glide source
                // and the selection key.
                if (path == null) {
                    continue;
                }
                long dateAdded = cursor.getLong(1);
                // Images have no duration column in the projection, so they get 0.
                long duration = isVideo() ? cursor.getLong(2) : 0;
                medias.add(new LocalMedia(path, dateAdded, duration, config.getType()));
            }
        } finally {
            // The cursor is closed in finally even if a row read throws.
            cursor.close();
        }
        return medias;
    }

    /**
     * Matches by path rather than object identity, because preselected items arrive as separate
     * deserialized objects.
     */
    private int indexOfSelected(String path) {
        for (int i = 0; i < selectMedia.size(); i++) {
            if (selectMedia.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 选中或取消一项，超过上限时提示
     */
    private void toggle(int position) {
        LocalMedia media = allMedia.get(position);
        int index = indexOfSelected(media.getPath());
        // Tapping an item that is already selected removes it; otherwise it is added if the limit
        // allows.
        if (index >= 0) {
            selectMedia.remove(index);
            // 序号模式下其它格子的序号会变
            adapter.notifyDataSetChanged();
        } else {
            if (selectMedia.size() >= config.getMaxSelectNum()) {
                String unit = isVideo() ? "个视频" : "张图片";
                Toast.makeText(this, "最多可以选择" + config.getMaxSelectNum() + unit, Toast.LENGTH_SHORT).show();
                // A tapped CheckBox has already flipped itself, so rebinding this cell resets it
                // to unchecked when the limit blocks the selection.
                adapter.notifyItemChanged(position);
                return;
            }
            selectMedia.add(media);
            adapter.notifyItemChanged(position);
        }
        // Rebuilds the menu so the Done title shows the new count.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Title example: 2 selected with a maximum of 9 reads 完成(2/9).
        MenuItem item = menu.add(Menu.NONE, MENU_COMPLETE, Menu.NONE,
                String.format(Locale.getDefault(), "完成(%d/%d)", selectMedia.size(), config.getMaxSelectNum()));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_COMPLETE) {
            Intent data = new Intent();
            // selectMedia is an ArrayList, so it passes as a Serializable extra.
            data.putExtra(EXTRA_OUTPUT, (Serializable) selectMedia);
            setResult(RESULT_OK, data);
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult leaves the result as RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {

        @Override
        public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_album_item, parent, false);
            // 正方形的格子
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            return new MediaHolder(view);
        }

        @Override
        public void onBindViewHolder(final MediaHolder holder, int position) {
            LocalMedia media = allMedia.get(position);
            Glide.with(AlbumDirectoryActivity.this).load(media.getPath()).centerCrop().into(holder.image);
            if (isVideo()) {
                holder.duration.setVisibility(View.VISIBLE);
                // Same rounding as GridImageAdapter.timeParse: 65,400 ms shows as 01:05.
                long seconds = Math.round(media.getDuration() / 1000.0);
                holder.duration.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            } else {
                holder.duration.setVisibility(View.GONE);
            }
            // Selection state is worked out on each bind from selectMedia, so rebinding is enough
            // to refresh both checks and numbers.
            int index = indexOfSelected(media.getPath());
            holder.check.setChecked(index >= 0);
            holder.check.setText(config.isCheckNumMode() && index >= 0 ? String.valueOf(index + 1) : "");
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time so the toggle hits the item currently shown
                    // in this holder.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        toggle(position);
                    }
                }
            };
            holder.itemView.setOnClickListener(toggle);
            // The CheckBox takes its own clicks, so it needs the same listener as the cell.
            holder.check.setOnClickListener(toggle);
        }

        @Override
        public int getItemCount() {
            return allMedia.size();
        }
    }

    private class MediaHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView duration;
        CheckBox check;

        MediaHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.picture_album_image);
            duration = (TextView) view.findViewById(R.id.picture_album_duration);
            check = (CheckBox) view.findViewById(R.id.picture_album_check);
            // A drawable id of 0 keeps the default CheckBox button.
            if (config.getCheckedBoxDrawable() != 0) {
                check.setButtonDrawable(config.getCheckedBoxDrawable());
            }
        }
    }
}
