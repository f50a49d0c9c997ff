/*
 * Shows a paged list of users from the viewLikeUser endpoint for the did passed in the launching
 * intent, with pull-to-refresh and a further page loaded when the list end is reached. Every
 * request goes through initData, which builds its URL from the shared fields did and nextPage. Its
 * callback appends to items, stores the server's next page and re-arms isGetMore, the gate that
 * lets one scroll-triggered request start at a time. refreshSeq lets a refresh drop replies to
 * earlier requests, and initView must run before initData because initData uses the dialog,
 * adapter and refresh layout it creates.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.AllLikeAdapter;
import com.cyvevex.funny.funny.model.AttenUser;
import com.cyvevex.funny.funny.model.RequestMeAttenData;
import com.cyvevex.funny.funny.model.UserItem;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AllClickLikeActivity extends BaseActivity {
    private final String TAG = AllClickLikeActivity.class.getSimpleName();

    private View mView;
    private ListView mLivtView;
    private AllLikeAdapter mAdapter;
    private PullRefreshLayout mRefreshLayout;
    private RelativeLayout mNoMessagLay;
    private LoadingDialog mLoadingDialog;

    // 从上个 Activity 传当前文章的 id  点赞用户的接口
    private String did;

    /**
     * Page sent with the next request; each successful reply overwrites it with the server's next
     * page, and 0 stops further loads from scrolling.
     */
    private int nextPage = 1;
    /**
     * Set only by a successful reply and cleared when a scroll starts a request; a failed request
     * leaves it cleared.
     */
    private boolean isGetMore = false;
    /** Bumped by each refresh so replies to requests sent before it are ignored. */
    private int refreshSeq = 0;

    /**
     * Handed to the adapter in initView; initData appends to it and refresh clears it, each
     * followed by notifyDataSetChanged.
     */
    private List<UserItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            did = getIntent().getStringExtra("did");
        }
        initView();

        // With a missing or empty extra no request is sent, so the list stays empty and the
        // loading dialog never shows.
        if (!TextUtils.isEmpty(did)) {
            initData("https://mapp.funnyapp.example/m/d/viewLikeUser");
        }
    }

    private void initView() {
        mView = View.inflate(this, R.layout.activity_all_click_like, null);
        setMainView(mView);

        setShowBack(true);
        setMiddleTitle(getString(R.string.click_like_title));

        mLivtView = (ListView) mView.findViewById(R.id.all_click_like_listview);
        mAdapter = new AllLikeAdapter(this, items);
        mLivtView.setAdapter(mAdapter);
        mLivtView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads are paused while the list flings and resumed once it is dragged or
                // idle.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Glide.with(AllClickLikeActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(AllClickLikeActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(AllClickLikeActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is visible, e.g. first 12 plus 8 visible equals 20 total;
                // an empty list also matches (0 + 0 == 0), but isGetMore starts false.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (isGetMore && nextPage != 0) {
                        isGetMore = false;
                        initData("https://mapp.funnyapp.example/m/d/viewLikeUser");
                    }
                }
            }
        });

        // 刷新的布局
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request empties the screen at once, and
                // nextPage goes back to 1 so the request fetches the first page.
                if (items.size() > 0) {
                    items.clear();
                }
                mAdapter.notifyDataSetChanged();
                isGetMore = false;
                refreshSeq++;
                nextPage = 1;
                initData("https://mapp.funnyapp.example/m/d/viewLikeUser");
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);

        // 加载 loading dialog
        mLoadingDialog = new LoadingDialog(this);
    }

    private void initData(String path) {

        mLoadingDialog.show();
        // Captured now so the callback can tell whether a refresh has happened since this request
        // was sent.
        final int seq = refreshSeq;

        new RequestUtils(AllClickLikeActivity.this, TAG,
                path + "?did=" + did + "&page=" + nextPage, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (seq != refreshSeq) {
                    return;
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                mLoadingDialog.hide();

                // A reply that does not parse, or has no data, leaves items, nextPage and
                // isGetMore untouched; only the spinner and dialog close.
                RequestMeAttenData attenData = GsonUtils.getResult(result, RequestMeAttenData.class);
                if (attenData != null && attenData.getData() != null) {
                    AttenUser users = attenData.getData();
                    items.addAll(users.getDataList());

                    // Given the total count after merging, so it reflects the whole list rather
                    // than only this page.
                    DialogUtils.showNoLay(items.size(), mRefreshLayout, mNoMessagLay);

                    // 下一页
                    nextPage = users.getNextPage();
                    // Re-armed after nextPage is stored, so the next end-of-list scroll asks for
                    // the page the server named.
                    isGetMore = true;

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (seq != refreshSeq) {
                    return;
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                mLoadingDialog.hide();
            }
        });

    }
}
