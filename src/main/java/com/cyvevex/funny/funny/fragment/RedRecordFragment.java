/*
 * Lists one year's records from the server in a ListView and pages through them on scroll.
 * initView sets the current year, seeds datas with one blank ReceiveData and attaches the adapter.
 * getData appends each page and stores the next page number. setYear resets paging, datas and the
 * adapter's year, then reloads; loadGeneration lets getData drop replies that belong to a year no
 * longer shown.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.RedOrderOpenActivity;
import com.cyvevex.funny.funny.adapter.RedRecordAdapter;
import com.cyvevex.funny.funny.message_swipe.pulltorefresh.interfaces.OnXScrollListener;
import com.cyvevex.funny.funny.model.MyReceiveData;
import com.cyvevex.funny.funny.model.ReceiveData;
import com.cyvevex.funny.funny.model.RequestMyReceiveData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RedRecordFragment extends LeakCanaryFragment {
    private final String TAG = RedOrderOpenActivity.class.getSimpleName();
    private View mView;
    private ListView listView;
    /**
     * Base request URL from the "path" argument. getData appends the year and then "&page=N"
     * directly, so path must end where the year value goes.
     */
    private String path;
    private int year;// 年份
    /**
     * Next page to request, set from each reply; 0 or less stops scroll loading.
     */
    private int nextPage = 1;
    private List<ReceiveData> datas = new ArrayList<>();
    private RedRecordAdapter mAdapter;
    /**
     * Opened by a reply with a positive next page and closed when the scroll listener starts a
     * load, so one bottom reach sends one request.
     */
    private boolean isGetMore = false;
    // Bumped on every year switch so replies to requests sent before it are ignored.
    private int loadGeneration = 0;

    public RedRecordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果mView为null则重新绘制，如果不为null则使用已有的控件
        if (mView == null) {
            //绑定布局文件，及mView初始化
            mView = inflater.inflate(R.layout.fragment_red_record, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                path = bundle.getString("path");
            }
            // 初始化view
            initView();
            getData();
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
        year = Calendar.getInstance().get(Calendar.YEAR);
        // A blank first entry. setYear re-adds it after clearing, so fetched rows always start at
        // index 1.
        datas.add(new ReceiveData());
        listView = (ListView) mView.findViewById(R.id.listview);
        listView.setOnScrollListener(new OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (isGetMore) {
                    // True when the last row is on screen, e.g. first visible 5 with 6 visible out
                    // of 11 total.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount && nextPage > 0) {
                        isGetMore = false;
                        getData();
                    }
                }
            }
        });
        mAdapter = new RedRecordAdapter(mContext, datas, year, RedRecordFragment.this);
        listView.setAdapter(mAdapter);
    }

    public void setYear(int year) {
        this.year = year;
        nextPage = 1;
        isGetMore = false;
        // Invalidates every request already in flight; see the check in success.
        loadGeneration++;
        datas.clear();
        datas.add(new ReceiveData());
        // 在调用adapter之前要更新年份
        mAdapter.setYear(year);
        mAdapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        // Captured at send time. Example: a page request leaves at generation 0, then setYear
        // raises it to 1. The late reply sees 0 != 1 and returns, so the old year's rows never
        // land in the new list.
        final int generation = loadGeneration;
        // 0 is Volley's GET method code; the request carries no body.
        new RequestUtils(mContext, TAG, path + year + "&page=" + nextPage,
                0, null, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                if (generation != loadGeneration) {
                    return;
                }
                RequestMyReceiveData resultData = GsonUtils.getResult(result, RequestMyReceiveData.class);
                if (resultData != null) {
                    if (resultData.getData() != null) {
                        MyReceiveData myReceiveData = resultData.getData();
                        nextPage = myReceiveData.getNextPage();
                        if (nextPage > 0) {
                            isGetMore = true;
                        }
                        // New rows go after the existing ones, keeping the blank first entry in
                        // place.
                        datas.addAll(myReceiveData.getDataList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A reply without data shows the server's info text. isGetMore stays
                        // false, so paging stops.
                        Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // A failure leaves isGetMore false, so scrolling won't retry until setYear
                // reloads.
                Toast.makeText(mContext, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
