/*
 * Shows a topic's or user's dynamic items in an EasyRecyclerView, loading pages from the server
 * into one shared list. onCreateView inflates once, reads the uid, path and sort arguments, sets
 * up the list in initView, requests the first page and registers for EventBus events. Scrolling
 * down to the bottom requests the next page when nextPage is above 0 and isGetMore allows it. The
 * sort argument chooses a topic request that carries a lastRead marker or a plain uid request.
 * Delete events from EventBus remove matching items, and the registration is undone in onDestroy.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.EditEmoji2Activity;
import com.cyvevex.funny.funny.adapter.Dynamic3Adapter;
import com.cyvevex.funny.funny.event.DeleteDyItemEent;
import com.cyvevex.funny.funny.model.DynamicItem;
import com.cyvevex.funny.funny.model.RequestDynamicData;
import com.cyvevex.funny.funny.model.ShowDataDynamic;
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

public class Topic3Fragment extends LeakCanaryFragment {

    private final String TAG = Topic3Fragment.class.getSimpleName();
    private View mView;
    private String uid;
    private EasyRecyclerView recyclerView;
    private Dynamic3Adapter adapter;
    private List<DynamicItem> mDatas = new ArrayList<>();
    /**
     * Next page to request; 0 means no more pages and stops scroll loading.
     */
    private int nextPage = 1;
    /**
     * Starts false, and is set true by setData and after every response, success or failure.
     */
    private boolean isGetMore;
    /**
     * Kept from setData or from the first topic response, then sent with each later topic request.
     */
    private String lastRead;
    private String path;
    private int sort = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and EventBus registered only on the first call, so there is one
        // registration per instance, matched by the unregister in onDestroy; registering the same
        // subscriber twice makes EventBus throw.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_topic3, container, false);
            Bundle mBundle = getArguments();
            if (mBundle != null) {
                uid = mBundle.getString("uid", "");
                path = mBundle.getString("path", "");
                sort = mBundle.getInt("sort", 0);
            }
            initView();
            getData();
            EventBus.getDefault().register(this);
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    private void initView() {
        recyclerView = (EasyRecyclerView) mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a 1dp line, converted to pixels, between rows but not after the last one.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.item_line_bg), IntegerUtils.dip2px(mContext, 1f));
        divider.setDrawLastItem(false);
        recyclerView.addItemDecoration(divider);
        adapter = new Dynamic3Adapter(mContext, mDatas, uid);
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // recyclerView.canScrollVertically(1)为false表示已经滚动到底部
                if (!recyclerView.canScrollVertically(1) && isGetMore) {
                    if (nextPage > 0 && dy > 0) {
                        isGetMore = false;
                        getData();
                    }
                }
                // Posts the result of AttachUtil.isRecyclerViewAttach to EventBus on every scroll
                // callback.
                EventBus.getDefault().post(AttachUtil.isRecyclerViewAttach(recyclerView));
            }
        });
        View emptView = recyclerView.getEmptyView();
        if (emptView != null) {
            TextView tv = (TextView) mView.findViewById(R.id.no_tv);
            // For the viewer's own list (no uid, or uid equal to the stored user id) the empty
            // view shows no_photo and opens EditEmoji2Activity when tapped; for others it shows
            // no_dy and has no click action.
            if (TextUtils.isEmpty(uid) || uid.equals(SPUtils.getUserId(mContext))) {
                tv.setText(R.string.no_photo);
                emptView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, EditEmoji2Activity.class));
                    }
                });
            } else {
                tv.setText(R.string.no_dy);
            }
        }
    }

    /**
     * Sort 110 requests only pages after the first, sort 111 every page, and any other sort always
     * calls the uid request, including page 1.
     */
    private void getData() {
        if (sort == 110) {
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
     * Appends a page supplied from outside, replaces lastRead and nextPage, and re-enables scroll
     * loading.
     */
    public void setData(List<DynamicItem> mDatas, String lastRead, int nextPage) {
        this.lastRead = lastRead;
        this.nextPage = nextPage;
        this.mDatas.addAll(mDatas);
        adapter.notifyDataSetChanged();
        isGetMore = true;
    }

    private void getTopicData(String path, int nextPage) {
        String newUrl;
        if (!TextUtils.isEmpty(lastRead)) {
            // For example path?tid=U&page=1 first, then path?tid=U&lastRead=L&page=2 once a
            // response has given lastRead L and next page 2.
            newUrl = path + "?tid=" + uid + "&lastRead=" + lastRead + "&page=" + nextPage;
        } else {
            newUrl = path + "?tid=" + uid + "&page=" + nextPage;
        }
        new RequestUtils(getActivity(), TAG, newUrl, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String str) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                RequestDynamicData dynamicData = GsonUtils.getResult(str, RequestDynamicData.class);
                if (dynamicData != null) {
                    if (dynamicData.getData() != null) {
                        ShowDataDynamic showData = dynamicData.getData();
                        // Only the first lastRead is kept; later pages do not replace it.
                        if (TextUtils.isEmpty(lastRead)) {
                            lastRead = showData.getLastRead();
                        }
                        Topic3Fragment.this.nextPage = showData.getNextPage();
                        mDatas.addAll(showData.getDataList());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reset even when the body does not parse, in which case nextPage is unchanged and
                // the same page is requested at the next bottom scroll.
                isGetMore = true;
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                isGetMore = true;
            }
        });
    }

    /**
     * The nextPage parameter shadows the field, so the callback writes
     * Topic3Fragment.this.nextPage; the query is "?uid=U&page=N", or "?page=N" without a uid.
     */
    public void getData(String url, int nextPage) {
        String newUrl;
        if (!TextUtils.isEmpty(uid)) {
            newUrl = url + "?uid=" + uid + "&page=" + nextPage;
        } else {
            newUrl = url + "?page=" + nextPage;
        }
        new RequestUtils(getActivity(), TAG, newUrl, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String str) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                RequestDynamicData dynamicData = GsonUtils.getResult(str, RequestDynamicData.class);
                if (dynamicData != null) {
                    if (dynamicData.getData() != null) {
                        ShowDataDynamic showDataDynamic = dynamicData.getData();
                        Topic3Fragment.this.nextPage = showDataDynamic.getNextPage();
                        mDatas.addAll(showDataDynamic.getDataList());
                        adapter.notifyDataSetChanged();
                    }
                }
                isGetMore = true;
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                isGetMore = true;
            }
        });
    }

    public void delete(int position) {
        mDatas.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * EventBus calls this on the main thread for each posted DeleteDyItemEent; the item is removed
     * only when the position is in range and its dynamic id matches, so a stale position does not
     * remove a different item.
     */
    public void onEventMainThread(DeleteDyItemEent deleteDyItemEent) {
        if (deleteDyItemEent != null) {
            int position = deleteDyItemEent.getPosition();
            if (mDatas != null && mDatas.size() > position) {
                if (deleteDyItemEent.getId().equals(mDatas.get(position).getDynamic().getId())) {
                    mDatas.remove(position);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
