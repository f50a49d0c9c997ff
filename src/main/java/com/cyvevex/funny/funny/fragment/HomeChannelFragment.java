/*
 * Shows a paged list of channel items in a RecyclerView. The items come from GET requests built
 * from the tab id, the page number and an optional refresh flag, and each response is appended to
 * one list that the adapter reads. On each start the list is rebuilt. If the last fetch for this
 * position is under thirty minutes old, the cached first page stored under the channel code is
 * replayed; otherwise the page is fetched again. Scrolling near the bottom loads the next page,
 * while pull-to-refresh and a HomeTabEvent for this position clear the list and reload page 1.
 * Scroll positions are reported to other listeners through EventBus events.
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
import com.cyvevex.funny.funny.model.RequestWorkNextPageData;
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

public class HomeChannelFragment extends LeakCanaryFragment implements OnRefreshListener {

    private final String TAG = HomeChannelFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private View mView;
    private List<Data> datas;
    private LinearLayoutManager manager;
    private SwipeToLoadLayout swipeToLoadLayout;
    private NewChannelAdapter adapter;

    /**
     * Page to request next. At 1 no page parameter is sent, and a value of 0 from the server stops
     * further loading in onScrolled.
     */
    private int nextPager = 1;
    /**
     * Gate for loading more. It is set only when a response reports a non-zero next page and
     * cleared before each request, so one scroll past the threshold starts one request.
     */
    private boolean isGettingMore = false;
    private int tabId = 0;
    private int position = -1;
    /**
     * While false, the next initData skips posting ShowRefreshEvent and sets this flag to true;
     * later calls post the event.
     */
    private boolean hintRefresh = false;
    /**
     * Decides whether load-more requests carry "refresh=1": false after a pull refresh, true after
     * a tab-triggered refresh.
     */
    private boolean isGetNew = true;
    private View noMessageLay;
    private View progressLay;
    private Random random = new Random();
    private TextView tvHint;
    private RelativeLayout layHint;
    private boolean showHint = false;
    /**
     * Stays true until the first successful load scrolls to autoScrollIndex; onStart clears it
     * when no fetch time was stored for this position.
     */
    private boolean autoScroll = true;
    private int autoScrollIndex = 0;
    private Dialog mErrorDialog;
    private String errorInfo;
    private String code;
    /**
     * The cached row for this code, taken from the database or created on the first save, so that
     * later saves update it instead of inserting a new row.
     */
    private ChannelData channelData;


    /**
     * What 0 shows the hint with a random count from 10 to 19, once per refresh, then queues what
     * 1 two seconds later. What 1 hides the hint straight away.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (showHint) {
                        // Clears the flag so that further what-0 messages before the next refresh
                        // show nothing.
                        showHint = !showHint;
                        if (tvHint != null && layHint != null) {
                            tvHint.setText((random.nextInt(10) + 10) + "条新内容");
                            layHint.setVisibility(View.VISIBLE);
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessageDelayed(message, 2000);
                    }
                    break;
                case 1:
                    if (layHint != null)
                        layHint.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Toggles so that each crossing posts HomePositionEvent only once: 0 on reaching the first
     * item, 1 on passing item 15.
     */
    private boolean isTop = true;
    /**
     * Message sent after a non-empty load: 0 (pull refresh) shows the hint, 1 (tab refresh) only
     * hides it.
     */
    private int msgHint = 0;
    /**
     * Set by a failed request; the next onResume shows the retry dialog and clears it.
     */
    private boolean isError = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so arguments are read and views wired
        // only once. Later calls detach it from its old parent so it can be attached again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_channel, container,
                    false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                tabId = bundle.getInt("tabId");
                position = bundle.getInt("position");
                code = bundle.getString("code");
                autoScrollIndex = SPUtils.getChannelPosition(position, mContext);
            }
            initView();
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        // the view is reused, so onCreateView can run again before onDestroy
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hintRefresh = false;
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
        adapter = new NewChannelAdapter(mFavorLayout, getActivity(), datas);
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
                // Only index 0 or anything above 15 triggers an event; positions 1 to 15 post
                // nothing.
                if (isTop && manager.findFirstVisibleItemPosition() == 0) {
                    isTop = false;
                    EventBus.getDefault().post(new HomePositionEvent(0));
                } else if (!isTop && manager.findFirstVisibleItemPosition() > 15) {
                    isTop = true;
                    EventBus.getDefault().post(new HomePositionEvent(1));
                }

                // All three conditions must hold. For example, after page 2 reports nextPage 3,
                // reaching within five items of the end requests page 3 with or without the
                // refresh flag, depending on isGetNew.
                if (isGettingMore && nextPager > 0 && isVisBottom()) {
                    isGettingMore = false;
                    if (isGetNew) {
                        initData("");
                    } else {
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
                // When a row whose video view is tagged "play" leaves the window, every player is
                // released so playback does not go on off-screen.
                JCVideoPlayerStandard videoView = (JCVideoPlayerStandard) view.findViewById(R.id.video_item_show_video);
                if (videoView != null && videoView.getTag() != null && "play".equals(videoView.getTag())) {
                    JCVideoPlayer.releaseAllVideos();
                }
            }
        });

        // The retry button dismisses the dialog and requests the current nextPager again without a
        // refresh flag.
        mErrorDialog = DialogUtils.getInstance().getResetDialog(mContext, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mErrorDialog.dismiss();
                initData("");
            }
        });
    }

    /**
     * Fewer than 6 items always counts as the bottom. Otherwise it is true only when the last
     * visible item is at or past the fifth from the end, e.g. position 15 of 20 items.
     */
    public boolean isVisBottom() {
        //获取最后一个可见view的位置
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        //获取可见view的数量
        int visibleItemCount = manager.getChildCount();
        //获取item总数
        int totalItemCount = manager.getItemCount();
        //判断是否接近底部
        return totalItemCount < 6 ? true
                : (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 5);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start empties the list and resets paging, so the rows always come back from the
        // network or from the cache.
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }

        isGettingMore = false;
        nextPager = 1;
        long preTime = SPUtils.getChannelTime(position, mContext);
        long time = System.currentTimeMillis();
        if (preTime > 0) {
            // 1000 * 60 * 30 = 1,800,000 ms. A stored time of 10:00 with a current time of 10:31
            // gives a new fetch and a new stored time.
            if (time - preTime > 1000 * 60 * 30) {// 超过半小时加载新数据
                initData("");
                SPUtils.setChannelTime(position, time, mContext);
            } else {
                // Within the window the stored time is left unchanged, so the thirty minutes count
                // from the last network load, not from the last start.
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
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
            nextPager = 1;
        }
        showHint = true;
        isGettingMore = false;
        msgHint = 0;
        JCVideoPlayer.releaseAllVideos();
        // With this false, later pages from load-more also send "refresh=1".
        isGetNew = false;
        initData("refresh=1");
    }

    /**
     * Tab-triggered variant of onRefresh: it sends no refresh flag and uses msgHint 1, so the
     * count hint is not shown.
     */
    private void refresh() {
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
            nextPager = 1;
        }
        showHint = true;
        msgHint = 1;
        isGettingMore = false;
        JCVideoPlayer.releaseAllVideos();
        isGetNew = true;
        initData("");
    }

    /**
     * 获取数据
     */
    private void initData(final String rerfresh) {
        if (progressLay != null)
            progressLay.setVisibility(View.VISIBLE);
        StringBuilder path = new StringBuilder();
        path.append("https://mapp.host.example/m/i/getCatContents?cid=");
        if (tabId != 0) {
            path.append(tabId);
        }

        if (nextPager != 1) {
            path.append("&page=" + nextPager);
        }
        if (!TextUtils.isEmpty(rerfresh)) {
            path.append("&" + rerfresh);
        }
        if (hintRefresh) {
            EventBus.getDefault().post(new ShowRefreshEvent());
        } else {
            hintRefresh = true;
        }
        // The request tag combines the class name and tabId, so each tab's requests carry their
        // own tag.
        new RequestUtils(getActivity(), TAG + tabId, path
                .toString(), Request.Method.GET, null,
                new RequestUtils.RequestCallback() {

                    @Override
                    public void success(String result) {
                        if (swipeToLoadLayout != null) {
                            swipeToLoadLayout.setRefreshing(false);
                        }
                        // An empty list means this response is page 1, and only then is the
                        // refresh flag passed on to control scrolling.
                        boolean firstPage = datas.isEmpty();
                        getDataToShow(result, firstPage ? rerfresh : "");
                        // Only a first page that shows rows is cached, so a restart replays page 1.
                        if (firstPage && !datas.isEmpty()) saveToLoaction(result);
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        if (swipeToLoadLayout != null) {
                            swipeToLoadLayout.setRefreshing(false);
                        }
                        if (progressLay != null)
                            progressLay.setVisibility(View.GONE);
                        isError = true;
                    }
                });
    }

    private void readFromeLoaction() {
        // The last row returned for the code is used. If there is none and nothing was cached
        // earlier, the page is fetched from the network instead.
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
     * Parses the response and hides the progress and empty layouts. Status 1 appends rows and
     * updates paging; any other status keeps the server's info for onResume to show.
     */
    private void getDataToShow(String result, String refresh) {
        RequestWorkNextPageData resultData = GsonUtils
                .getResult(result, RequestWorkNextPageData.class);
        if (progressLay != null)
            progressLay.setVisibility(View.GONE);
        if (noMessageLay != null && noMessageLay.getVisibility() == View.VISIBLE) {
            noMessageLay.setVisibility(View.GONE);
        }
        if (resultData != null) {
            if (resultData.getStatus() == 1) {// 获取数据成功
                if (resultData.getData() != null) {
                    // Reading a next page of 0 leaves isGettingMore false, which ends load-more
                    // for this list.
                    nextPager = resultData.getData().getNextPage();
                    if (nextPager != 0) {
                        isGettingMore = true;
                    }
                    datas.addAll(resultData.getData().getDataList());
                    // The empty layout appears only when the whole list is still empty after
                    // appending, not when a later page adds nothing.
                    if (datas.size() == 0) {
                        if (noMessageLay != null)
                            noMessageLay.setVisibility(View.VISIBLE);
                    } else {

                        Message message = Message.obtain();
                        message.what = msgHint;
                        mHandler.sendMessage(message);
                    }
                }
                // The saved scroll index is applied only on the first load. After that, the first
                // page of a refresh jumps back to the top; later pages keep the reader's place.
                if (autoScroll) {
                    recyclerView.scrollToPosition(autoScrollIndex);
                    autoScroll = false;
                } else if (!TextUtils.isEmpty(refresh)) {
                    recyclerView.scrollToPosition(0);
                }
                adapter.notifyDataSetChanged();
            } else {
                errorInfo = resultData.getInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Glide's memory cache is cleared on every resume.
        Glide.get(mContext).clearMemory();
        // A network failure takes precedence. In that case errorInfo is kept and shown as a toast
        // on a later resume without an error.
        if (isError) {
            isError = false;
            mErrorDialog.show();
        } else if (!TextUtils.isEmpty(errorInfo)) {
            Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
            errorInfo = null;
        }


    }


    @Override
    public void onStop() {
        super.onStop();
        // Reports this position's first visible item so listeners can keep the scroll place.
        EventBus.getDefault().post(new DataScrollIndexEvent(position, manager.findFirstVisibleItemPosition()));
        // Clears the texture view reference held in the static field of JCMediaManager.
        JCMediaManager.textureView = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Image requests are paused or resumed only while the fragment is added. An
        // IllegalArgumentException from Glide is printed and ignored.
        boolean added = isAdded();
        try {
            if (added) {
                if (isVisibleToUser) {
                    Glide.with(this).resumeRequests();
                } else {
                    //暂停请求
                    Glide.with(this).pauseRequests();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datas != null)
            datas.clear();
        if (mErrorDialog != null)
            mErrorDialog.dismiss();
        // Matches the registration done in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(HomeTabEvent event) {
        if (event == null) {
            return;
        }
        // Each fragment reacts only to events carrying its own position.
        if (position == event.getPosition()) {
            hintRefresh = false;
            if (recyclerView != null) {
                swipeToLoadLayout.setRefreshing(true);
                recyclerView.scrollToPosition(0);
                // A zero delay still runs refresh on a later message-loop pass, after the refresh
                // indicator and the scroll to the top have been applied.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 0);
            }

        }
    }

    public void onEventMainThread(HomeTabScrolEvent event) {
        if (event == null) {
            return;
        }
        if (position == event.getPosition()) {
            // The threshold here is 10, while onScrolled uses 15. The event reports the current
            // state instead of a crossing and does not change isTop.
            if (manager.findFirstVisibleItemPosition() > 10) {
                EventBus.getDefault().post(new HomePositionEvent(1));
            } else {
                EventBus.getDefault().post(new HomePositionEvent(0));
            }
        }
    }
}
