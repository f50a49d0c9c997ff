/*
 * Searches for friends by name and shows the results in a paged, pull-to-refresh list. A search
 * starts from the keyboard action or the search button; both reset paging and clear the list
 * before initData posts the name and page number to the search endpoint. The shared fields
 * nextPage and isGetMore drive further pages: each successful response appends its items and
 * stores the next page the server reports, and scrolling to the bottom fetches it. showNoLay swaps
 * between the result list and an empty-result layout, and onResume and onPause report to
 * MobclickAgent.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.SearchFriendAdapter;
import com.cyvevex.funny.funny.model.FriendsItem;
import com.cyvevex.funny.funny.model.RequestSearchFriendData;
import com.cyvevex.funny.funny.model.SearchFriendList;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMyFriendsActivity extends AppCompatActivity implements View.OnClickListener{
    private final String TAG =SearchMyFriendsActivity.class.getSimpleName();
    private EditText mEditText;
    private PullRefreshLayout mRefreshLayout;
    private SearchFriendAdapter mAdapter;
    /**
     * Backing list shared with SearchFriendAdapter; every change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<FriendsItem> items=new ArrayList<>();
    /**
     * Last submitted query; paging and pull-to-refresh reuse it, so they repeat the same search.
     */
    private String searchName;
    private RelativeLayout mNoMessagLay;//暂无搜索内容提示布局
    private LoadingDialog mLoadingDialog;
    /**
     * True only after a response reported a further page and before that page is requested; it is
     * cleared before each load, so the scroll listener sends one request at a time.
     */
    private boolean isGetMore=false;
    /**
     * Page to request next. A new search or a refresh sets it to 1, each successful response
     * replaces it with the server's next page, and 0 means no more pages.
     */
    private int nextPage=1;
    private TextView mTvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_my_friends);
        StatusBarCompat.compat(this, getResources().getColor(R.color.fragment_top));
        initView();
    }
    private void initView(){
        mEditText=(EditText)findViewById(R.id.search_input);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down half of a key event runs a search.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // A null event (an IME action) or a key-down runs the search on the trimmed field
                // text.
                searchName=mEditText.getText().toString().trim();
                // The title is set and the keyboard toggled only when the title view exists;
                // initView looks it up before any key can be pressed.
                if(mTvTitle!=null){
                    mTvTitle.setText("搜索 “ " + searchName + " ”的结果：");
                    setKeyBoard();
                }
                // Page, list and isGetMore are reset before initData, so the new query starts at
                // page 1 on an empty list instead of appending to the previous results.
                nextPage=1;
                mEditText.setText(null);
                // The field is emptied and the query shown as its hint through StringUtils.decode;
                // the button path in onClick sets the hint from the raw query instead.
                mEditText.setHint(StringUtils.decode(searchName));
                items.clear();
                mAdapter.notifyDataSetChanged();
                isGetMore=false;
                initData(searchName);
                return true;
            }
        });
        ListView mListview=(ListView)findViewById(R.id.search_result);
        mTvTitle=(TextView)findViewById(R.id.add_end_title);
        mAdapter=new SearchFriendAdapter(this,items);
        mListview.setAdapter(mAdapter);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide image loads pause while the list flings and resume when it stops or is
                // dragged by touch.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Glide.with(SearchMyFriendsActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(SearchMyFriendsActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(SearchMyFriendsActivity.this).pauseRequests();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible, e.g. rows 10 to 19 shown out of 20 gives 10 +
                // 10 == 20. An empty list also matches (0 + 0 == 0), but isGetMore is false then.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nextPage != 0 && isGetMore) {
                        // Cleared before the request, so repeated onScroll calls at the bottom do
                        // not send the same page twice.
                        isGetMore = false;
                        initData(searchName);

                    }
                }
            }
        });
        mRefreshLayout =(PullRefreshLayout)findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the loaded rows and reloads page 1 of the current searchName.
                if(items.size()>0){
                    items.clear();
                    mAdapter.notifyDataSetChanged();
                    isGetMore=false;
                }
                nextPage=1;
                initData(searchName);
            }
        });
        mNoMessagLay=(RelativeLayout)findViewById(R.id.no_message_lay);
        mLoadingDialog=new LoadingDialog(this);
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.add_search_tv).setOnClickListener(this);
    }
    /**
     * Posts name and page to the search endpoint while the loading dialog is shown. An empty or
     * null name sends no request and only shows a toast asking for a nickname or its pinyin
     * initials.
     */
    private void initData(String name){
        if(!TextUtils.isEmpty(name)) {
            Map<String, String> map = new HashMap<>();
            map.put("name",name);
            map.put("page",nextPage+"");
            mLoadingDialog.show();
            new RequestUtils(this,TAG, "https://app.example/m/u/searchFriend",  Request.Method.POST, map, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    // Both callbacks stop the refresh spinner and hide the dialog before handling
                    // the result.
                    if(mRefreshLayout!=null){
                        mRefreshLayout.setRefreshing(false);
                    }
                    mLoadingDialog.hide();
                    RequestSearchFriendData data= GsonUtils.getResult(result,RequestSearchFriendData.class);
                    if(data!=null){
                        if(data.getStatus()==1){
                            SearchFriendList list=data.getData();
                            // Appends rather than replaces, so page 2 follows page 1; only a new
                            // search or a refresh empties the list.
                            items.addAll(list.getDataList());
                            nextPage=list.getNextPage();

                            // A next page of 0 leaves isGetMore false, so reaching the end sends
                            // nothing more; e.g. nextPage 3 re-arms loading of page 3.
                            if(nextPage>0){
                                isGetMore=true;
                            }
                            // showNoLay gets the total row count, so an empty later page keeps the
                            // rows already shown.
                            showNoLay(items.size());
                            mAdapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(SearchMyFriendsActivity.this,data.getInfo(),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(SearchMyFriendsActivity.this,"网络异常，搜索好友失败",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void fail(VolleyError volleyError) {
                    // On failure isGetMore stays false, so further pages load only after a new
                    // search or a pull-to-refresh.
                    if(mRefreshLayout!=null){
                        mRefreshLayout.setRefreshing(false);
                    }
                    mLoadingDialog.hide();
                    Toast.makeText(SearchMyFriendsActivity.this,"网络异常，搜索好友失败",Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            Toast.makeText(this,"请输入搜索好友用昵称、昵称拼音首字母",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 切换输入法显示状态
     */
    public void setKeyBoard(){
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * 功能描述：判断是否显示无资讯内容布局
     */
    private void showNoLay(int size){
        // With any results the title and list are shown; with none both are hidden and the
        // empty-result layout takes their place.
        if(size>0){
            mTvTitle.setVisibility(View.VISIBLE);
            mNoMessagLay.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }else{
            mTvTitle.setVisibility(View.GONE);
            mNoMessagLay.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_back:
                finish();
                break;
            case R.id.add_search_tv:
                // Same reset-and-search steps as the keyboard action, started from the search
                // button.
                searchName=mEditText.getText().toString().trim();
                if(mTvTitle!=null){
                    mTvTitle.setText("搜索 “ " + searchName + " ”的结果：");
                    setKeyBoard();
                }
                nextPage=1;
                mEditText.setText(null);
                mEditText.setHint(searchName);
                items.clear();
                mAdapter.notifyDataSetChanged();
                isGetMore=false;
                initData(searchName);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume above so the analytics library gets both ends of each
        // visible period.
        MobclickAgent.onPause(this);
    }
}
