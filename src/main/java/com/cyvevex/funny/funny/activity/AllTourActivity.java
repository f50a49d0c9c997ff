/*
 * Shows a paged list of award entries from the awardList endpoint, sending the articleId intent
 * extra as cid. initData reads the shared fields arcitleId and nowPage to build its URL. A
 * successful reply with a row list appends to items, stores the server's next page and re-arms
 * isGetMore only while that page is positive. isGetMore lets one scroll-triggered request start at
 * a time, and initView must run before initData because initData uses the dialog, adapter and
 * refresh layout it creates.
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
import com.cyvevex.funny.funny.adapter.TourListAdapter;
import com.cyvevex.funny.funny.model.RequestTourListData;
import com.cyvevex.funny.funny.model.TourItem;
import com.cyvevex.funny.funny.model.TourListData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AllTourActivity extends BaseActivity {

    private final String TAG = AllTourActivity.class.getSimpleName();

    private View mView;
    private ListView mListView;
    private TourListAdapter mAdapter;
    /**
     * Read from the articleId extra; initData runs whether or not it was found.
     */
    private String arcitleId;
    private List<TourItem> items = new ArrayList<>();
    private PullRefreshLayout mRefreshLayout;

    /**
     * Page sent with the next request; replaced by the server's next page after each reply that
     * has rows, with 0 stopping scroll-triggered loads.
     */
    private int nowPage = 1;
    private boolean isGetMore = false;
    private RelativeLayout mNoMessagLay;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            arcitleId = getIntent().getStringExtra("articleId");
        }

        initView();
        // Runs right after initView, so the first request asks for page 1.
        initData();
    }

    private void initView() {

        mView = View.inflate(this, R.layout.activity_all_tour, null);
        setMainView(mView);

        setMiddleTitle(getString(R.string.detail_tour_all));
        setShowBack(true);

        mListView = (ListView) mView.findViewById(R.id.tour_listview);
        mAdapter = new TourListAdapter(AllTourActivity.this, items);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Glide.with(AllTourActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(AllTourActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(AllTourActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is visible, e.g. first 10 plus 6 visible equals 16 total.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nowPage != 0 && isGetMore) {
                        isGetMore = false;
                        initData();
                    }
                }
            }
        });

        // 刷新的布局
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gate is cleared only when rows were present; nowPage goes back to 1 either
                // way before the reload.
                if (items.size() > 0) {
                    items.clear();
                    mAdapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nowPage = 1;
                initData();
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);

        // 加载 loading dialog
        mLoadingDialog = new LoadingDialog(this);
    }

    private void initData() {

        mLoadingDialog.show();

        new RequestUtils(AllTourActivity.this, TAG, "https://mapp.funnyapp.example/m/c/awardList?cid=" + arcitleId + "&page=" + nowPage, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {

                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                mLoadingDialog.hide();

                RequestTourListData tourListData = GsonUtils.getResult(result, RequestTourListData.class);
                if (tourListData != null && tourListData.getData() != null) {
                    TourListData listData = tourListData.getData();

                    // A reply whose row list is null skips the whole merge: nowPage, isGetMore and
                    // the empty-list layout stay as they were.
                    if (listData.getDataList() != null) {
                        // 下一页
                        nowPage = listData.getNextPage();
                        // Appended after nowPage is taken from the reply, so the page and the rows
                        // both come from the same response.
                        items.addAll(listData.getDataList());

                        DialogUtils.showNoLay(items.size(), mRefreshLayout, mNoMessagLay);

                        // A next page of 0 leaves the gate closed, e.g. a last page returning
                        // nextPage 0 stops further loads even if onScroll fires again.
                        if (nowPage > 0) {
                            isGetMore = true;
                        }
                        // Runs for every non-null row list, including an empty one, so the list
                        // redraws after each reply that has a row list.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // On failure the spinner and the dialog close and the page keeps its value; the
                // gate is re-armed when rows are shown so reaching the end can retry this page.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                mLoadingDialog.hide();

                if (nowPage > 0 && items.size() > 0) {
                    isGetMore = true;
                }
            }
        });
    }
}
