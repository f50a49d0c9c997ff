/*
 * Hosts the home screen, where a row of channel tabs sits above a swipeable pager of channel
 * pages. The first time the view is created, it loads menu rows from the local database. If there
 * are any, pages are built according to each row's type; otherwise it falls back to the nine fixed
 * channels in CHANNELS. The tab titles in mChannelList and the pages in fragments are kept
 * index-aligned, and both the tab navigator adapter and the pager adapter read them. EventBus
 * links it to the child pages: tab taps and page changes post events, refresh events spin the
 * refresh button, and scroll-index events record a position per channel, which saveIndex persists
 * together with the last selected page.
 */
package com.cyvevex.funny.funny.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.HongBaoActivity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.event.DataScrollIndexEvent;
import com.cyvevex.funny.funny.event.HomeTabEvent;
import com.cyvevex.funny.funny.event.HomeTabScrolEvent;
import com.cyvevex.funny.funny.event.MainRefreshEvent;
import com.cyvevex.funny.funny.event.ShowRefreshEvent;
import com.cyvevex.funny.funny.model.database.DataMenu;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.video.JCMediaManager;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.viewpager_tablay.ColorTransitionPagerTitleView;
import com.cyvevex.funny.funny.viewpager_tablay.CommonNavigator;
import com.cyvevex.funny.funny.viewpager_tablay.CommonNavigatorAdapter;
import com.cyvevex.funny.funny.viewpager_tablay.IPagerIndicator;
import com.cyvevex.funny.funny.viewpager_tablay.IPagerTitleView;
import com.cyvevex.funny.funny.viewpager_tablay.LinePagerIndicator;
import com.cyvevex.funny.funny.viewpager_tablay.MagicIndicator;
import com.cyvevex.funny.funny.viewpager_tablay.SimplePagerTitleView;
import com.cyvevex.funny.funny.viewpager_tablay.ViewPagerHelper;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subscribes to EventBus in onCreateView and unsubscribes in onDestroy, so its onEventMainThread
 * handlers are only live between those two calls.
 */
public class HomeFragment extends LeakCanaryFragment implements View.OnClickListener {
    /**
     * Kept across view destruction, so a later onCreateView reuses the same hierarchy and pages
     * instead of rebuilding them.
     */
    private View mView;
    private ViewPager mViewPager;
    /**
     * Pager pages, one per entry of mChannelList at the same index; HomeFragmentAdapter reads this
     * list directly.
     */
    public List<Fragment> fragments;
    //默认频道的名称
    private final String[] CHANNELS = new String[]{"推荐", "视频", "图片", "段子", "专享", "分类", "女神", "音乐", "涨姿势"};
    /**
     * Tab titles; its size also fixes how many entries getIndexList creates and saveIndex writes.
     */
    private List<String> mChannelList = new ArrayList<>();
    /**
     * Filled once from the database on first creation; a non-empty result selects the menu-driven
     * layout.
     */
    private List<DataMenu> menus = new ArrayList<>();
    private ImageView freshBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and builds; later calls just detach the cached view from
        // its previous parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, container, false);
            // Menus are loaded before initView so that their count can pick which build path runs
            // next.
            menus.addAll(MyDataBaseUtils.queryDataMenuList());
            // Must run before initMagicIndicator, because binding the indicator needs mViewPager
            // to be set.
            initView();
            if (menus.size() > 0) {
                initMenus();
                initMagicIndicator();
                initMenusFragment();
            } else {
                mChannelList.addAll(Arrays.asList(CHANNELS));
                initMagicIndicator();
                initFragment();
            }
            // Runs after mChannelList is filled, so it creates exactly one zero entry per tab.
            getIndexList();
        } else {
            // A view can only have one parent, so the stale parent must release it before the
            // framework attaches it to the new container.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        EventBus.getDefault().register(this);
        return mView;
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.home_channel_show_viewpager);
        freshBtn = (ImageView) mView.findViewById(R.id.refresh_btn);
        freshBtn.setOnClickListener(this);

        View hbBtn = mView.findViewById(R.id.hongbao);
        // The red-packet button is shown only when the stored flag is positive; when hidden it
        // gets no click listener.
        if (SPUtils.getShowHB(mContext) > 0) {
            hbBtn.setVisibility(View.VISIBLE);
            hbBtn.setOnClickListener(this);
        } else {
            hbBtn.setVisibility(View.GONE);
        }
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) mView.findViewById(R.id.channel_lay);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows mChannelList, which holds the same number of entries as
                // fragments.
                return mChannelList == null ? 0 : mChannelList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mChannelList.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                simplePagerTitleView.setNormalColor(Color.parseColor("#8c8c8c"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#303030"));
                // The events are posted before the page switches. If the tapped tab is already
                // current, setCurrentItem fires no onPageSelected, so only these events result.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MainRefreshEvent());
                        EventBus.getDefault().post(new HomeTabScrolEvent(index));
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(8);
                indicator.setXOffset(24.f);
                indicator.setColors(Color.parseColor("#ffd600"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager's scroll and selection, so swiping moves the tab
        // underline and the selected title.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    //根据数据库中的菜单拼装fragment
    private void initMenus() {
        fragments = new ArrayList<>();
        // Every branch adds to both fragments and mChannelList, which keeps titles and pages the
        // same length. Rows of any other type are skipped entirely. "position" is the pager
        // index, the number of pages added before this one.
        for (int i = 0; i < menus.size(); i++) {
            DataMenu menu = menus.get(i);
            if ("index_list".equals(menu.getType())) {
                MenuChannelFragment fragment = new MenuChannelFragment();
                Bundle bundle = new Bundle();
                // The position is the number of pages added so far, not the row index. For
                // example, rows of type index_list, unknown, web and cat_list yield pages at 0,
                // none, 1 and 2, so the cat_list page gets position 2.
                bundle.putInt("position", fragments.size());
                bundle.putString("tabUrl", menu.getUrl());
                bundle.putString("code", menu.getCode());
                fragment.setArguments(bundle);
                fragments.add(fragment);
                mChannelList.add(menu.getName());
            } else if ("cat_list".equals(menu.getType())) {
                HomeSortFragment fragment = new HomeSortFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", fragments.size());
                fragment.setArguments(bundle);
                fragments.add(fragment);
                mChannelList.add(menu.getName());
            } else if ("cnt_list".equals(menu.getType())) {
                MenuChannel2Fragment fragment = new MenuChannel2Fragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", fragments.size());
                bundle.putString("tabUrl", menu.getUrl());
                bundle.putString("code", menu.getCode());
                fragment.setArguments(bundle);
                fragments.add(fragment);
                mChannelList.add(menu.getName());
            } else if ("web".equals(menu.getType())) {
                // Web pages receive only the URL, with no position or code.
                WebViewFragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tabUrl", menu.getUrl());
                fragment.setArguments(bundle);
                fragments.add(fragment);
                mChannelList.add(menu.getName());
            }
        }
    }

    private void initMenusFragment() {
        // The adapter reads fragments live, so the list must be complete before this call.
        mViewPager.setAdapter(new HomeFragmentAdapter(getFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new HomeTabScrolEvent(position));
                viewPagerSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Restores the saved page only if the time stored under channel key 0 is under 30 minutes
        // old (1,800,000 ms). An index past the end is clamped: a saved 12 with 9 pages selects
        // page 8.
        long preTime = SPUtils.getChannelTime(0, mContext);
        long time = System.currentTimeMillis();
        if (preTime > 0 && (time - preTime) < 1000 * 60 * 30) {
            int itemIndex = SPUtils.getSaveChannel(mContext);
            if (itemIndex >= fragments.size()) {
                mViewPager.setCurrentItem(fragments.size() - 1);
            } else {
                mViewPager.setCurrentItem(itemIndex);
            }
        }
    }

    /**
     * Fallback layout of nine pages in the same order as CHANNELS; each position argument equals
     * the page's tab index.
     */
    private void initFragment() {
        fragments = new ArrayList<>();
        // The first page is given a code and position but, unlike the others, no tabId.
        ChannelFragment recommendFragment = new ChannelFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("position", 0);
        bundle0.putString("code", "tiujian");
        recommendFragment.setArguments(bundle0);

        ChannelFragment recommendFragment1 = new ChannelFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("tabId", 2);
        bundle1.putInt("position", 1);
        bundle1.putString("code", "shipin");
        recommendFragment1.setArguments(bundle1);

        ChannelFragment recommendFragment2 = new ChannelFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("tabId", 3);
        bundle2.putInt("position", 2);
        bundle2.putString("code", "tupian");
        recommendFragment2.setArguments(bundle2);

        ChannelFragment recommendFragment3 = new ChannelFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("tabId", 4);
        bundle3.putInt("position", 3);
        bundle3.putString("code", "duanzi");
        recommendFragment3.setArguments(bundle3);

        ChannelFragment recommendFragment4 = new ChannelFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("tabId", 5);
        bundle4.putInt("position", 4);
        bundle4.putString("code", "zhuanxiang");
        recommendFragment4.setArguments(bundle4);

        // The category page gets only its position and no code.
        HomeSortFragment recommendFragment5 = new HomeSortFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putInt("position", 5);
        recommendFragment5.setArguments(bundle5);

        HomeChannelFragment goddessFragment = new HomeChannelFragment();
        Bundle goddessBundle = new Bundle();
        goddessBundle.putInt("tabId", 11);
        goddessBundle.putInt("position", 6);
        goddessBundle.putString("code", "nvshen");
        goddessFragment.setArguments(goddessBundle);

        HomeChannelFragment musicFragment = new HomeChannelFragment();
        Bundle musicBundle = new Bundle();
        musicBundle.putInt("tabId", 12);
        musicBundle.putInt("position", 7);
        musicBundle.putString("code", "yinyue");
        musicFragment.setArguments(musicBundle);

        HomeChannelFragment konwFragment = new HomeChannelFragment();
        Bundle konwBundle = new Bundle();
        konwBundle.putInt("tabId", 13);
        konwBundle.putInt("position", 8);
        konwBundle.putString("code", "zhangzishi");
        konwFragment.setArguments(konwBundle);

        // This add order must match the CHANNELS titles, or the tabs would label the wrong pages.
        fragments.add(recommendFragment);
        fragments.add(recommendFragment1);
        fragments.add(recommendFragment2);
        fragments.add(recommendFragment3);
        fragments.add(recommendFragment4);
        fragments.add(recommendFragment5);
        fragments.add(goddessFragment);
        fragments.add(musicFragment);
        fragments.add(konwFragment);

        // Same page-change handling and recent-page restore as in the menu-driven path.
        mViewPager.setAdapter(new HomeFragmentAdapter(getFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new HomeTabScrolEvent(position));
                viewPagerSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        long preTime = SPUtils.getChannelTime(0, mContext);
        long time = System.currentTimeMillis();
        if (preTime > 0 && (time - preTime) < 1000 * 60 * 30) {
            int itemIndex = SPUtils.getSaveChannel(mContext);
            if (itemIndex >= fragments.size()) {
                mViewPager.setCurrentItem(fragments.size() - 1);
            } else {
                mViewPager.setCurrentItem(itemIndex);
            }
        }
    }

    /**
     * Serves pages from the shared fragments list. FragmentStatePagerAdapter may destroy
     * off-screen pages and save their state, but getItem always hands back the same instance
     * stored in the list.
     */
    public class HomeFragmentAdapter extends FragmentStatePagerAdapter {

        public HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates to the base class, which removes the page and keeps its saved state.
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Last selected page index, set by viewPagerSelect and written by saveIndex; it stays 0 until
     * the page changes.
     */
    private int preIndex;

    //切换页面时释放视频并清理图片缓存
    private void viewPagerSelect(int position) {
        // On each page change, any playing video is stopped, the shared texture view is dropped
        // and Glide's memory cache is cleared, so the previous page's media is not kept.
        JCVideoPlayer.releaseAllVideos();
        JCMediaManager.textureView = null;
        Glide.get(mContext).clearMemory();
        preIndex = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_btn:
                refreshBtnShow();
                // Asks the current page to refresh by sending its pager index.
                EventBus.getDefault().post(new HomeTabEvent(mViewPager.getCurrentItem()));
                break;
            case R.id.hongbao:
                // Without a stored login, the red-packet tap opens the login screen instead.
                if(SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, HongBaoActivity.class));
                }else startActivity(new Intent(mContext, LoginActivity.class));
                break;
        }
    }


    /**
     * Restores the flat icon and its padding after the spin. It is reached through a delayed
     * message from refreshBtnShow, and the null check covers a message that arrives when there is
     * no button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (freshBtn != null) {
                freshBtn.setImageResource(R.mipmap.refresh_icon_flat);
                freshBtn.setPadding(5, 5, 5, 5);
            }
            super.handleMessage(msg);
        }
    };

    private void refreshBtnShow() {
        freshBtn.setPadding(0, 0, 0, 0);
        freshBtn.setImageResource(R.mipmap.refresh_icon);
        freshBtn.startAnimation(getAnimation());
        // The 1500 ms delay matches the animation's duration, so the icon is reset just as the
        // spin ends.
        mHandler.sendMessageDelayed(Message.obtain(), 1500);

    }

    public Animation getAnimation() {
        // Pivots at half the view's width and height, so the icon spins in place one full turn.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        return rotateAnimation;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An IllegalArgumentException from Glide here is only printed, which leaves requests in
        // whatever state they were in.
        try {
            if (isVisibleToUser) {
                Glide.with(this).resumeRequests();
            } else {
                Glide.with(this).pauseRequests();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears Glide's in-memory image cache each time the fragment starts.
        Glide.get(mContext).clearMemory();
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so these may touch views
     * directly.
     */
    public void onEventMainThread(ShowRefreshEvent event) {
        refreshBtnShow();
    }

    public void onEventMainThread(MainRefreshEvent event) {
        // Does the same as tapping the refresh button: the current page is told to refresh and the
        // icon spins.
        EventBus.getDefault().post(new HomeTabEvent(mViewPager.getCurrentItem()));
        refreshBtnShow();
    }

    //定义一个记录滚动位置的体集合
    private List<Integer> indexList;

    /**
     * Stores a child page's scroll index at its channel position. For example, with 9 entries,
     * position 3 and index 120 replace entry 3; a position equal to the size appends a new entry.
     */
    public void onEventMainThread(DataScrollIndexEvent event) {
        if (event != null) {
            if (event.getPosition() < indexList.size()) {
                indexList.set(event.getPosition(), event.getIndex());
            } else {
                indexList.add(event.getPosition(), event.getIndex());
            }
        }
    }

    /**
     * Rebuilt with one zero per channel, so every tab starts at scroll index 0 until an event
     * arrives.
     */
    private void getIndexList() {
        indexList = new ArrayList<>();
        for (int i = 0; i < mChannelList.size(); i++) {
            indexList.add(0);
        }
    }

    /**
     * Writes one stored scroll index per tab, then the last selected page. It reads indexList for
     * every title index, so indexList must hold at least as many entries as mChannelList.
     */
    public void saveIndex() {
        for (int i = 0; i < mChannelList.size(); i++) {
            SPUtils.setChannelPosition(i, indexList.get(i), mContext);
        }
        SPUtils.setSaveChannel(preIndex, mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView, so events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
