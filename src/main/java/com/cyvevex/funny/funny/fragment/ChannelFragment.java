/*
 * Shows one tab of a paged feed in a RecyclerView. The data comes either from HTTP requests or
 * from a first page cached in a local database. onStart resets the list and uses a per-position
 * timestamp kept in SPUtils to choose between a network load and the cache. initData builds the
 * URL, and its callback hands the JSON to getDataToShow, which appends items, stores the next-page
 * URL and schedules the new-content hint through mHandler. Scrolling near the end calls initData
 * again while isGettingMore is set; pull-to-refresh and a matching HomeTabEvent clear the list
 * first, and EventBus carries tab selections in and scroll-position events out.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.NewChannelAdapter;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.event.DataScrollIndexEvent;
import com.cyvevex.funny.funny.event.HomePositionEvent;
import com.cyvevex.funny.funny.event.HomeTabEvent;
import com.cyvevex.funny.funny.event.HomeTabScrolEvent;
import com.cyvevex.funny.funny.event.ShowRefreshEvent;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.database.ChannelData;
import com.cyvevex.funny.funny.newPullRefresh.decoration.DividerDecoration;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.video.JCMediaManager;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChannelFragment extends LeakCanaryFragment implements OnRefreshListener {

    private final String TAG = ChannelFragment.class.getSimpleName();
    /**
     * Next-page URL suffix from the last response. While it is empty, scroll loading stays off and
     * initData builds a first-page URL instead.
     */
    private String nextPager = "";
    /**
     * Gate for scroll loading. It is set when a response has a next page and cleared before each
     * load, so repeated onScrolled calls issue only one request.
     */
    private boolean isGettingMore = false;
    private View mView;
    private int tabId = 0;
    private int position = -1;
    private String code;
    private RelativeLayout layHint;
    private TextView tvHint;
    private Random random = new Random();
    /**
     * Set by a refresh and consumed by the first kind-0 handler message, so the hint appears at
     * most once per refresh.
     */
    private boolean showHint = false;
    /**
     * Cleared by onCreateView and HomeTabEvent and read by initData.
     */
    private boolean hintRefresh = false;
    private boolean autoScroll = true;//是否滚动
    private int autoScrollIndex = 0;//滚动到的位置
    /**
     * Chooses the query for later pages. After a pull refresh it is false and pages carry
     * "refresh=1"; after refresh() it is true and they do not.
     */
    private boolean isGetNew=true;
    private View noMessageLay;//无数据提示图
    private View progressLay;//正在下载提示图
    /**
     * Kind 0 shows the hint with a random count and queues kind 1 two seconds later to hide it.
     * random.nextInt(10) + 10 is added as ints before the string is joined, so a draw of 3 gives
     * "13条新内容" and counts range from 10 to 19.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (showHint) {
                        showHint = !showHint;
                        if (tvHint != null && layHint != null) {
                            tvHint.setText(random.nextInt(10) + 10 + "条新内容");
                            layHint.setVisibility(View.VISIBLE);
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessageDelayed(message, 2000);

                    }
                    break;
                case 1:
                    if (layHint != null) {
                        layHint.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private ChannelData channelData;
    /**
     * Makes onScrolled post each HomePositionEvent once per crossing. Reaching the first item
     * posts 0; nothing more is posted until the first visible index passes 15, which posts 1 and
     * flips the flag back.
     */
    private boolean isTop = true;
    /**
     * Set by a failed request so that the next onResume shows the retry dialog once.
     */
    private boolean isError=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and initialised only once. Arguments and the saved scroll
        // index are read only on that first creation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_channel, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                tabId = bundle.getInt("tabId");
                position = bundle.getInt("position");
                code = bundle.getString("code");
                // Saved first-visible index for this position, applied once by getDataToShow after
                // the first load.
                autoScrollIndex = SPUtils.getChannelPosition(position, mContext);
            }
            initView();

        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (mView.getParent() != null) {
                ViewGroup p = (ViewGroup) mView.getParent();
                p.removeView(mView);
            }
        }
        hintRefresh=false;
        // Guarded because onCreateView runs again for the cached view while the fragment is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void initView() {


        noMessageLay = mView.findViewById(R.id.no_message_lay);
        progressLay = mView.findViewById(R.id.progress_lay);
        recyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);
        FavorLayout mFavorLayout = (FavorLayout) mView.findViewById(R.id.click_like);
        datas = new ArrayList<>();
        tvHint = (TextView) mView.findViewById(R.id.refresh_hint);
        layHint = (RelativeLayout) mView.findViewById(R.id.refresh_hint_lay);
        manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.item_line_bg), IntegerUtils.dip2px(mContext, 4));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new NewChannelAdapter(mFavorLayout, mContext, datas);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout = (SwipeToLoadLayout) mView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑动到一定位置时通知首页
                if (isTop && manager.findFirstVisibleItemPosition() == 0) {
                    isTop = false;
                    EventBus.getDefault().post(new HomePositionEvent(0));
                } else if (!isTop && manager.findFirstVisibleItemPosition() > 15) {
                    isTop = true;
                    EventBus.getDefault().post(new HomePositionEvent(1));
                }
                // A further page is fetched only when one exists, loading is armed and isVisBottom
                // reports that the end is near.
                if (isGettingMore && !TextUtils.isEmpty(nextPager) && isVisBottom()) {
                    isGettingMore = false;
                    if(isGetNew){
                        initData("");
                    }else{
                        initData("refresh=1");
                    }
                }
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When an item whose player is tagged "play" leaves the window, all players are
                // released so playback stops off screen.
                JCVideoPlayerStandard videoView = (JCVideoPlayerStandard) view.findViewById(R.id.video_item_show_video);
                if (videoView != null) {
                    if (videoView.getTag() != null && "play".equals(videoView.getTag())) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        // Retry reloads without a refresh query and keeps nextPager, so it requests again the page
        // that failed.
        mErrorDialog = DialogUtils.getInstance().getResetDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mErrorDialog.dismiss();
                initData("");
            }
        });
    }

    /**
     * This is true when there are fewer than 6 items, or when the last visible index is 5 or fewer
     * from the end. For example, with 20 items it fires from index 15 on.
     */
    public boolean isVisBottom() {
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int visibleItemCount = manager.getChildCount();
        int totalItemCount = manager.getItemCount();
        // Because && binds tighter than ||, a list shorter than 6 counts as at the bottom even
        // before any child is laid out.
        return totalItemCount < 6 || visibleItemCount > 0
                && lastVisibleItemPosition >= totalItemCount - 5;

    }

    private void initData(String rerfresh) {
        if (progressLay != null) {
            progressLay.setVisibility(View.VISIBLE);
        }
        // With tabId 0, no nextPager and "refresh=1", the path ends in "index?refresh=1"; with tab
        // 3 and no refresh query it ends in "index?tab=3".
        StringBuilder path = new StringBuilder();
        path.append("https://api.example/m/i/index");
        // When a next-page suffix exists it is appended as is and the tab parameter is not added.
        // Without it, tab 3 with "refresh=1" gives "index?tab=3&refresh=1". The suffix starts the
        // query itself, so "?page=2" with "refresh=1" gives "index?page=2&refresh=1" on every tab.
        if (!TextUtils.isEmpty(nextPager)) {
            path.append(nextPager);
        } else if (tabId != 0) {
            path.append("?tab=" + tabId);
        }
        if (!TextUtils.isEmpty(rerfresh)) {
            if (tabId != 0 || !TextUtils.isEmpty(nextPager)) {
                path.append("&" + rerfresh);
            } else {
                path.append("?" + rerfresh);
            }
        }
        // The first load after hintRefresh is cleared posts nothing and only sets the flag; every
        // later load posts ShowRefreshEvent.
        if(hintRefresh){
            EventBus.getDefault().post(new ShowRefreshEvent());
        }else{
            hintRefresh=true;
        }
        // The request tag joins TAG with tabId, so each tab's requests carry their own tag.
        new RequestUtils(getActivity(), TAG + tabId, path.toString(), Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                // Checked before getDataToShow appends. Only the first page passes the refresh
                // query on, which is what lets a refresh scroll back to the top.
                boolean firstPage = datas.isEmpty();
                getDataToShow(result, firstPage ? rerfresh : "");
                // The raw first page is stored so readFromeLoaction can replay it without a
                // network call.
                if (firstPage && !datas.isEmpty()) saveToLoaction(result);
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                if (progressLay != null) progressLay.setVisibility(View.GONE);
                // Loading is re-armed only when a next page exists and items are shown, so
                // scrolling can retry the failed page. isError makes onResume offer the retry
                // dialog.
                if (!TextUtils.isEmpty(nextPager) && !datas.isEmpty()) isGettingMore = true;
                isError=true;
            }
        });
    }

    private void getDataToShow(String result, String refresh) {

        // Status 1 means success. Any other status keeps its info text for onResume to show as a
        // toast. A null parse result only hides the progress and no-content views.
        RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
        if (progressLay != null) {
            progressLay.setVisibility(View.GONE);
        }
        if (noMessageLay != null && noMessageLay.getVisibility() == View.VISIBLE) {
            noMessageLay.setVisibility(View.GONE);
        }
        if (resultData != null) {
            if (resultData.getStatus() == 1) {
                if (resultData.getData() != null) {
                    nextPager = resultData.getData().getNext_url();
                    if (!TextUtils.isEmpty(nextPager)) {
                        isGettingMore = true;
                    }
                    if (resultData.getData() != null) {
                        datas.addAll(resultData.getData().getData_list());
                    }
                    // An empty list shows the no-content view, and tab 5 gets its own text there.
                    // Otherwise the hint message is sent with the kind held in msgHint.
                    if (datas.size() == 0) {
                        if (noMessageLay != null) {
                            noMessageLay.setVisibility(View.VISIBLE);
                        }
                        if (tabId == 5) {
                            TextView tv = (TextView) mView.findViewById(R.id.no_tv);
                            tv.setText(R.string.no_zhaunxiang);
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = msgHint;
                        mHandler.sendMessage(message);
                    }

                }
                // The first load restores the saved position once. Later loads scroll to the top
                // only when a refresh query was passed, as onRefresh does.
                if (autoScroll) {
                    recyclerView.scrollToPosition(autoScrollIndex);
                    autoScroll = false;
                } else {
                    if (!TextUtils.isEmpty(refresh)) {
                        recyclerView.scrollToPosition(0);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                errorInfo = resultData.getInfo();
            }
        }
    }

    /**
     * The first save inserts a row keyed by code and keeps the object, so later saves update that
     * same row.
     */
    private void saveToLoaction(String result) {
        if (channelData == null) {
            channelData = new ChannelData();
            channelData.setResult(result);
            channelData.setCode(code);
            MyDataBaseUtils.insertChannelData(channelData);
        } else {
            channelData.setResult(result);
            MyDataBaseUtils.updateChannelData(channelData);
        }
    }

    /**
     * Replays the last row stored for this code, or falls back to a network load when there is
     * none. The replayed JSON also sets nextPager, so scrolling continues from the cached page's
     * next URL.
     */
    private void readFromeLoaction() {
        List<ChannelData> channelDatas = MyDataBaseUtils.queryChannelDataList(code);
        if (channelDatas != null && channelDatas.size() > 0) {
            channelData = channelDatas.get(channelDatas.size() - 1);
        }
        if (channelData != null) {
            getDataToShow(channelData.getResult(), "");
        } else {
            initData("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Glide's memory cache is cleared on every resume. A pending error dialog takes
        // precedence; while it shows, a pending error text waits for a later resume.
        Glide.get(mContext).clearMemory();
        if(isError){
            isError=false;
            mErrorDialog.show();
            return;
        }
        if (!TextUtils.isEmpty(errorInfo)) {
            Toast.makeText(mContext,errorInfo,Toast.LENGTH_SHORT).show();
            errorInfo=null;
            return;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports this position and its first visible index when stopping, then clears
        // JCMediaManager.textureView.
        EventBus.getDefault().post(new DataScrollIndexEvent(position, manager.findFirstVisibleItemPosition()));
        JCMediaManager.textureView = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every start discards the shown items and paging state before loading. A stamp older than
        // 1800000 ms (30 minutes) brings a network load and a new stamp, while a newer one replays
        // the cache. With no stamp yet, the saved scroll is skipped and the first network load
        // sets the stamp.
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        isGettingMore = false;
        nextPager = "";
        long preTime = SPUtils.getChannelTime(position, mContext);
        long time = System.currentTimeMillis();
        if (preTime > 0) {
            if (time - preTime > 1800000) {
                initData("");
                SPUtils.setChannelTime(position, time, mContext);

            } else {
                readFromeLoaction();
            }
        } else {
            autoScroll = false;
            initData("");
            SPUtils.setChannelTime(position, time, mContext);
        }
    }

    @Override
    public void onRefresh() {
        // Pull refresh sets msgHint 0 so the count hint shows, and it releases videos. It then
        // loads with "refresh=1", which later pages keep through isGetNew.
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
            nextPager = "";
        }
        showHint = true;
        msgHint = 0;
        isGettingMore = false;
        JCVideoPlayer.releaseAllVideos();
        isGetNew=false;
        initData("refresh=1");
    }


    /**
     * Works like onRefresh but without the refresh query. msgHint 1 sends the handler straight to
     * its hide branch, so no count is shown.
     */
    private void refresh(){
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
            nextPager = "";
        }
        showHint = true;
        isGettingMore = false;
        msgHint = 1;
        JCVideoPlayer.releaseAllVideos();
        isGetNew=true;
        initData("");
    }

    private String errorInfo;
    private Dialog mErrorDialog;
    private NewChannelAdapter adapter;
    private List<Data> datas;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Handler message kind sent after a non-empty load: 0 shows the hint and 1 only hides it.
     */
    private int msgHint = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datas != null) {
            datas.clear();
        }
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * For the matching tab, this shows the spinner, jumps to the top and clears hintRefresh so the
     * coming load posts no ShowRefreshEvent. refresh() is queued to run after the current message.
     */
    public void onEventMainThread(HomeTabEvent event) {
        if (event != null && position == event.getPosition()) {
            hintRefresh=false;
            if(recyclerView!=null){
                swipeToLoadLayout.setRefreshing(true);
                recyclerView.scrollToPosition(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                },0);
            }
        }
    }

    public void onEventMainThread(HomeTabScrolEvent event) {
        if (event != null) {
            if (event != null && position == event.getPosition()) {
                // Uses a threshold of 10, unlike the 15 in onScrolled, and leaves isTop unchanged.
                if (manager.findFirstVisibleItemPosition() > 10) {
                    EventBus.getDefault().post(new HomePositionEvent(1));
                } else {
                    EventBus.getDefault().post(new HomePositionEvent(0));
                }
            }
        }
    }
}
