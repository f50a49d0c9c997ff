package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.MessageAttenAdapter;
import com.cyvevex.funny.funny.model.ReadMsgData;
import com.cyvevex.funny.funny.model.RequestReadMsgData;
import com.cyvevex.funny.funny.model.RequestURMsgData;
import com.cyvevex.funny.funny.model.UnReadMsgData;
import com.cyvevex.funny.funny.newPullRefresh.EasyRecyclerView;
import com.cyvevex.funny.funny.newPullRefresh.decoration.DividerDecoration;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the notices of one type (ntype) under the given title. count "0" loads read history in
 * pages; any other value, including a missing extra, loads unread notices in one request.
 */
public class MessageAttenActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private final String TAG = MessageAttenActivity.class.getSimpleName();
    private String count;//是否已读
    private String ntype;//消息类型
    private String title;
    private EasyRecyclerView recyclerView;
    //已读数据的页码
    private int nextPager = 1;
    // 是否正在请求下一页
    private boolean isGettingMore = false;
    private MessageAttenAdapter mAdapter;
    private List<UnReadMsgData> datas = new ArrayList<UnReadMsgData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null){
            // Any extra may be absent; a null count falls through to the unread branch.
            count = intent.getStringExtra("count");
            ntype = intent.getStringExtra("ntype");
            title = intent.getStringExtra("title");
        }
        initView();
        initData();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_message_atten,null);
        setMainView(mView);
        setMiddleTitle(title);
        setShowBack(true);
        recyclerView = (EasyRecyclerView)mView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.item_line_bg),IntegerUtils.dip2px(this,1));
        itemDecoration.setDrawLastItem(false);//最后一行不需要分割符
        recyclerView.addItemDecoration(itemDecoration);
        mAdapter = new MessageAttenAdapter(this,datas);
        recyclerView.setAdapterWithProgress(mAdapter);
        recyclerView.setRefreshListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once nothing more can scroll into view below.
                if (!recyclerView.canScrollVertically(1)) {// true if scroll is at the bottom
                    //滚动条在最底部
                    if (isGettingMore && nextPager > 0 && dy > 0) {
                        isGettingMore = false;
                        getReadData();
                    }
                }
            }
        });

    }

    private void initData(){
        if("0".equals(count)){
            //已读数据
            getReadData();
        }else{
            //未读数据
            getUnReadData();
        }
    }

    /**
     * 已读数据
     */
    private void getReadData(){
        // nextPager starts at 1 and is reset to 1 on refresh.
        String url = "https://api.app.example/m/u/getHistoryNotice?ntype="+ntype+"&page="+nextPager;
        new RequestUtils(this,TAG,url,Request.Method.GET,null, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                RequestReadMsgData resultData = GsonUtils.getResult(result, RequestReadMsgData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                       ReadMsgData data = resultData.getData();
                        // A nextPage of 0 leaves isGettingMore false, so later scrolls to the
                        // bottom request nothing.
                        nextPager = data.getNextPage();
                        if (nextPager != 0) {
                            isGettingMore = true;
                        }
                        datas.addAll(data.getDataList());
                        mAdapter.notifyDataSetChanged();
                    }else{
                        //status 1为正常
                        Toast.makeText(MessageAttenActivity.this,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(MessageAttenActivity.this,"网络异常，加载失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
                Toast.makeText(MessageAttenActivity.this,"网络异常，加载失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 未读数据,默认,不需要分页
     */
    private void getUnReadData() {
        String url = "https://api.app.example/m/u/getUnReadNotice?ntype=" + ntype;
        new RequestUtils(this, TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                RequestURMsgData resultData = GsonUtils.getResult(result, RequestURMsgData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        if(resultData.getData()!=null&&resultData.getData().size()>0){
                            datas.addAll(resultData.getData());
                        }
                        // An empty UnReadMsgData is always appended after the unread items, even
                        // when the server sent none, so the adapter always gets one extra row.
                        datas.add(new UnReadMsgData());
                        mAdapter.notifyDataSetChanged();
                    }else{
                        //status 1为正常
                        Toast.makeText(MessageAttenActivity.this,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(MessageAttenActivity.this,"网络异常，加载失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(MessageAttenActivity.this,"网络异常，加载失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override //刷新
    public void onRefresh() {
        // Refresh always loads read history, even on a screen opened for unread notices. The list
        // is cleared and the page reset first so the first page replaces the old rows.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        nextPager = 1;
        getReadData();
    }

    //清空后重新加载
    public void getMore() {
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
            datas.clear();
            mAdapter.notifyDataSetChanged();
            nextPager = 1;
            getReadData();
        }
    }
}
