/*
 * Shows the user's blacklist as a list that fills one server page at a time. nextPage begins at 1
 * and is replaced by the page number each response returns; 0 means there are no more pages.
 * Scrolling to the bottom loads the next page only while isGetMore is true, and isGetMore is set
 * to true only after a page has loaded. Pages are appended to items, which the adapter reads
 * directly.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.BlackListAdapter;
import com.cyvevex.funny.funny.model.AttenUser;
import com.cyvevex.funny.funny.model.RequestMeAttenData;
import com.cyvevex.funny.funny.model.UserItem;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 *
 */

public class BlackListActivity extends BaseActivity {

    private final String TAG = BlackListActivity.class.getSimpleName();

    private BlackListAdapter mAdapter;
    /**
     * Starts false, so scrolling cannot request more before the first page arrives; it is cleared
     * before each scroll-triggered request so repeated scroll events do not send duplicates.
     */
    private boolean isGetMore;

    /**
     * 0 means the last page has been loaded, and onScroll then stops requesting.
     */
    private int nextPage = 1 ;

    /**
     * The same list instance the adapter displays; rows are appended to it and the adapter is
     * notified, and it is never replaced.
     */
    private List<UserItem> items  =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        getData();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_black_list, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.setting_blacklist));
        setShowBack(true);

        ListView mListView = (ListView) mView.findViewById(R.id.blick_list);
        mAdapter = new BlackListAdapter(this, items);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads pause while the list flings and resume when it is idle or dragged by
                // touch.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Glide.with(BlackListActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(BlackListActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        // 快速滑动时暂停图片加载
                        Glide.with(BlackListActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The bottom has been reached when the first visible row plus the visible count
                // equals the total: first 10, visible 8, total 18 gives 18 == 18.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && isGetMore && (nextPage != 0)) {
                    isGetMore = false;
                    getData();
                }
            }
        });
    }

    private void getData() {
        new RequestUtils(this, TAG, "https://app-server.example/m/u/getBlackUser?page=" + nextPage,
                Request.Method.GET, null,
                new RequestUtils.RequestCallback() {

                    @Override
                    public void success(String result) {
                        RequestMeAttenData attenData = GsonUtils.getResult(result, RequestMeAttenData
                                .class);
                        if (attenData != null && attenData.getData() != null) {
                            AttenUser users = attenData.getData();

                            // Each page is appended, so the list grows page after page rather than
                            // being replaced.
                            items.addAll(users.getDataList());
                            nextPage = users.getNextPage();
                            // Loading is allowed again only after a page succeeds; a failed
                            // request leaves it false, so the list stops loading more.
                            isGetMore = true;
                            mAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                    }
                }
        );
    }
}
