/*
 * Shows the detail screen for one article: a header view holds the content and its video, and a
 * comment list runs below it, with a reply box and an emoji panel at the bottom. onCreate reads
 * the article id from the intent and starts three requests: the content with its first comment
 * page, the gift list, and a suggestion list for the header. The allComments list is shared by the
 * adapter and by every comment loader, which append to it or rebuild it and then notify the
 * adapter. List scrolling drives two things: loading more comment pages, and moving a playing
 * video into a small window once it scrolls above the list top.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ArticleDetailCommentAdapter;
import com.cyvevex.funny.funny.adapter.DetailEmojiAdapter;
import com.cyvevex.funny.funny.adapter.EmojiPagerAdapter;
import com.cyvevex.funny.funny.click_good.FavorLayout;
import com.cyvevex.funny.funny.click_like.EdSliderManager;
import com.cyvevex.funny.funny.model.ChatEmoji;
import com.cyvevex.funny.funny.model.CommentTitle;
import com.cyvevex.funny.funny.model.Comments;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.GiftItem;
import com.cyvevex.funny.funny.model.NoComments;
import com.cyvevex.funny.funny.model.RequestCommentData;
import com.cyvevex.funny.funny.model.RequestGiftData;
import com.cyvevex.funny.funny.model.RequestGuessLikeData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.ShowDataComment;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.EmojiUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.video.JCMediaManager;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.widget.ArticleDeatilView;
import com.cyvevex.funny.funny.widget.EmotionReplayDeaector;
import com.cyvevex.funny.funny.widget.GiftDialogBottom;
import com.cyvevex.funny.funny.widget.ShareDialogBottom;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the back and report buttons in its own layout. The public methods take their
 * view or data as arguments, so another view holding this activity can call them for likes,
 * shares, replies and jumps.
 */
public class ArticleDeatil2Activity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = ArticleDeatil2Activity.class.getSimpleName();

    /**
     * Comes from the "article" intent extra. It is the cid in every request URL and is also passed
     * to the header view and the gift dialog.
     */
    private String articleId;

    private ListView mListView;
    private EditText mEditText;
    private RelativeLayout mEmojiLay;
    private ImageView mIvEmojiBtn;
    private ImageView mImgSend;

    private ViewPager mEmojiViewpager;
    private List<View> pagerViews = new ArrayList<>();
    private List<View> pointViews = new ArrayList<>();
    private EmotionReplayDeaector mDetector;
    /**
     * Index of the indicator dot that is currently highlighted. It starts at 1 because page 1 is
     * the only real emoji grid, placed between two blank pages.
     */
    private int piontIndex = 1;

    public ArticleDeatilView mDetailView;
    public EdSliderManager manager;
    public FavorLayout mFavorLayout;

    /**
     * The content item from the first load. It stays null until initData succeeds, so the report
     * button and the send action do nothing before then.
     */
    private Data data;

    public GiftDialogBottom giftDialog;

    /**
     * Paging info from the latest full load. getAllCommentNext compares its total page count with
     * page.
     */
    private Comments mComments;//全部评论
    /**
     * Holds CommentTitle headers, comment items and a NoComments placeholder together. The adapter
     * is built over this same list object, so loaders must change it in place rather than assign a
     * new list.
     */
    private List<Object> allComments = new ArrayList<>();

    private List<GiftItem> giftItems = new ArrayList<>();
    private String balance;

    /**
     * Return value of StatusBarLightMode. A value of 0 makes onCreate colour the status bar
     * itself, and the value also decides which height onScroll stores.
     */
    private int mode = 0;
    /**
     * Window y of the list top, measured once on scroll; 0 means it has not been measured yet. The
     * video's bottom edge is compared against it.
     */
    private int titleHeight;
    /**
     * True while the video plays in the small window that onScroll started.
     */
    private boolean isShowTiny = false;

    /**
     * Both title rows are reused across reloads; only their counts are reset.
     */
    private CommentTitle hotTitle = new CommentTitle();
    private CommentTitle allTitle = new CommentTitle();

    private ShowData showData;
    /**
     * Read from the "comment" extra. When true, the first successful load scrolls the list once to
     * the first row under the header.
     */
    private boolean isJump;

    /**
     * Last touch x coordinate seen by the list touch listener; 0 means none is stored.
     */
    private float preFirstItem = 0;
    /**
     * Number of the last comment page loaded. The viewContent response already covers page 1.
     */
    private int page = 1;
    /**
     * Gate for paging. It is cleared before a page is requested and set again only when a page
     * arrives, so only one page request runs at a time. It is also set after each full load.
     */
    private boolean isGettingMore = false;

    private ArticleDetailCommentAdapter allAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden at start, even though the reply box is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Runs before super.onCreate and again after setContentView; only the second call's result
        // is kept in mode.
        StatusBarUtil.StatusBarLightMode(ArticleDeatil2Activity.this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_deatil2);
        PushAgent.getInstance(this).onAppStart();

        StatusBarUtil.transparentStatus(ArticleDeatil2Activity.this);
        mode = StatusBarUtil.StatusBarLightMode(ArticleDeatil2Activity.this, true);
        if (mode == 0) {
            StatusBarCompat.compat(ArticleDeatil2Activity.this, getResources().getColor(R.color.bar_grey_90));
        }

        // initView must run before the loads, because the response callbacks use mDetailView and
        // allAdapter. isJump is read before initData starts, so it is already set when the
        // response arrives.
        if (getIntent() != null) {
            articleId = getIntent().getStringExtra("article");
            initView();
            isJump = getIntent().getBooleanExtra("comment", false);
            initData(articleId);
            initAwardsData();
            initGuessLike();
        }
    }

    private void initView() {
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.base_show_info).setOnClickListener(this);
        // Built with null. dispatchTouchEvent asks it first about every touch event.
        manager = new EdSliderManager(null);
        mListView = (ListView) findViewById(R.id.listview);
        mEditText = (EditText) findViewById(R.id.replay_edittext);
        mEmojiLay = (RelativeLayout) findViewById(R.id.edit_comment_emoji_choose);
        mIvEmojiBtn = (ImageView) findViewById(R.id.replay_emoji_img);
        mImgSend = (ImageView) findViewById(R.id.replay_send);
        mEmojiViewpager = (ViewPager) findViewById(R.id.edit_comment_emoji_viewpager);

        mDetailView = new ArticleDeatilView(ArticleDeatil2Activity.this, articleId, getScreenWidth());
        // The header is added before setAdapter, as older ListView versions require. Because of
        // it, every adapter position is shifted by one in list positions.
        mListView.addHeaderView(mDetailView.getView());
        allAdapter = new ArticleDetailCommentAdapter(allComments,ArticleDeatil2Activity.this);
        mListView.setAdapter(allAdapter);

        mFavorLayout = (FavorLayout) findViewById(R.id.click_like);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses image loading during a fling and resumes it on idle or on touch
                // scrolling, so images are not decoded for rows that fly past.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(ArticleDeatil2Activity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(ArticleDeatil2Activity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(ArticleDeatil2Activity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The video checks run only while the header, at list position 0, is still the
                // first visible item.
                if (firstVisibleItem == 0) {//第一个item
                    if (mDetailView != null && mDetailView.videoImg != null && mDetailView.videoImg
                            .mVideoView != null) {
                        // Measured once. The value is also saved through SPUtils, but only when
                        // nothing is saved yet. On API 23 and up the raw value is saved. Below
                        // that, the status bar height is read: with modes 0, 1 or 2 the raw value
                        // is saved, and any other mode saves it minus the status bar height. For
                        // example, a list top of 200 with a status bar of 60 in mode 3 saves 140.
                        // If the status bar lookup returns -1, nothing is saved.
                        if (titleHeight == 0) {
                            //listview距离屏幕顶部的高度
                            int[] location = new int[2];
                            mListView.getLocationInWindow(location);
                            titleHeight = location[1];
                            if (SPUtils.getDetailHeight(ArticleDeatil2Activity.this) == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    SPUtils.setDetailHeight(titleHeight,ArticleDeatil2Activity.this);
                                } else {
                                    int top = getTitleHeight();
                                    if (top > 0) {
                                        if (mode == 1 || mode == 2) {
                                            SPUtils.setDetailHeight(titleHeight,ArticleDeatil2Activity.this);
                                        } else if (mode == 0) {
                                            SPUtils.setDetailHeight(titleHeight,ArticleDeatil2Activity.this);
                                        } else {
                                            SPUtils.setDetailHeight(titleHeight - top,ArticleDeatil2Activity.this);
                                        }
                                    }
                                }
                            }
                        }
                        // getBottom is relative to the video's parent, so hei adds it to the
                        // window y. A video at y 150 with a bottom of 400 gives 550, which is then
                        // compared with titleHeight.
                        int[] location = new int[2];
                        mDetailView.videoImg.mVideoView.getLocationInWindow(location);
                        int hei = location[1] + mDetailView.videoImg.mVideoView.getBottom();

                        // Once the video is back below the list top, backPress closes the small
                        // window.
                        if (hei >= titleHeight) {
                            if (isShowTiny) {
                                JCVideoPlayer.backPress();
                                isShowTiny = false;
                            }
                        } else if (hei < titleHeight) {
                            // The small window opens only when the video view's tag is "play".
                            // Other tags leave the video in place as it scrolls away.
                            if (!isShowTiny) {
                                if (mDetailView.videoImg.mVideoView.getTag() != null) {
                                    if ("play".equals(mDetailView.videoImg.mVideoView.getTag())) {
                                        mDetailView.videoImg.mVideoView.startWindowTiny();
                                        isShowTiny = true;
                                    }
                                }
                            }
                        }
                    }

                }
                // The last row is visible when first plus visible equals the total, which counts
                // the header. For example, 10 + 5 == 15 triggers the next page load. The gate is
                // cleared first, so further scroll events do not send duplicate requests.
                if (isGettingMore) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        isGettingMore = false;
                        getAllCommentNext();
                    }
                }
            }
        });

        initEmoji();

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon is highlighted only while the box holds any text.
                if (!TextUtils.isEmpty(s)) {
                    mImgSend.setImageResource(R.mipmap.sent_btn_hl);
                } else {
                    mImgSend.setImageResource(R.mipmap.sent_btn_nl);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its size in pixels,
     * or -1 if the resource is not found.
     */
    private int getTitleHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Screen width in pixels, taken from the default display; the header view uses it for sizing.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * Any status other than 1, missing data, or an unparsable body shows a toast and closes the
     * screen. A response with status 1 fills the header and builds the comment rows.
     */
    private void initData(String articleId) {
        RequestUtils requestUtils = new RequestUtils(this, TAG,
                "https://mapp.funny-app.example/m/i/viewContent?cid=" + articleId, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData requestResultData = GsonUtils.getResult(result, RequestResultData.class);
                if (requestResultData != null) {
                    if (requestResultData.getStatus() == 1) {
                        if (requestResultData.getData() != null) {
                            showData = requestResultData.getData();
                            data = showData.getContent();
                            mComments = showData.getAll_comments();
                            if (showData != null && showData.getContent() != null) {
                                // The header is filled only when the response includes content.
                                mDetailView.setShowData(showData);
                            }

                            // Enables paging, then adds the hot title and hot items, then the all
                            // title and the first page. For example, 3 hot comments and 10 on page
                            // 1 give 15 rows under the header: [hotTitle "3", 3 items, allTitle,
                            // 10 items]. If neither group has rows, a single NoComments row is
                            // added.
                            if (showData.getHot_comments() != null || mComments.getDataList() != null) {
                                isGettingMore = true;
                                //有数据
                                if (showData.getHot_comments() != null && showData.getHot_comments().size() > 0) {
                                    hotTitle.setHotNo(showData.getHot_comments().size() + "");
                                    allComments.add(hotTitle);
                                    allComments.addAll(showData.getHot_comments());
                                }
                                if (mComments.getDataList() != null && mComments.getDataList().size() > 0) {
                                    allTitle.setAllNo(mComments.getTotalCount());
                                    allComments.add(allTitle);
                                    allComments.addAll(mComments.getDataList());
                                }
                                if (allComments.size() == 0) {
                                    allComments.add(new NoComments());
                                }
                            } else {
                                allComments.add(new NoComments());
                            }
                            // The adapter sees the new rows only after this notify, because
                            // allComments was changed in place.
                            allAdapter.notifyDataSetChanged();
                            // Cleared first, so later reloads do not jump again.
                            if (isJump) {
                                isJump = false;
                                jump(0);
                            }
                        } else {
                            Toast.makeText(ArticleDeatil2Activity.this, "网络异常，获取失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(ArticleDeatil2Activity.this, requestResultData.getInfo(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(ArticleDeatil2Activity.this, "网络异常，获取失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void fail(VolleyError error) {

            }
        });

    }

    /**
     * Delays the selection by 200 ms so the list can lay out the rows just added. The +1 skips the
     * header, so jump(0) lands on the first row under it, which is a title row or the placeholder.
     */
    public void jump(final int inidex) {
        mFavorLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                    mListView.setSelection(inidex+1);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // The report dialog opens only once data has loaded. It receives the content id and its
        // uid.
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.base_show_info:
                if (data != null)
                    DialogUtils.showReport(ArticleDeatil2Activity.this, data.getId(), data.getUid(),
                            DialogUtils.TYPE_CONTENT, DialogUtils.TYPE_CONTENT);
                break;
            case R.id.base_cancel:
                finish();
                break;
        }
    }

    /**
     * The gift list and balance are loaded once from onCreate and pushed into giftDialog.
     * giftItems is appended to, not cleared.
     */
    private void initAwardsData() {
        RequestUtils requestUtils = new RequestUtils(this, TAG,
                "https://mapp.funny-app.example/m/i/giftList", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestGiftData requestGiftData = GsonUtils.getResult(result, RequestGiftData.class);
                if (requestGiftData != null) {
                    if (requestGiftData.getStatus() == 1) {
                        giftItems.addAll(requestGiftData.getData().getGifts());
                        balance = requestGiftData.getData().getBalance();
                        giftDialog.setItems(giftItems);
                        giftDialog.setPoint(balance);
                    } else {
                        Toast.makeText(ArticleDeatil2Activity.this, requestGiftData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ArticleDeatil2Activity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(ArticleDeatil2Activity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The success callback uses giftDialog, which is only assigned here, after the request was
        // built. The code therefore depends on the response arriving after this line has run.
        giftDialog = new GiftDialogBottom(this, articleId);
    }

    /**
     * Builds the emoji pages first, then binds the detector to the list, reply box, emoji panel,
     * emoji button and send button. The send action replies to the loaded content with the current
     * to_Cid.
     */
    private void initEmoji() {

        preEmoji();
        mDetector = EmotionReplayDeaector.with(this)
                .bindToContent(mListView)
                .bindToEditText(mEditText)
                .setEmotionView(mEmojiLay)
                .bindToEmotionButton(mIvEmojiBtn)
                .bindToOptionButton(mImgSend)
                .build();

        mDetector.setSendMsgListener(new EmotionReplayDeaector.SendMessageListener() {
            @Override
            public void sendMessage() {
                if (data != null)
                    replay(data.getId(), to_Cid);
            }
        });

        // Hides the panel and keyboard, clears the draft and hint, and drops the reply target when
        // a touch's x is smaller than the stored one. For example, stored 300 followed by x 250
        // triggers the reset and sets the stored value back to 0. It returns false, so the list
        // still scrolls.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float firtItem = event.getX();
                if (preFirstItem == 0 || preFirstItem <= firtItem) {
                    preFirstItem = firtItem;
                } else {

                    if (mDetector != null && mEditText != null) {
                        mDetector.hideAll();
                        mEditText.setText("");
                        mEditText.setHint("写点辣手神评上榜吧......");
                        to_Cid = "";
                        preFirstItem = 0;
                    }

                }
                return false;
            }
        });

    }

    /**
     * Comment id that the next send replies to. Null or empty means a plain comment on the
     * article, and replay then leaves out to_cid.
     */
    private String to_Cid;

    /**
     * Turns the next send into a reply to the given comment, with the target's name in the hint.
     * setKeyBoard shows the keyboard for the comment box.
     */
    public void replayComment(String to_Cid, String toName) {
        this.to_Cid = to_Cid;
        mEditText.setHint("回复:" + toName);
        mEditText.setText("");
        setKeyBoard();
    }

    /**
     * The box is focused before showSoftInput, because the input method shows the keyboard only
     * for the view that has focus.
     */
    public void setKeyBoard() {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText.requestFocus();
        manager.showSoftInput(mEditText, 0);
    }

    /**
     * Users who are not logged in are sent to the login screen. Empty or whitespace-only text gets
     * a toast. Otherwise the trimmed text is posted, with to_cid added only for replies.
     */
    public void replay(String cid, String to_Cid) {
        if (SPUtils.getLoginStatus(this)) {
            if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                Map<String, String> map = new HashMap<>();
                map.put("cid", cid);
                map.put("txt_content", mEditText.getText().toString().trim());
                if (!TextUtils.isEmpty(to_Cid)) {
                    map.put("to_cid", to_Cid);
                }
                RequestUtils requestUtils = new RequestUtils(this, TAG,
                        "https://mapp.funny-app.example/m/c/comment", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        // The box and reply target are reset as soon as any response arrives,
                        // before its status is checked. On status 1 the comment list is then
                        // reloaded.
                        if (mEditText != null) {
                            mEditText.setText("");
                            mEditText.setHint("写点辣手神评上榜吧......");
                        }
                        ArticleDeatil2Activity.this.to_Cid = "";
                        RequestResultData requestResultData = GsonUtils.getResult(result, RequestResultData.class);
                        if (requestResultData != null) {
                            if (requestResultData.getStatus() == 1) {
                                getCommentData(articleId);
                            } else {
                                Toast.makeText(ArticleDeatil2Activity.this, requestResultData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ArticleDeatil2Activity.this, "网络异常，回复失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        Toast.makeText(ArticleDeatil2Activity.this, "网络异常，回复失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "回复内容不能为空吆！", Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Rebuilds allComments from scratch in the same hot-then-all order as initData, so titles and
     * counts follow the server, and paging starts again after page 1.
     */
    private void getCommentData(String cid) {
        RequestUtils requestUtils = new RequestUtils(this, TAG,
                "https://mapp.funny-app.example/m/i/viewContent?cid=" + cid, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData requestResultData = GsonUtils.getResult(result, RequestResultData.class);
                if (requestResultData != null) {
                    if (requestResultData.getStatus() == 1) {
                        showData = requestResultData.getData();
                        mComments = showData.getAll_comments();

                        // Clearing and then re-adding keeps the adapter on the same list.
                        // Resetting page to 1 makes the next scroll to the end fetch page 2 again.
                        // Unlike initData, no NoComments row is added here.
                        allComments.clear();
                        page = 1;
                        isGettingMore = true;
                        if (showData.getHot_comments() != null && showData.getHot_comments().size() > 0) {
                            hotTitle.setHotNo(showData.getHot_comments().size() + "");
                            allComments.add(hotTitle);
                            allComments.addAll(showData.getHot_comments());
                        }
                        if (mComments.getDataList() != null && mComments.getDataList().size() > 0) {
                            allTitle.setAllNo(mComments.getTotalCount());
                            allComments.add(allTitle);
                            allComments.addAll(mComments.getDataList());
                        }
                        allAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ArticleDeatil2Activity.this, requestResultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void fail(VolleyError error) {
            }
        });
    }

    /**
     * page is incremented before the check. With a total of 3 pages, two scrolls to the end load
     * pages 2 and 3. The next attempt makes page 4, which fails the check, so no request is sent
     * and the gate stays closed until a full reload. A failed request also leaves the gate closed.
     */
    private void getAllCommentNext() {
        page++;
        if (page <= mComments.getTotalPage()) {
            RequestUtils requestUtils = new RequestUtils(ArticleDeatil2Activity.this, TAG,
                    "https://mapp.funny-app.example/m/i/getContentComments?cid=" + articleId + "&page=" + page, Request.Method.GET, null, new RequestUtils.RequestCallback() {
                @Override
                public void success(String result) {
                    RequestCommentData requestCommentData = GsonUtils.getResult(result, RequestCommentData.class);
                    if (requestCommentData != null && requestCommentData.getData() != null) {
                        //请求到了数据
                        ShowDataComment data = requestCommentData.getData();
                        // New rows go to the end of allComments, after the existing "all" rows.
                        allComments.addAll(data.getDataList());
                        allAdapter.notifyDataSetChanged();
                        isGettingMore = true;
                    }
                }

                @Override
                public void fail(VolleyError error) {
                }
            });
        }
    }

    /**
     * Restores the send icon when the screen returns, because the text watcher fires only when the
     * text changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            mImgSend.setImageResource(R.mipmap.sent_btn_hl);
        } else {
            mImgSend.setImageResource(R.mipmap.sent_btn_nl);
        }
    }

    /**
     * Pairs each name in emojis_name with the mipmap "m1", "m2" and so on, in order. It then adds
     * a delete entry that has the face_del_icon id and no character. The pager gets three pages,
     * blank, grid, blank, and starts on the grid.
     */
    private void preEmoji() {
        String strArr[] = null;
        strArr = getResources().getStringArray(R.array.emojis_name);
        final List<ChatEmoji> emojiList = new ArrayList<>();
        for (int i = 1; i < strArr.length + 1; i++) {
            int id = getResources().getIdentifier("m" + i, "mipmap", getPackageName());
            ChatEmoji emoji = new ChatEmoji();
            emoji.setId(id);
            emoji.setCharacter(strArr[i - 1]);
            emojiList.add(emoji);
        }

        ChatEmoji emoji = new ChatEmoji();
        int id = 0;
        id = getResources().getIdentifier("face_del_icon", "drawable", getPackageName());
        emoji.setId(id);
        emojiList.add(emoji);

        View view1 = new View(this);
        view1.setBackgroundColor(Color.TRANSPARENT);
        pagerViews.add(view1);

        View v2 = LayoutInflater.from(this).inflate(R.layout.detail_emoji_view_layout, null);
        GridView gridview = (GridView) v2.findViewById(R.id.detail_gridview);

        DetailEmojiAdapter emoAdapter = new DetailEmojiAdapter(this, emojiList);
        gridview.setAdapter(emoAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatEmoji emoji = emojiList.get(position);
                // Deleting removes one character before the cursor. The exception is when the
                // cursor sits at the end of text ending in "]": then everything from the last "["
                // to the cursor is removed. For example, "hi[smile]" with the cursor at 9 becomes
                // "hi".
                if (emoji.getId() == R.drawable.face_del_icon) {
                    int selection = mEditText.getSelectionStart();
                    String text = mEditText.getText().toString();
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
                // The delete entry has no character, so it never reaches this branch. Emoji spans
                // are appended at the end of the text, not inserted at the cursor.
                if (!TextUtils.isEmpty(emoji.getCharacter())) {
                    SpannableString spannableString = EmojiUtils.addFace(ArticleDeatil2Activity.this, emoji.getId(),
                            emoji.getCharacter());
                    mEditText.append(spannableString);
                }
            }
        });
        pagerViews.add(v2);

        View view3 = new View(this);
        view3.setBackgroundColor(Color.TRANSPARENT);
        pagerViews.add(view3);

        mEmojiViewpager.setAdapter(new EmojiPagerAdapter(pagerViews));
        mEmojiViewpager.setCurrentItem(1);

        LinearLayout pointLay = (LinearLayout) findViewById(R.id.edit_comment_emoji_icon);
        // Adds one dot per page, 8 by 8 pixels with 10-pixel side margins. The dots for the two
        // blank pages are hidden, and dot 1 starts highlighted.
        for (int i = 0; i < pagerViews.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.mipmap.dot_type_nl);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 8;
            params.height = 8;
            pointLay.addView(iv, params);

            if (i == 0 || i == pagerViews.size() - 1) {
                iv.setVisibility(View.GONE);
            }
            if (i == 1) {
                iv.setBackgroundResource(R.mipmap.dot_type_hl);
            }
            pointViews.add(iv);
        }

        mEmojiViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Selecting either blank page snaps back to the grid, so only page 1 can stay on
                // screen.
                if (position == 0 || position == pagerViews.size() - 1) {
                    if (position == 0) {
                        mEmojiViewpager.setCurrentItem(1);
                    }
                    if (position == pagerViews.size() - 1) {
                        mEmojiViewpager.setCurrentItem(1);
                    }
                }
                // Turns off the old dot and highlights the one for the page actually showing after
                // the snap-back, then remembers that index.
                pointViews.get(piontIndex).setBackgroundResource(R.mipmap.dot_type_nl);
                pointViews.get(mEmojiViewpager.getCurrentItem()).setBackgroundResource(R.mipmap.dot_type_hl);

                piontIndex = mEmojiViewpager.getCurrentItem();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Requires login. A like is sent only when the item is not disliked, and a dislike only when
     * it is not liked. The animation plays before the request. On any success response, the flag
     * is toggled and the count is adjusted by one. For example, likes "12" with has_like false
     * becomes has_like true and "13".
     */
    public void likeOrDisLikeClick(final ImageView iv, final TextView tv, final Data data, final String type) {
        if (SPUtils.getLoginStatus(ArticleDeatil2Activity.this)) {
            if ((type.equals("dislike") && !data.isHas_like()) || (type.equals("like") && !data.isHas_dislike())) {
                if (mFavorLayout != null) {
                    mFavorLayout.addFavor(type.equals("like"), iv);
                }
                Map<String, String> map = new HashMap<>();
                map.put("cid", data.getId());
                map.put("numType", type);
                RequestUtils requestUtils = new RequestUtils(ArticleDeatil2Activity.this, TAG,
                        "https://mapp.funny-app.example/m/c/contentNumInc", Request.Method.POST, map, new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        if (type.equals("like")) {
                            data.setHas_like(data.isHas_like() ? false : true);
                            data.setLikes(data.isHas_like() ? Integer.parseInt(data.getLikes()) + 1 + "" : Integer.parseInt(data.getLikes()) - 1 + "");
                            tv.setText(TextUtils.isEmpty(data.getLikes()) ? "0" : data.getLikes());
                            iv.setImageResource(data.isHas_like() ? R.mipmap.content_good_icon_hl : R.mipmap.content_good_icon_nl);
                        } else if (type.equals("dislike")) {
                            data.setHas_dislike(data.isHas_dislike() ? false : true);
                            data.setDislikes(data.isHas_dislike() ? Integer.parseInt(data.getDislikes()) + 1 + "" : Integer.parseInt(data.getDislikes()) - 1 + "");
                            tv.setText(TextUtils.isEmpty(data.getDislikes()) ? "0" : data.getDislikes());
                            iv.setImageResource(data.isHas_dislike() ? R.mipmap.content_bad_icon_hl : R.mipmap.content_bad_icon_nl);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                    }
                });
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Requires login. The share dialog receives the content id, its text and its video path.
     */
    public void shareLayoutClick(Data data) {
        if (SPUtils.getLoginStatus(ArticleDeatil2Activity.this)) {
            new ShareDialogBottom(ArticleDeatil2Activity.this).showDialog(data.getId(), data.getTxt_content(), data.getVideo_path());
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * When logged in this only writes a log line; otherwise it opens the login screen.
     */
    public void commentLayoutClick() {
        if (SPUtils.getLoginStatus(ArticleDeatil2Activity.this)) {
            Log.e("commentLayoutClick", "commentLayoutClick");
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Hands the suggestion list to the header view on status 1. Other results leave the header
     * unchanged.
     */
    private void initGuessLike() {
        RequestUtils requestUtils = new RequestUtils(this, TAG,
                "https://mapp.funny-app.example/m/i/getSugList?cid=" + articleId, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestGuessLikeData requestGuessLikeData = GsonUtils.getResult(result, RequestGuessLikeData.class);
                if (requestGuessLikeData != null && requestGuessLikeData.getStatus() == 1) {
                    if (mDetailView != null) {
                        mDetailView.setGuessData(requestGuessLikeData.getData());
                    }
                }
            }

            @Override
            public void fail(VolleyError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isShowTiny) {
            super.onBackPressed();
        }
        // The video player gets the back press first, then the emoji and keyboard detector. The
        // screen is left only if neither of them consumes it.
        if (JCVideoPlayer.backPress()) {

        } else if (mDetector.interceptBackPress()) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Releases every video, so playback stops as soon as the screen loses focus.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditText != null) {
            mEditText = null;
        }
        // Clears the static texture view reference so that it no longer points at a view from this
        // activity.
        JCMediaManager.textureView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share library so it can finish a share that opened another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the slider manager handles the event, returning false skips the activity's normal
        // dispatch entirely.
        if (manager.dispatched(ev)) return false;
        return super.dispatchTouchEvent(ev);
    }
}
