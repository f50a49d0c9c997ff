/*
 * Shows one channel's feed as a paged RecyclerView list and keeps its first page in a local
 * database for reuse. Each onStart clears the list and either replays the cached page or calls
 * initData, depending on how long ago this position last fetched from the network. initData builds
 * the request path from tabUrl plus page and refresh parameters, and getDataToShow parses the
 * reply, tags video rows with a layout type, appends them and stores the next page number. The
 * scroll listener requests that next page near the bottom, and EventBus events let the home screen
 * ask for a refresh or a position report.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.cyvevex.funny.funny.adapter.NewChannelIndexAdapter;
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

public class MenuChannelFragment extends LeakCanaryFragment implements OnRefreshListener {
    private String tabUrl;
    /**
     * Index of this channel among the home tabs, read from the arguments; it keys saved times and
     * scroll positions and filters incoming tab events. Stays -1 if no arguments were given.
     */
    private int position = -1;
    private int maxHeight;
    private int screenWidth;
    /**
     * Layout types written into Data.setLayType by optionList: 7 for a normal video row, 6 for the
     * reduced-size one.
     */
    private final int Micro_Video = 7;//微视频
    private final int Micro_Video_Zoom = 6;//缩小的微视频
    /**
     * Server message from a reply whose status is not 1; onResume shows it once as a toast and
     * then clears it.
     */
    private String errorInfo;
    private String code;

    private final String TAG = MenuChannelFragment.class.getSimpleName();
    private View mView;

    //swipeToRefreshLayout
    private SwipeToLoadLayout swipeToLoadLayout;
    private NewChannelIndexAdapter adapter;

    private View noMessageLay;
    private View progressLay;
    private RelativeLayout layHint;
    private TextView tvHint;
    private LinearLayoutManager manager;
    private Dialog mErrorDialog;
    private List<Data> datas;
    private ChannelData channelData;
    /**
     * Page to request next. 1 means the first page, so no page parameter is sent; after each reply
     * it holds the server's next page, and 0 or less means there are no more pages.
     */
    private int nextPager = 1;
    /**
     * Gate for loading more pages: cleared before each next-page request so scrolling can't fire a
     * second one, and set again only when a reply reports more pages or a request fails while rows
     * are shown.
     */
    private boolean isGettingMore = false;
    private RecyclerView recyclerView;
    /**
     * Set by a failed request so the next onResume shows the retry dialog.
     */
    private boolean isError = false;
    //hint
    private int msgHint = 0;//0显示新内容提示，1隐藏提示
    private Random random =  new Random();
    private boolean showHint = false;
    /**
     * False for the first initData after the view is created or a tab event, so that call doesn't
     * post ShowRefreshEvent; initData sets it to true, and later calls post the event.
     */
    private boolean hintRefresh = false;
    //自动跳转
    private boolean autoScroll = true;
    /**
     * Position to jump to when data first arrives, read from SPUtils for this channel in
     * onCreateView.
     */
    private int autoScrollIndex = 0;
    /**
     * Decides how later pages are requested: true sends no extra parameter, false sends refresh=1,
     * matching whichever kind of refresh started the list.
     */
    private boolean isGetNew = true;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the new-content banner once per refresh and queues message 1 to hide
            // it 2000 ms later; message 1 hides it right away. The count shown is random, from 10
            // to 19.
            switch (msg.what){
                case 0:{
                    if (showHint){
                        // Clearing showHint means later pages of the same refresh, which also send
                        // message 0, don't show the banner again.
                        showHint = !showHint;
                        if (tvHint!=null && layHint!=null){
                            tvHint.setText((random.nextInt(10)+10)+ "条新内容");
                            layHint.setVisibility(View.VISIBLE);
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessageDelayed(message,2000);
                    }
                }
                break;
                case 1:{
                    if (layHint!=null){
                        layHint.setVisibility(View.GONE);
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Tracks which HomePositionEvent was last sent, so the scroll listener posts 0 or 1 only on a
     * change rather than on every scroll step.
     */
    private boolean isTop = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused when the fragment's view is rebuilt. A reused
        // view is first removed from its old parent, because a view can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_channel, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // The default tabUrl already has a query string, which initData depends on when it
                // appends parameters with '&'.
                tabUrl = bundle.getString("tabUrl", "m/i/index?tab=1");
                position = bundle.getInt("position");
                code = bundle.getString("code");
                autoScrollIndex = SPUtils.getChannelPosition(position,mContext);
            }
            initView();
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        hintRefresh = false;
        // Registering the same subscriber twice makes EventBus throw, and this method runs again
        // each time the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void initView() {
        noMessageLay = mView.findViewById(R.id.no_message_lay);
        progressLay = mView.findViewById(R.id.progress_lay);
        //RecyclerView
        recyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);
        FavorLayout mFavorLayout = (FavorLayout) mView.findViewById(R.id.click_like);
        datas = new ArrayList<>();
        tvHint = (TextView) mView.findViewById(R.id.refresh_hint);
        layHint = (RelativeLayout) mView.findViewById(R.id.refresh_hint_lay);
        manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.item_line_bg), IntegerUtils.dip2px(mContext, 4.0F));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new NewChannelIndexAdapter(mFavorLayout, mContext, datas,code);
        recyclerView.setAdapter(adapter);
        //RefreshToaLoad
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
                //底部按钮隐藏
                if (isTop && manager.findFirstVisibleItemPosition() == 0){
                    isTop = false;
                    EventBus.getDefault().post(new HomePositionEvent(0));
                }else if (!isTop && manager.findFirstVisibleItemPosition() > 15){
                    isTop = true;
                    EventBus.getDefault().post(new HomePositionEvent(1));
                }
                // Loads the next page only when a load is allowed, more pages exist and
                // isVisBottom reports the end is near. isGettingMore is cleared before initData
                // runs so further scroll callbacks don't repeat the request.
                if (isGettingMore && nextPager > 0 && isVisBottom()) {
                    isGettingMore = false;
                    if (isGetNew){
                        initData("");
                    }else {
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
                // When a row whose player is tagged "play" scrolls off screen, all videos are
                // released so nothing keeps playing out of sight.
                JCVideoPlayerStandard videoView = (JCVideoPlayerStandard) view.findViewById(R.id.video_item_show_video);
                if (videoView !=null && videoView.getTag()!=null){
                    if ("play".equals(videoView.getTag())){
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        // The retry button of the error dialog loads again with no refresh parameter, from
        // whatever page nextPager holds.
        mErrorDialog = DialogUtils.getInstance().getResetDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mErrorDialog.dismiss();
                initData("");
            }
        });
        screenWidth = getScreenWidth();
        maxHeight = SPUtils.getVideoMaxHeight(mContext);
    }
    /**
     * True when the list has fewer than 6 items, or when the last visible item is 5 or fewer from
     * the end. For example, with 20 items, the last visible position must be 15 or more.
     */
    public boolean isVisBottom(){
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int visibleItemCount = manager.getChildCount();
        int totalItemCount = manager.getItemCount();
        if (totalItemCount<6 || (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 5)){
            return true;
        }else {
            return false;
        }
    }
    /**
     * With tabUrl "m/i/index?tab=1", nextPager 3 and rerfresh "refresh=1", the path is the API
     * base followed by "m/i/index?tab=1&page=3&refresh=1". On page 1 the page parameter is left
     * out.
     */
    private void initData(final String rerfresh) {
        if (progressLay!=null){
            progressLay.setVisibility(View.VISIBLE);
        }
        StringBuilder path = new StringBuilder();
        path.append("https://api.funny.example/");
        path.append(tabUrl);
        if (nextPager != 1){
            path.append("&page="+nextPager);
        }
        //新加参数
        if (!TextUtils.isEmpty(rerfresh)){
            path.append("&"+rerfresh);
        }
        //刷新底部数目item
        if (hintRefresh){
            EventBus.getDefault().post(new ShowRefreshEvent());
        }else {
            hintRefresh = true;
        }

        // The request is tagged with the class name plus the channel position, so each channel's
        // requests have their own tag.
        new RequestUtils(getActivity(), TAG + position, path.toString(), Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                // firstPage is worked out before getDataToShow appends rows. Only the first page
                // passes the refresh string on, so only it can scroll the list back to the top.
                boolean firstPage = datas.isEmpty();
                getDataToShow(result,firstPage ? rerfresh : "");
                // Only a first page that shows rows is cached, so a restart replays page 1.
                if (firstPage && !datas.isEmpty()) saveToLoaction(result);
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                if (progressLay != null) progressLay.setVisibility(View.GONE);
                // After a failed next-page request, paging is re-enabled so a later scroll tries
                // again; a failed first load leaves it off, and the retry dialog is used instead.
                if (nextPager > 0 && !datas.isEmpty()) isGettingMore = true;
                isError = true;
            }
        });
    }

    private void getDataToShow(String result,String refresh) {
        RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
        if (progressLay != null) {
            progressLay.setVisibility(View.GONE);
        }
        if (noMessageLay != null && noMessageLay.getVisibility() == View.VISIBLE) {
            noMessageLay.setVisibility(View.GONE);
        }
        // A reply that fails to parse changes nothing but the progress and empty views.
        if (resultData != null) {
            if (resultData.getStatus() == 1) {
                if (resultData.getData() != null) {
                    //是否为首页
                    if ("tiujian".equals(code) && (nextPager == 1)){
                        datas.add(new Data()); //此处添加item
                    }
                    nextPager = resultData.getData().getNextPage();
                    if (nextPager > 0) {
                        isGettingMore = true;
                    }
                    if (resultData.getData() != null) {
                        if (resultData.getData().getData_list()!=null && resultData.getData().getData_list().size()>0){
                            datas.addAll(optionList(resultData.getData().getData_list()));
                        }
                    }
                    // The empty view is shown only if the list is still empty after this page.
                    // Otherwise message msgHint is sent: 0 may show the banner, and 1 hides it.
                    if (datas.size() == 0) {
                        if (noMessageLay != null) {
                            noMessageLay.setVisibility(View.VISIBLE);
                        }
                        // Channels whose tabUrl ends in "5" show a different empty-list text.
                        if (tabUrl.endsWith("5")){
                            ((TextView)mView.findViewById(R.id.no_tv)).setText(R.string.no_zhaunxiang);
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = msgHint;
                        mHandler.sendMessage(message);
                    }
                }
                // A pending auto-scroll wins. Otherwise, the first page of a refresh returns the
                // list to the top.
                if (autoScroll) {
                    recyclerView.scrollToPosition(autoScrollIndex);
                    autoScroll = false;
                }else if (!TextUtils.isEmpty(refresh)){
                    recyclerView.scrollToPosition(0);
                }
                // The adapter is notified after any scroll call, whichever branch was taken.
                adapter.notifyDataSetChanged();
            } else {
                errorInfo = resultData.getInfo();
            }
        }
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);//获取屏幕的宽度
        return metrics.widthPixels;
    }

    //加入类型，ImageType
    private List<Data> optionList(List<Data> list){
        // Items are changed in place and the same list is returned. Rows with no video path keep
        // their layout type. A video row gets type 6 only when height and width are both positive
        // and its height/width ratio is at most 0.9: "0.75" gives 6, "1.2" gives 7, and a missing
        // ratio gives 7. A ratio that is not a number makes parseFloat throw
        // NumberFormatException, which is not caught here.
        for (Data item:list){
            if (!TextUtils.isEmpty(item.getVideo_path())){
                int videoHeight = item.getImg_height();
                if (videoHeight > 0){
                    if(item.getImg_width() > 0){
                        if ( !TextUtils.isEmpty(item.getImg_ratio())){
                            //高/宽
                            if (Float.parseFloat(item.getImg_ratio())<= 0.9){
                                item.setLayType(Micro_Video_Zoom);
                            }else {
                                item.setLayType(Micro_Video);
                            }
                        }else {
                            item.setLayType(Micro_Video);
                        }
                    }else {
                        item.setLayType(Micro_Video);
                    }
                }else {
                    item.setLayType(Micro_Video);
                }
            }
        }
        return list;
    }
    private void saveToLoaction(String result){
        // The first save inserts a new row and keeps the object, so later saves and a row loaded
        // by readFromeLoaction are updated rather than inserted again.
        if (channelData == null){
            channelData = new ChannelData();
            channelData.setResult(result);
            channelData.setCode(code);
            MyDataBaseUtils.insertChannelData(channelData);
        }else {
            channelData.setResult(result);
            MyDataBaseUtils.updateChannelData(channelData);
        }
    }
    private void readFromeLoaction(){
        List<ChannelData> channelDatas = MyDataBaseUtils.queryChannelDataList(code);
        if (channelDatas!=null && channelDatas.size()>0){
            // If several rows share this code, the last one in the query result is used.
            channelData = channelDatas.get(channelDatas.size()-1);
        }
        if (channelData!=null){
            // Cached rows go through the same parsing as a network reply, with no refresh string,
            // so they never force a scroll to the top. A pending autoScroll still applies.
            getDataToShow(channelData.getResult(),"");
        }else {
            initData("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears Glide's in-memory image cache each time the fragment resumes.
        Glide. get(mContext).clearMemory();
        // A pending error dialog takes priority over a server message, and each flag is cleared so
        // it is shown only once.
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
        // Reports this channel's first visible row so its scroll position can be kept by whoever
        // handles the event.
        EventBus.getDefault().post(new DataScrollIndexEvent(position,manager.findFirstVisibleItemPosition()));
        JCMediaManager.textureView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start rebuilds the list from page 1, so rows and paging state left over from the
        // last visit are dropped first.
        if (datas.size()>0){
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        isGettingMore = false;
        nextPager = 1;
        //缓存30分钟
        long preTime = SPUtils.getChannelTime(position,mContext);
        long time = System.currentTimeMillis();
        if (preTime > 0){
            // 1800000 ms is 30 minutes. The timestamp is renewed only when the network is used, so
            // the cache is replayed until 30 minutes after the last network fetch.
            if (time -preTime > 1800000){
                initData("");
                SPUtils.setChannelTime(position,time,mContext);
            }else {
                readFromeLoaction();
            }
        }else {
            // Only a channel that has never stored a time skips the jump to its saved scroll
            // position.
            autoScroll = false;
            initData("");
            SPUtils.setChannelTime(position,time,mContext);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh. nextPager is reset only when rows existed; with an empty list it keeps
        // its current value.
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
            nextPager = 1;
        }
        // msgHint 0 lets this refresh show the new-content banner, and isGetNew false makes later
        // pages also carry refresh=1.
        msgHint = 0;
        showHint = true;
        isGettingMore = false;
        JCVideoPlayer.releaseAllVideos();
        isGetNew = false;
        initData("refresh=1");
    }
    //refresh
    private void refresh() {
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
            nextPager = 1;
        }
        // Refresh started by a tab event: msgHint 1 hides the banner instead, and later pages are
        // requested without refresh=1.
        showHint = true;
        msgHint = 1;
        isGettingMore = false;
        JCVideoPlayer.releaseAllVideos();
        isGetNew = true;
        initData("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datas!=null){
            datas.clear();
        }
        if (mErrorDialog!= null){
            // Dismissing the dialog stops it outliving the fragment, and unregistering matches the
            // register call in onCreateView.
            mErrorDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(HomeTabEvent event){
        // Reacts only to events for this channel's position. It shows the refresh spinner and
        // jumps to the top at once, and the actual reload runs in a later message-loop pass
        // through the posted Runnable.
        if (event!=null && position == event.getPosition()){
            hintRefresh = false;
            if (recyclerView!=null){
                swipeToLoadLayout.setRefreshing(true);
                recyclerView.scrollToPosition(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 0);
            }
        }
    }
    //滑到顶
    public void onEventMainThread(HomeTabScrolEvent event){
        if (event!=null && position == event.getPosition()){
            // This report uses row 10 as its threshold, while the scroll listener uses 15.
            if (manager.findFirstVisibleItemPosition() > 10){
                EventBus.getDefault().post(new HomePositionEvent(1));
            }else {
                EventBus.getDefault().post(new HomePositionEvent(0));
            }
        }
    }
}
