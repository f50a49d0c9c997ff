/*
 * Shows one ranking list, chosen by the "type" argument, in a pull-to-refresh recycler view and
 * pages through it from the server. onCreateView inflates once and calls initView, then initData.
 * initData requests page nextPager, and getDataToShow appends the parsed rows to items and stores
 * the next page. Reaching the bottom loads the next page while isGettingMore and nextPager allow
 * it, and pull-to-refresh restarts from page 1. Failures and server messages are held in isError
 * and errorInfo until onResume shows them.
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
import com.cyvevex.funny.funny.adapter.RankStarAdapter;
import com.cyvevex.funny.funny.model.PaiHangItem;
import com.cyvevex.funny.funny.model.RequestPaihangData;
import com.cyvevex.funny.funny.newPullRefresh.EasyRecyclerView;
import com.cyvevex.funny.funny.newPullRefresh.decoration.DividerDecoration;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import java.util.ArrayList;
import java.util.List;

public class RankStarFragment extends LeakCanaryFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = RankStarFragment.class.getSimpleName();
    private View mView;
    private EasyRecyclerView recyclerView;
    private List<PaiHangItem> items;
    private RankStarAdapter adapter;

    /**
     * Server message from a reply whose status is not 1. onResume shows it once as a toast and
     * then clears it.
     */
    private String errorInfo;
    // 请求第几页数据
    private int nextPager = 1;
    /**
     * Set true only after a page arrives with a positive next page, and reset to false when the
     * next load starts, so one bottom reach fires one request.
     */
    private boolean isGettingMore = false;
    /**
     * Set by a failed request; onResume turns it into the retry dialog and clears it.
     */
    private boolean isError = false;
    private Dialog mErrorDialog;
    /**
     * Ranking type from the arguments, 0 when absent; it goes into the request URL, the request
     * tag and the adapter.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果mView为null则重新绘制，如果不为null则使用已有的控件
        if (mView == null) {
            //绑定布局文件，及mView初始化
            mView = inflater.inflate(R.layout.fragment_rank_tour, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getInt("type");
            }
            //初始化控针及数据
            initView();
            initData();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，以免发生一个View有多个parent的问题。
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }


    private void initView() {
        recyclerView = (EasyRecyclerView) mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //添加分割线
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.item_line_bg), IntegerUtils.dip2px(mContext, 1));
        //最后一项不绘制分割线
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        //初始化适配器
        items = new ArrayList<>();
        // The fragment never hands the adapter a new list. It updates the list only by changing
        // items and calling notifyDataSetChanged.
        adapter = new RankStarAdapter(mContext, items, type);
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, i.e. the
                // end has been reached.
                if (!recyclerView.canScrollVertically(1)) {
                    if (isGettingMore) {
                        // nextPager above 0 means the server reported another page, and dy > 0
                        // limits the load to downward scrolls. Clearing the flag first keeps
                        // further scroll events from sending duplicates before the reply arrives.
                        if (nextPager > 0 && dy > 0) {
                            isGettingMore = false;
                            initData();
                        }
                    }
                }
            }
        });
        // 创建提醒刷新的Dialog
        mErrorDialog = DialogUtils.getInstance().getResetDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mErrorDialog.dismiss();
                // Retries with the current nextPager, so the page that failed is requested again.
                initData();
            }
        });
    }

    private void initData() {
        // The tag combines TAG with type, so fragments of different types pass different tags.
        // This is a GET with no body.
        new RequestUtils(getActivity(), TAG + type, "https://api.example/m/i/getTopList?type=" + type + "&page=" + nextPager, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                getDataToShow(result);
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                // Only flagged here; the retry dialog appears on the next onResume.
                isError = true;
            }
        });
    }

    private void getDataToShow(String result) {
        RequestPaihangData paihangData = GsonUtils.getResult(result, RequestPaihangData.class);
        if (paihangData != null) {
            // Status 1 is success; otherwise the info text is kept for onResume's toast. A null
            // parse result is dropped without any message.
            if (paihangData.getStatus() == 1) {
                if (paihangData.getData() != null) {
                    // Example: a reply for page 1 carrying nextPage 2 makes nextPager 2 and turns
                    // isGettingMore on, so the next bottom reach requests page 2. A nextPage of 0
                    // leaves isGettingMore false and stops paging.
                    nextPager = paihangData.getData().getNextPage();
                    if (nextPager > 0) {
                        // 加载过数据以后设置true
                        isGettingMore = true;
                    }
                    items.addAll(paihangData.getData().getDataList());
                }
                adapter.notifyDataSetChanged();
            } else {
                errorInfo = paihangData.getInfo();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isError) {
            isError = false;
            mErrorDialog.show();
        } else {
            // 有可能在请求数据的时候发生异常，在页面还没显示的时候会报错显示不出来，所以提到OnResume()中执行
            if (!TextUtils.isEmpty(errorInfo)) {
                Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                errorInfo = null;
            }
        }
    }

    @Override
    public void onRefresh() {
        // 每次刷新的时候把nextPager归1，重头请求，这样刷新以后能出现数据
        nextPager = 1;
        // Clearing before the request keeps page 1 from being appended after the old rows.
        items.clear();
        adapter.notifyDataSetChanged();
        initData();
    }
}
