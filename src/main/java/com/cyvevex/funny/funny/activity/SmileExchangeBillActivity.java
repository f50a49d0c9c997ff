/*
 * Shows a paged list of exchange records fetched from the server. getData requests the page held
 * in nextPage. Its callback replaces the list for page 1 or appends otherwise, stores the next
 * page number the server returns, and switches between the list and an empty-state layout. A
 * scroll listener asks for the following page when the last row comes into view, and
 * pull-to-refresh resets to page 1. The isGetMore flag is cleared before each scroll-triggered
 * request and set again when any response arrives, so one scroll cannot fire several requests.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.SmileExchangeBillAdapter;
import com.cyvevex.funny.funny.model.PointExchangeItem;
import com.cyvevex.funny.funny.model.PointExchangeList;
import com.cyvevex.funny.funny.model.RequestExchangePointData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SmileExchangeBillActivity extends BaseActivity {
    /**
     * Passed to RequestUtils with every request made by this screen.
     */
    private final String TAG = SmileExchangeBillActivity.class.getSimpleName();

    private PullRefreshLayout mRefreshLayout;
    private ListView mListView;
    private SmileExchangeBillAdapter mAdapter;

    private LoadingDialog mLoadingDialog;
    // 没有数据的提示
    private RelativeLayout mNoMessagLay;

    /**
     * Page sent with the next request. It starts at 1 and is overwritten by the server's next-page
     * value on each successful response. A value of 0 stops scroll loading.
     */
    private int nextPage = 1;
    // 是否可以加载更多
    private boolean isGetMore = false;

    /**
     * The adapter reads this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private List<PointExchangeItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_smile_exchange_bill, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.smile_exchange_bill));
        setShowBack(true);

        mListView = (ListView) mView.findViewById(R.id.listview);
        mAdapter = new SmileExchangeBillAdapter(this, items);
        mListView.setAdapter(mAdapter);
        // Glide requests are paused only while the list flings and are resumed when it is touched
        // or idle, so images are not loaded for rows that scroll past quickly.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Glide.with(SmileExchangeBillActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(SmileExchangeBillActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(SmileExchangeBillActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. isGetMore is cleared first because onScroll
                // keeps being called while the bottom stays in view, and each call would otherwise
                // start another request for the same page. Example: 20 rows, first visible 14, 6
                // visible gives 14 + 6 == 20, so nextPage is loaded.
                if (isGetMore && firstVisibleItem + visibleItemCount == totalItemCount && nextPage != 0) {
                    isGetMore = false;
                    getData();
                }
            }
        });
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Items are cleared when page 1 arrives, so it replaces the list rather than
                // being appended to it.
                nextPage = 1;
                getData();
            }
        });
        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);

        mLoadingDialog = new LoadingDialog(this);
    }

    private void getData() {
        mLoadingDialog.show();
        // Captured before the request because the success callback overwrites nextPage before it
        // decides whether to clear the list.
        final boolean isRefresh = nextPage == 1;
        new RequestUtils(this, TAG, "https://app.example/m/w/point_convert_list?page=" + nextPage, Request.Method.GET, null, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                isGetMore = true;
                RequestExchangePointData resultData = GsonUtils.getResult(result, RequestExchangePointData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        if (resultData.getData() != null) {
                            PointExchangeList listData = resultData.getData();
                            isGetMore = true;
                            // Example: a page 1 reply with nextPage 2 replaces items. Scrolling
                            // down then asks for page 2 and appends its rows. A reply with
                            // nextPage 0 ends scroll loading.
                            nextPage = listData.getNextPage();
                            if (isRefresh) {
                                items.clear();
                            }
                            items.addAll(listData.getDataList());
                            showNoLay(items.size());
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-1 status leaves the list as it was and shows the server's own
                        // message.
                        Toast.makeText(SmileExchangeBillActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SmileExchangeBillActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SmileExchangeBillActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                isGetMore = true;
            }
        });
    }

    /**
     * Shows the empty-state layout in place of the refresh layout when size is 0 or less, and the
     * reverse otherwise. It is called with the total item count after each successful page.
     */
    private void showNoLay(int size) {
        if (size > 0) {
            mNoMessagLay.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mNoMessagLay.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }
}
