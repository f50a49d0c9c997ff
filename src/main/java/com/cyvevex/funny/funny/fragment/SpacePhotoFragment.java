/*
 * Shows a user's photos in a grid, fetched page by page from the server and appended to one shared
 * list behind a single adapter. onCreateView inflates once, reads the "uid" argument, builds the
 * grid and refresh layout in initView, then requests page 1. Scrolling to the bottom requests the
 * next page, and pull-to-refresh clears the list and starts again at page 1. The fields nextPage
 * and isGetMore decide whether another page may be requested. Glide image loading is paused and
 * resumed by fling state and by page visibility.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.PhotoFragmentAdapter;
import com.cyvevex.funny.funny.model.PhotoItem;
import com.cyvevex.funny.funny.model.RequestPhotoData;
import com.cyvevex.funny.funny.model.ShowDataPhoto;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.AttachUtil;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SpacePhotoFragment extends LeakCanaryFragment {

    /**
     * Passed to RequestUtils with each request made by this fragment.
     */
    private final String TAG = SpacePhotoFragment.class.getSimpleName();
    private GridView mGridView;
    private View mView;
    private String uid;
    private LoadingDialog mLoadingDialog;
    //没有信息的时候的显示布局
    private RelativeLayout mNoMessagLay;
    //下拉刷新布局
    private PullRefreshLayout mRefreshLayout;

    /**
     * Page number for the next request: 1 at start and after a refresh, then replaced by the
     * server's value after each successful response; 0 means no more pages and stops scroll
     * loading.
     */
    private int nextPage = 1;
    private PhotoFragmentAdapter adapter;
    /**
     * Starts false, so no scroll load can run before the first response; cleared just before each
     * scroll-triggered request so repeated onScroll calls at the bottom do not send the same page
     * twice.
     */
    private boolean isGetMore; //是否能获取更多数据
    private List<PhotoItem> photos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the list, adapter and page state
        // survive; arguments are read and page 1 is requested only on the first inflate.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_space_photo, container, false);
            Bundle mBundle = getArguments();
            if (mBundle != null) {
                uid = mBundle.getString("uid", "");
            }
            initView();
            getData("https://mapp.example/m/i/getUserPhotos", nextPage);
        } else {
            // A view can belong to only one parent, so the cached view is detached from its old
            // container before being returned; adding it again while attached throws
            // IllegalStateException.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    /**
     * Positions are list indexes, so when uid is empty they count the blank item at index 0.
     */
    public void delete(int position) {
        photos.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        mGridView = (GridView) mView.findViewById(R.id.photo_gridview);
        // With no uid argument, a blank PhotoItem is added before any server data, so it stays at
        // index 0 and fetched photos follow it.
        if (TextUtils.isEmpty(uid)) {
            photos.add(new PhotoItem());
        }
        adapter = new PhotoFragmentAdapter(getActivity(), photos);
        mGridView.setAdapter(adapter);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Glide requests pause only during a fling and resume on idle or finger drag, so
                // images are not loaded for rows flung past.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Posts the result of AttachUtil.isAdapterViewAttach for this grid to EventBus on
                // every scroll callback, before the bottom check.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(absListView));
                // 判断滚动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nextPage != 0 && isGetMore) {
                        isGetMore = false;
                        getData("https://mapp.example/m/i/getUserPhotos", nextPage);
                    }
                }
            }
        });
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a refresh with no uid, an empty PhotoItem is again placed at index 0
                // whenever the list held anything.
                if (photos.size() > 0) {
                    photos.clear();
                    if (TextUtils.isEmpty(uid)) {
                        photos.add(new PhotoItem());
                    }
                }
                nextPage = 1;
                getData("https://mapp.example/m/i/getUserPhotos", nextPage);
            }
        });
        mLoadingDialog = new LoadingDialog(mContext);
        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
    }

    /**
     * The nextPage parameter shadows the field, so the callbacks write
     * SpacePhotoFragment.this.nextPage; with uid "U" and page 2 the query is "?uid=U&page=2",
     * otherwise "?page=2".
     */
    public void getData(String url, int nextPage) {
        String newUrl;
        if (!TextUtils.isEmpty(uid)) {
            newUrl = url + "?uid=" + uid + "&page=" + nextPage;
        } else {
            newUrl = url + "?page=" + nextPage;
        }
        // Shown for every request, including refresh and scroll loads; both callbacks hide it.
        mLoadingDialog.show();
        new RequestUtils(getActivity(), TAG, newUrl, 0, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String str) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                // If parsing gives null or no data, the list is unchanged and isGetMore stays
                // false.
                RequestPhotoData photoData = GsonUtils.getResult(str, RequestPhotoData.class);
                if (photoData != null && photoData.getData() != null) {
                    ShowDataPhoto showData = photoData.getData();
                    SpacePhotoFragment.this.nextPage = showData.getNextPage();
                    // New items are appended; only a refresh clears the list first.
                    photos.addAll(showData.getDataList());
                    adapter.notifyDataSetChanged();
                    // A next page of 0 leaves isGetMore false, so scrolling sends no further
                    // requests.
                    if (SpacePhotoFragment.this.nextPage != 0) {
                        isGetMore = true;
                    }
                    Log.e("msg", photos.size() + "");
                    DialogUtils.showNoLay(photos.size(), mRefreshLayout, mNoMessagLay);
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                // The page number is unchanged on failure, so the same page is requested again at
                // the next bottom scroll.
                if (SpacePhotoFragment.this.nextPage != 0) {
                    isGetMore = true;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Glide.with(fragment) throws IllegalArgumentException when the fragment is not attached,
        // and a pager can call setUserVisibleHint before attach, so the exception is caught here.
        try {
            if (isVisibleToUser) {
                Glide.with(this).resumeRequests();
            } else {
                Glide.with(this).pauseRequests();
            }
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGridView != null) {
            mGridView = null;
        }
    }
}
