/*
 * Shows a pull-to-refresh list of circle topics under a fixed DyTopicTopView header. onCreateView
 * inflates the layout once, then calls initview and initData in that order. That order matters
 * because initData shows the LoadingDialog that initview creates. initData fetches topics with GET
 * and appends them to mDatas in a fixed sequence of rows. A pull gesture clears mDatas and calls
 * initData again. Both response paths stop the refresh spinner and hide the loading dialog.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.FindTopics2Adapter;
import com.cyvevex.funny.funny.model.FindGood;
import com.cyvevex.funny.funny.model.FindListData;
import com.cyvevex.funny.funny.model.HomeSort;
import com.cyvevex.funny.funny.model.RequestFindListData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.DyTopicTopView;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends LeakCanaryFragment {
    private final String TAG = FindFragment.class.getSimpleName();
    private View mView;
    private FindTopics2Adapter mAdapter;
    private PullRefreshLayout mRefreshLayout;
    private RelativeLayout mNoMessagLay;
    private LoadingDialog mLoadingDialog;
    /**
     * Mixed row list handed to FindTopics2Adapter. Each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<Object> mDatas = new ArrayList<Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initview and initData run only on the first inflation. A recreated view returns the
        // cached list and does not fetch again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_find, container, false);
            initview();
            initData();
        } else {
            if (mView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) mView.getParent();
                viewGroup.removeView(mView);
            }
        }
        return mView;
    }

    private void initview() {
        ListView mListView = (ListView) mView.findViewById(R.id.content_fragment_listview);
        DyTopicTopView dyTopView = new DyTopicTopView(mContext);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        mListView.addHeaderView(dyTopView.getView());
        mAdapter = new FindTopics2Adapter(mContext, mDatas);
        mListView.setAdapter(mAdapter);
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initData only appends, so the list is cleared first. Without this, every pull
                // would duplicate all rows.
                if (mDatas.size() > 0) {
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }
                initData();
            }
        });
        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(mContext);
    }

    private void initData() {
        mLoadingDialog.show();
        new RequestUtils(mContext, TAG, "https://api.service-host.example/m/i/getCircleTopics", Request.Method.GET,
                null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // The spinner is stopped for both pulled and initial loads. Calling
                // setRefreshing(false) when no refresh is running is harmless.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestFindListData requestFindListData = GsonUtils.getResult(result, RequestFindListData.class);
                if (requestFindListData != null) {
                    if (requestFindListData.getStatus() == 1) {
                        FindListData findListData = requestFindListData.getData();
                        // Hot topics are added as one element, not spread out, so they fill a
                        // single row.
                        mDatas.add(findListData.getHotTopics());
                        // A HomeSort with nameId 0 is placed between the hot-topics row and the
                        // news topics.
                        HomeSort homeSort = new HomeSort();
                        homeSort.setNameId(0);
                        mDatas.add(homeSort);
                        mDatas.addAll(findListData.getNewsTopics());
                        // Goods are wrapped in one FindGood row only when the list is non-null and
                        // non-empty. For example, 3 news topics and 2 goods give 1 + 1 + 3 + 1 = 6
                        // rows, and with no goods there are 5.
                        if (findListData.getGoods() != null && findListData.getGoods().size() > 0) {
                            FindGood findGood = new FindGood();
                            findGood.setGoods(findListData.getGoods());
                            mDatas.add(findGood);
                        }
                        if (mDatas.size() == 0) {
                            mNoMessagLay.setVisibility(View.VISIBLE);
                        } else {
                            mNoMessagLay.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A non-1 status leaves mDatas unchanged and shows the server's info text.
                        Toast.makeText(mContext, requestFindListData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                // On failure no message is shown. After a pull-to-refresh the list stays empty,
                // because it was cleared before the request.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }

}
