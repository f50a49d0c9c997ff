/*
 * Shows nearby posts. The fragment first gets a location through LocationUtil, and only then
 * requests pages whose URL carries the longitude, latitude and page number. Each successful page
 * is appended to mDatas, which Dynamic2Adapter draws, and nextPage is taken from the server.
 * Scrolling to the last row loads the next page when isGetMore is set and nextPage is not zero;
 * isGetMore is cleared before each such request and set again after a successful parse. Glide
 * image loading is paused while the list flings and while the fragment is not visible to the user.
 */
package com.cyvevex.funny.funny.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.Dynamic2Adapter;
import com.cyvevex.funny.funny.model.RequestDynamicData;
import com.cyvevex.funny.funny.model.ShowDataDynamic;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.LocationUtil;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 首页附近
 */
public class DyNearFragment extends LeakCanaryFragment {

    private final String TAG = DyNearFragment.class.getSimpleName();
    private View mView;
    private RelativeLayout mNoMessagLay;
    private ListView mListView;
    private PullRefreshLayout mRefreshLayout;
    private Dynamic2Adapter adapter;
    /**
     * These are the rows the adapter shows. The list is typed as Object and is filled from the
     * data list of each response.
     */
    private List<Object> mDatas = new ArrayList<Object>();
    /**
     * Page to request next: 1 at start and on refresh, and afterwards whatever the server reports.
     * A value of 0 stops scroll loading.
     */
    private int nextPage = 1;
    private boolean isGetMore;
    private LoadingDialog mLoadingDialog;
    /**
     * This stays null until LocationUtil reports a location, and getData sends no request while it
     * is null.
     */
    private Location myLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This is set on every call, including when the cached view is reused.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_find_near, container, false);
            initView();
            // initView creates mLoadingDialog, so it is not null here. It is hidden by the request
            // callbacks or by a location failure.
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
            //定位
            new LocationUtil(mContext.getApplicationContext(), getActivity(), new LocationUtil.LocationListener() {
                // The first page is requested only after the location arrives, because getData
                // needs it for the URL.
                @Override
                public void getLocation(Location l) {
                    //获取定位成功
                    myLocation = l;
                    //获取相关数据
                    getData(nextPage, "https://api.example/m/i/getRoundDy");
                }

                @Override
                public void getLocationFail(String error) {
                    //定位失败
                    if (mLoadingDialog != null) {
                        mLoadingDialog.hide();
                    }
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // A reused view may still belong to its old container, so it is detached before it is
            // returned.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.content_fragment_listview);
        adapter = new Dynamic2Adapter(getActivity(), mListView, getActivity(), mDatas);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Image requests pause during a fling and resume when the user scrolls by touch or
                // the list stops.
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
                // This fires when the last row is visible. Clearing isGetMore before the request
                // keeps repeated onScroll calls from sending duplicates. isGetMore is false at
                // start, so the first empty layout, where 0 + 0 == 0, does not start a load.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && isGetMore && nextPage != 0) {
                    isGetMore = false;
                    getData(nextPage, "https://api.example/m/i/getRoundDy");
                }
            }
        });
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh clears any shown rows and turns off scroll loading until the first
                // page returns. It then requests page 1 again with the stored location.
                if (mDatas.size() > 0) {
                    mDatas.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                getData(nextPage, "https://api.example/m/i/getRoundDy");
            }
        });
        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(mContext);
    }

    private void getData(int page, String path) {
        if (myLocation != null) {
            double lat = myLocation.getLatitude();
            double lon = myLocation.getLongitude();
            // Example: with longitude 10.0, latitude 20.0 and page 2, the URL is path +
            // "?lon=10.0&lat=20.0&page=2".
            String url = path + "?lon=" + lon + "&lat=" + lat + "&page=" + page;
            mLoadingDialog.show();
            new RequestUtils(getActivity(), TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    mLoadingDialog.hide();
                    RequestDynamicData allData = GsonUtils.getResult(result,
                            RequestDynamicData.class);
                    // A missing body or data field returns early with isGetMore still false, so
                    // scroll loading stays off until a later request succeeds.
                    if (allData == null || allData.getData() == null) {
                        return;
                    }
                    ShowDataDynamic showData = allData.getData();
                    nextPage = showData.getNextPage();
                    mDatas.addAll(showData.getDataList());
                    // The empty-state view depends on the size of the whole list, not of this page
                    // alone.
                    if (mDatas.size() == 0) {
                        mNoMessagLay.setVisibility(View.VISIBLE);
                    } else {
                        mNoMessagLay.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    isGetMore = true;
                }

                // A failure only stops the spinner and hides the dialog. isGetMore stays false, so
                // scroll loading stops until a refresh succeeds.
                @Override
                public void fail(VolleyError volleyError) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    mLoadingDialog.hide();
                }
            });
        } else {
            // Without a location, no request is sent and the empty view is hidden.
            mNoMessagLay.setVisibility(View.GONE);
        }
    }

    /**
     * 删除一条动态
     */
    public void delete(int position) {
        // position indexes mDatas directly, and an index outside the list makes List.remove throw
        // IndexOutOfBoundsException.
        mDatas.remove(position);
        adapter.notifyDataSetChanged();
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
