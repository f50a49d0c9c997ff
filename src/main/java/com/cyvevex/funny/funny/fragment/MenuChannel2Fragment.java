/*
 * Shows one home channel tab as a RecyclerView of Data items, loaded page by page from a URL built
 * from tabUrl, the page number and an optional refresh flag. onStart always empties the list and
 * then either loads from the network or replays the last cached response for this channel code,
 * depending on how long ago this tab last loaded from the network. Successful first-page responses
 * are cached through ChannelData. More pages are loaded from the scroll listener. Pull-to-refresh
 * and a HomeTabEvent for this tab reload from page 1. Failures are shown on the next onResume
 * rather than immediately. The fragment registers with EventBus in onCreateView, unregisters in
 * onDestroy, and posts HomePositionEvent as the list scrolls.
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

public class MenuChannel2Fragment extends LeakCanaryFragment implements OnRefreshListener {
    /**
     * Combined with position to form the request tag for each load.
     */
    private final String TAG=MenuChannelFragment.class.getSimpleName();
    private ChannelData channelData;
    private View mView;
    private String tabUrl,code;
    private NewChannelAdapter adapter;
    private RecyclerView recyclerView;
    private List<Data> datas;
    private SwipeToLoadLayout swipeToLoadLayout;
    private Dialog mErrorDialog;
    /**
     * 1 means first page, sent without a page parameter. The server response replaces it, and
     * load-more only runs while it is above 0.
     */
    private int nextPager=1;
    private boolean isGettingMore=false;
    private LinearLayoutManager manager;
    private View progressLay;
    /**
     * Tab index, used as the key for the saved scroll index and last load time in SPUtils.
     */
    private int position=-1;
    private Random random=new Random();
    private TextView tvHint;
    /**
     * showHint is armed by a refresh and consumed by the first handler message 0. hintRefresh
     * makes the first initData after onCreateView skip posting ShowRefreshEvent.
     */
    private boolean showHint=false,hintRefresh=false;
    private RelativeLayout layHint;
    /**
     * When true, the first displayed data scrolls to the saved autoScrollIndex, then this is
     * cleared.
     */
    private boolean autoScroll=true;
    private int autoScrollIndex=0;
    private View noMessageLay;
    /**
     * Selects the load-more suffix: true sends none, and false (after pull-to-refresh) keeps
     * sending "refresh=1".
     */
    private boolean isGetNew=true;


    /**
     * Message 0 shows the "new items" banner once if armed, then schedules message 1 to hide it
     * after 2000 ms. The message number sent comes from msgHint.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (showHint){
                        showHint=!showHint;
                        if (tvHint!=null&&layHint!=null){
                            // The count is a random 10 to 19. For example, nextInt returning 4
                            // gives "14条新内容".
                            tvHint.setText(random.nextInt(10)+10+"条新内容");
                            layHint.setVisibility(View.VISIBLE);
                        }
                        Message message=Message.obtain();
                        message.what=1;
                        mHandler.sendMessageDelayed(message,2000);
                    }
                    break;
                case 1:
                    if (layHint!=null)layHint.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView==null){
            mView=inflater.inflate(R.layout.fragment_channel,container,false);
            Bundle bundle=getArguments();
            if (bundle!=null){
                // Used when the argument is missing. It already contains "?", which initData
                // relies on because it appends further parameters with "&".
                tabUrl=bundle.getString("tabUrl","m/i/index?tab=1");
                position=bundle.getInt("position");
                code=bundle.getString("code");
                autoScrollIndex=SPUtils.getChannelPosition(position,mContext);
            }
            initView();
        }else {
            if (mView.getParent()!=null){
                ((ViewGroup)mView.getParent()).removeView(mView);
            }
        }
        // Resets hint posting for each new view attachment.
        hintRefresh=false;
        // onCreateView can run again with the cached view, and EventBus rejects registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    //初始化  recyclerView,点赞
    private void initView(){
        noMessageLay=mView.findViewById(R.id.no_message_lay);
        progressLay=mView.findViewById(R.id.progress_lay);
        recyclerView=(RecyclerView)mView.findViewById(R.id.swipe_target);
        FavorLayout mFavorLayout = (FavorLayout) mView.findViewById(R.id.click_like);
        datas=new ArrayList<>();
        tvHint=(TextView) mView.findViewById(R.id.refresh_hint);
        layHint=(RelativeLayout)mView.findViewById(R.id.refresh_hint_lay);
        manager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        //分隔线
        DividerDecoration itemDecoration=new DividerDecoration(getResources().getColor(R.color.item_line_bg), IntegerUtils.dip2px(mContext,4));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter=new NewChannelAdapter(mFavorLayout,mContext,datas);
        recyclerView.setAdapter(adapter);
        //加载更多刷新
        swipeToLoadLayout=(SwipeToLoadLayout)mView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // HomePositionEvent is posted only on transitions. 0 is posted when item 0 is
                // visible while armed, and 1 once the first visible position passes 15, which
                // re-arms the check.
                if (isTop){
                    if (manager.findFirstVisibleItemPosition()==0){
                        isTop=false;
                        EventBus.getDefault().post(new HomePositionEvent(0));
                    }
                }else {
                    if (manager.findFirstVisibleItemPosition()>15){
                        isTop=true;
                        EventBus.getDefault().post(new HomePositionEvent(1));
                    }
                }

                // The flag is cleared before the request so later onScrolled calls near the bottom
                // do not start a second load.
                if (isGettingMore&&nextPager>0&&isVisBottom()){
                    isGettingMore=false;
                    if (isGetNew){
                        initData("");
                    }else {
                        initData("refresh=1");
                    }
                }
            }
        });

        //Item停止播放
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only a detached row whose player is tagged "play" releases all videos.
                JCVideoPlayerStandard videoView=(JCVideoPlayerStandard) view.findViewById(R.id.video_item_show_video);
                if (videoView!=null){
                    if (videoView.getTag()!=null&& "play".equals(videoView.getTag())) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });

        // Retry reloads from the current nextPager with no refresh suffix.
        mErrorDialog=DialogUtils.getInstance().getResetDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mErrorDialog.dismiss();
                initData("");
            }
        });
    }

    /**
     * With fewer than 6 items this always returns true. Otherwise it is true once the last
     * visible index reaches total minus 5. For example, with 20 items it fires from index 15 on.
     */
    public boolean isVisBottom() {
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        // 获得recyclerView的所有子View个数
        int visibleItemCount = manager.getChildCount();
        // 获得recylerView中所有item的总数
        int totalItemCount = manager.getItemCount();
        // 判断是否已接近列表底部
        if (totalItemCount < 6) {
            return true;
        }
        if (visibleItemCount > 0
                && lastVisibleItemPosition >= totalItemCount - 5) {
            return true;
        }
        return false;
    }


    //根据不同的频道请求不同的数据
    //rerfresh用于刷新，刷新提示与自动滚动到顶部
    private void initData(final String rerfresh){
        if (progressLay!=null)progressLay.setVisibility(View.VISIBLE);
        StringBuilder path=new StringBuilder();
        path.append("https://app.example/");
        path.append(tabUrl);
        if (nextPager!=1)path.append("&page="+nextPager);
        if (!TextUtils.isEmpty(rerfresh))path.append("&"+rerfresh);
        if (hintRefresh){
            EventBus.getDefault().post(new ShowRefreshEvent());
        }else {
            hintRefresh=true;
        }
        new RequestUtils(getActivity(), TAG+position, path.toString(), Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (swipeToLoadLayout!=null) swipeToLoadLayout.setRefreshing(false);
                // Computed before getDataToShow appends, so only the first page gets the refresh
                // scroll-to-top and is cached.
                boolean firstPage=datas.isEmpty();
                getDataToShow(result,firstPage ? rerfresh : "");
                if (firstPage&&!datas.isEmpty())saveToLoaction(result);
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (swipeToLoadLayout!=null) swipeToLoadLayout.setRefreshing(false);
                if (progressLay!=null)progressLay.setVisibility(View.GONE);
                // Load-more is re-armed only if rows already exist and more pages remain. isError
                // defers the retry dialog to onResume.
                if (nextPager>0&&!datas.isEmpty())isGettingMore=true;
                isError=true;
            }
        });
    }

    private String errorInfo;
    /**
     * Also fed the cached JSON by readFromeLoaction, so it must not depend on request state.
     */
    private void getDataToShow(String result,String refresh){
        RequestWorkNextPageData resultData= GsonUtils.getResult(result,RequestWorkNextPageData.class);
        if (progressLay!=null)progressLay.setVisibility(View.GONE);
        if (noMessageLay!=null&&noMessageLay.getVisibility()==View.VISIBLE)noMessageLay.setVisibility(View.GONE);
        if (resultData!=null){
            if (resultData.getStatus()==1) {
                if (resultData.getData() != null) {
                    nextPager = resultData.getData().getNextPage();
                    // A next page of 0 or less leaves isGettingMore false, which was cleared
                    // before the load, ending paging.
                    if (nextPager > 0) isGettingMore = true;
                    if (resultData.getData() != null) {
                        datas.addAll(resultData.getData().getDataList());
                    }
                    if (datas.size() == 0) {
                        if (noMessageLay!=null)noMessageLay.setVisibility(View.VISIBLE);
                        // A tabUrl ending in "5" gets its own empty-state text.
                        if (tabUrl.endsWith("5")){
                            ((TextView) mView.findViewById(R.id.no_tv)).setText(R.string.no_zhaunxiang);
                        }
                    }else {
                        Message message=Message.obtain();
                        // msgHint is 0 after pull-to-refresh, which shows the banner, and 1 after
                        // refresh(), which goes straight to the hide case.
                        message.what=msgHint;
                        mHandler.sendMessage(message);
                    }
                }
                // The saved-index restore takes precedence. Otherwise a non-empty refresh value
                // jumps to the top.
                if (autoScroll) {
                    recyclerView.scrollToPosition(autoScrollIndex);
                    autoScroll = false;
                } else if (!TextUtils.isEmpty(refresh)) {
                    recyclerView.scrollToPosition(0);
                }
                adapter.notifyDataSetChanged();
            }else {
                // A status other than 1 leaves the list untouched, and the info is toasted on the
                // next onResume.
                errorInfo=resultData.getInfo();
            }
        }
    }

    private void saveToLoaction(String result){
        //保存要成功获得数据才保存
        if (channelData==null){
            channelData=new ChannelData();
            channelData.setResult(result);
            channelData.setCode(code);
            MyDataBaseUtils.insertChannelData(channelData);
        }else {
            channelData.setResult(result);
            MyDataBaseUtils.updateChannelData(channelData);
        }
    }

    private void readFromeLoaction(){
        List<ChannelData> channelDatas=MyDataBaseUtils.queryChannelDataList(code);
        if (channelDatas!=null&&channelDatas.size()>0){
            // The last entry returned for this code is used. With none, a network load is made
            // instead.
            channelData=channelDatas.get(channelDatas.size()-1);
        }
        if (channelData!=null){
            getDataToShow(channelData.getResult(),"");
        }else {
            initData("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.get(mContext).clearMemory();//清理内存缓存 可以在UI主线程中进行
        // A pending error dialog takes precedence. errorInfo is then kept until a later onResume
        // without an error.
        if (isError){
            isError=false;
            mErrorDialog.show();
        }else if (!TextUtils.isEmpty(errorInfo)){
            Toast.makeText(mContext,errorInfo,Toast.LENGTH_SHORT).show();
            errorInfo=null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports this tab's first visible position on each stop.
        EventBus.getDefault().post(new DataScrollIndexEvent(position,manager.findFirstVisibleItemPosition()));
        JCMediaManager.textureView=null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start clears the list and resets paging, so returning to the tab always rebuilds
        // from page 1.
        if (datas.size()>0){
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        isGettingMore=false;
        nextPager=1;

        long preTime=SPUtils.getChannelTime(position,mContext);
        long time=System.currentTimeMillis();
        if (preTime>0){
            // 1800000 ms is 30 minutes. For example, a last network load 20 minutes ago replays
            // the cache. The stored time is only updated on network loads.
            if ((time-preTime)>1800000){
                initData("");
                SPUtils.setChannelTime(position,time,mContext);
            }else {
                readFromeLoaction();
            }
        }else {
            // With no stored time, there is no saved index to restore, so autoScroll is turned off
            // before the network load.
            autoScroll=false;
            initData("");
            SPUtils.setChannelTime(position,time,mContext);
        }
    }


    //下拉刷新
    @Override
    public void onRefresh() {
        // nextPager is reset only when rows existed. With an empty list it keeps its current
        // value.
        if (datas.size()>0){
            datas.clear();
            adapter.notifyDataSetChanged();
            nextPager=1;
        }
        showHint=true;
        msgHint=0;
        isGettingMore=false;
        JCVideoPlayer.releaseAllVideos();
        // Makes later load-more requests also carry "refresh=1".
        isGetNew=false;
        initData("refresh=1");
    }

    //主频道条目刷新
    private int msgHint=0;
    /**
     * Triggered by a HomeTabEvent for this tab. It is like onRefresh but sends no refresh suffix
     * and sets msgHint so the hint message hides the banner.
     */
    private void refresh(){
        if (datas.size()>0){
            datas.clear();
            adapter.notifyDataSetChanged();
            nextPager=1;
        }
        showHint=true;
        msgHint=1;
        isGettingMore=false;
        JCVideoPlayer.releaseAllVideos();
        isGetNew=true;
        initData("");
    }

    /**
     * Armed state for the HomePositionEvent transitions in the scroll listener.
     */
    private boolean isTop=true;
    /**
     * Set on request failure and consumed by onResume to show the retry dialog.
     */
    private boolean isError=false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datas!=null){
            datas.clear();
        }
        if (mErrorDialog!=null){
            mErrorDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(HomeTabEvent event){
        if (event!=null&&position==event.getPosition()){
            hintRefresh=false;
            if (recyclerView!=null){
                swipeToLoadLayout.setRefreshing(true);
                recyclerView.scrollToPosition(0);
                // Posting with zero delay runs refresh() after the current event dispatch returns,
                // once the spinner and scroll calls above have been queued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        refresh();
                    }
                },0);
            }
        }
    }

    public void onEventMainThread(HomeTabScrolEvent event){
        if (event!=null&&position==event.getPosition()){
            // Uses a threshold of 10, unlike 15 in the scroll listener, and always posts, whatever
            // isTop is.
            if (manager.findFirstVisibleItemPosition()>10){
                EventBus.getDefault().post(new HomePositionEvent(1));
            }else {
                EventBus.getDefault().post(new HomePositionEvent(0));
            }
        }
    }

}
