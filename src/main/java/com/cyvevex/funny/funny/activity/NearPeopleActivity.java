/*
 * Shows a paged list of nearby users. Once the location helper reports a position, the first page
 * is requested with longitude, latitude and page number. Each successful response appends its
 * users to the infos list behind the adapter. Scrolling to the bottom requests the page held in
 * nowPage, pull-to-refresh empties the list and starts again at page 1, and tapping a row opens
 * SpaceActivity with that user's uid. nowPage and isGetMore control paging: a response sets
 * nowPage and re-enables isGetMore, and a scroll load clears isGetMore so each response allows
 * only one further load.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.NearPeopleAdapter;
import com.cyvevex.funny.funny.model.NearPeople;
import com.cyvevex.funny.funny.model.RequestNearPeopleData;
import com.cyvevex.funny.funny.model.UserInfo;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.LocationUtil;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class NearPeopleActivity extends BaseActivity {
    private PullRefreshLayout mRefreshLayout;
    /**
     * Backing list shared with the adapter. Responses append to it and refresh clears it, each
     * followed by notifyDataSetChanged.
     */
    private List<UserInfo> infos = new ArrayList<>();
    /**
     * Page to request next. It starts at 1, is replaced by the page number the response gives, and
     * a value of 0 stops scroll loading.
     */
    private int nowPage = 1;
    private RelativeLayout mNoMessagLay;
    private LoadingDialog mLoadingDialog;
    private NearPeopleAdapter adapter;
    private final String TAG = NearPeopleActivity.class.getSimpleName();
    /**
     * True only between a successful page response and the next scroll-triggered load. It starts
     * false, so an empty list, where 0 + 0 == 0 matches the bottom test, starts no load on scroll.
     */
    private boolean isGetMore = false;

    /**
     * Last position from the location helper. While it is null the request carries only the page
     * number.
     */
    private Location myLocation;
    private LocationUtil locationUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The first page is loaded from the location callback rather than from onCreate, so no
        // list request is sent until a location arrives. A location failure only shows the error
        // text.
        locationUtil = new LocationUtil(getApplicationContext(), this, new LocationUtil.LocationListener() {
            @Override
            public void getLocation(Location location) {
                myLocation=location;
                initData("https://mapp.funny.example/m/i/getRoundUser",nowPage);
            }

            @Override
            public void getLocationFail(String error) {
                Toast.makeText(NearPeopleActivity.this,error,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Wires the list, its click, scroll and refresh handlers, and the empty-state and loading
     * views. It runs before the location helper is created, so every handler is in place before
     * data can arrive.
     */
    private void initView() {
        View mView = View.inflate(this, R.layout.activity_near_people, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.find_fragment_near_people));
        setShowBack(true);

        ListView mListView = (ListView) mView.findViewById(R.id.near_listview);
        adapter = new NearPeopleAdapter(this, infos);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(NearPeopleActivity.this, SpaceActivity.class);
                // The clicked position indexes infos directly, which matches the rows because the
                // adapter was built on this same list.
                intent.putExtra("uid", infos.get(position).getUid());
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Image loads resume when the list is idle or dragged by touch, and pause
                        // only while it flings.
                        Glide.with(NearPeopleActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(NearPeopleActivity.this).resumeRequests();
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(NearPeopleActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen, e.g. rows 10 to 19 visible out of 20 gives
                // 10 + 10 == 20. This callback fires many times at the bottom, hence the isGetMore
                // guard.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nowPage != 0 && isGetMore == true) {
                        isGetMore = false;
                        initData("https://mapp.funny.example/m/i/getRoundUser", nowPage);
                    }
                }
            }
        });

        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request makes the page-1 response replace the list instead
                // of appending to it. Clearing isGetMore stops the emptied list from starting a
                // scroll load at the same time.
                if (infos.size() > 0) {
                    infos.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nowPage = 1;
                initData("https://mapp.funny.example/m/i/getRoundUser", nowPage);
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(this);
    }

    private void initData(String path, int page) {
        String url = null;
        // With a location, page 2 yields path?lon=<longitude>&lat=<latitude>&page=2, with the
        // coordinates printed as Java doubles.
        if (myLocation != null) {
            url = path + "?lon=" + myLocation.getLongitude() + "&lat=" + myLocation.getLatitude() + "&page=" + page;
        } else {
            url = path + "?page=" + page;
        }
        // The dialog is hidden in both the success and failure callbacks.
        mLoadingDialog.show();
        new RequestUtils(this, TAG, url, 0, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestNearPeopleData requestNearPeopleData = GsonUtils.getResult(result, RequestNearPeopleData.class);
                // A response without data or without a list leaves nowPage and isGetMore
                // unchanged. After a scroll load, scroll loading therefore stays off until a
                // refresh.
                if (requestNearPeopleData != null && requestNearPeopleData.getData() != null) {
                    NearPeople people = requestNearPeopleData.getData();
                    if (people.getDataList() != null) {
                        // nowPage becomes the page the server names next, e.g. 2 after page 1, and
                        // the rows are appended so the list grows page by page.
                        nowPage = people.getNextPage();
                        infos.addAll(people.getDataList());
                        DialogUtils.showNoLay(infos.size(), mRefreshLayout, mNoMessagLay);
                        isGetMore = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // A failed request only stops the refresh spinner and the dialog. After a scroll
                // load, isGetMore stays false, so only a refresh retries.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop whenever the screen leaves the foreground. onDestroy then releases
        // the helper and nulls the field, so these null checks skip it afterwards.
        if (locationUtil != null){
            locationUtil.deactivate();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationUtil != null) {
            locationUtil.onDestroy();
            locationUtil =null;
        }
        System.gc();
        System.runFinalization();
    }
}
