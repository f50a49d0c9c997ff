/*
 * Shows server-supplied items one at a time so the user can mark each as good or bad. Pages live
 * in pagerViews, which starts as a transparent placeholder plus one check page. Each check page is
 * inflated empty and then filled by a GET that passes the id of the last item shown (preId). A
 * vote plays a gif, POSTs the verdict and, after a delay, moves the pager forward; onPageSelected
 * then appends a fresh page so one page is always loading ahead. Video playback is released
 * whenever a new page is built and when the activity pauses.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestCheckData;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.widget.ArticleOneImg;
import com.cyvevex.funny.funny.widget.ArticleThreeImg;
import com.cyvevex.funny.funny.widget.ArticleTwoImg;
import com.cyvevex.funny.funny.widget.ArticleVideoImg;
import com.cyvevex.funny.funny.widget.CanotSlidingViewpager;
import com.cyvevex.funny.funny.widget.CheckPagerAdapter;
import com.cyvevex.funny.funny.widget.GifView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckArticleActivity extends BaseActivity {

    private final String TAG = CheckArticleActivity.class.getSimpleName();
    private View mView;
    private CanotSlidingViewpager viewpager;
    private CheckPagerAdapter adapter;
    /**
     * Backing list for the adapter; it only grows, because pages the user has left are detached
     * from the pager but not removed from this list.
     */
    private List<View> pagerViews = new ArrayList<>();
    /**
     * Id of the item most recently bound by setData; the next page's request sends it as
     * current_id so the server returns the following item.
     */
    private String preId;
    /**
     * True until the first item loads; that load appends the first look-ahead page.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mView = View.inflate(this, R.layout.activity_check_article, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.check_article_title));
        setShowBack(true);

        viewpager = (CanotSlidingViewpager) mView.findViewById(R.id.check_viewpager);


        // Empty first page; selecting it jumps back to page 1
        View nullView1 = new View(this);
        nullView1.setBackgroundColor(0x00000000);
        pagerViews.add(nullView1);
        pagerViews.add(newChexkView());


        adapter = new CheckPagerAdapter(pagerViews);
        viewpager.setAdapter(adapter);
        // Starting on index 1 keeps the placeholder to the left of the first real item.
        viewpager.setCurrentItem(1);


        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    viewpager.setCurrentItem(1);
                } else if (position > 1) {
                    // Selecting index p detaches the view at p-1 and appends a new page. For
                    // example, selecting 2 detaches the first item's page (index 1) and appends a
                    // third check page at index 3.
                    viewpager.removeView(pagerViews.get(position - 1));
                    pagerViews.add(newChexkView());
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View newChexkView() {
        final View parentView = LayoutInflater.from(CheckArticleActivity.this).inflate(R.layout.check_view_layout, null);
        // Stops any video still playing on the previous page before the next one is built.
        JCVideoPlayer.releaseAllVideos();
        getCheckData(parentView, preId, "https://app.example/m/c/listCheck");
        return parentView;
    }


    private void getCheckData(final View parentView, String id, String path) {
        //请求网络参数
        if (!TextUtils.isEmpty(id)) {
            // Without a previous id the request carries no query, which is the case for the very
            // first page.
            path += "?current_id=" + id;
        }
        // Keeps the full URL, query included, so a retry repeats exactly the same request.
        final String url = path;


        new RequestUtils(this, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                RequestCheckData resultData = GsonUtils.getResult(result, RequestCheckData.class);

                if (resultData != null && resultData.getData() != null) {
                    Data data = resultData.getData().getTo_check_data();
                    if (data != null) {
                        setData(parentView, data);

                        // Appending here, after setData has set preId, makes the second page ask
                        // for the item after this one. Later pages are appended by onPageSelected
                        // instead.
                        if (isFirst) {
                            isFirst = false;
                            pagerViews.add(newChexkView());
                            adapter.notifyDataSetChanged();
                        }

                    }else {
                        // An empty to_check_data means nothing is left to review, so the whole
                        // pager is hidden behind the no-content layout, not just this page.
                        mView.findViewById(R.id.no_lay).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.check_viewpager).setVisibility(View.INVISIBLE);
                    }
                }

            }

            @Override
            public void fail(VolleyError volleyError) {
                // Tapping the blank page requests the same item again.
                parentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setOnClickListener(null);
                        // The id is passed as null because url already holds any current_id query,
                        // and a second one must not be appended. The listener is cleared first so
                        // only one retry runs per tap.
                        getCheckData(parentView, null, url);
                    }
                });
            }
        });
    }

    private void setData(final View parentView, final Data data) {
        final RelativeLayout noLay = (RelativeLayout) parentView.findViewById(R.id.bad_lay);
        final RelativeLayout okLay = (RelativeLayout) parentView.findViewById(R.id.good_lay);
        final GifView okGif = (GifView) parentView.findViewById(R.id.good_gifyview);
        final GifView noGif = (GifView) parentView.findViewById(R.id.bad_gifyview);
        noLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okGif != null && noGif != null) {
                    // A bad vote advances after 1050 ms and a good vote after 1850 ms, giving each
                    // gif time to play.
                    clickOk(okLay, noLay, okGif, noGif, false, 1050, data.getId());
                }
            }
        });
        okLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okGif != null && noGif != null) {
                    clickOk(okLay, noLay, okGif, noGif, true, 1850, data.getId());
                }
            }
        });

        (parentView.findViewById(R.id.item_show_more)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the report dialog for this item's id with the content report type.
                DialogUtils.getReportType(CheckArticleActivity.this, data.getId(), DialogUtils.TYPE_CONTENT);

            }
        });


        // Returns both gifs and both buttons to their pre-vote state before the item is bound.
        okGif.pause();
        noGif.pause();
        noLay.setClickable(true);
        okLay.setClickable(true);


        ImageView headerImg = (ImageView) parentView.findViewById(R.id.item_user_icon);
        TextView nameTv = (TextView) parentView.findViewById(R.id.item_user_name);
        TextView playAmount = (TextView) parentView.findViewById(R.id.detail_play_tv);
        RelativeLayout tvLay = (RelativeLayout) parentView.findViewById(R.id.tv_lay);
        TextView contentTv = (TextView) parentView.findViewById(R.id.item_show_text);
        TextView sortNameTv = (TextView) parentView.findViewById(R.id.item_show_sort);
        RelativeLayout imgLayout = (RelativeLayout) parentView.findViewById(R.id.item_show_img_layout);


        // Updated on every bind, so a page created later always requests relative to the newest
        // item shown.
        preId = data.getId();

        ImageRequestUtils.showMdpiImage(this, headerImg, data.getHeader_path());
        nameTv.setText(data.getNick_name());
        playAmount.setText(data.getClicks() + "次播放");

        if (TextUtils.isEmpty(data.getTxt_content())) {
            tvLay.setVisibility(View.GONE);
        } else {
            tvLay.setVisibility(View.VISIBLE);
        }

        contentTv.setText(data.getTxt_content());

        sortNameTv.setText(data.getCategory_name());


        imgLayout.removeAllViews();

        // A video takes precedence; images are used only when video_path is empty.
        if (!TextUtils.isEmpty(data.getVideo_path())) {
            imgLayout.addView(new ArticleVideoImg(this, data).getView());
        } else if (!TextUtils.isEmpty(data.getImg_path())) {

            // Image paths arrive as one comma-separated string. "a,b,c" gives three entries and so
            // ArticleThreeImg; one entry uses the one-image layout, which also needs the screen
            // width.
            List<String> imgMdpiPicList = Arrays.asList(data.getImg_path().split(","));
            if (imgMdpiPicList.size() == 1) {
                imgLayout.addView(new ArticleOneImg(this, data, getScreenWidth()).getView());
            } else if (imgMdpiPicList.size() == 2 || imgMdpiPicList.size() == 4) {
                imgLayout.addView(new ArticleTwoImg(this, imgMdpiPicList, data).getView());
            } else {
                imgLayout.addView(new ArticleThreeImg(this, imgMdpiPicList, data).getView());
            }

        } else {
            imgLayout.setVisibility(View.GONE);
        }
    }

    private void clickOk(final RelativeLayout oklay, final RelativeLayout nolay, final GifView okGif, final GifView noGif, boolean clickok, int time, final String id) {
        // Disabling both buttons stops a second vote on the same item while the gif plays and the
        // page waits to advance.
        oklay.setClickable(false);
        nolay.setClickable(false);
        if (clickok) {
            okGif.play();
        } else {
            noGif.play();
        }
        pushClick(clickok, id);

        // The Handler is created on the UI thread that delivered the click, so the page change
        // runs there after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advancing by one selects the look-ahead page, and that selection triggers
                // onPageSelected to append the next page.
                viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
            }
        }, time);

    }

    private void pushClick(boolean clickok, String id) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("cid", id);
        // The verdict is sent as "1" for good and "0" for bad, together with the item id as cid.
        hashMap.put("check_code", clickok ? "1" : "0");
        // Both callbacks are empty, so the reply is ignored and a failed vote is not retried or
        // shown to the user.
        new RequestUtils(this, TAG, "https://app.example/m/c/userCheck", Request.Method.POST, hashMap, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {

            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }


    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // Measures the default display in pixels; the result sizes the single-image layout.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    public void onBackPressed() {
        // When the video player reports that it handled the press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player so no video keeps running while the activity is in the background.
        JCVideoPlayer.releaseAllVideos();
    }


}
