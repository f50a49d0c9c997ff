/*
 * Shows a paged list of dynamic items in a ListView, loaded with GET requests that send uid (or
 * tid in topic mode) and a page number. onCreateView reads uid, path and sort from the arguments,
 * starts the first load through getData, and connects scrolling and pull-to-refresh back to
 * getData or getTopicData. Each successful response that has data appends to mDatas, stores
 * nextPage and sets isGetMore, which allows the next load once the list reaches its last row.
 * showNoLay swaps the list for an empty-state layout while mDatas is empty. The view is built once
 * and reused by later onCreateView calls.
 */
package com.cyvevex.funny.funny.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.EditEmoji2Activity;
import com.cyvevex.funny.funny.adapter.DynamicAdapter;
import com.cyvevex.funny.funny.model.DynamicItem;
import com.cyvevex.funny.funny.model.RequestDynamicData;
import com.cyvevex.funny.funny.model.ShowDataDynamic;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.AttachUtil;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserSpaceDynamicFragment extends LeakCanaryFragment {
    private final String TAG = UserSpaceDynamicFragment.class.getSimpleName();
    private View mView;
    private PullRefreshLayout mRefreshLayout;
    private RelativeLayout mNoMessagLay;

    private String uid;
    /**
     * Load mode from the "sort" argument: 110 and 111 send requests through getTopicData, and any
     * other value goes through getData(String, int).
     */
    private int sort = 0;
    private DynamicAdapter adapter;
    /**
     * Backing list shared with DynamicAdapter. Requests append to it, refresh clears it and delete
     * removes from it, and each change is followed by notifyDataSetChanged.
     */
    private List<Object> mDatas = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    /**
     * Page to request next, overwritten from each response; a value of 0 stops the scroll listener
     * from loading more.
     */
    private int nextPage = 1;
    private String path;
    /**
     * Set true after data is appended and false when a scroll-triggered load starts, so reaching
     * the last row sends only one request.
     */
    private boolean isGetMore;

    private String lastRead;// 当页面第一次加载时为null，获取更多数据时带上

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView. Later calls detach it from its old parent and return
        // it, so the arguments are read and the first request is sent only once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user_space_dynamic, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                uid = bundle.getString("uid", "");
                path = bundle.getString("path", "");
                sort = bundle.getInt("sort", 0);
            }
            // An absent or empty "path" argument falls back to a fixed endpoint.
            if (TextUtils.isEmpty(path)) {
                path = "https://mapp.service.example/m/i/getUserDynamics";
            }
            mLoadingDialog = new LoadingDialog(mContext);
            // With sort 110 and nextPage 1 this sends nothing, so the first page must come from
            // setData or a refresh.
            getData();

            final ListView mListView = (ListView) mView.findViewById(R.id.dy_list_view);
            View headLine = LayoutInflater.from(mContext).inflate(R.layout.list_head_line_lay, null);
            // The header counts as a row, so totalItemCount in onScroll is one more than
            // mDatas.size().
            mListView.addHeaderView(headLine);

            adapter = new DynamicAdapter(getActivity(), mDatas);
            mListView.setAdapter(adapter);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: first visible 5, 6 visible, total 11 means the last row is shown,
                    // so a load starts if isGetMore is set and nextPage is not 0. isGetMore is
                    // cleared first so that repeated onScroll calls do not send duplicate
                    // requests.
                    int currentNum = firstVisibleItem + visibleItemCount;
                    if (currentNum == totalItemCount) {
                        if (isGetMore && nextPage != 0) {
                            isGetMore = false;
                            getData();
                        }
                    }

                    // Posts the Boolean from AttachUtil.isAdapterViewAttach to EventBus on every
                    // onScroll call, for any subscribers.
                    boolean isAttact = AttachUtil.isAdapterViewAttach(view);
                    EventBus.getDefault().post(isAttact);
                }
            });

            mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
            mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh drops the current items and resets to page 1. Sort 110 calls
                    // getTopicData directly because getData skips page 1 in that mode.
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                        adapter.notifyDataSetChanged();
                        isGetMore = false;
                    }
                    nextPage = 1;
                    if (sort == 110) {
                        getTopicData(path, nextPage);
                    } else {
                        getData();
                    }
                }
            });

            mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
            // The layout's default empty-state text is kept when uid is empty or matches the
            // stored user id; any other user's space shows R.string.no_dy.
            if (TextUtils.isEmpty(uid) || uid.equals(SPUtils.getUserId(mContext))) {
            } else {
                TextView mNoTv = (TextView) mView.findViewById(R.id.no_tv);
                mNoTv.setText(R.string.no_dy);
            }
        } else {
            if (mView.getParent() != null) {
                ViewGroup vp = (ViewGroup) mView.getParent();
                vp.removeView(mView);
            }
        }
        return mView;
    }

    /**
     * Chooses the request by sort: 110 only for pages after the first, 111 for any page, and every
     * other value through getData(String, int). All branches use the current nextPage.
     */
    private void getData() {
        if (sort == 110) {
            // 只在这里请求第二页以后的数据
            if (nextPage > 1) {
                getTopicData(path, nextPage);
            }
        } else if (sort == 111) {
            getTopicData(path, nextPage);
        } else {
            getData(path, nextPage);
        }
    }

    /**
     * Accepts a page fetched elsewhere: stores lastRead and nextPage, appends the items and
     * re-enables scroll loading. It uses adapter and the layouts, so it must be called after
     * onCreateView.
     */
    public void setData(List<DynamicItem> list, String last, int nextp) {
        lastRead = last;
        nextPage = nextp;
        mDatas.addAll(list);
        showNoLay(mDatas.size());
        adapter.notifyDataSetChanged();
        isGetMore = true;
    }

    /**
     * Sends tid=uid and page, and adds lastRead when one is held. For example, lastRead "abc" and
     * page 2 give p?tid=<uid>&lastRead=abc&page=2.
     */
    private void getTopicData(String p, int page) {
        String url;
        if (!TextUtils.isEmpty(lastRead)) {
            url = p + "?tid=" + uid + "&lastRead=" + lastRead + "&page=" + page;
        } else {
            url = p + "?tid=" + uid + "&page=" + page;
        }

        mLoadingDialog.show();

        new RequestUtils(getActivity(), TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestDynamicData data = GsonUtils.getResult(result, RequestDynamicData.class);
                if (data == null) return;
                if (data.getData() != null) {
                    ShowDataDynamic dy = data.getData();
                    // lastRead is taken only from the first response that supplies one; later
                    // pages keep it.
                    if (TextUtils.isEmpty(lastRead)) {
                        lastRead = dy.getLastRead();
                    }
                    nextPage = dy.getNextPage();
                    mDatas.addAll(dy.getDataList());
                    showNoLay(mDatas.size());
                    adapter.notifyDataSetChanged();
                    isGetMore = true;
                }
            }

            @Override
            public void fail(VolleyError error) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }

    /**
     * Same flow as getTopicData, but keyed by uid (omitted when empty) and without lastRead. It is
     * public, so callers can load a given path and page directly.
     */
    public void getData(String p, int page) {
        String url;
        if (!TextUtils.isEmpty(uid)) {
            url = p + "?uid=" + uid + "&page=" + page;
        } else {
            url = p + "?page=" + page;
        }

        mLoadingDialog.show();

        new RequestUtils(getActivity(), TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestDynamicData data = GsonUtils.getResult(result, RequestDynamicData.class);
                if (data == null) return;
                if (data.getData() != null) {
                    ShowDataDynamic dy = data.getData();
                    nextPage = dy.getNextPage();
                    mDatas.addAll(dy.getDataList());
                    showNoLay(mDatas.size());
                    adapter.notifyDataSetChanged();
                    isGetMore = true;
                }
            }

            @Override
            public void fail(VolleyError error) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }

    /**
     * Shows the list when size is positive and the empty layout otherwise. Clicking the empty
     * layout opens EditEmoji2Activity only when uid is empty or equals the stored user id.
     */
    private void showNoLay(int size) {
        if (size > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNoMessagLay.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            mNoMessagLay.setVisibility(View.VISIBLE);
            mNoMessagLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(uid) || uid.equals(SPUtils.getUserId(mContext))) {
                        mContext.startActivity(new Intent(mContext, EditEmoji2Activity.class));
                    }
                }
            });
        }
    }

    /**
     * position indexes mDatas, which does not include the ListView header row; an out-of-range
     * value throws from List.remove.
     */
    public void delete(int position) {
        mDatas.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pauses Glide requests for this fragment while it is hidden and resumes them when it is
     * shown. An IllegalArgumentException from Glide.with is caught and printed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                Glide.with(this).resumeRequests();
            } else {
                Glide.with(this).pauseRequests();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
