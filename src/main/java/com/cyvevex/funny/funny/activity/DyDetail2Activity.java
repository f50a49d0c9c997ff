/*
 * Shows one dynamic post with its comment thread, and lets the user reply, report the post or
 * delete it. onCreate reads the post id and flags from the Intent, and initView builds a ListView
 * with a DyDetailView header and a DynamicCommentAdapter over the shared commentItems list.
 * initData then fetches the post and fills commentItems with a title row plus the first page of
 * comments, or with a NoComments placeholder. Reaching the list bottom loads later pages through
 * getAllCommentNext, gated by isGettingMore, and a posted reply reloads page one through
 * getCommentData. Deleting goes through a confirm dialog and a POST, then sets a result for the
 * caller chosen by TYPE and finishes.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.DetailEmojiAdapter;
import com.cyvevex.funny.funny.adapter.DynamicCommentAdapter;
import com.cyvevex.funny.funny.adapter.EmojiPagerAdapter;
import com.cyvevex.funny.funny.model.ChatEmoji;
import com.cyvevex.funny.funny.model.CommentTitle;
import com.cyvevex.funny.funny.model.Comments;
import com.cyvevex.funny.funny.model.DynamicDetail;
import com.cyvevex.funny.funny.model.DynamicItem;
import com.cyvevex.funny.funny.model.NoComments;
import com.cyvevex.funny.funny.model.RequestCommentData;
import com.cyvevex.funny.funny.model.RequestDyDetailData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowDataComment;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.widget.DyDetailView;
import com.cyvevex.funny.funny.widget.EmotionReplayDeaector;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DyDetail2Activity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = DyDetail2Activity.class.getSimpleName();

    private DyDetailView mDetailView;
    private ListView mListView;
    private RelativeLayout mEmojiLay;
    private EditText mEditText;
    private ImageView mIvEmojiBtn, mImgSend;
    private View mView;

    private ViewPager mEmojiViewpager;
    private List<View> pagerViews = new ArrayList<View>();
    private List<View> pointViews = new ArrayList<View>();
    /**
     * Index of the highlighted page dot. It starts at 1 because the emoji pager opens on item 1,
     * the grid page between two blank pages.
     */
    private int piontIndex = 1;
    private EmotionReplayDeaector mDetector;

    /**
     * to_Cid is the id of the comment being answered. When it is null or empty, replay posts a
     * top-level comment with no to_cid field.
     */
    private String dyId, uid, to_Cid;
    private boolean isJump;
    /**
     * deletePosition is the post's row in the caller's list and is returned unchanged after a
     * delete. TYPE picks which caller class goes into the result Intent in callBack.
     */
    private int deletePosition, TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed on entry, even though the layout holds the reply
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        StatusBarUtil.StatusBarLightMode(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dy_detail2);
        PushAgent.getInstance(this).onAppStart();

        StatusBarUtil.transparentStatus(this);
        // StatusBarLightMode is called again here only to read its return code. When it returns 0,
        // the bar is tinted with bar_grey_90 instead.
        int mode = StatusBarUtil.StatusBarLightMode(this, true);
        if (mode == 0) {
            int color = getResources().getColor(R.color.bar_grey_90);
            StatusBarCompat.compat(this, color);
        }

        // Missing extras fall back to defaults: no auto-scroll, position 0, and type 0, which
        // makes callBack set no result.
        if (getIntent() != null) {
            dyId = getIntent().getStringExtra("dyId");
            isJump = getIntent().getBooleanExtra("comment", false);
            deletePosition = getIntent().getIntExtra("position", 0);
            TYPE = getIntent().getIntExtra("type", 0);
        }

        // initView must run first. The DyDetailView needs dyId, and the initData callback uses
        // mDetailView, adapter and mListView.
        initView();
        initData(dyId);
    }

    private void initView() {
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.base_show_info).setOnClickListener(this);

        mView = findViewById(R.id.all_view);
        mListView = (ListView) findViewById(R.id.listview);
        mEditText = (EditText) findViewById(R.id.replay_edittext);
        mEmojiLay = (RelativeLayout) findViewById(R.id.edit_comment_emoji_choose);
        mIvEmojiBtn = (ImageView) findViewById(R.id.replay_emoji_img);
        mImgSend = (ImageView) findViewById(R.id.replay_send);
        mEmojiViewpager = (ViewPager) findViewById(R.id.edit_comment_emoji_viewpager);

        mDetailView = new DyDetailView(this, dyId, getScreenWidth());
        // The header is added before setAdapter, so it sits at list position 0 and comment rows
        // start at 1, which jump relies on.
        mListView.addHeaderView(mDetailView.getView());
        // The adapter keeps this same commentItems list, so later code mutates the list and calls
        // notifyDataSetChanged instead of replacing it.
        adapter = new DynamicCommentAdapter(this, commentItems);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only during a fling, so rows that fly past don't start
                // loads. It resumes on idle or on a finger-driven scroll.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(DyDetail2Activity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(DyDetail2Activity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(DyDetail2Activity.this).pauseRequests();
                        break;
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到底部时加载下一页评论
                if (isGettingMore && firstVisibleItem + visibleItemCount == totalItemCount) {
                    isGettingMore = false;
                    getAllCommentNext();
                }
            }
        });
        initEmoji();
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels, passed to DyDetailView for laying out the post.
        return dm.widthPixels;
    }

    /**
     * Stays null until initData succeeds, which is why the report click checks it.
     */
    private DynamicDetail mDetail;

    private void initData(String did) {
        new RequestUtils(DyDetail2Activity.this, TAG, "https://mapp.funny.example/m/i/viewDynamic?did=" + did, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestDyDetailData resultData = GsonUtils.getResult(result, RequestDyDetailData.class);
                if (resultData != null) {
                    // A status of 1 means success. Any other status shows the server's info text
                    // and closes the screen. A null parse result does nothing, and a network
                    // failure only shows a toast, leaving the screen with an empty list.
                    if (resultData.getStatus() == 1) {
                        DynamicItem item = resultData.getData();
                        mDetail = item.getDynamic();
                        uid = mDetail.getUid();
                        setDeleteIcon(uid);

                        mDetailView.setData(item);

                        mComments = item.getComments();
                        // Paging is enabled only when the first page has comments. With none, the
                        // NoComments placeholder is shown and isGettingMore stays false, so
                        // scrolling never requests more.
                        if (mComments.getDataList().size() > 0) {
                            isGettingMore = true;
                            // allTitle is one shared CommentTitle object; getCommentData updates
                            // and re-adds the same instance.
                            allTitle.setAllNo(mComments.getTotalCount());
                            commentItems.add(allTitle);
                            commentItems.addAll(mComments.getDataList());
                        } else {
                            commentItems.add(new NoComments());
                        }

                        adapter.notifyDataSetChanged();
                        // isJump comes from the "comment" extra and is cleared so the auto-scroll
                        // runs only once, on the first load.
                        if (isJump) {
                            isJump = false;
                            jump(0);
                        }
                    } else {
                        Toast.makeText(DyDetail2Activity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(DyDetail2Activity.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For the post's owner, the report button is hidden and the header shows its delete control.
     * An empty uid, or a uid that differs from the stored user id, changes nothing.
     */
    private void setDeleteIcon(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (uid.equals(SPUtils.getUserId(DyDetail2Activity.this))) {
                findViewById(R.id.base_show_info).setVisibility(View.GONE);
                if (mDetailView != null)
                    mDetailView.showDelete();
            }
        }
    }

    /**
     * The 200 ms delay lets the list lay out rows just added before scrolling. The +1 skips the
     * header, so jump(0) lands on the title row or the placeholder.
     */
    public void jump(final int inidex) {
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(inidex + 1);
            }
        }, 200);

    }

    private DynamicCommentAdapter adapter;
    /**
     * Holds mixed row objects: the CommentTitle, a NoComments placeholder, or the comment entries
     * returned by getDataList.
     */
    private List<Object> commentItems = new ArrayList<>();
    private Comments mComments;
    /**
     * Number of the last comment page requested. It starts at 1 because initData already supplies
     * page 1.
     */
    private int page = 1;
    /**
     * True only when comments exist and no page request is in flight.
     */
    private boolean isGettingMore = false;

    private void getAllCommentNext() {
        // page is advanced before the bound check. With totalPage 3 and page 3, page becomes 4, no
        // request is sent and isGettingMore stays false, so paging stops. mComments is always set
        // here, because isGettingMore only becomes true after it is assigned.
        page += 1;
        if (page <= mComments.getTotalPage()) {
            Log.e(TAG, "https://mapp.funny.example/m/i/getDynamicComments?did=" + dyId + "&page=" + page);

            new RequestUtils(DyDetail2Activity.this, TAG, ("https://mapp.funny.example/m/i/getDynamicComments?did=" + dyId + "&page=" + page), Request.Method.GET, null, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestCommentData resultData = GsonUtils.getResult(result, RequestCommentData.class);
                    // If the response has no data, isGettingMore stays false and paging stops
                    // until getCommentData reloads the list.
                    if (null != resultData && null != resultData.getData()) {
                        ShowDataComment dataComment = resultData.getData();
                        commentItems.addAll(dataComment.getDataList());
                        adapter.notifyDataSetChanged();
                        isGettingMore = true;
                    }
                }

                @Override
                public void fail(VolleyError volleyError) {
                    // Rolls page back so the next bottom scroll retries the same page.
                    page -= 1;
                    isGettingMore = true;
                }
            });
        }
    }

    /**
     * The detector's send button calls replay with whatever reply target is current at that
     * moment.
     */
    private EmotionReplayDeaector.SendMessageListener listener = new EmotionReplayDeaector.SendMessageListener() {
        @Override
        public void sendMessage() {
            replay(dyId, to_Cid);
        }
    };

    /**
     * Last touch x seen on the list; 0 means none is recorded.
     */
    private float preFirstItem = 0;

    @Override
    public void onBackPressed() {
        // The activity is left only when interceptBackPress returns false, so the detector gets
        // the first chance to handle back.
        if (!mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    private void initEmoji() {
        preEmoji();
        //初始化
        mDetector = EmotionReplayDeaector.with(this)
                .bindToContent(mListView)
                .bindToEditText(mEditText)
                .setEmotionView(mEmojiLay)
                .bindToEmotionButton(mIvEmojiBtn)
                .bindToOptionButton(mImgSend)
                .build();

        mDetector.setSendMsgListener(listener);

        // Each touch compares its x with the stored x. A move to the left, for example from 300 to
        // 280, hides the panels, clears the input, drops the reply target and resets the stored x.
        // Otherwise the new x is stored. Returning false lets the list still scroll.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                if (preFirstItem != 0 && preFirstItem > x) {
                    if (mDetector != null) {
                        mDetector.hideAll();
                        mEditText.setText(null);
                        mEditText.setHint("\u8bf4\u70b9\u4ec0\u4e48\u5427");
                        to_Cid = "";
                        preFirstItem = 0;
                    }
                } else {
                    preFirstItem = x;
                }
                return false;
            }
        });

    }

    /**
     * Puts the input into reply mode. to_Cid is later sent as to_cid, and the hint shows the
     * target's name.
     */
    public void replayComment(String toCid, String toName) {
        to_Cid = toCid;
        mEditText.setHint("\u56de\u590d:" + toName);
        mEditText.setText(null);
        setKeyBoard();
    }

    public void setKeyBoard() {//显示软键盘
        // The EditText is focused before showSoftInput, because the keyboard is only shown for a
        // focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
        mEditText.requestFocus();
        imm.showSoftInput(mEditText, 0);
        //这个方法是显示软键盘的
    }

    /**
     * Without a login, this opens LoginActivity and sends nothing. Empty text after trimming only
     * shows a toast. Otherwise it POSTs the trimmed text, adding to_cid only when a reply target
     * is set.
     */
    public void replay(String did, String toCid) {
        if (SPUtils.getLoginStatus(DyDetail2Activity.this)) {
            if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                Map<String, String> map = new HashMap<>();
                map.put("did", did);
                map.put("txt_content", mEditText.getText().toString().trim());
                if (!TextUtils.isEmpty(toCid))
                    map.put("to_cid", toCid);

                new RequestUtils(DyDetail2Activity.this, TAG, "https://mapp.funny.example/m/d/comment", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        // The input and reply target are reset on any HTTP success, before the
                        // status is checked, so the text is cleared even when the server rejects
                        // the comment.
                        mEditText.setText(null);
                        mEditText.setHint("\u8bf4\u70b9\u4ec0\u4e48\u5427");
                        to_Cid = "";
                        RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                        if (resultData != null) {
                            if (resultData.getStatus() == 1) {
                                // Reloads page one instead of appending, so the new comment shows
                                // in server order and the total count updates.
                                getCommentData(dyId);
                            } else {
                                Toast.makeText(DyDetail2Activity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        Toast.makeText(DyDetail2Activity.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(DyDetail2Activity.this, "\u56de\u590d\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u5406\uff01", Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(new Intent(DyDetail2Activity.this, LoginActivity.class));
        }
    }

    private CommentTitle allTitle = new CommentTitle();

    private void getCommentData(String id) {
        new RequestUtils(DyDetail2Activity.this, TAG, "https://mapp.funny.example/m/i/viewDynamic?did=" + id, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestDyDetailData resultData = GsonUtils.getResult(result, RequestDyDetailData.class);
                if (null != resultData && null != resultData.getData()) {
                    DynamicItem item = resultData.getData();
                    // Rebuilds the list from scratch: page goes back to 1 and paging is
                    // re-enabled. Unlike initData, the title row is always added here, even when
                    // the data list is empty.
                    commentItems.clear();
                    page = 1;
                    isGettingMore = true;

                    mComments = item.getComments();
                    allTitle.setAllNo(mComments.getTotalCount());
                    commentItems.add(allTitle);
                    commentItems.addAll(mComments.getDataList());

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
            }
        });
    }

    /**
     * 初始化表情布局
     */
    private void preEmoji() {
        // Name i-1 is paired with the mipmap resource "m"+i, so the first name goes with m1. The
        // lengths must match for every name to get an image.
        String[] emojiName = getResources().getStringArray(R.array.emojis_name);
        final List<ChatEmoji> emojiList = new ArrayList<>();

        for (int i = 1; i < emojiName.length + 1; i++) {
            ChatEmoji emoji = new ChatEmoji();
            emoji.setId(getResources().getIdentifier("m" + i, "mipmap", getPackageName()));
            emoji.setCharacter(emojiName[i - 1]);
            emojiList.add(emoji);
        }
        // The delete key is appended last with no character set, so clicking it never reaches the
        // append branch.
        ChatEmoji emoji = new ChatEmoji();
        emoji.setId(getResources().getIdentifier("face_del_icon", "drawable", getPackageName()));
        emojiList.add(emoji);


        // Three pager pages: a blank view, the emoji grid, and another blank view. onPageSelected
        // snaps any edge page back to the grid, so swipes bounce back.
        View view1 = new View(this);
        view1.setBackgroundColor(Color.TRANSPARENT);
        pagerViews.add(view1);
        View view2 = LayoutInflater.from(this).inflate(R.layout.detail_emoji_view_layout, null);
        GridView gv = (GridView) view2.findViewById(R.id.detail_gridview);
        DetailEmojiAdapter emoAdapter = new DetailEmojiAdapter(this, emojiList);
        gv.setAdapter(emoAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatEmoji emoji = emojiList.get(position);
                if (emoji.getId() == R.drawable.face_del_icon) {
                    int selection = mEditText.getSelectionStart();
                    String text = mEditText.getText().toString();
                    // Acts as a backspace at the cursor. substring(selection - 1) runs to the end
                    // of the text, so it equals "]" only when the cursor is at the end. Example:
                    // "hi[smile]" with the cursor at 9 gives "]", start 2, and deleting 2..9
                    // leaves "hi". In any other case, one character is removed.
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1);
                        if ("]".equals(text2)) {
                            int start = text.lastIndexOf("[");
                            int end = selection;
                            if (start >= 0) {
                                mEditText.getText().delete(start, end);
                                return;
                            }
                        }
                        mEditText.getText().delete(selection - 1, selection);
                    }

                }
                // A named emoji is added as an image span at the end of the text, not at the
                // cursor.
                if (!TextUtils.isEmpty(emoji.getCharacter())) {
                    SpannableString spannableString = EmojiUtils.addFace(DyDetail2Activity.this, emoji.getId(), emoji.getCharacter());
                    mEditText.append(spannableString);


                }
            }
        });
        pagerViews.add(view2);
        View view3 = new View(this);
        view3.setBackgroundColor(Color.TRANSPARENT);
        pagerViews.add(view3);
        mEmojiViewpager.setAdapter(new EmojiPagerAdapter(pagerViews));
        mEmojiViewpager.setCurrentItem(1);//设置初始项为主界面

        // 生成点
        LinearLayout pointLay = (LinearLayout) findViewById(R.id.edit_comment_emoji_icon);
        // One dot per page. The dots for the two blank pages are hidden, so only the grid's dot
        // shows and it starts highlighted. The width, height and margins are raw pixel values.
        for (int i = 0; i < pagerViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.mipmap.dot_type_nl);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            pointLay.addView(imageView, layoutParams);
            if (i == 0 || i == pagerViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.mipmap.dot_type_hl);
            }
            pointViews.add(imageView);
        }
        mEmojiViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setCurrentItem runs inside this callback, so getCurrentItem below already
                // reports page 1 when an edge page was selected.
                if (position == 0 || position == pagerViews.size() - 1) {
                    if (position == 0) {
                        mEmojiViewpager.setCurrentItem(1);
                    }
                    if (position == pagerViews.size() - 1) {
                        mEmojiViewpager.setCurrentItem(1);
                    }
                }
                // Un-highlights the previous dot, highlights the current one, and records it in
                // piontIndex for the next change.
                pointViews.get(piontIndex).setBackgroundResource(R.mipmap.dot_type_nl);
                pointViews.get(mEmojiViewpager.getCurrentItem()).setBackgroundResource(R.mipmap.dot_type_hl);
                piontIndex = mEmojiViewpager.getCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back://返回
                finish();
                break;

            case R.id.base_show_info://举报
                // Only reachable on someone else's post, since setDeleteIcon hides this button for
                // the owner. mDetail is null until the detail request succeeds, so a tap before
                // then does nothing.
                if (mDetail != null)
                    DialogUtils.showReport(DyDetail2Activity.this, mDetail.getId(), mDetail.getUid(), DialogUtils.TYPE_DYNAMIC, DialogUtils.TYPE_DYNAMIC);
                break;

            case R.id.base_cancel:
                finish();
                break;
        }
    }

    /**
     * 删除自己的动态，传动态的ID
     */
    public void deleteMyDy() {
        // Deletes the post from the intent's dyId and passes along the caller's row position.
        showDeleteDialog(dyId, deletePosition);
    }

    private void showDeleteDialog(final String ids, final int position) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage("\u662f\u5426\u5c06\u8be5\u52a8\u6001\u5220\u9664?");
        // Not cancelable, so only the two buttons close the dialog.
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
            //响应点击事件
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                delete(ids, position);
            }
        });
        backDialog.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Skips showing the dialog while the activity is finishing, since its window may already
        // be going away.
        if (!isFinishing())
            backDialog.create().show();
    }

    private void delete(String ids, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        new RequestUtils(DyDetail2Activity.this, TAG, "https://mapp.funny.example/m/d/delMyDy", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        // The result must be set before finish so the caller receives it.
                        callBack(position);
                        finish();
                    } else {
                        Toast.makeText(DyDetail2Activity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A response that can't be parsed gets the same message as a network failure.
                    Toast.makeText(DyDetail2Activity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(DyDetail2Activity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callBack(int position) {
        // Each case sets RESULT_OK with the position extra. setResult delivers to whichever
        // activity started this one, whatever class the Intent names. A TYPE outside 1 to 5 sets
        // nothing, so the caller gets the default canceled result.
        switch (TYPE) {
            case 1:
                Intent intent = new Intent(DyDetail2Activity.this, MePhotoActivity.class);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                break;

            case 2:
                Intent intent3 = new Intent(DyDetail2Activity.this, SpaceActivity.class);
                intent3.putExtra("position", position);
                setResult(RESULT_OK, intent3);
                // Only the type 2 caller gets this slide transition, which applies to the finish
                // that follows in delete.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;

            case 3:
                Intent intent1 = new Intent(DyDetail2Activity.this, MeDyActivity.class);
                intent1.putExtra("position", position);
                setResult(RESULT_OK, intent1);
                break;

            case 4:
                Intent intent2 = new Intent(DyDetail2Activity.this, ShequDyActivity.class);
                intent2.putExtra("position", position);
                setResult(RESULT_OK, intent2);
                break;

            case 5:
                Intent intent4 = new Intent(DyDetail2Activity.this, Topic3Activity.class);
                intent4.putExtra("position", position);
                setResult(RESULT_OK, intent4);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share API so its share and login callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
