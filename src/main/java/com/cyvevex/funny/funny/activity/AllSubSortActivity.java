/*
 * Shows a paged list of subcategories from the getSubCategory endpoint, with pull-to-refresh and a
 * further page loaded when the list end is reached. getData takes the page to fetch as an
 * argument. Its callback stores the server's next page in nextPage, appends to items, and passes
 * the new total to the adapter through setIndex. isGetMore lets one scroll-triggered request start
 * at a time, and initView must run first because getData uses the dialog, adapter and refresh
 * layout it creates.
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
import com.cyvevex.funny.funny.adapter.HomeSubSortAdapter;
import com.cyvevex.funny.funny.model.Cats;
import com.cyvevex.funny.funny.model.RequestSubSortData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AllSubSortActivity extends BaseActivity {
    private final String TAG = AllSubSortActivity.class.getSimpleName();

    private View mView;
    private ListView mListView;
    private HomeSubSortAdapter adapter;
    /**
     * Holds the parsed rows; the adapter receives this list in initView and every change is
     * followed by notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();
    private PullRefreshLayout mRefreshLayout;

    /**
     * Next page to request; 1 before the first reply, then whatever the server returns, with 0
     * stopping scroll-triggered loads.
     */
    private int nextPage = 1;
    private boolean isGetMore = false;
    private RelativeLayout mNoMessagLay;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // The first load always asks for page 1, since nextPage still holds its initial value
        // here.
        getData(nextPage);
    }

    private void initView() {
        mView = View.inflate(this, R.layout.activity_all_sub_sort, null);
        setMainView(mView);

        setMiddleTitle(getString(R.string.sort_fragment_subscription));
        setShowBack(true);

        mListView = (ListView) mView.findViewById(R.id.all_sub_list);
        adapter = new HomeSubSortAdapter(this, items);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 滚动停止
                        Glide.with(AllSubSortActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 触摸拖动
                        Glide.with(AllSubSortActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING: // 惯性滑动
                        Glide.with(AllSubSortActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is visible, e.g. first 15 plus 5 visible equals 20 total.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nextPage != 0 && isGetMore) {
                        // Cleared before the request, and set again when a reply is merged or the request fails.
                        isGetMore = false;
                        getData(nextPage);
                    }

                }
            }
        });

        // 刷新的布局
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gate is cleared only when rows were present; page 1 is requested either way.
                if (items.size() > 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                getData(nextPage);
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);


        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * The page comes from the argument, not from the field, so callers decide which page is sent.
     */
    private void getData(int newPage) {

        mLoadingDialog.show();

        new RequestUtils(AllSubSortActivity.this, TAG, "https://mapp.funnyapp.example/m/i/getSubCategory?page=" + newPage, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                mLoadingDialog.hide();

                RequestSubSortData sortData = GsonUtils.getResult(result, RequestSubSortData.class);
                if (sortData != null && sortData.getData() != null) {
                    Cats cats = sortData.getData();

                    // 新的下一页
                    nextPage = cats.getNextPage();
                    // nextPage is updated before rows are appended, and both happen only when the
                    // reply parses with data.
                    items.addAll(cats.getDataList());


                    DialogUtils.showNoLay(items.size(), mRefreshLayout, mNoMessagLay);

                    isGetMore = true;
                    // Receives the total row count after the append, e.g. 20 after two pages of
                    // 10.
                    adapter.setIndex(items.size());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // On failure the spinner and the dialog close, and isGetMore is set again so a
                // later scroll can retry.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                mLoadingDialog.hide();
                isGetMore = true;

            }
        });

    }
}
