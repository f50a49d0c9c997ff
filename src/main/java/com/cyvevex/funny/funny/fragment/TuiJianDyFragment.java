/*
 * Shows a recommended-post feed in a pull-to-refresh list. The view is built once, with the first
 * request started there; reaching the end of the list fetches the next page, and pulling down
 * clears the list and starts again from page one. All three paths go through getData. Its success
 * callback appends the page to mDatas, stores nextPage and lastRead for the next request, and
 * re-enables paging through isGetMore.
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
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.DyTuiJianAdapter;
import com.cyvevex.funny.funny.model.RequestTuiJianDyData;
import com.cyvevex.funny.funny.model.TuiJianDyData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐
 */

public class TuiJianDyFragment extends LeakCanaryFragment {
    private final String TAG = TuiJianDyFragment.class.getSimpleName();
    private View mView;
    private ListView mListView;
    private DyTuiJianAdapter adapter;
    private List<Object> mDatas = new ArrayList<>();
    private PullRefreshLayout mRefreshLayout;
    private RelativeLayout mNoMessagLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept for later calls, so data loads only on the first one. A reused
        // view must be detached from its old parent, because a View that still has a parent cannot
        // be added to another.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_find_near, container, false);
            initView();
            getData("https://service.example/m/i/getCircleDys");
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.content_fragment_listview);
        // The adapter is given mDatas itself, so later changes to that list only need
        // notifyDataSetChanged.
        adapter = new DyTuiJianAdapter(getActivity(), mListView, getActivity(), mDatas);
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll keeps firing while the last row is visible. Clearing isGetMore before
                // the request limits this to one request per page, and only a successful response
                // that reports more pages sets it again.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isGetMore && nextPage != 0) {
                    isGetMore = false;
                    getData("https://service.example/m/i/getCircleDys");
                }
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);

        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting nextPage to 1 makes getData send the bare path with no page query.
                if (mDatas.size() > 0) {
                    mDatas.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                getData("https://service.example/m/i/getCircleDys");
            }
        });


        mLoadingDialog = new LoadingDialog(mContext);

    }

    private LoadingDialog mLoadingDialog;
    /**
     * isGetMore gates scroll paging; lastRead and nextPage hold values from the last successful
     * response and are sent back in the next page's query.
     */
    private boolean isGetMore;
    private String lastRead;
    private int nextPage = 1;

    /**
     * 获取推荐动态的数据
     */
    private void getData(String path) {
        mLoadingDialog.show();
        // Later pages echo the server's cursor back; for example, nextPage 3 appends page=3 and
        // the stored lastRead.
        if (nextPage > 1) {
            path = path + "?page=" + nextPage + "&lastRead=" + lastRead;
        }
        new RequestUtils(getActivity(), TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();

                RequestTuiJianDyData resultData = GsonUtils.getResult(result, RequestTuiJianDyData.class);
                if (resultData != null && resultData.getData() != null) {
                    TuiJianDyData data = resultData.getData();
                    // A nextPage of 0 leaves isGetMore false, and the scroll check also requires
                    // nextPage != 0, so paging stops.
                    nextPage = data.getNextPage();
                    if (nextPage > 0) {
                        isGetMore = true;
                    }
                    mDatas.addAll(data.getDys());
                    lastRead = data.getLastRead();
                    //判断是否用户推荐栏目和插入位置
                    if (data.getUsers() != null && data.getUserIndex() > 0) {
                        mDatas.add(data.getUserIndex(), data.getUsers());
                    }

                    if (mDatas.size() == 0) {
                        mNoMessagLay.setVisibility(View.VISIBLE);
                    } else {
                        mNoMessagLay.setVisibility(View.GONE);
                    }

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
