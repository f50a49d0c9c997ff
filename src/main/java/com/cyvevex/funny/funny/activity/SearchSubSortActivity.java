/*
 * Searches sub-topics and shows them in a paged, pull-to-refresh list, starting with an unfiltered
 * first page when the activity opens. A keyboard search stores the URL-encoded query, resets
 * paging and clears the list. initData then builds a GET URL from the path, the query and the page
 * and fetches it. Each response appends its items and stores the server's next page, and scrolling
 * to the bottom fetches that page while isGetMore allows it. A request counter drops success
 * responses that are not from the newest request.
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
import com.cyvevex.funny.funny.adapter.HomeSubSortAdapter;
import com.cyvevex.funny.funny.model.Cats;
import com.cyvevex.funny.funny.model.RequestSubSortData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class SearchSubSortActivity extends AppCompatActivity{
    /**
     * initData appends the name and page query parameters to this path.
     */
    private final String PATH1="https://app.example/m/i/searchCategory";//搜索子话题
    private final String TAG=SearchSubSortActivity.class.getSimpleName();
    private EditText mEditText;
    private PullRefreshLayout mRefreshLayout;
    private HomeSubSortAdapter adapter;
    /**
     * Holds the StringUtils.encode form of the query, which initData pastes into the URL
     * unchanged; the title and hint show it through StringUtils.decode.
     */
    private String searchName;
    private RelativeLayout mNoMessagLay;//暂无搜索内容提示布局
    private ListView mListview;//结果列表
    private LoadingDialog mLoadingDialog;
    private int nextPage=1;
    private TextView mTvTitle;
    private boolean isGetMore=false;
    private List<Object> items=new ArrayList<>();
    /**
     * Raised for every request; a success callback whose captured number is no longer the latest
     * returns without touching the list, the dialog or the spinner.
     */
    private int requestSeq=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.StatusBarLightMode(this, true);
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_search_sub_sort);
        StatusBarCompat.compat(this, getResources().getColor(R.color.fragment_top));
        initView();
        // searchName is still null here, so the first request carries no name and asks for page 1
        // of the unfiltered list.
        initData(PATH1, searchName, nextPage);
    }
    private void initView(){
        mEditText=(EditText)findViewById(R.id.sort_input);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down half of a key event runs a search.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // The query is encoded once here, and every later use in a URL relies on this
                // form.
                searchName=StringUtils.encode(mEditText.getText().toString().trim());
                if(mTvTitle!=null){
                    mTvTitle.setText("搜索 “ " + StringUtils.decode(searchName) + " ”的结果：");
                    setKeyBoard();
                }
                // Paging and the list are reset before the request, so the new query's page 1
                // replaces the previous results.
                nextPage=1;
                isGetMore=false;
                mEditText.setText(null);
                mEditText.setHint(StringUtils.decode(searchName));
                items.clear();
                adapter.notifyDataSetChanged();
                initData(PATH1, searchName, nextPage);
                return true;
            }
        });
        findViewById(R.id.select_topic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview=(ListView)findViewById(R.id.sort_result);
        mTvTitle=(TextView)findViewById(R.id.sort_hot);
        adapter=new HomeSubSortAdapter(this,items);
        mListview.setAdapter(adapter);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Glide.with(SearchSubSortActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(SearchSubSortActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(SearchSubSortActivity.this).pauseRequests();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row is visible, a page remains and no other
                // page load is pending.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (nextPage != 0 && isGetMore) {
                        isGetMore = false;
                        initData(PATH1, searchName, nextPage);

                    }
                }
            }
        });
        mRefreshLayout =(PullRefreshLayout)findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 of the current query, or of the unfiltered list when no query has
                // been entered.
                if(items.size()>0){
                    items.clear();
                    adapter.notifyDataSetChanged();
                    isGetMore=false;
                }
                nextPage=1;
                initData(PATH1, searchName, nextPage);
            }
        });
        mNoMessagLay=(RelativeLayout)findViewById(R.id.no_message_lay);
        mLoadingDialog=new LoadingDialog(this);
    }
    private void initData(String path,String name,int page){

        // E.g. name "abc" and page 2 give path + "?name=abc&page=2"; with no name only "?page=2"
        // is added.
        String allPath;
        if(!TextUtils.isEmpty(name)) {
            allPath = path + "?name=" + name+"&page="+page;
        }else{
            allPath=path+"?page="+page;
        }
        mLoadingDialog.show();
        // Captured by the callbacks below; any later request raises requestSeq and makes this one
        // stale.
        final int seq=++requestSeq;
        new RequestUtils(this, TAG, allPath, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Ignoring stale responses keeps an old search's page from being appended after a
                // new search has cleared the list.
                if(seq!=requestSeq){
                    return;
                }
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestSubSortData data =GsonUtils.getResult(result, RequestSubSortData.class);
                // A missing body or data object changes nothing, and isGetMore stays false, so
                // scrolling loads no further page.
                if(data!=null&&data.getData()!=null){
                    Cats cats=data.getData();
                    nextPage=cats.getNextPage();
                    items.addAll(cats.getDataList());
                    showNoLay(items.size());//添加数据结束后判断是否显示暂无资料
                    // Only a positive next page re-arms loading; 0 ends paging.
                    if(nextPage>0)
                        isGetMore=true;
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void fail(VolleyError volleyError) {
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here closes the loading dialog if a request was still pending when the
        // activity is destroyed.
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void setKeyBoard(){
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * 功能描述：判断是否显示无资料内容布局
     */
    private void showNoLay(int size){
        // Only the list and the empty-result layout swap; the title view keeps its visibility.
        if(size>0){
            mNoMessagLay.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }else{
            mNoMessagLay.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

}
