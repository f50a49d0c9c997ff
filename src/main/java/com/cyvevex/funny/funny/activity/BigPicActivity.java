/*
 * Shows a full-screen, swipeable viewer for a list of image paths passed in the Intent, starting
 * at the given index. Each page is a zoomable PhotoView filled by loadding. For some http URLs,
 * loadding first asks the server for the image size and uses it to choose a width parameter before
 * loading with Glide. The bottom buttons close the viewer, save the current image, or share the
 * article. The field index links the page listener to the save button. GIF saves report back
 * through MyHandler, and the image caches are cleared when the activity is destroyed.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.bigpicture.PhotoView;
import com.cyvevex.funny.funny.model.ImageInfoRequest;
import com.cyvevex.funny.funny.utils.ClearImageCache;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.ShareBigPicDialogBottom;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.lang.ref.WeakReference;
import java.util.List;

public class BigPicActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Position of the visible page. It starts from the "index" extra, onPageSelected updates it,
     * and the save button reads it.
     */
    private int index = 0;
    private TextView mTvShowIndex;
    /**
     * Must be non-null once onCreate runs, because getCount, the counter label and onClick all use
     * it without a null check.
     */
    private List<String> pathList;
    private String articleId;
    private String content;
    private boolean isDy;
    /**
     * Receives the completion message from loadGif2. It is created at the end of onCreate, before
     * any button can be clicked.
     */
    private MyHandler handler;
    /**
     * Path returned by loadGif2, shown in the success toast when the handler later delivers what
     * == 1.
     */
    private String gifPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        StatusBarCompat.compat(this, getResources().getColor(R.color.black));
        if (getIntent() != null) {
            pathList = getIntent().getStringArrayListExtra("pathList");
            index = getIntent().getIntExtra("index", 0);
            articleId = getIntent().getStringExtra("articleId");
            content = getIntent().getStringExtra("content");
            isDy = getIntent().getBooleanExtra("isDy", false);
            // Without an article id the share button is hidden; onClick still checks the id again
            // before sharing.
            if (TextUtils.isEmpty(articleId)) {
                findViewById(R.id.share_lay).setVisibility(View.GONE);
            }
        }

        final ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar);

        ViewPager mPager = (ViewPager) findViewById(R.id.viewpager);
        // The gap between pages is 15dp converted to pixels, for example 45px on a screen with
        // density 3.
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pathList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                PhotoView photo = new PhotoView(BigPicActivity.this);
                photo.enable();
                photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // One progress bar is shared by every page. Each newly created page shows it
                // again, and the next load that finishes hides it.
                bar.setVisibility(View.VISIBLE);

                // The load is asynchronous, so the view can be added to the container before its
                // image arrives.
                loadding(pathList.get(position), photo, bar);
                container.addView(photo);
                // A tap on the image closes the viewer, like the cancel button.
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                Log.e("big_picture", pathList.get(position));
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);

            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping index in step with the pager makes the save button act on the page the
                // user is looking at.
                index = position;
                // The listener is registered before mTvShowIndex is assigned, so the
                // setCurrentItem call below can reach this code while the field is still null.
                if (mTvShowIndex != null) {
                    mTvShowIndex.setText((position + 1) + "/" + pathList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setCurrentItem(index);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.load_lay).setOnClickListener(this);
        findViewById(R.id.share_lay).setOnClickListener(this);

        mTvShowIndex = (TextView) findViewById(R.id.show);
        // The counter is 1-based: index 2 in a list of 5 shows "3/5".
        mTvShowIndex.setText((index + 1) + "/" + pathList.size());
        handler = new MyHandler(BigPicActivity.this);
    }

    private void showSuccess(int msg) {
        // Only message code 1 produces a toast; any other code is ignored.
        if (msg == 1) {
            Toast.makeText(BigPicActivity.this, "GIF图片" + gifPath + "保存成功!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.load_lay:
                // The ".gif" test runs first and matches anywhere in the path, so GIFs go through
                // loadGif2 whatever their scheme.
                if (pathList.get(index).contains(".gif")) {
                    gifPath = ImageRequestUtils.loadGif2(pathList.get(index), handler);
                    Toast.makeText(BigPicActivity.this, "图片开始保存！", Toast.LENGTH_SHORT).show();
                } else {
                    if (pathList.get(index).contains("http://")) {
                        ImageRequestUtils.LoadImage(BigPicActivity.this, pathList.get(index));
                        Toast.makeText(BigPicActivity.this, "图片开始保存！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BigPicActivity.this, "本地图片无法下载！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.share_lay:
                // A user who is not logged in is sent to the login screen instead of the share
                // dialog.
                if (SPUtils.getLoginStatus(BigPicActivity.this)) {
                    if (!TextUtils.isEmpty(articleId)) {
                        new ShareBigPicDialogBottom(BigPicActivity.this).showDialog(articleId, content, isDy);
                    } else {
                        Toast.makeText(BigPicActivity.this, "该内容无法分享", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(BigPicActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    private void loadding(final String url, final PhotoView img, final ProgressBar bar) {
        // There are three routes. URLs with this host prefix load directly, and the bar hides when
        // the image is ready. Other "http:" URLs go through the size lookup. Everything else loads
        // directly, and the bar is hidden at once.
        if (!url.startsWith("http://img.picstore.example")) {
            if (url.startsWith("http:")) {
                String imgUrl = "";
                if (url.contains("?w=")) {
                    imgUrl = url.substring(0, url.indexOf("?"));
                } else {
                    imgUrl = url;
                }
                Log.e("big_path", imgUrl);
                // The response is JSON parsed into ImageInfoRequest, and its width and height must
                // be numeric strings for the parseInt calls.
                new RequestUtils(BigPicActivity.this, "big_picture", imgUrl + "?imageInfo", null, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String response) {
                        ImageInfoRequest request = GsonUtils.getResult(response, ImageInfoRequest.class);
                        if (request != null) {
                            int width = Integer.parseInt(request.getWidth());
                            int height = Integer.parseInt(request.getHeight());
                            String path = "";
                            // The width parameter is chosen from the reported width: 1200 gives
                            // ?w=960, 900 gives ?w=900, and 600 gives ?w=5999. It is appended to
                            // the original url, not to imgUrl.
                            if (width > 1080) {
                                path = url + "?w=" + ((int) (width * 0.8));
                            } else if (width > 800) {
                                path = url + "?w=" + width;
                            } else {
                                path = url + "?w=" + (width * 10 - 1);
                            }
                            // Very tall images, such as 500x1600, are pinned to the top instead of
                            // centred, so they open at their beginning.
                            if (height > width * 3) {
                                img.setScaleType(ImageView.ScaleType.FIT_START);
                            }
                            // This branch loads with the application context rather than the
                            // activity, unlike the direct-load branches.
                            Glide.with(getApplicationContext()).load(path).crossFade().into(new GlideDrawableImageViewTarget(img) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    super.onResourceReady(resource, animation);
                                    bar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // If the size response cannot be parsed, the original URL is loaded
                            // unchanged.
                            Glide.with(getApplicationContext()).load(url).crossFade().into(new GlideDrawableImageViewTarget(img) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    super.onResourceReady(resource, animation);
                                    bar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        // Only the placeholder is set on failure; the progress bar is left as it
                        // is.
                        img.setImageResource(R.drawable.nopic);
                    }
                });

            } else {
                // Local paths hide the bar before loading and use a plain target, so no ready
                // callback is needed.
                bar.setVisibility(View.GONE);
                Glide.with(BigPicActivity.this).load(url).crossFade().into(img);
            }
        } else {
            Glide.with(BigPicActivity.this).load(url).crossFade().into(new GlideDrawableImageViewTarget(img) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    bar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Static with a WeakReference so that pending messages do not keep the activity alive. Once
     * the activity has been collected, get() returns null and the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BigPicActivity> mActivity;

        public MyHandler(BigPicActivity activity) {
            mActivity = new WeakReference<BigPicActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BigPicActivity activity = mActivity.get();
            if (activity != null) {
                activity.showSuccess(msg.what);
            }
        }
    }

    /**
     * Public and not called inside this class; it shows the saved path in a toast.
     */
    public void success(String path) {
        Toast.makeText(BigPicActivity.this, "图片" + path + "保存成功！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Public counterpart of success, reporting a failed save.
     */
    public void fail() {
        Toast.makeText(BigPicActivity.this, "SdCard异常，图片保存失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Both the disk and memory image caches are cleared every time the viewer is destroyed.
        super.onDestroy();
        ClearImageCache clearImageCache = new ClearImageCache(this);
        clearImageCache.clearImageDiskCache();
        clearImageCache.clearImageMemoryCache();
    }
}
