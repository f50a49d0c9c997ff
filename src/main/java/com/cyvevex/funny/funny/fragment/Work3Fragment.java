/*
 * Shows a paged list of Data items in an EasyRecyclerView, and passes a like-animation layout to
 * the adapter. onCreateView reads uid, path and sort, builds the list in initView, calls getData
 * and registers with EventBus; onDestroy clears the items and unregisters. Unless sort is 111,
 * getData requests only pages after the first, so page 1 is expected from setDatas. Later pages
 * load when the list can no longer scroll down; each success appends to datas, updates nextPage
 * and re-enables isGetMore. setRefreshDat prepends items and scrolls to the top, and a
 * SpaceScroolEvent also jumps to the top.
 */
package com.cyvevex.funny.funny.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.PublishActivity;
import com.cyvevex.funny.funny.adapter.Work3Adapter;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.event.SpaceScroolEvent;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestWorkNextPageData;
import com.cyvevex.funny.funny.model.WorkNextPageListData;
import com.cyvevex.funny.funny.newPullRefresh.EasyRecyclerView;
import com.cyvevex.funny.funny.newPullRefresh.decoration.DividerDecoration;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.AttachUtil;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Work3Fragment extends LeakCanaryFragment {
    private final String TAG = Work3Fragment.class.getSimpleName();
    private View mView;
    private Work3Adapter adapter;
    private List<Data> datas = new ArrayList<>();
    private int nextPage = 1;
    /**
     * Starts true. It is cleared when a scroll load starts and set again on success or on network
     * failure; a response status other than 1 in getDataMore leaves it false.
     */
    private boolean isGetMore = true;
    private FavorLayout mFavorLayout;
    private EasyRecyclerView recyclerView;
    private String uid;
    private int sort = 0;
    /**
     * Cursor sent with sort-mode requests, set by setDatas(List, int, String) or by the first
     * getSortData response that has one.
     */
    public String lastRead;
    private String path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_work3, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                uid = bundle.getString("uid", "");
                path = bundle.getString("path", "");
                sort = bundle.getInt("sort", 0);
            }
            initView();
            getData();
        } else {
            if (mView.getParent() != null) {
                ViewGroup vp = (ViewGroup) mView.getParent();
                vp.removeView(mView);
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    private void initView() {
        recyclerView = (EasyRecyclerView) mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws 1dp dividers, converted to pixels, between rows but not after the last row.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.item_line_bg), IntegerUtils.dip2px(mContext, 1.0F));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        mFavorLayout = (FavorLayout) mView.findViewById(R.id.click_like);
        adapter = new Work3Adapter(mFavorLayout, mContext, datas, uid);
        recyclerView.setAdapterWithProgress(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) returning false means the bottom is reached. Requiring dy
                // > 0 limits loading to downward scrolls, so callbacks with dy 0 do not trigger
                // it.
                if (!recyclerView.canScrollVertically(1)) {
                    if (isGetMore && nextPage > 0 && dy > 0) {
                        isGetMore = false;
                        getData();
                    }
                }

                boolean isAttact = AttachUtil.isRecyclerViewAttach(recyclerView);
                EventBus.getDefault().post(isAttact);
            }
        });

        // The empty view is set up only if EasyRecyclerView provides one. When uid is empty or
        // matches the stored user id it shows no_photo and opens PublishActivity on click;
        // otherwise it shows no_work and has no click action.
        View emptyView = recyclerView.getEmptyView();
        if (emptyView != null) {
            TextView emptyTv = (TextView) mView.findViewById(R.id.no_tv);
            if (TextUtils.isEmpty(uid) || uid.equals(SPUtils.getUserId(mContext))) {
                emptyTv.setText(R.string.no_photo);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext, PublishActivity.class));
                    }
                });
            } else {
                emptyTv.setText(R.string.no_work);
            }
        }
    }

    /**
     * Sort 110 and the default mode both skip page 1 and wait for setDatas to provide it, while
     * sort 111 fetches any page through getSortData. The default mode calls getDataMore, which
     * reads nextPage itself.
     */
    private void getData() {
        if (sort == 110) {
            // 只在这里请求第二页以后的数据
            if (nextPage > 1) {
                getSortData(path, nextPage);
            }
        } else if (sort == 111) {
            getSortData(path, nextPage);
        } else {
            if (nextPage > 1) {
                getDataMore(path);
            }
        }
    }

    /**
     * Uses cid instead of uid. lastRead is kept from the first response that supplies it. A
     * network failure re-enables isGetMore, so a later scroll can retry.
     */
    private void getSortData(String p, int page) {
        String url;
        if (!TextUtils.isEmpty(lastRead)) {
            url = p + "?cid=" + uid + "&lastRead=" + lastRead + "&page=" + page;
        } else {
            url = p + "?cid=" + uid + "&page=" + page;
        }
        // Example: uid "7", no lastRead and page 2 give p?cid=7&page=2.
        new RequestUtils(getActivity(), TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                RequestWorkNextPageData data = GsonUtils.getResult(result, RequestWorkNextPageData.class);
                if (data == null) return;
                if (data.getData() != null) {
                    WorkNextPageListData list = data.getData();
                    if (TextUtils.isEmpty(lastRead)) {
                        lastRead = list.getLastRead();
                    }
                    nextPage = list.getNextPage();
                    datas.addAll(list.getDataList());
                    adapter.notifyDataSetChanged();
                    isGetMore = true;
                }
            }

            @Override
            public void fail(VolleyError error) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                isGetMore = true;
            }
        });
    }

    /**
     * Inserts the new items at index 0, then scrolls smoothly to the top only if the adapter
     * already exists; loading is re-enabled in either case.
     */
    public void setRefreshDat(List<Data> list) {
        datas.addAll(0, list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            recyclerView.getRecyclerView().smoothScrollToPosition(0);
        }
        isGetMore = true;
    }

    /**
     * First-page hand-off: stores the cursor and next page, appends the items and re-enables
     * loading. Items are kept even before onCreateView, because datas exists from construction;
     * the adapter is notified only once it exists.
     */
    public void setDatas(List<Data> list, int next, String last) {
        lastRead = last;
        nextPage = next;
        datas.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        isGetMore = true;
    }

    /**
     * Unlike the three-argument form, this leaves lastRead and isGetMore unchanged.
     */
    public void setDatas(List<Data> list, int next) {
        datas.addAll(list);
        nextPage = next;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the field nextPage, not a parameter. A status other than 1 shows the server's info
     * text and leaves isGetMore false. A network failure re-enables isGetMore, so a later scroll
     * can retry.
     */
    public void getDataMore(String p) {
        String url;
        if (!TextUtils.isEmpty(uid)) {
            url = p + "?uid=" + uid + "&page=" + nextPage;
        } else {
            url = p + "?page=" + nextPage;
        }

        new RequestUtils(getActivity(), TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestWorkNextPageData data = GsonUtils.getResult(result, RequestWorkNextPageData.class);
                if (data == null) return;
                // Items are appended only when status is 1; any other status shows the server's
                // info text in a short toast.
                if (data.getStatus() == 1) {
                    if (data.getData() != null) {
                        WorkNextPageListData list = data.getData();
                        nextPage = list.getNextPage();
                        datas.addAll(list.getDataList());
                        adapter.notifyDataSetChanged();
                        isGetMore = true;
                    }
                } else {
                    Toast.makeText(mContext, data.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                isGetMore = true;
            }
        });
    }

    /**
     * Drops the items and removes the EventBus subscription made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datas != null) {
            datas.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    // 回到最顶端
    public void onEventMainThread(SpaceScroolEvent event) {
        if (event != null && recyclerView != null) {
            recyclerView.getRecyclerView().scrollToPosition(0);
        }
    }
}
