/*
 * Shows the user's fans in a paged ListView, loading each page from the getMyFans endpoint.
 * onCreate builds the views and requests page 1. After that, reaching the bottom of the list
 * requests nextPage, and pull-to-refresh clears the list and starts again at page 1. All three
 * paths go through initData, which appends results to items (the list shared with the adapter) and
 * updates nextPage and isGetMore for the next bottom-of-list check.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.MeAttenAdapter;
import com.cyvevex.funny.funny.model.AttenUser;
import com.cyvevex.funny.funny.model.RequestMeAttenData;
import com.cyvevex.funny.funny.model.UserItem;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MeFansActivity extends BaseActivity {
    private final String TAG = MeFansActivity.class.getSimpleName();
    private View mView;
    private ListView mListView;
    /**
     * Backing list handed to MeAttenAdapter; in this class it is only appended to or cleared, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<UserItem> items = new ArrayList<UserItem>();
    private MeAttenAdapter adapter;
    private PullRefreshLayout mRefreshLayout;
    //当前页
    private int nextPage = 1;
    //是否在加载的标识,true为加载完了,可以查看
    private boolean isGetMore;
    /**
     * One dialog reused for every request: initData shows it and both callbacks hide it.
     */
    private LoadingDialog mLoadingDialog;
    private RelativeLayout mNoMessagLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        String url = "https://api.app.example/m/u/getMyFans?page=";
        initData(url);
    }

    private void initView() {
        mView = View.inflate(this, R.layout.activity_me_fans, null);
        setMainView(mView);
        setMiddleTitle(this.getString(R.string.fans));
        setShowBack(true);
        mListView = (ListView) mView.findViewById(R.id.me_fans_listview);
        adapter = new MeAttenAdapter(this,items);
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mListView.setAdapter(adapter);
        // Glide requests are paused during a fling and resumed when the list is idle or dragged,
        // so a fast fling does not start image loads for rows that only flash past.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Glide.with(MeFansActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(MeFansActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(MeFansActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible, e.g. first 12 + 8 visible == 20 total; a list
                // short enough to fit on screen meets it too.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    //说明滚到底部了
                    if (isGetMore && nextPage != 0) {
                        // Cleared before the request so further onScroll calls while it is pending
                        // start no duplicate load; a nextPage of 0 from the server blocks this
                        // branch entirely.
                        isGetMore = false;
                        String url = "https://api.app.example/m/u/getMyFans?page=";
                        initData(url);
                    }
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list before the request clears the screen at once, and nextPage
                // goes back to 1 so the fresh first page replaces the old rows rather than
                // following them.
                if(items.size()>0){
                    items.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                String url = "https://api.app.example/m/u/getMyFans?page=";
                initData(url);
            }
        });
        mNoMessagLay = (RelativeLayout)mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(this);
    }

    private void initData(String path) {
        // The page number is appended to the base URL, e.g. nextPage 3 gives
        // "...getMyFans?page=3".
        path = path + nextPage;
        mLoadingDialog.show();
        new RequestUtils(this,TAG,path,0,null, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                // When the parsed body or its data is null, nothing is appended and isGetMore
                // stays false, so scrolling asks for no more pages until a refresh succeeds.
                RequestMeAttenData attenData = GsonUtils.getResult(result, RequestMeAttenData.class);
                if (attenData != null && attenData.getData() != null) {
                    AttenUser users = attenData.getData();
                    items.addAll(users.getDataList());
                    // Switches between the empty-message layout and the list by item count,
                    // checked after the new page is appended.
                    DialogUtils.showNoLay(items.size(), mRefreshLayout, mNoMessagLay);
                    // The server's next page number becomes the page of the following request; 0
                    // stops bottom-of-list loading.
                    nextPage = users.getNextPage();
                    isGetMore = true;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }
}
