/*
 * Shows one emoticon category as a paged list. The fragment arguments pick the category, initData
 * fetches the page held in nextPager, and getDataToShow appends the parsed items to the items list
 * that the adapter draws. Loading the next page depends on isGettingMore, which is cleared before
 * each scroll-triggered request and set again only when a successful response reports a next page
 * above zero. Request failures and server error messages are stored and shown in onResume, as a
 * retry dialog or as a toast. Follow and unfollow events from EventBus update the relation of a
 * matching item in place.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.DyEmoAdapter;
import com.cyvevex.funny.funny.event.AttenCancelEvent;
import com.cyvevex.funny.funny.model.EmoDataItem;
import com.cyvevex.funny.funny.model.RequestEmoListData;
import com.cyvevex.funny.funny.newPullRefresh.EasyRecyclerView;
import com.cyvevex.funny.funny.newPullRefresh.decoration.DividerDecoration;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DyEmoFragment extends LeakCanaryFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = DyEmoFragment.class.getSimpleName();
    private View mView;
    private String op_type;//对应的表情类别的标签
    private String cid;//表情类别
    private EasyRecyclerView recyclerView;
    private DyEmoAdapter adapter;
    private List<EmoDataItem> items;
    /**
     * Page number sent with the next request. It is set from the server's nextPage after each
     * successful response and reset to 1 by a pull refresh, and a value of 0 or less stops scroll
     * loading.
     */
    private int nextPager = 1;//下一页
    private boolean isGettingMore = false;//是否允许继续加载（请求成功且还有下一页时才允许）
    private boolean isError = false;
    private Dialog mErrorDialog;//请求出错、弹出后再刷新尝试请求的dialog
    private String errorInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so the arguments are read, the
        // first request is sent and EventBus is registered only once per fragment instance;
        // onDestroy undoes the registration.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_rank_tour, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                op_type = bundle.getString("op_type", "");
                cid = bundle.getString("cid");
            }
            initView();
            initData();
            EventBus.getDefault().register(this);
        } else {
            // A reused view may still be attached to its old container, and adding a view that
            // already has a parent throws, so it is detached first.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    private void initView() {
        //初始化 swipeRefreshLayout和recyclerView、并添加下拉加载更多的功能
        recyclerView = (EasyRecyclerView) mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.item_line_bg), IntegerUtils.dip2px(mContext, 1));
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        items = new ArrayList<>();
        adapter = new DyEmoAdapter(mContext, items);
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(this);

        //OnScrollListener
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //已滚动到底部时
                if (!recyclerView.canScrollVertically(1)) {//try to give a result whether the view can scroll vertically in a certain direction
                    //get the pager and get more items
                    if (isGettingMore && nextPager > 0 && dy > 0) {//when scrolling up, don't auto-loading
                        // The flag is cleared before the request so that the further onScrolled
                        // calls that arrive while it is in flight do not send the same page again.
                        isGettingMore = false;
                        initData();
                    }
                }
            }
        });
        //初始化错误Dialog
        mErrorDialog = DialogUtils.getInstance().getResetDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mErrorDialog.dismiss();
                initData();//再次尝试获取数据
            }
        });
    }

    /**
     * 请求服务器数据
     */
    private void initData() {
        // The request tag joins TAG with op_type, and the page number is read from nextPager when
        // the call is made. Both callbacks stop the refresh spinner, if the view exists.
        new RequestUtils(getActivity(), TAG + op_type, "https://api.example/m/i/getMoodList?cid=" + cid + "&op_type=" + op_type + "&page=" + nextPager, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (recyclerView != null) {//recyclerView 活着
                    recyclerView.setRefreshing(false);
                }
                getDataToShow(result);
            }

            // A failure leaves isGettingMore false, so scrolling does not retry the page; the
            // retry comes from the dialog shown in the next onResume.
            @Override
            public void fail(VolleyError volleyError) {
                if (recyclerView != null) {//recyclerView 活着
                    recyclerView.setRefreshing(false);
                }
                //记录错误，并在OnResume中弹出并刷新
                isError = true;
            }
        });
    }

    /**
     * 对返回的字符串数据解析后展示
     */
    private void getDataToShow(final String result) {
        // When parsing yields null, nothing changes and no message is stored.
        RequestEmoListData emoListData = GsonUtils.getResult(result, RequestEmoListData.class);
        if (emoListData != null) {
            if (emoListData.getStatus() == 1) {
                if (emoListData.getData() != null) {
                    // For example, a response with nextPage 3 makes the next scroll-triggered
                    // request ask for page 3. A response with nextPage 0 leaves isGettingMore
                    // false, so no further page is requested until a refresh resets nextPager to
                    // 1.
                    nextPager = emoListData.getData().getNextPage();
                    if (nextPager > 0) {
                        isGettingMore = true;
                    }
                    items.addAll(emoListData.getData().getDataList());
                }
                adapter.notifyDataSetChanged();
            } else {
                // Any other status keeps the list unchanged and stores the server message, which
                // onResume shows as a toast.
                errorInfo = emoListData.getInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A network failure takes precedence over a stored message. Each one is cleared when it is
        // shown, so it appears only once.
        if (isError) {
            isError = false;
            mErrorDialog.show();
        } else if (!TextUtils.isEmpty(errorInfo)) {
            Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
            errorInfo = null;
        }
    }

    @Override
    public void onRefresh() {
        // The refresh starts again from page 1 with an emptied list, so the new first page is not
        // appended after the old items.
        nextPager = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        // This balances the register call made when the view was first created.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 此模块用户被关注或/和被取消关注、更新视图层
     */
    public void onEventMainThread(AttenCancelEvent event) {
        // Because of the break, only the first item whose uid equals the event's uid is updated.
        if (event != null) {
            for (EmoDataItem item : items) {
                if (item.getUid().equals(event.getUid())) {
                    item.setRelation(event.getRelation());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }
}
