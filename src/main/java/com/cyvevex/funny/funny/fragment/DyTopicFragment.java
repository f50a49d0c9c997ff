/*
 * Shows a paged list of topics below a fixed header view. initData requests the page held in
 * nextPage and appends the results to topics, which DyTopicAdapter draws. The list mixes a single
 * HomeSort section row, inserted before the first non-empty page, with the topic entries from the
 * server. isGetMore is false while a request is pending and true after a successful one, and a
 * nextPage of 0 ends scroll loading. A refresh clears the list and sets isFirst, so the section
 * row is added again.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.DyTopicAdapter;
import com.cyvevex.funny.funny.model.HomeSort;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.DyTopicTopView;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 首页话题
 */
public class DyTopicFragment extends LeakCanaryFragment {

    private final String TAG = DyTopicFragment.class.getSimpleName();
    private View mView;
    private RelativeLayout mNoMessagLay;
    private PullRefreshLayout mRefreshLayout;
    private DyTopicAdapter adapter;
    private int nextPage = 1;
    private LoadingDialog mLoadingDialog;
    /**
     * Holds both the HomeSort section row and the topic objects, so the adapter receives elements
     * of mixed types.
     */
    private List<Object> topics = new ArrayList<>();
    private boolean isGetMore = false;
    /**
     * True until a non-empty page has been added since creation or since the last refresh. It
     * decides whether the section row is inserted.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated, and the first page requested, only once per fragment instance. A
        // reused view is detached from its old parent first, because adding a view that already
        // has a parent throws.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_dy_topic, container, false);
            initView();
            //获取数据
            initData("https://api.example/m/i/getTopics");
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    private void initView() {
        ListView mListView = (ListView) mView.findViewById(R.id.dy_topic_listview);
        DyTopicTopView topicTopView = new DyTopicTopView(mContext);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        mListView.addHeaderView(topicTopView.getView());
        adapter = new DyTopicAdapter(mContext, topics);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case SCROLL_STATE_IDLE:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The header row counts in totalItemCount, so the test compares the last visible
                // position with the full row count. isGetMore starts false, so the first layout
                // does not start a load.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && nextPage != 0 && isGetMore) {
                    isGetMore = false;
                    initData("https://api.example/m/i/getTopics");
                }
            }
        });
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (topics.size() > 0) {
                    topics.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                // isFirst is set again so that the first page after the refresh gets its section
                // row.
                isFirst = true;
                initData("https://api.example/m/i/getTopics");
            }
        });
        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(mContext);
    }

    /**
     * 获取话题数据
     */
    private void initData(String path) {
        // Example: with nextPage 2 the URL is path + "?page=2".
        String url = path + "?page=" + nextPage;
        mLoadingDialog.show();
        // Both callbacks hide the loading dialog and stop the refresh spinner before anything
        // else.
        new RequestUtils(mContext, TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestResultData topicData = GsonUtils.getResult(result,
                        RequestResultData.class);
                // A null parse or a status other than 1 returns before isGetMore is set, so scroll
                // loading stays off until a refresh succeeds.
                if (topicData == null || topicData.getStatus() != 1) {
                    return;
                }
                ShowData showData = topicData.getData();
                nextPage = showData.getNextPage();
                // The section row is added only on the first successful non-empty page, ahead of that
                // page's topics. After that the list holds at least one entry, so the check below hides
                // the empty view.
                if (isFirst && !showData.getDataList().isEmpty()) {
                    isFirst = false;
                    HomeSort noSubSort = new HomeSort();
                    noSubSort.setNameId(R.string.sort_fragment_hot_topic);
                    noSubSort.setImgId(R.mipmap.title_icon_hot);
                    topics.add(noSubSort);
                }
                topics.addAll(showData.getDataList());
                // When the first page comes back empty, no section row is added, topics stays
                // empty and the empty view is shown.
                if (topics.size() > 0) {
                    mNoMessagLay.setVisibility(View.GONE);
                } else {
                    mNoMessagLay.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                isGetMore = true;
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

    /**
     * Fragment可见时恢复图片加载，不可见时暂停
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The Glide calls are wrapped so that an IllegalArgumentException from Glide.with is
        // printed and does not leave this visibility callback.
        try {
            if (isVisibleToUser) {
                Glide.with(this).resumeRequests();
            } else {
                Glide.with(this).pauseRequests();
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

}
