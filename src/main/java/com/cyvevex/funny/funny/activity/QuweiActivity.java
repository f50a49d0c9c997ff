/*
 * Loads a list of users from the server and shows them through QuweiAdapter, with pull-to-refresh.
 * onCreate builds the views and then makes the first getData call; each pull-to-refresh calls
 * getData again. On a status 1 reply the shared items list is cleared and refilled in place,
 * DialogUtils.showNoLay chooses between the list and the empty layout by item count, and the
 * adapter is notified. Every reply and every failure stops the refresh spinner first.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.QuweiAdapter;
import com.cyvevex.funny.funny.model.FindUser;
import com.cyvevex.funny.funny.model.QuWeiData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可能感兴趣的人（/m/i/getInterestUsers），可关注，点击进入空间
 */
public class QuweiActivity extends BaseActivity {

    private final String TAG = QuweiActivity.class.getSimpleName();

    /**
     * Shared with the adapter; getData changes its contents rather than replacing it.
     */
    private List<FindUser> items = new ArrayList<>();
    private QuweiAdapter mAdapter;
    private PullRefreshLayout mRefreshLayout;
    private View mNoMessagLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because the callback uses mRefreshLayout, mNoMessagLay and
        // mAdapter.
        getData();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_quwei, null);
        setMainView(mView);
        setMiddleTitle("有趣的人");
        setShowBack(true);
        ListView mListView = (ListView) mView.findViewById(R.id.quwei_list);
        mAdapter = new QuweiAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mNoMessagLay = mView.findViewById(R.id.no_message_lay);
    }

    private void getData() {
        new RequestUtils(this, TAG, "https://mapp.service.example/m/i/getInterestUsers", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Stopped before parsing, so an unreadable body does not leave the spinner
                // running.
                mRefreshLayout.setRefreshing(false);
                RequestQuWeiData resultData = GsonUtils.getResult(result, RequestQuWeiData.class);
                if (resultData != null) {
                    if (resultData.status == 1) {
                        // The list is cleared only on status 1, so an error reply leaves the
                        // previous list on screen.
                        items.clear();
                        // A missing data object or users list gives an empty list, and the empty
                        // layout is shown.
                        if (resultData.data != null && resultData.data.getUsers() != null) {
                            items.addAll(resultData.data.getUsers());
                        }
                        DialogUtils.showNoLay(items.size(), mRefreshLayout, mNoMessagLay);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(QuweiActivity.this, resultData.info, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the reply cannot be parsed.
                    Toast.makeText(QuweiActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // A network failure keeps the current list and shows no message, unlike an
                // unparsable reply.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 回复：{status, info, data: {users: [...]}}
     */
    static class RequestQuWeiData {
        int status;
        String info;
        QuWeiData data;
    }
}
