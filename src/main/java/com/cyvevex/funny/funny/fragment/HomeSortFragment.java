/*
 * Shows a pull-to-refresh, paged list of categories: a subscription header row followed by the
 * subscribed entries, then a hot header row followed by the other categories, fetched from the
 * getCategory endpoint one page at a time. Every load goes through initData, which appends to the
 * items list that the adapter reads. onStart, onRefresh (pull or HomeTabEvent) and onResume with a
 * nonzero stored sub index first clear the list and reset paging to page 1, while reaching the
 * list end or pressing retry load nextPage. Request errors are only recorded in the callbacks and
 * shown on the next onResume. Scroll state and tab events pass through EventBus and are matched by
 * the position argument.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.umeng.message.UmengRegistrar;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.HomeSubSortAdapter;
import com.cyvevex.funny.funny.event.HomePositionEvent;
import com.cyvevex.funny.funny.event.HomeTabEvent;
import com.cyvevex.funny.funny.event.HomeTabScrolEvent;
import com.cyvevex.funny.funny.event.ShowRefreshEvent;
import com.cyvevex.funny.funny.model.Cats;
import com.cyvevex.funny.funny.model.HomeSort;
import com.cyvevex.funny.funny.model.NoSubCats;
import com.cyvevex.funny.funny.model.RequestSubSortData;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.HomeSorTopView;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面二级分类fragment
 */
public class HomeSortFragment extends LeakCanaryFragment implements OnRefreshListener {

    /**
     * Passed to every RequestUtils call as the request tag.
     */
    private final String TAG = HomeSortFragment.class.getSimpleName();
    private View mView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private HomeSubSortAdapter adapter;
    /**
     * The adapter holds this same list, so every clear or add here must be followed by
     * notifyDataSetChanged; it mixes HomeSort header rows with category entries.
     */
    private List<Object> items = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    private Dialog mErrorDialog;
    /**
     * Page sent with the next request; the server's nextPage replaces it after each non-empty
     * page, and 0 stops the end-of-list load.
     */
    private int nextPage = 1;//0没有下一页
    /**
     * Set only after a page reports a positive nextPage and cleared as the end-of-list load
     * starts, so repeated onScroll calls at the bottom send one request per page.
     */
    private boolean isGetMore=false;//是否获取更多
    /**
     * True until the hot header row has been added, so the header appears once per full reload
     * rather than once per page.
     */
    private boolean isFirst=true;
    private RelativeLayout mNoMessagLay;
    /**
     * Tab index from the arguments, -1 when none were given; events carrying another index are
     * ignored.
     */
    private int position = -1;
    /**
     * When false, the next initData only sets it to true; later calls post ShowRefreshEvent first.
     */
    private boolean hintRefresh=false;
    /**
     * Latest first visible row (header included), read when a HomeTabScrolEvent asks for the
     * current state.
     */
    private int listPosition=0;
    /**
     * Hysteresis flag: it decides whether the next HomePositionEvent should be 0 (back at row 0)
     * or 1 (past row 10), so each crossing is posted once.
     */
    private boolean isTop=true;

    /**
     * Server error text kept for a toast in the next onResume, then set back to null.
     */
    private String errorInfo;
    /**
     * Set by a network failure; the next onResume clears it and shows the retry dialog.
     */
    private boolean isError = false;

    /**
     * Number of subscribed entries in the last response, handed to the adapter through setIndex.
     */
    private int subNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation; a reused view must first be detached
        // from its old parent, because a View can have only one parent and adding it again would
        // throw.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_sort, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                position = bundle.getInt("position");
            }
            initview();

            // Stores the Umeng push registration id as the client id on first creation only.
            String token = UmengRegistrar.getRegistrationId(mContext);
            SPUtils.setCLIENT_ID(token, mContext);
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }

        }

        // Registration runs on each onCreateView; unregister happens only in onDestroy.
        EventBus.getDefault().register(this);
        // Makes the next initData skip posting ShowRefreshEvent.
        hintRefresh=false;

        return mView;
    }

    //初始化视图
    private void initview() {
        // SwipeToLoadLayout needs its scrolling child to use the swipe_target id.
        ListView mListVew = (ListView) mView.findViewById(R.id.swipe_target);

        //添加头部视图
        final HomeSorTopView homeSorTopView=new HomeSorTopView(mContext);
        // The header is added before setAdapter and takes position 0, so every firstVisibleItem
        // and totalItemCount below counts it.
        mListVew.addHeaderView(homeSorTopView.getView());

        adapter = new HomeSubSortAdapter(mContext, items);
        mListVew.setAdapter(adapter);
        mListVew.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide image loads pause during a fling and resume when idle or under the finger,
                // so rows that fly past trigger no loads.
                switch (scrollState) {
                    // 当屏幕停止滚动时
                    case SCROLL_STATE_IDLE:
                        Glide.with(mContext).resumeRequests();
                        break;
                    // 当屏幕滚动且用户使用的触碰或手指还在屏幕上时
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(mContext).resumeRequests();
                        break;
                    // 由于用户的操作，屏幕产生惯性滑动时
                    case SCROLL_STATE_FLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listPosition=firstVisibleItem;

                // Example: starting with isTop true at row 0 posts 0; scrolling to row 11 posts 1;
                // moving back to row 5 posts nothing; reaching row 0 again posts 0.
                if(isTop){
                    if(firstVisibleItem==0){
                        isTop=false;
                        EventBus.getDefault().post(new HomePositionEvent(0));
                    }
                }else{
                    if(firstVisibleItem>10){
                        isTop=true;
                        EventBus.getDefault().post(new HomePositionEvent(1));
                    }
                }

                // The last row is visible when first plus visible equals total, e.g. 5 + 8 = 13; a
                // load starts only if another page exists and no load for it is pending.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nextPage != 0) {
                        if(isGetMore){
                            isGetMore=false;
                            initData("https://api.funny.example/m/i/getCategory",nextPage);
                        }
                    }
                }
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) mView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog=new LoadingDialog(mContext);

        // Retry reloads the current nextPage, so a failed later page retries that page rather than
        // page 1.
        mErrorDialog=DialogUtils.getInstance().getResetDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mErrorDialog.dismiss();
                initData("https://api.funny.example/m/i/getCategory",nextPage);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears Glide's memory cache every time the fragment resumes.
        Glide.get(mContext).clearMemory();//清除缓存

        // A network failure takes precedence over a server message; each is shown once and then
        // cleared.
        if(isError){
            isError=false;
            mErrorDialog.show();
        }else if(!TextUtils.isEmpty(errorInfo)){
            Toast.makeText(mContext,errorInfo,Toast.LENGTH_SHORT).show();
            errorInfo=null;
        }

        // A nonzero stored sub index triggers a full reload from page 1, and it is set back to 0
        // so the reload happens only once.
        int subIndex=SPUtils.getSubIndex(mContext);
        if(subIndex!=0){
            items.clear();
            nextPage=1;
            isFirst=true;
            initData("https://api.funny.example/m/i/getCategory",nextPage);
            SPUtils.setSubIndex(0, mContext);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A full reload must start from an empty list with isFirst true, or the hot header and
        // page-1 entries would be appended after old rows.
        if(items.size()>0){
            items.clear();
        }
        nextPage=1;isFirst=true;
        initData("https://api.funny.example/m/i/getCategory",nextPage);
        // This reload already shows a changed subscription, so onResume must not start a second.
        SPUtils.setSubIndex(0, mContext);
    }



    //数据请求
    private void initData(String path,int page) {
        // The first call after onCreateView or a tab event only sets the flag; later calls post
        // ShowRefreshEvent.
        if(hintRefresh){
            EventBus.getDefault().post(new ShowRefreshEvent());
        }
        else{
            hintRefresh=true;
        }

        // Shown for every request and hidden in both callbacks.
        mLoadingDialog.show();

        // The page goes in the query string, e.g. page 2 requests getCategory?page=2.
        new RequestUtils(getActivity(), TAG, path+"?page="+page,
                Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Ends the pull-to-refresh animation whichever action started the load.
                if(swipeToLoadLayout!=null){
                    swipeToLoadLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();

                // A null result means the body could not be parsed.
                RequestSubSortData requestData = GsonUtils.getResult(result, RequestSubSortData.class);
                if(requestData!=null){
                    // Only status 1 changes the list; any other status stores the server's info
                    // text for onResume.
                    if(requestData.getStatus()==1){//成功
                        Cats cats=requestData.getData();
                        //添加订阅
                        if(cats.getSub_cats()!=null&&cats.getSub_cats().size()>0){
                            HomeSort subTop=new HomeSort();
                            subTop.setNameId(R.string.sort_fragment_subscription);
                            subTop.setImgId(R.mipmap.title_icon_rss);
                            items.add(subTop);

                            // subNo is the number of subscribed entries in this response.
                            subNo=cats.getSub_cats().size();
                            adapter.setIndex(subNo);
                            items.addAll(cats.getSub_cats());
                        }

                        //其他选项
                        if(cats.getNo_sub_cats()!=null){
                            NoSubCats mCats=cats.getNo_sub_cats();
                            if(mCats.getDataList()!=null&&mCats.getDataList().size()>0){
                                // nextPage only changes when the page has entries, and a positive
                                // value re-arms the end-of-list load.
                                nextPage=mCats.getNextPage();
                                if(nextPage>0){
                                    isGetMore=true;
                                }

                                // isFirst keeps the hot header to one row until the next full
                                // reload resets it.
                                if(isFirst){
                                    isFirst=false;
                                    HomeSort hotTop=new HomeSort();
                                    hotTop.setNameId(R.string.sort_fragment_hot_sort);
                                    hotTop.setImgId(R.mipmap.title_icon_hot);
                                    items.add(hotTop);
                                }

                                items.addAll(mCats.getDataList());
                            }
                        }

                        // The empty-state layout shows only when nothing has been added since the
                        // last clear.
                        if(items.size()==0){
                            mNoMessagLay.setVisibility(View.VISIBLE);
                        }
                        else{
                            mNoMessagLay.setVisibility(View.GONE);
                        }

                        // One notify after all additions, so the list redraws once per response.
                        adapter.notifyDataSetChanged();
                    }else{
                        // Not shown here; onResume toasts it.
                        errorInfo=requestData.getInfo();
                    }
                }else{
                    // An unparsable body leaves the list unchanged and clears the failure flag.
                    isError=false;
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                if(swipeToLoadLayout!=null){
                    swipeToLoadLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                // Picked up by the next onResume, which shows the retry dialog.
                isError=true;
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Glide.with(fragment) throws IllegalArgumentException if the fragment is not attached,
        // which can be the case when the visibility hint is set.
        try{
            if(isVisibleToUser){
                Glide.with(this).resumeRequests();
            }
            else{
                Glide.with(this).pauseRequests();
            }
        }catch (IllegalArgumentException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared list, dismisses the retry dialog and ends EventBus delivery before the
        // fragment is gone.
        if(items!=null){
            items.clear();
        }
        if(mErrorDialog!=null){
            mErrorDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a tab event only when it matches this fragment's position.
     */
    public void onEventMainThread(HomeTabEvent event) {
        if (event != null) {
            if (position == event.getPosition()) {
                // Resetting the flag makes the following initData skip ShowRefreshEvent.
                hintRefresh=false;
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(true);
                    // A 0 ms post runs onRefresh on a later pass of the main looper, after
                    // setRefreshing(true) has been applied.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRefresh();
                        }
                    }, 0);
                }
            }
        }
    }

    /**
     * Answers with the same row-10 threshold onScroll uses: row 15 gives 1, row 4 gives 0.
     */
    public void onEventMainThread(HomeTabScrolEvent event) {
        if (event != null) {
            if (position == event.getPosition()) {
                if (listPosition > 10) {
                    EventBus.getDefault().post(new HomePositionEvent(1));
                } else {
                    EventBus.getDefault().post(new HomePositionEvent(0));
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        // Clearing and notifying at once empties the screen before the response; isGetMore is
        // cleared so the now-short list does not start an end-of-list load.
        if(items.size()>0){
            items.clear();
            adapter.notifyDataSetChanged();
            isGetMore=false;
        }
        nextPage=1;
        isFirst=true;
        initData("https://api.funny.example/m/i/getCategory",nextPage);
    }
}
