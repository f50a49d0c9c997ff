/*
 * Lets the user pick a topic. It lists topics from the getTopics endpoint, optionally filtered by
 * a typed name, and pages further results in as the list reaches its end. A row tap returns that
 * SortData to the caller in the "item" extra with result code CODE_TOPIC, then finishes. onCreate
 * loads page one with no name, and a search or pull-to-refresh clears topics, resets nextPage to 1
 * and calls getData again. getData builds the URL from the name and page it is given, and its
 * success callback appends rows, stores the server's next page and re-arms isGetMore.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.TopicAdapter;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectTopicActivity extends Activity {
    private EditText mEtInput;
    /**
     * Passed to RequestUtils along with each request.
     */
    private static final String TAG=SelectTopicActivity.class.getSimpleName();
    /**
     * Sent as the result code in setResult when a topic is chosen.
     */
    private final int CODE_TOPIC=4;
    /**
     * Rows shown by TopicAdapter. A tapped row is read back from here by position, so this list
     * must match what the adapter displays.
     */
    private List<SortData> topics=new ArrayList<>();
    private TopicAdapter mAdapter;
    /**
     * Raw search text as typed. It is null before the first search, which makes getData leave out
     * the name parameter.
     */
    private String searchText;
    /**
     * Set only by a successful reply that reports a next page; cleared before each load-more,
     * search and refresh.
     */
    private boolean isGetMore=false;
    /**
     * Next page to request; 0 means the server has no further page.
     */
    private int nextPage=1;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Looked up lazily by setKeyBoard and cleared in onDestroy.
     */
    private InputMethodManager imm;
    private RelativeLayout mNoMessagLay;

    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.StatusBarLightMode(this,true);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_select_topic);
        StatusBarCompat.compat(this,getResources().getColor(R.color.fragment_top));
        initView();
        // searchText is null here, so the first request is path?page=1.
        getData(searchText,"https://topics.example/m/t/getTopics",nextPage);
    }

    private void initView() {
        mEtInput=(EditText) findViewById(R.id.sort_input);
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down half of a key event runs a search.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Kept exactly as typed, without trimming. getData URL-encodes it into the query
                // string.
                searchText=mEtInput.getText().toString();
                // Toggles the keyboard, which is open while typing, so it closes.
                setKeyBoard();
                // Resets paging and empties the list before asking for page one of the new term.
                // The term stays visible as the hint.
                nextPage=1;
                isGetMore=false;
                mEtInput.setText(null);
                mEtInput.setHint(searchText);
                topics.clear();
                mAdapter.notifyDataSetChanged();
                getData(searchText,"https://topics.example/m/t/getTopics",nextPage);

                return true;
            }
        });
        findViewById(R.id.select_topic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView mListView = (ListView) findViewById(R.id.select_topic_listview);
        mAdapter = new TopicAdapter(this, topics);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent();
                // putExtra needs a Serializable, so the SortData row is cast to one. The position
                // indexes topics directly.
                intent.putExtra("item",(Serializable)topics.get(position));
                // The result carries CODE_TOPIC (4), and finish() hands the intent back to the
                // caller.
                setResult(CODE_TOPIC,intent);
                finish();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // image loading is paused only while flinging
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(SelectTopicActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(SelectTopicActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(SelectTopicActivity.this).pauseRequests();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is visible, e.g. rows 15 to 19 on screen out of 20 gives
                // 15 + 5 == 20.
                if (firstVisibleItem+visibleItemCount == totalItemCount) {
                    // isGetMore is cleared before calling, so one page request runs at a time;
                    // nextPage 0 stops paging.
                    if(nextPage!=0&&isGetMore){
                        isGetMore=false;
                        getData(searchText,"https://topics.example/m/t/getTopics",nextPage);
                    }
                }
            }
        });

        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (topics.size() > 0) {
                    topics.clear();
                    mAdapter.notifyDataSetChanged();
                    isGetMore=false;
                }
                // A refresh keeps searchText and restarts from page one of the same search.
                nextPage=1;
                getData(searchText,"https://topics.example/m/t/getTopics",nextPage);
            }
        });
        mNoMessagLay=(RelativeLayout) findViewById(R.id.no_message_lay);
        mLoadingDialog=new LoadingDialog(this);
    }

    /**
     * Requests one page and merges it into topics. The page comes in as an argument, but the
     * callback writes the server's next page back to nextPage, which callers pass on the next
     * call.
     */
    private void getData(String name, String path,int page) {
        String url;
        if (!TextUtils.isEmpty(name)) {
            // With name "a b" and page 3, this gives path?name=a+b&page=3. A null or empty name
            // gives path?page=3.
            url = path + "?name=" + StringUtils.encode(name)+"&page="+page;
        } else {
            url = path + "?page="+page;
        }
        // The dialog stays up until one of the two callbacks hides it.
        mLoadingDialog.show();
        new RequestUtils(this, TAG,url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                RequestResultData data= GsonUtils.getResult(result,RequestResultData.class);
                // Only status 1 changes the list. Any other reply, or a failure, leaves isGetMore
                // false, so no more pages load until a new search or refresh.
                if(data!=null&&data.getStatus()==1) {
                    ShowData showData = data.getData();
                    nextPage=showData.getNextPage();
                    topics.addAll(showData.getDataList());
                    // Gets the total after appending, so the empty state depends on all rows
                    // loaded so far, not just this page.
                    DialogUtils.showNoLay(topics.size(),mRefreshLayout,mNoMessagLay);
                    if(nextPage>0){
                        isGetMore=true;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // Only the refresh spinner and the loading dialog are reset; topics and paging
                // state are left as they were.
                if(mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }

    public void setKeyBoard() {
        // The service is looked up once and reused on later calls.
        if(imm==null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking: each onResume call here is paired with the onPause
        // call below.
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cached references after super.onDestroy; setKeyBoard would look the service
        // up again if called.
        if(imm!=null){
            imm=null;
        }
        if(mEtInput!=null){
            mEtInput=null;
        }


    }
}
