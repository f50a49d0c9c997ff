/*
 * Shows a dynamic feed in a ListView with pull-to-refresh and page-by-page loading, adding a uid
 * parameter only when one is given. onCreateView reads uid and path, falls back to a default
 * endpoint, and requests page 1. It then wires the adapter, the end-of-list scroll listener and
 * the refresh listener. getData builds the URL and shows a loading dialog. On success it appends
 * rows to mDatas, stores the next page and switches between the list and an empty-state layout.
 * refresh, delete and setUserVisibleHint let callers reload, drop a row or pause image loading.
 */
package com.cyvevex.funny.funny.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.EditEmoji2Activity;
import com.cyvevex.funny.funny.adapter.Dynamic2Adapter;
import com.cyvevex.funny.funny.model.RequestDynamicData;
import com.cyvevex.funny.funny.model.ShowDataDynamic;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的空间 - 动态
 */
public class SPaceDynamicFragment extends LeakCanaryFragment {

    private View mView;
    private final String TAG = SPaceDynamicFragment.class.getSimpleName();
    /**
     * Shared with Dynamic2Adapter; every change here is followed by notifyDataSetChanged.
     */
    private List<Object> mDatas = new ArrayList<>();
    private PullRefreshLayout mRefreshLayout;
    private boolean isGetMore;// 是否可以加载更多，为避免持续加载
    private int nextPage = 1;// 网络请求的页数
    private LoadingDialog mLoadingDialog;
    private RelativeLayout mNoMessagLay;
    private Dynamic2Adapter adapter;
    private String uid;// 用户ID，为空时不带uid参数
    private String path;// 请求的路径（不含参数）

    public SPaceDynamicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when this page is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //如果mView为null则重新绘制，如果不为null则使用已有的控件
        if (mView == null) {
            //绑定布局文件，及mView初始化
            mView = inflater.inflate(R.layout.fragment_space_dynamic, container, false);

            Bundle bundle = getArguments();
            if (bundle != null) {
                // Missing keys fall back to "", which getData and the check below treat as absent.
                uid = bundle.getString("uid", "");
                path = bundle.getString("path", "");
            }
            if (TextUtils.isEmpty(path)) {
                path = "https://api.example/m/i/getUserDynamics";
            }
            mLoadingDialog = new LoadingDialog(mContext);
            // Loads page 1, since nextPage is still 1 here.
            getData(path, nextPage);

            ListView mListView = (ListView) mView.findViewById(R.id.dy_list_view);
            adapter = new Dynamic2Adapter(getActivity(), mListView, getActivity(), mDatas);
            mListView.setAdapter(adapter);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads only when the last row is visible, a page has arrived since the last
                    // load, and the server's next page is not 0. The flag is cleared first so
                    // later scroll events don't resend.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount && isGetMore && nextPage != 0) {
                        isGetMore = false;
                        getData(path, nextPage);
                    }
                }
            });
            mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
            mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Only a non-empty list needs clearing; in both cases paging restarts from
                    // page 1.
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                        adapter.notifyDataSetChanged();
                        isGetMore = false;
                    }
                    nextPage = 1;
                    getData(path, nextPage);
                }
            });
            mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，以免发生一个View有多个parent的问题。
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    public void refresh() {
        nextPage = 1;
        // 从第一页重新加载，先清掉旧数据以免重复
        mDatas.clear();
        // adapter exists only after onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getData(path, nextPage);
    }

    public void getData(String path, int page) {
        // Example: uid "7" and page 2 give path?uid=7&page=2, while an empty uid gives
        // path?page=2.
        String url = "";
        if (!TextUtils.isEmpty(uid)) {
            url = path + "?uid=" + uid + "&page=" + page;
        } else {
            url = path + "?page=" + page;
        }
        // Hidden again in both the success and the fail callback.
        mLoadingDialog.show();
        new RequestUtils(getActivity(), TAG, url, 0, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestDynamicData resultData = GsonUtils.getResult(result, RequestDynamicData.class);
                // A reply that fails to parse or lacks data only stops the spinner and hides the
                // dialog. nextPage and isGetMore stay unchanged.
                if (resultData != null && resultData.getData() != null) {
                    ShowDataDynamic data = resultData.getData();
                    nextPage = data.getNextPage();
                    mDatas.addAll(data.getDataList());
                    // Checks the whole list, not just this page, so the empty state appears only
                    // when nothing has loaded.
                    showNoLay(mDatas.size());

                    adapter.notifyDataSetChanged();
                    // Set after every good reply. The scroll listener's nextPage != 0 check is
                    // what stops paging after the last page.
                    isGetMore = true;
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

    private void showNoLay(int size) {
        if (size > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNoMessagLay.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            mNoMessagLay.setVisibility(View.VISIBLE);
            // Tapping the empty state opens EditEmoji2Activity.
            mNoMessagLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, EditEmoji2Activity.class));
                }
            });
        }
    }

    /**
     * position must be a valid index in mDatas, or remove throws IndexOutOfBoundsException.
     */
    public void delete(int position) {
        mDatas.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Glide.with(this) may throw IllegalArgumentException depending on the fragment's state.
        // It is caught and logged, so the hint change already applied by super still stands.
        try {

            if (isVisibleToUser) {
                // Resuming on show and pausing on hide keeps an off-screen page from loading
                // images.
                Glide.with(this).resumeRequests();
            } else {
                Glide.with(this).pauseRequests();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
