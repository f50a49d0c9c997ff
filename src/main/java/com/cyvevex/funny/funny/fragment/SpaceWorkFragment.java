/*
 * Lists a user's works in a ListView with a header row, growing a shared list of Data items as
 * more pages arrive. Items come from two sources: the host pushes pages in through setDatas and
 * setRefreshDat, and the fragment requests further pages itself when scrolled to the bottom. The
 * "sort" argument chooses between getSortData, which sends "cid" and a lastRead marker, and
 * getDataMore, which sends "uid". The fields nextPage, isGetMore and lastRead are shared by both
 * sources and decide which page is requested next and whether a request may start.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ChannelAdapter;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.RequestWorkNextPageData;
import com.cyvevex.funny.funny.model.WorkNextPageListData;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.AttachUtil;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SpaceWorkFragment extends LeakCanaryFragment {

    private final String TAG = SpaceWorkFragment.class.getSimpleName();
    private ListView mListView;
    private String uid;
    private ChannelAdapter channelAdapter;
    private List<Data> datas = new ArrayList<>();
    /**
     * Next page to request: starts at 1, set by setDatas or by the server's response; 0 stops
     * scroll loading.
     */
    private int nextPage = 1;
    private RelativeLayout mNoMessagLay;
    private FavorLayout mFavorLayout;
    private String path;
    /**
     * Starts true; cleared before a scroll-triggered request and set again when a response or
     * pushed data arrives.
     */
    private boolean isGetMore = true;
    /**
     * Set by the three-argument setDatas, or taken from the first getSortData response while
     * empty; once set, it is sent with every later getSortData request.
     */
    public String lastRead;
    /**
     * Read from the "sort" argument; 110 and 111 route getData to getSortData, and any other value
     * routes it to getDataMore.
     */
    private int sort = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated again on each call, while datas, nextPage and lastRead live on as fields, so a
        // new adapter is built over the same list.
        View mView = inflater.inflate(R.layout.fragment_space_work, container, false);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            uid = mBundle.getString("uid", "");
            path = mBundle.getString("path", "");
            sort = mBundle.getInt("sort", 0);
        }
        //初始化
        mListView = (ListView) mView.findViewById(R.id.list_view);
        View viewHead = LayoutInflater.from(mContext).inflate(R.layout.list_head_line_lay, null);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set; it also counts in totalItemCount.
        mListView.addHeaderView(viewHead);
        mFavorLayout = (FavorLayout) mView.findViewById(R.id.click_like);
        channelAdapter = new ChannelAdapter(mFavorLayout, getActivity(), datas);
        mListView.setAdapter(channelAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断滚动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nextPage != 0 && isGetMore) {
                        // An empty list blocks scroll loading, so the first rows must come from
                        // setDatas, setRefreshDat or the initial getData.
                        if (datas.size() > 0) {
                            isGetMore = false;
                            getData();
                        }
                    }
                }
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(absListView));
            }
        });
        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        getData();
        return mView;
    }

    /**
     * With nextPage 1, only sort 111 sends a request; sort 110 and the other sorts request only
     * pages after the first, leaving page 1 to the data pushed in through setDatas.
     */
    private void getData() {
        if (sort == 110) {
            if (nextPage > 1) {
                getSortData(path, nextPage);
            }
        } else if (sort == 111) {
            getSortData(path, nextPage);
        } else {
            if (nextPage > 1){
                getDataMore(path);
            }
        }
    }

    private void getSortData(String path, int page) {
        String newUrl;
        // For example path?cid=U&page=1 first, then after a response with lastRead L and next page
        // 2, path?cid=U&lastRead=L&page=2.
        if (!TextUtils.isEmpty(lastRead)) {
            newUrl = path + "?cid=" + uid + "&lastRead=" + lastRead + "&page=" + page;
        } else {
            newUrl = path + "?cid=" + uid + "&page=" + page;
        }
        new RequestUtils(getActivity(), TAG, newUrl, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String str) {
                RequestWorkNextPageData dynamicData = GsonUtils.getResult(str, RequestWorkNextPageData.class);
                if (dynamicData != null) {
                    if (dynamicData.getData() != null) {
                        WorkNextPageListData listData = dynamicData.getData();
                        // Only the first lastRead is kept; later responses do not overwrite it.
                        if (TextUtils.isEmpty(lastRead)) {
                            lastRead = listData.getLastRead();
                        }
                        nextPage = listData.getNextPage();
                        datas.addAll(listData.getDataList());
                        DialogUtils.showNoLay(datas.size(), mFavorLayout, mNoMessagLay);
                        channelAdapter.notifyDataSetChanged();
                        isGetMore = true;
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // On failure the page is unchanged, so the next bottom scroll retries it.
                isGetMore = true;
            }
        });
    }

    /**
     * Prepends newer items at index 0 and scrolls back to the top; the adapter and scroll steps
     * run only once onCreateView has built the adapter.
     */
    public void setRefreshDat(List<Data> datas) {
        this.datas.addAll(0, datas);
        DialogUtils.showNoLay(this.datas.size(), mFavorLayout, mNoMessagLay);
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
            mListView.smoothScrollToPosition(0);
        }
        isGetMore = true;
    }

    /**
     * Appends a page pushed in from outside, replaces nextPage and lastRead, and re-enables scroll
     * loading.
     */
    public void setDatas(List<Data> datas, int nextPage, String lastRead) {
        this.lastRead = lastRead;
        this.nextPage = nextPage;
        this.datas.addAll(datas);
        DialogUtils.showNoLay(this.datas.size(), mFavorLayout, mNoMessagLay);
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
        isGetMore = true;
    }

    /**
     * Unlike the three-argument form, this leaves lastRead and isGetMore unchanged.
     */
    public void setDatas(List<Data> datas, int nextPage) {
        this.datas.addAll(datas);
        this.nextPage = nextPage;
        DialogUtils.showNoLay(this.datas.size(), mFavorLayout, mNoMessagLay);
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the query from the nextPage field, with "uid" when one was given; only a response
     * with status 1 is appended.
     */
    public void getDataMore(String url) {
        String newUrl;
        if (!TextUtils.isEmpty(uid)) {
            newUrl = url + "?uid=" + uid + "&page=" + nextPage;
        } else {
            newUrl = url + "?page=" + nextPage;
        }
        new RequestUtils(getActivity(), TAG, newUrl, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String str) {
                RequestWorkNextPageData workData = GsonUtils.getResult(str, RequestWorkNextPageData.class);
                if (workData != null){
                    if (workData.getStatus() == 1){
                        WorkNextPageListData listData = workData.getData();
                        if (listData != null){
                            nextPage = listData.getNextPage();
                            datas.addAll(listData.getDataList());
                            channelAdapter.notifyDataSetChanged();
                            isGetMore = true;
                        }
                    }else {
                        // On any other status the server's info text is shown and isGetMore stays
                        // false, so scrolling sends no further request until setDatas or
                        // setRefreshDat runs.
                        Toast.makeText(mContext, workData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                isGetMore = true;
            }
        });
    }
}
