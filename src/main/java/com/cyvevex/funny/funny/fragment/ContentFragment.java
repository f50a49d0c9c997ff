/*
 * Shows a paged list from the URL in the "urlPath" argument, but only while SPUtils.getLoginStatus
 * returns true. checkGetData is the single entry for loading: it either calls getData or hides the
 * list behind the empty view. getData requests page nextPage, appends the items and stores the
 * page number the server returns. The scroll listener, pull-to-refresh and FindFreshEvent each
 * adjust nextPage and isGetMore and then call checkGetData. Clearing isGetMore before each scroll
 * load keeps at most one such request in flight.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.Dynamic2Adapter;
import com.cyvevex.funny.funny.event.FindFreshEvent;
import com.cyvevex.funny.funny.model.RequestDynamicData;
import com.cyvevex.funny.funny.model.ShowDataDynamic;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends LeakCanaryFragment {

    private final String TAG = ContentFragment.class.getSimpleName();
    private View mView;
    /**
     * Stays false until a page with items has loaded, so scrolling an empty list requests nothing.
     */
    private boolean isGetMore;
    private ListView mListView;
    private List<Object> mDatas = new ArrayList<>();
    private Dynamic2Adapter adapter;
    private RelativeLayout mNoMessagLay;
    private PullRefreshLayout mRefreshLayout;
    private LoadingDialog mLoadingDialog;
    /**
     * Page to request next. The server's value replaces it after each successful parse, and 0
     * stops scroll loading.
     */
    private int nextPage = 1;
    private String urlPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, the first load and EventBus registration happen only on first creation, and
        // onDestroy unregisters.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_content, container, false);
            initView();
            Bundle bundle = getArguments();
            if (bundle != null) {
                urlPath = bundle.getString("urlPath");
            }
            checkGetData();
            EventBus.getDefault().register(this);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (mView.getParent() != null) {
                ViewGroup p = (ViewGroup) mView.getParent();
                p.removeView(mView);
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; for example, with 8 first, 4 visible and 12
                // total, 8 + 4 == 12. Clearing isGetMore first stops repeated onScroll calls from
                // sending duplicate requests.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && isGetMore && nextPage != 0) {
                    isGetMore = false;
                    checkGetData();
                }

            }
        });
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Items and isGetMore are reset only when items were shown, but page 1 is
                // requested on every pull.
                if (mDatas.size() > 0) {
                    mDatas.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                checkGetData();
            }
        });
        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(mContext);
    }

    private void checkGetData() {
        // When logged out, no request is made. The refresh spinner and loading dialog stop, the
        // list hides and the empty view shows.
        if (SPUtils.getLoginStatus(mContext)) {
            mListView.setVisibility(View.VISIBLE);
            getData();
        }else{
            if(mRefreshLayout!=null){
                mRefreshLayout.setRefreshing(false);
            }
            mLoadingDialog.hide();
            mListView.setVisibility(View.GONE);
            mNoMessagLay.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        if (!TextUtils.isEmpty(urlPath)) {
            // A urlPath ending "/list" with nextPage 2 gives "/list?page=2". Method 0 is Volley's
            // GET. Nothing is requested when urlPath is empty.
            String path = urlPath + "?page=" + nextPage;
            mLoadingDialog.show();
            new RequestUtils(getActivity(), TAG, path, 0, null, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    mLoadingDialog.hide();
                    RequestDynamicData resultData = GsonUtils.getResult(result, RequestDynamicData.class);
                    if (resultData != null) {
                        if (resultData.getData() != null) {
                            ShowDataDynamic data = resultData.getData();
                            // Taken from the response even when that page has no items.
                            nextPage = data.getNextPage();
                            if (data.getDataList() != null && data.getDataList().size() > 0) {
                                mDatas.addAll(data.getDataList());
                                if (mDatas.size() > 0) {
                                    mNoMessagLay.setVisibility(View.GONE);
                                } else {
                                    mNoMessagLay.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                                // isGetMore is re-armed after a non-empty page (or a failed load
                                // with items shown), so an empty page stops further scroll loads.
                                isGetMore = true;
                            } else {
                                // The empty view appears only when no items at all are shown.
                                mNoMessagLay.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    mLoadingDialog.hide();
                    // With items shown, scrolling is re-armed so the failed page can be requested
                    // again; otherwise the empty view appears.
                    if (mDatas.size() > 0) {
                        mNoMessagLay.setVisibility(View.GONE);
                        isGetMore = true;
                    } else {
                        mNoMessagLay.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    public void onEventMainThread(FindFreshEvent event){
        if(event!=null){
            // A login change reloads the list from page 1, as a pull does.
            mDatas.clear();
            adapter.notifyDataSetChanged();
            isGetMore = false;
            nextPage = 1;
            checkGetData();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
