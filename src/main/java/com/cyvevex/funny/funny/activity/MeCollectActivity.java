/*
 * Shows the user's collected items in a paged list with pull-to-refresh and load-more on reaching
 * the end. isGetMore is cleared before each scroll-triggered request and set again only after a
 * response with data. nextPage is taken from the server, and 0 ends paging. Video playback is
 * stopped before the list is cleared, when the screen pauses, and a back press is passed to the
 * video player first.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.CollectionAdapter;
import com.cyvevex.funny.funny.model.CollectionItem;
import com.cyvevex.funny.funny.model.RequestCollectionData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MeCollectActivity extends BaseActivity {


    private final String TAG = MeCollectActivity.class.getSimpleName();

    private View mView;
    private ListView mListView;
    private int nextPage = 1;
    /**
     * Starts false, so no load-more can fire until the first page arrives.
     */
    private boolean isGetMore = false;
    private CollectionAdapter mAdapter;
    /**
     * The adapter holds this same list, so refresh clears it in place and pages are appended to
     * it.
     */
    private List<CollectionItem> items = new ArrayList<>();
    private PullRefreshLayout mRefreshLayout;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout mNoMessagLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData("https://app.example/m/u/getMyCollects?page=");
    }

    private void initView() {
        mView = View.inflate(this, R.layout.activity_me_collect, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.collect));
        setShowBack(true);
        mListView = (ListView) mView.findViewById(R.id.me_collect_listview);
        mAdapter = new CollectionAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The request fires once the last row is visible, for example when 3 + 7 reaches a
                // total of 10, and only while another page exists.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isGetMore && nextPage != 0) {
                    isGetMore = false;
                    initData("https://app.example/m/u/getMyCollects?page=");
                }
            }
        });
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Videos are stopped before the rows that may host them are cleared.
                JCVideoPlayer.releaseAllVideos();
                if (items.size() > 0) {
                    items.clear();
                    mAdapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                // The page is reset even when the list was already empty.
                nextPage = 1;
                initData("https://app.example/m/u/getMyCollects?page=");
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(this);
    }

    private void initData(String path) {
        String url = path + nextPage;
        mLoadingDialog.show();
        new RequestUtils(this, TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                mLoadingDialog.hide();
                RequestCollectionData data = GsonUtils.getResult(result, RequestCollectionData.class);
                // A null body or null data leaves the list and paging state unchanged, with
                // isGetMore still false.
                if (data != null && data.getData() != null) {
                    items.addAll(data.getData().getDataList());
                    DialogUtils.showNoLay(items.size(), mRefreshLayout,  mNoMessagLay);
                    // The server's page number replaces the counter, and 0 disables further
                    // load-more requests.
                    nextPage = data.getData().getNextPage();
                    isGetMore = true;
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                mLoadingDialog.hide();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When JCVideoPlayer.backPress() returns true the press is consumed and the activity stays
        // open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
}
