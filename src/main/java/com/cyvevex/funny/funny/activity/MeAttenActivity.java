/*
 * Shows the user's followed accounts in a paged list with pull-to-refresh and load-more on
 * reaching the end. nextPage and isGetMore gate the requests: isGetMore is cleared before each
 * load-more request and set again only after a response with data, so only one page is in flight
 * from scrolling. The next page number comes from the server, and 0 stops further loading. A
 * refresh clears the list and starts again from page 1.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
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

public class MeAttenActivity extends BaseActivity {

    private final String TAG = MeAttenActivity.class.getSimpleName();
    private View mView;
    private ListView mListView;
    /**
     * The adapter holds this same list, so pages are appended in place and then announced with
     * notifyDataSetChanged.
     */
    private List<UserItem> items = new ArrayList<>();
    private MeAttenAdapter adapter;
    /**
     * Page number sent with the next request; it is replaced by the server's value after each
     * success, and 0 means no more pages.
     */
    private int nextPage = 1;
    /**
     * Stays false until the first successful load, so scrolling cannot trigger a request before
     * data exists.
     */
    private boolean isGetMore;
    private PullRefreshLayout mRefreshLayout;
    private RelativeLayout mNoMessagLay;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData("https://app.example/m/u/getMyAttentions?page=");
    }

    private void initView() {
        mView = View.inflate(this, R.layout.activity_me_atten, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.attention));
        setShowBack(true);
        mListView = (ListView) mView.findViewById(R.id.me_atten_listview);
        adapter = new MeAttenAdapter(this, items);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests pause during a fling and resume when idle or touch-scrolling, so
                // rows that only fly past do not load images.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(MeAttenActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(MeAttenActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(MeAttenActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The request fires when the last row is visible. For example, first visible 5
                // plus 6 visible equals total 11. Clearing isGetMore first keeps repeated scroll
                // callbacks from sending duplicate requests.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isGetMore && nextPage != 0) {
                    isGetMore = false;
                    initData("https://app.example/m/u/getMyAttentions?page=");
                }
            }
        });
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isGetMore is cleared while the reload is pending so the emptied list's scroll
                // callbacks cannot start a second request.
                if (items.size() > 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                initData("https://app.example/m/u/getMyAttentions?page=");
            }
        });
        
        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(this);
    }

    private void initData(String path) {
        // The page number is appended to the path, for example path + 1 on the first load.
        final String url = path + nextPage;
        mLoadingDialog.show();
        new RequestUtils(this, TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // The refresh spinner and loading dialog are stopped on both success and failure.
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                mLoadingDialog.hide();
                RequestMeAttenData data = GsonUtils.getResult(result, RequestMeAttenData.class);
                // When the body or its data is null nothing changes, and isGetMore stays false, so
                // scroll loading stays off until a refresh.
                if (data != null && data.getData() != null) {
                    AttenUser users = data.getData();
                    items.addAll(users.getDataList());

                    // Gets the total accumulated count, not the size of this page.
                    DialogUtils.showNoLay(items.size(), mRefreshLayout,  mNoMessagLay);
                    nextPage = users.getNextPage();
                    isGetMore = true;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                mLoadingDialog.hide();
            }
        });
    }
}
