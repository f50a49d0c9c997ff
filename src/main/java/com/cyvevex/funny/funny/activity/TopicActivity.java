/*
 * Shows one topic and its dynamics in a pull-to-refresh list, and lets the user comment on a
 * dynamic inline. initData loads the topic header and the first page into the shared datas list.
 * As the list scrolls to its end, getDataNext appends later pages; isGetMore and nextPage gate
 * these loads. startComment stores the comment target in fields and raises the keyboard. The
 * global-layout listener from observeSoftKeyboard then shows the input bar, and the send button
 * passes the stored target to reuqestComment. That method posts the text and inserts the new
 * comment into the caller's views.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.DynamicAdapter;
import com.cyvevex.funny.funny.model.CommentItem;
import com.cyvevex.funny.funny.model.Comments;
import com.cyvevex.funny.funny.model.NoComments;
import com.cyvevex.funny.funny.model.PostComment;
import com.cyvevex.funny.funny.model.RequestDynamicData;
import com.cyvevex.funny.funny.model.RequestPostComment;
import com.cyvevex.funny.funny.model.RequestTopicDyData;
import com.cyvevex.funny.funny.model.ShowDataDynamic;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.model.TopicDy;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own back and compose buttons through onClick, and handles touches on the list
 * through onTouch.
 */
public class TopicActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener {

    /**
     * Passed as the second argument of every RequestUtils call in this class.
     */
    private final String TAG = TopicActivity.class.getSimpleName();
    private PullRefreshLayout mRefreshLayout;
    private ListView mListView;
    private DynamicAdapter adapter;
    private EditText pop_et_input;
    private View layoutEdit;
    private View mLayout;
    private View tv_send;
    /**
     * Backs the adapter and is changed in place, so each change needs notifyDataSetChanged. It
     * holds either dynamics or a single NoComments placeholder row.
     */
    private List<Object> datas = new ArrayList<>();
    /**
     * Starts at 2 because the initData response already carries page 1. When getDataNext stores 0
     * here, no further pages are requested.
     */
    private int nextPage = 2;
    /**
     * True only while another page may exist and no page load is in flight.
     */
    private boolean isGetMore = false;
    private RelativeLayout mTitleLay;
    private SortData mSortData;
    private TextView topName;
    //add comment
    private String dyId, tId, tName, cId;
    private Comments comments;
    private LinearLayout layout;
    private TextView tvAmount;
    private LoadingDialog mLoadingDialog;
    /**
     * The topic id from the launching intent, used in both list request URLs. It is null if the
     * extra is absent.
     */
    private String tid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        StatusBarCompat.compat(this, getResources().getColor(R.color.top_bg));
        // The my_top_view placeholder stays visible only on API level 19 and below.
        if (Build.VERSION.SDK_INT>19){
            findViewById(R.id.my_top_view).setVisibility(View.GONE);
        }

        if (getIntent() != null) {
            tid = getIntent().getStringExtra("tid");
        }

        initView();
        initData();

        observeSoftKeyboard();
    }

    private void initView() {
        mTitleLay = (RelativeLayout) findViewById(R.id.topic_title_layout);
        mTitleLay.setAlpha(0);
        topName = (TextView) findViewById(R.id.top_top_name);

        findViewById(R.id.topic_back).setOnClickListener(this);
        findViewById(R.id.topic_input).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.topic_listview);

        adapter = new DynamicAdapter(this, datas);

        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests pause during a fling and resume on idle or touch scroll, so
                // images load only while the list is not flinging.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(TopicActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(TopicActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(TopicActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = view.getChildAt(0);
                    if (firstVisibleItemView != null) {
                        // top is how far the first row has scrolled above the list's top edge. For
                        // example, a row at getTop -255 gives top 255, which sets alpha to 0.5
                        // while the name stays hidden. Outside 0 to 509 the alpha keeps its last
                        // value.
                        int top = -firstVisibleItemView.getTop();
                        if (top > -1 && top < 510) {
                            mTitleLay.setAlpha(top / 510f);
                            if (top - 255 > 0) {
                                topName.setVisibility(View.VISIBLE);
                            } else {
                                topName.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // The flag is cleared before the request so repeated onScroll calls at the list
                // end start only one load. A finished or failed page load sets it again.
                if (isGetMore && firstVisibleItem + visibleItemCount == totalItemCount) {
                    isGetMore = false;
                    // With nextPage 0 the flag stays cleared, so scrolling stops triggering loads
                    // until a refresh.
                    if (nextPage != 0) {
                        getDataNext();
                    }
                }
            }
        });

        // add comment
        mLayout = findViewById(R.id.topic_layout);
        layoutEdit = findViewById(R.id.lay_edit);
        pop_et_input = (EditText) findViewById(R.id.pop_et_input);

        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends with whatever target the most recent startComment call stored.
                reuqestComment(dyId, tId, tName, cId, comments, layout, tvAmount);
            }
        });
        mListView.setOnTouchListener(this);


        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initData appends with addAll, so without this clear a refresh would duplicate
                // every row.
                if (datas.size() > 0)
                    datas.clear();
                nextPage = 2;
                initData();
            }
        });

        mLoadingDialog = new LoadingDialog(this);

    }

    private void initData() {
        // Shown for every load, including a pull refresh, and hidden in both callbacks.
        mLoadingDialog.show();
        new RequestUtils(this, TAG, "https://app.example/m/i/viewTopic?tid=" + tid, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String data) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                // A null parse result or missing data returns early, after the spinner and refresh
                // indicator have already stopped.
                RequestTopicDyData sortData = new Gson().fromJson(data, RequestTopicDyData.class);
                if(sortData == null || sortData.getData() == null)
                    return;

                TopicDy topicDy = sortData.getData();
                // Kept for the compose button, which forwards it to EditEmoji2Activity. Its total
                // count is copied from the dynamics block.
                mSortData = topicDy.getTopic();
                if(topicDy.getDynamic() != null)
                    mSortData.setTotalCount(topicDy.getDynamic().getTotalCount());
                // The topic shows in the title; DynamicAdapter has rows for dynamics only.
                topName.setText(topicDy.getTopic().getName());
                if(topicDy.getDynamic() != null)
                    datas.addAll(topicDy.getDynamic().getDataList());

                // A topic with no dynamics gets an empty-state row instead.
                if (datas.isEmpty()) {
                    NoComments noComments = new NoComments();
                    noComments.setImgId(R.mipmap.nomessges_adn);
                    noComments.setHint(R.string.no_lanmu);
                    datas.add(noComments);
                } else if (topicDy.getDynamic().getNextPage() > 0) {
                    isGetMore = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(VolleyError error) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                // After a failed refresh the list stays cleared, so the screen shows no rows.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent sees when this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getDataNext() {
        // For example, with nextPage 2 and a response carrying 3, the next end-of-list scroll
        // loads page 3. A response carrying 0 stops paging.
        new RequestUtils(this, TAG, "https://app.example/m/i/getTopicDynamics?tid=" + tid + "&page=" + nextPage, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String data) {
                RequestDynamicData sortData = new Gson().fromJson(data, RequestDynamicData.class);
                // Returning here leaves isGetMore false, so paging halts until a refresh
                // re-enables it.
                if(sortData == null || sortData.getData() == null)
                    return;
                ShowDataDynamic showDataDynamic = sortData.getData();
                datas.addAll(showDataDynamic.getDataList());
                nextPage = showDataDynamic.getNextPage();
                adapter.notifyDataSetChanged();
                if (nextPage != 0) {
                    isGetMore = true;
                }
            }

            @Override
            public void fail(VolleyError error) {
                // Re-arms the flag without changing nextPage, so the next scroll to the end
                // retries the same page.
                isGetMore = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_input:
                // mSortData stays null until the first initData succeeds, and until then the
                // editor opens without topic data.
                if (mSortData != null) {
                    Intent intent = new Intent(this, EditEmoji2Activity.class);
                    intent.putExtra("mSortData", mSortData);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, EditEmoji2Activity.class));
                }
                break;
            case R.id.topic_back:
                finish();
                break;
        }
    }

    /**
     * The entry point for writing a comment. Note that the parameter order here is tName before
     * tId, while reuqestComment takes tId before tName.
     */
    public void startComment(final String dyId, final String tName, final String tId, final String cId, final LinearLayout layout, final Comments comments, final TextView tvAmount) {
        this.dyId = dyId;
        this.tId = tId;
        this.tName = tName;
        this.comments = comments;
        this.cId = cId;
        this.layout = layout;
        this.tvAmount = tvAmount;

        pop_et_input.setHint("说点什么吧！");
        // A non-empty tId turns the generic hint into a reply hint that shows tName.
        if (!TextUtils.isEmpty(tId))
            pop_et_input.setHint("回复：" + tName);
        showSoftInput(this, pop_et_input);
    }

    private void reuqestComment(final String dyId, final String tId, final String tName, String cId, final Comments comments, final LinearLayout layout, final TextView tvAmount) {
        // Blank or whitespace-only input sends nothing and leaves the keyboard open.
        if (TextUtils.isEmpty(pop_et_input.getText().toString().trim()))
            return;

        Map<String, String> map = new HashMap<>();
        map.put("did", dyId);
        map.put("txt_content", pop_et_input.getText().toString().trim());
        // to_cid is added only when replying to a specific comment.
        if (!TextUtils.isEmpty(cId))
            map.put("to_cid", cId);
        new RequestUtils(this, TAG, "https://app.example/m/d/comment", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String data) {
                RequestPostComment resultData = new Gson().fromJson(data, RequestPostComment.class);
                if (resultData != null) {
                    // Status 1 counts as success, and any other status shows the server's info
                    // text as a toast.
                    if (resultData.getStatus() == 1) {
                        final PostComment postComment = resultData.getData();
                        final CommentItem item = new CommentItem();
                        item.setUid(postComment.getUid());
                        item.setId(postComment.getCid());
                        item.setNick_name(postComment.getNick_name());
                        // The content is read from the input field when the response arrives; the
                        // field is cleared only later in this callback.
                        item.setContent(pop_et_input.getText().toString().trim());
                        item.setTo_uid(tId);
                        item.setTo_nick_name(tName);

                        // The new comment goes to the head of the list and becomes the first child
                        // of layout, so the newest comment shows first.
                        comments.getDataList().add(0, item);
                        View view = LayoutInflater.from(TopicActivity.this).inflate(R.layout.dy_comment_item, null);
                        TextView textView = (TextView) view.findViewById(R.id.item_tv);
                        StringUtils.setCommentText(TopicActivity.this, textView, item.getNick_name(), item.getUid(), item.getTo_nick_name(), item.getTo_uid());
                        textView.append(item.getContent());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startComment(dyId, item.getNick_name(), item.getUid(), item.getId(), layout, comments, tvAmount);
                            }
                        });
                        layout.addView(view, 0);
                        layout.setVisibility(View.VISIBLE);
                        // layout shows at most three previews. Adding a fourth makes four
                        // children, so index 3, the oldest, is removed.
                        if (layout.getChildCount() == 4) {
                            layout.getChildAt(3).setVisibility(View.GONE);
                            layout.removeViewAt(3);
                        }
                    } else {
                        Toast.makeText(TopicActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TopicActivity.this, "网络异常，论评失败", Toast.LENGTH_SHORT).show();
                }
                // This runs after success and also after a rejected status or a null parse. For
                // example, four comments show the amount link formatted with "4" and set the total
                // count to "4". Three or fewer hide the link.
                int commentSize = comments.getDataList().size();
                if (commentSize > 3) {
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText(String.format(getResources().getString(R.string.dynamic_amount), "" + commentSize));
                    comments.setTotalCount("" + commentSize);
                    tvAmount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TopicActivity.this, DyDetail2Activity.class);
                            intent.putExtra("dyId", dyId);
                            intent.putExtra("comment", true);
                            startActivity(intent);
                        }
                    });
                } else {
                    tvAmount.setVisibility(View.GONE);
                }
                // Clearing the input and hiding the keyboard happen in every success-callback
                // path, including a rejected status.
                pop_et_input.setText(null);
                hideSoftInputFromWindow(TopicActivity.this);
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(TopicActivity.this, "网络异常，论评失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 监听软键盘是否显示，方法是在根布局添加方法
     */
    public void observeSoftKeyboard() {
        final View decorView = getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Lives in the listener across callbacks. Starting at -1 makes the first layout pass
            // compare as changed.
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                android.graphics.Rect rect = new android.graphics.Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                int keyboardHeight = height - displayHeight;
                if (previousKeyboardHeight != keyboardHeight) {
                    // A visible frame above 80% of the decor height counts as keyboard hidden. For
                    // example, a height of 2000 with a display of 1200 gives 0.6, so the keyboard
                    // counts as shown.
                    boolean hide = (double) displayHeight / height > 0.8;
                    if (!hide) { // 表示显示键盘
                        layoutEdit.setVisibility(View.VISIBLE);
                        pop_et_input.requestFocus();
                        // scroll the clicked item to just above the input box
                        int scrollLen = mLayout.getHeight() - layoutEdit.getTop() - layoutEdit.getHeight() + getResources().getDimensionPixelSize(R.dimen.spacing_ten);
                        int scrollHeight = -adapter.getItemClickHeight() + scrollLen;
                        mListView.smoothScrollToPositionFromTop(adapter.getItemClickPosition(), scrollHeight + 10);
                    } else {
                        layoutEdit.setVisibility(View.GONE);
                    }
                }
                previousKeyboardHeight = keyboardHeight;
            }
        };
        // Fires after every layout pass of the window, and the height comparison above filters out
        // passes where nothing changed.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void showSoftInput(Activity activity, EditText editText) {
        editText.requestFocus();//设置输入焦点
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as a request the user did not explicitly make.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 显示键盘时点击空白隐藏软键盘
     *
     * @param activity
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        // Needs a focused view for its window token; with no focus nothing is hidden.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // 软件盘关闭
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list hides the keyboard. Returning false lets the ListView still scroll
        // and handle clicks.
        hideSoftInputFromWindow(this);
        return false;
    }

    @Override
    protected void onDestroy() {
        mLoadingDialog.dismiss();
        super.onDestroy();
        if (mListView != null) {
            mListView = null;
        }
    }

    private int CODE_DYDETAIL = 0x06;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data intent is ignored.
        if (data == null)
            return;
        if (requestCode == CODE_DYDETAIL && resultCode == Activity.RESULT_OK) {
            // The position is an index into datas.
            int position = data.getIntExtra("position", 0);
            // A missing position extra defaults to 0, which removes the first row. An index
            // outside datas throws IndexOutOfBoundsException.
            datas.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
