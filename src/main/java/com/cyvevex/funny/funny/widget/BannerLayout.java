/*
 * Shows a list of image URLs in a ViewPager that appears endless, loads each image with Glide, and
 * highlights the current one in a row of dots. setViewUrls resets everything: it copies the URLs,
 * rebuilds the dots and the adapter, and jumps to a page in the middle of a huge virtual range. It
 * then starts a self-reposting timer on a main-thread handler. Touch, attach and detach events
 * stop or restart that timer. Pager selection events keep the dots in step by mapping virtual
 * pages back to list indexes.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按给定的图片地址循环显示，每隔几秒自动翻到下一张，底部圆点标出当前张，
 * 点击回调该图在列表中的位置。只有一张图时不轮播、不显示圆点。
 */
public class BannerLayout extends RelativeLayout {

    private static final long AUTO_PLAY_DELAY = 3000;

    private ViewPager pager;
    private LinearLayout indicatorLayout;
    /**
     * setViewUrls replaces this list rather than changing it; the adapter, the timer and the
     * listener all read whichever list is current.
     */
    private List<String> urls = new ArrayList<>();
    private OnBannerItemClickListener onBannerItemClickListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Advances one page and reposts itself, so a single post keeps the banner moving. With one URL
     * or none it stops without reposting.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(indicatorLayout, lp);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!urls.isEmpty()) {
                    // Virtual page numbers are reduced to list indexes for the dots.
                    updateIndicator(position % urls.size());
                }
            }
        });
    }

    public void setViewUrls(List<String> viewUrls) {
        // Cancels any running timer first, so a second call does not leave two timers advancing
        // the pager.
        handler.removeCallbacks(autoPlay);
        urls = new ArrayList<>(viewUrls);
        indicatorLayout.removeAllViews();
        // Dots exist only when there is more than one image, so otherwise updateIndicator has
        // nothing to color.
        if (urls.size() > 1) {
            for (int i = 0; i < urls.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(6), dp(6));
                dotLp.leftMargin = dp(3);
                dotLp.rightMargin = dp(3);
                indicatorLayout.addView(dot, dotLp);
            }
        }
        pager.setAdapter(new BannerAdapter());
        if (urls.size() > 1) {
            // 从中间开始，两个方向都能一直滑
            int middle = Integer.MAX_VALUE / 2;
            // Integer.MAX_VALUE / 2 is 1073741823. Subtracting its remainder makes the start a
            // multiple of the list size, so the first image shown is index 0. With 4 URLs the
            // start is 1073741820.
            pager.setCurrentItem(middle - middle % urls.size(), false);
            // Set directly, so the first dot is highlighted without depending on the pager's
            // selection callback.
            updateIndicator(0);
            handler.postDelayed(autoPlay, AUTO_PLAY_DELAY);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播，松开后继续
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the timer while a finger is down.
                handler.removeCallbacks(autoPlay);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing before posting keeps a single pending timer, even if an up arrives
                // without a prior down.
                handler.removeCallbacks(autoPlay);
                handler.postDelayed(autoPlay, AUTO_PLAY_DELAY);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoPlay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(autoPlay);
        // Restarts the timer when the view is reattached; with fewer than two URLs, run returns at
        // once.
        handler.postDelayed(autoPlay, AUTO_PLAY_DELAY);
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // A new oval drawable is made for each dot on every update.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.parseColor("#80ffffff"));
            indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6dp at density 2.75 gives 16.5, plus 0.5, which truncates
        // to 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // More than one URL gives an effectively endless count, so paging wraps around.
            // Otherwise the count is the real size, which is 0 or 1 pages.
            return urls.size() > 1 ? Integer.MAX_VALUE : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual page to a list index. It is captured below so that clicks report
            // the list position rather than the virtual page.
            final int realPosition = position % urls.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            Glide.with(getContext()).load(urls.get(realPosition)).into(imageView);
            // A new ImageView is created for each instantiated page; destroyItem removes it again.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
