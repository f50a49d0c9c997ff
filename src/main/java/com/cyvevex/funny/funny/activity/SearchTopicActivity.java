/*
 * Shows a paged list of topics from the getTopics endpoint, filtered by a name typed into the
 * search box, and loads further pages as the list is scrolled to its end. onCreate fetches page
 * one with no name. A search or a pull-to-refresh empties the list, resets paging and bumps
 * mRequestId so that replies to earlier requests are ignored. initData builds the URL from the
 * current nextPage, and its success callback appends rows, stores the next page number and
 * re-enables paging. The fields nextPage, isGetMore, items and mRequestId are shared by the three
 * listeners and the network callbacks.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.DyTopicAdapter;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicActivity extends AppCompatActivity {
    /**
     * Passed to RequestUtils along with each request.
     */
    private final String TAG=SearchTopicActivity.class.getSimpleName();
    private EditText mEditText;
    private ListView mListview;
    private TextView mTvTitle;
    /**
     * Page number to ask for next. It starts at 1 and is replaced by the server's next page after
     * each successful load; 0 means there are no more pages, which stops scroll loading.
     */
    private int nextPage=1;
    /**
     * True only while another page may be fetched. onScroll clears it before firing, so only one
     * load-more request is sent at a time, and success sets it again only when nextPage is above
     * 0.
     */
    private boolean isGetMore=false;
    /**
     * Backing list shared with DyTopicAdapter; each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<Object> items=new ArrayList<>();
    private DyTopicAdapter adapter;
    /**
     * Search term in the form StringUtils.encode returns, decoded only for display. It is null
     * until the first search, so the first load sends no name.
     */
    private String searchName;
    private PullRefreshLayout mRefreshLayout;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout mNoMessagLay;
    /**
     * Generation counter for searches and refreshes. initData captures its value, and a callback
     * whose captured value no longer matches belongs to an older search and is dropped, so its
     * rows cannot mix into the new list. Load-more does not bump it, so those replies still count.
     */
    private int mRequestId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.StatusBarLightMode(this,true);
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the search box is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_search_topic);
        StatusBarCompat.compat(this,getResources().getColor(R.color.fragment_top));
        initView();
        // searchName is still null here, so this first request is path?page=1 and lists topics
        // without a name filter.
        initData("https://topics.example/m/i/getTopics",searchName);
    }

    private void initView() {
        mEditText=(EditText) findViewById(R.id.topic_input);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down half of a key event runs a search.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // The trimmed input is stored encoded and reused by every later page request for
                // this search.
                searchName= StringUtils.encode(mEditText.getText().toString().trim());
                    if(mTvTitle!=null) {
                        mTvTitle.setText("搜索 “ " + StringUtils.decode(searchName) + " ”的结果：");
                        // Toggles the soft keyboard, which is open while typing, so the search
                        // closes it.
                        setKeyBoard();
                    }
                // Resets paging, clears the box and shows the term as its hint, empties the list,
                // and bumps mRequestId before requesting page one, so a pending reply from the old
                // search is dropped.
                nextPage=1;
                isGetMore=false;
                mEditText.setText(null);
                mEditText.setHint(StringUtils.decode(searchName));
                items.clear();
                adapter.notifyDataSetChanged();
                mRequestId++;
                initData("https://topics.example/m/i/getTopics",searchName);

                return true;
            }
        });
        mListview=(ListView) findViewById(R.id.topic_result);
        mTvTitle=(TextView) findViewById(R.id.topic_hot);
        adapter=new DyTopicAdapter(SearchTopicActivity.this,items);
        mListview.setAdapter(adapter);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // image loading is paused only while flinging
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(SearchTopicActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(SearchTopicActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(SearchTopicActivity.this).pauseRequests();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen, e.g. first visible row 15 plus 5 visible
                // rows equals 20 rows in total.
                if (firstVisibleItem+visibleItemCount == totalItemCount) {
                    // Clearing isGetMore before the call keeps repeated onScroll events from
                    // requesting the same page twice; only a successful reply turns it back on.
                    if(nextPage!=0&&isGetMore){
                        isGetMore=false;
                        initData("https://topics.example/m/i/getTopics",searchName);
                    }
                }
            }
        });
        findViewById(R.id.select_topic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (items.size() > 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore=false;
                }
                // Bumping mRequestId drops any in-flight search or load-more reply. searchName is
                // kept, so a refresh reloads page one of the same search.
                mRequestId++;
                nextPage=1;
                initData("https://topics.example/m/i/getTopics",searchName);
            }
        });
        mNoMessagLay=(RelativeLayout) findViewById(R.id.no_message_lay);
        mLoadingDialog=new LoadingDialog(this);
    }

    private void initData(String path, String name) {
        String url;
        // With searchName "abc" and nextPage 2 this gives path?name=abc&page=2, and a null or
        // empty name gives path?page=2. The name is appended as it is because searchName is
        // already encoded.
        if (!TextUtils.isEmpty(name)) {
            url = path + "?name=" + name+"&page="+nextPage;
        } else {
            url = path + "?page="+nextPage;
        }
        final int requestId=mRequestId;
        mLoadingDialog.show();
        new RequestUtils(this, TAG,url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // A reply to an older search or refresh returns here without hiding the spinner or
                // touching the list; the newer request's own callback does that.
                if(requestId!=mRequestId){
                    return;
                }
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestResultData sortDataRequestResultData= GsonUtils.getResult(result,RequestResultData.class);
                // Only status 1 is used: rows are appended after those already shown, and
                // isGetMore is re-armed only when the server reports a next page above 0. Any
                // other reply leaves the list and paging unchanged.
                if(sortDataRequestResultData!=null&&sortDataRequestResultData.getStatus()==1) {
                    ShowData data = sortDataRequestResultData.getData();
                    nextPage=data.getNextPage();
                    items.addAll(data.getDataList());
                    // Called only on success, with the total after appending, so the empty-result
                    // layout replaces the list only when that total is 0.
                    showNoLay(items.size());
                    adapter.notifyDataSetChanged();
                    if(nextPage>0){
                        isGetMore=true;
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // On failure the list is kept and isGetMore stays false, so scrolling loads
                // nothing more until a search or refresh.
                if(requestId!=mRequestId){
                    return;
                }
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }
    public void setKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, hiding it when shown and showing it when hidden; it
        // is called only right after typing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog as the activity is torn down, since a request may still
        // have it showing.
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows the empty-result layout and hides the refresh container when size is 0, and does the
     * reverse otherwise.
     */
    private void showNoLay(int size) {
        if(size>0){
            mNoMessagLay.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }else {
            mNoMessagLay.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }
}
