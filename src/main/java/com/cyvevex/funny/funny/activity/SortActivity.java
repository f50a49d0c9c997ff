/*
 * Shows categories from a paged server endpoint in a grid, lets the user filter them by name, and
 * hands a chosen item back to the calling screen through putSort. onCreate reads the sortId extra,
 * and initView wires the views and makes the first unfiltered request. Later requests come from
 * the search action, pull-to-refresh or scrolling to the grid's end, and all go through getData,
 * whose success callback appends to mDatas, the list shared with SortAdapter. nextPage and
 * isGetMore together decide whether scrolling may fetch another page.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.SortAdapter;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目搜索
 *
 */
public class SortActivity extends BaseActivity {
    private final String TAG = SortActivity .class.getSimpleName() ;

    private RelativeLayout mNoMessagLay ;//无数据页面
    private PullRefreshLayout mRefreshLayout;
    private SortAdapter mAdapter;
    /**
     * The same list instance is given to SortAdapter, so it is only changed in place
     * (clear/addAll) followed by notifyDataSetChanged, never reassigned.
     */
    private List<SortData> mDatas = new ArrayList<>() ;
    private EditText mSearchEt;//搜索框
    private GridView mGridView;//搜索结果
    private TextView mTvTitle ;//文字
    /**
     * Encoded search text; it stays null until the first search, so earlier requests carry no name
     * filter.
     */
    private String mSearchName ;
    /**
     * Taken from each successful response; 0 blocks scroll-triggered loading.
     */
    private int nextPage = 1 ;//下一页
    /**
     * Set true only by a success that reports a positive next page, and cleared as soon as a
     * load-more starts, so repeated onScroll calls at the bottom send one request, not many.
     */
    private boolean isGetMore = false ;//是否加载更多
    private LoadingDialog mLoadingDialog ;

    /**
     * Null when the starting intent has no sortId extra; it is passed unchanged to the adapter.
     */
    private String mSortId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //edittext获取焦点，不弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if(getIntent() != null){
            mSortId = getIntent().getStringExtra("sortId") ;
        }
        initView() ;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The inflated layout goes to the base class through setMainView, so its child views are
        // found through mView while the title bar views are found on the activity.
        View mView = View.inflate(this, R.layout.activity_sort, null);
        setMainView(mView) ;
        setMiddleTitle(getString(R.string.sort_title));
        setShowBack(true) ;
        findViewById(R.id.base_top_title_layout).setBackgroundResource(R.color.fragment_top);//设置样式
        findViewById(R.id.top).setBackgroundResource(R.color.fragment_top);

        mSearchEt = (EditText) mView.findViewById(R.id.sort_input);
        mTvTitle = (TextView) mView.findViewById(R.id.sort_hot);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // mSearchName holds the encoded text, which getData puts straight into the query
                // string. It is decoded only for display. Any editor action runs a search; empty
                // text gives an unfiltered request. Only the key-down half of a key event counts.
                if(event != null && event.getAction() != KeyEvent.ACTION_DOWN){
                    return true ;
                }
                mSearchName = StringUtils.encode(mSearchEt.getText().toString().trim());

                if(mTvTitle != null){
                    mTvTitle.setText("搜索 “ " + StringUtils.decode(mSearchName) + " ”的结果：");
                    setKeyBoard() ;
                }

                // Paging restarts at page 1 and the old rows are cleared, so the new search's
                // results replace the old ones instead of being appended to them.
                nextPage = 1 ;
                isGetMore = false ;
                mSearchEt.setText(null);
                mSearchEt.setHint(StringUtils.decode(mSearchName));
                mDatas.clear() ;
                getData("https://mapp.app.example/m/c/getCategorys", mSearchName, nextPage);
                return true ;
            }
        });


        mGridView = (GridView) mView.findViewById(R.id.sort_result);
        mAdapter = new SortAdapter(this ,mDatas ,mSortId);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case SCROLL_STATE_FLING://惯性滑动不加载
                        Glide.with(SortActivity.this).pauseRequests();
                        break ;

                    case SCROLL_STATE_IDLE://滑动停止继续加载
                        Glide.with(SortActivity.this).resumeRequests();
                        break ;

                    case SCROLL_STATE_TOUCH_SCROLL://手指触摸滑动继续加载
                        Glide.with(SortActivity.this).resumeRequests();
                        break ;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: for example, 20 items with 8 visible
                // starting at index 12 gives 12 + 8 = 20.
                if(firstVisibleItem+visibleItemCount == totalItemCount && nextPage != 0 && isGetMore){
                    isGetMore = false ;
                    getData("https://mapp.app.example/m/c/getCategorys" ,mSearchName ,nextPage) ;
                }
            }
        });


        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay) ;
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mSearchName is left as it is, so a refresh reloads the current search from page
                // 1.
                if(mDatas.size() > 0){
                    mDatas.clear() ;
                }
                nextPage = 1 ;
                getData("https://mapp.app.example/m/c/getCategorys" ,mSearchName ,nextPage) ;
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay) ;

        mLoadingDialog = new LoadingDialog(this) ;

        // mSearchName is still null here, so the first request is url?page=1.
        getData("https://mapp.app.example/m/c/getCategorys" ,mSearchName ,nextPage) ;
    }

    /**
     * 获去热门分类数据
     */
    private void getData(String url, String name, int num) {
        String path ;
        // name is already encoded by the search action. For example, name "abc" and num 2 give
        // url?name=abc&page=2, and an empty or null name with num 1 gives url?page=1.
        if(!TextUtils.isEmpty(name)){
            path = url + "?name=" + name + "&page=" + num ;
        }else{
            path = url + "?page=" + num ;
        }
        // The loading dialog is shown for every request, and both success and fail hide it again.
        mLoadingDialog.show() ;
        new RequestUtils(this, TAG, path, Request.Method.GET, null,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        if(mRefreshLayout != null){
                            mRefreshLayout.setRefreshing(false);
                        }
                        mLoadingDialog.hide() ;
                        RequestResultData sortDatas = GsonUtils.getResult(result, RequestResultData.class);

                        // If parsing yields nothing or has no data, the list, nextPage and
                        // isGetMore stay as they were.
                        if(sortDatas != null && sortDatas.getData() != null){
                            // nextPage is stored even when it is 0, which marks the last page;
                            // isGetMore then stays false, so scrolling requests nothing more.
                            SortActivity.this.nextPage = sortDatas.getData().getNextPage() ;
                            if(SortActivity.this.nextPage > 0){
                                isGetMore = true ;
                            }
                            SortActivity.this.mDatas.addAll(sortDatas.getData().getDataList()) ;
                            // Gets the total after appending, so a search whose first page is
                            // empty passes 0.
                            DialogUtils.showNoLay(mDatas.size(), mRefreshLayout, mNoMessagLay);

                            SortActivity.this.mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        if(mRefreshLayout != null){
                            mRefreshLayout.setRefreshing(false);
                        }
                        mLoadingDialog.hide() ;
                    }
                });
    }

    /**
     * 返回选中的分类
     */
    public void putSort(SortData sortData){
        // This putExtra overload needs SortData to be Serializable or Parcelable; the caller reads
        // the item under the key "sortData".
        Intent intent = new Intent() ;
        intent.putExtra("sortData", sortData);
        setResult(RESULT_OK , intent) ;
        finish() ;
    }


    /**
     * toggleSoftInput flips the keyboard's state rather than forcing it hidden, so the search
     * action calls this only while the keyboard is up after typing.
     */
    public void setKeyBoard(){
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mGridView != null){
            mGridView = null ;
        }
        // Dismissing the dialog keeps it from outliving the activity's window.
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss() ;
        }
    }
}
