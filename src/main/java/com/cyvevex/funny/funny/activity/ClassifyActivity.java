/*
 * Shows one category: its header, a draggable top panel, and two swipeable tabs of posts. onCreate
 * reads the category id ("cid") from the intent, builds the views and fragments, then requests the
 * category details, the gift list and EventBus updates. The category response fills the header and
 * seeds only the hot tab. The refresh button reloads whichever tab is selected, using that
 * fragment's lastRead cursor, and writes the new cursor back. Boolean events and the selected tab
 * index together decide whether the drag layout handles touches.
 */
package com.cyvevex.funny.funny.activity;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ViewPagerFragmentAdapter;
import com.cyvevex.funny.funny.click_like.EdSliderManager;
import com.cyvevex.funny.funny.click_like.OnSliderSelectedListener;
import com.cyvevex.funny.funny.fragment.SpaceWorkFragment;
import com.cyvevex.funny.funny.fragment.Work3Fragment;
import com.cyvevex.funny.funny.model.Cats;
import com.cyvevex.funny.funny.model.GiftItem;
import com.cyvevex.funny.funny.model.RequestGiftData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.RequestSubSortData;
import com.cyvevex.funny.funny.model.RequestWorkNextPageData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.SubCats;
import com.cyvevex.funny.funny.model.SubSortWork;
import com.cyvevex.funny.funny.model.WorkNextPageListData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.video.JCMediaManager;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.widget.DragTopLayout;
import com.cyvevex.funny.funny.widget.GiftDialogBottom;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.TabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类
 */

public class ClassifyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag passed to every RequestUtils call made here.
     */
    private final String TAG = ClassifyActivity.class.getSimpleName();
    private TextView topicInfo;
    private Button subBtn;
    private ImageView btnRefresh;
    private ShapeImageView icon;
    private TextView topicName;
    private TextView topicDesc;
    private SpaceWorkFragment swHotFragment;
    private SpaceWorkFragment swNewFragment;
    private Work3Fragment hotFragment, newFragment;
    /**
     * Category id from the intent extra "cid"; it goes into the fragment arguments and into every
     * request URL, so a missing extra leaves it null in those queries.
     */
    private String cid;
    private TextView mTopName;
    private GiftDialogBottom giftDialog;
    private List<GiftItem> giftItems = new ArrayList<>();
    private String balance;
    private RelativeLayout mLayTop;
    private DragTopLayout dragLayout;
    private SubCats mSubCats;
    private LoadingDialog mLoadingDialog;
    /**
     * Given the first look at every touch in dispatchTouchEvent; its selection callback does
     * nothing here.
     */
    public EdSliderManager manager;
    /**
     * Status bar height in pixels, used both to size the top spacer view and to extend the panel's
     * collapse offset.
     */
    private int barHight;
    private View topView;
    private ImageView barImg;
    /**
     * Position of the selected tab (0 hot, 1 new), kept in sync by the page listener and read when
     * refreshing.
     */
    private int index;
    /**
     * True when the SDK is strictly above M, so API 23 devices get SpaceWorkFragment and only
     * newer ones get Work3Fragment.
     */
    private boolean isN;
    /**
     * Last value received through onEvent; the page listener uses it to set the drag layout's
     * touch mode.
     */
    private boolean isTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent, so the spacer below is sized to its height to keep
        // content from sliding under it.
        StatusBarUtil.transparentStatus(this);
        StatusBarUtil.StatusBarLightMode(this, true);
        setContentView(R.layout.activity_classify);
        View barLay = findViewById(R.id.my_top_view);
        barHight = StatusBarUtil.StatusBarHeight(this);
        // When the reported height is 0 the spacer keeps its size from the layout file.
        if (barHight > 0) {
            ViewGroup.LayoutParams lp = barLay.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = barHight;
            barLay.setLayoutParams(lp);
        }
        if (getIntent() != null) {
            cid = getIntent().getStringExtra("cid");
        }
        //安卓版本是否大于6.0
        isN = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
        // initview must run before getData because getData shows mLoadingDialog and fills the
        // fragments, which are both created in initview.
        initview();
        getData("");
        // The gift dialog is created inside initAwardsData, so showGiftDialog depends on this call
        // having run.
        initAwardsData();
        EventBus.getDefault().register(this);
    }

    /**
     * Wires the click targets, builds one fragment per tab for the SDK level, attaches the tab
     * strip and sets up the collapsing header.
     */
    private void initview() {
        findViewById(R.id.space_back).setOnClickListener(this);
        findViewById(R.id.space_show_more_iv).setOnClickListener(this);
        icon = (ShapeImageView) findViewById(R.id.topic_icon);
        icon.setOnClickListener(this);
        topicName = (TextView) findViewById(R.id.topic_name);
        topicInfo = (TextView) findViewById(R.id.topic_info);
        topicDesc = (TextView) findViewById(R.id.topic_summary);
        subBtn = (Button) findViewById(R.id.sub_btn);
        subBtn.setOnClickListener(this);
        btnRefresh = (ImageView) findViewById(R.id.refresh_btn);
        btnRefresh.setOnClickListener(this);
        // This repeats the click listener set on the same view above; the second call simply
        // replaces the first.
        ImageView mIvShowMore = (ImageView) findViewById(R.id.space_show_more_iv);
        mIvShowMore.setOnClickListener(this);
        mTopName = (TextView) findViewById(R.id.space_top_name);
        mLayTop = (RelativeLayout) findViewById(R.id.space_title_layout);
        // The compact title bar starts fully transparent and fades in as the panel collapses,
        // through onSliding below.
        mLayTop.setAlpha(0);
        topView = findViewById(R.id.top_view);
        barImg = (ImageView) findViewById(R.id.bar_img);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        TabStrip tabStrip = (TabStrip) findViewById(R.id.tabs);

        List<Fragment> fragments = new ArrayList<>();
        // Each tab fragment gets the category id under "uid", a list endpoint and a sort code; the
        // hot and new tabs differ only in endpoint and code.
        Bundle bundle = new Bundle();
        bundle.putString("uid", cid);
        bundle.putString("path", "https://api.funnyapp.example/m/i/getHotCatCnts");
        bundle.putInt("sort", 110);
        // Only one fragment of each pair is created, so getData and getRefreshData pick which
        // field to use by checking which one is non-null.
        if (isN) {
            hotFragment = new Work3Fragment();
            hotFragment.setArguments(bundle);
            fragments.add(hotFragment);
        } else {
            swHotFragment = new SpaceWorkFragment();
            swHotFragment.setArguments(bundle);
            fragments.add(swHotFragment);
        }


        Bundle bundle1 = new Bundle();
        bundle1.putString("uid", cid);
        bundle1.putString("path", "https://api.funnyapp.example/m/i/getNewsCatCnts");
        bundle1.putInt("sort", 111);
        if (isN) {
            newFragment = new Work3Fragment();
            newFragment.setArguments(bundle1);
            fragments.add(newFragment);
        } else {
            swNewFragment = new SpaceWorkFragment();
            swNewFragment.setArguments(bundle1);
            fragments.add(swNewFragment);
        }
        manager = new EdSliderManager(new OnSliderSelectedListener() {
            @Override
            public void OnSelected(int index) {

            }
        });

        // Fragments and tab title views are added in the same order, so position 0 is hot and
        // position 1 is new in both the pager and the strip.
        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);


        View view1 = LayoutInflater.from(this).inflate(R.layout.me_comment_title_one, null, false);
        TextView tv1 = (TextView) view1.findViewById(R.id.tv_name);
        tv1.setTextColor(getResources().getColor(R.color.home_channel_normal));
        tv1.setText(R.string.topic_remen);
        adapter.addView(view1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.me_comment_title_one, null, false);
        TextView tv2 = (TextView) view2.findViewById(R.id.tv_name);
        tv2.setTextColor(getResources().getColor(R.color.home_channel_normal));
        tv2.setText(R.string.topic_xinxian);
        adapter.addView(view2);

        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                if (position == 1) {//滚到“新鲜”
                    if (!isTop) {//点击框不在最顶部
                        dragLayout.setTouchMode(true);
                    } else {
                        dragLayout.setTouchMode(false);
                    }
                } else if (position == 0) {//热门
                    if (isTop) {//点击框在最顶部
                        dragLayout.setTouchMode(false);
                    }
                }
                JCVideoPlayer.releaseAllVideos();
                JCMediaManager.textureView=null;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Collapse offset is 46 dp in pixels plus the status bar height; at density 3 with a 72 px
        // bar that is 138 + 72 = 210 px.
        dragLayout.setCollapseOffset(IntegerUtils.dip2px(this, 46) + barHight);
        dragLayout.listener(new DragTopLayout.SimplePanelListener() {
            @Override
            public void onSliding(float ratio) {
                // The title bar's alpha is the inverse of the slide ratio. For example, ratio 0.3
                // gives alpha 0.7 with the name shown, and ratio 0.8 gives alpha 0.2 with the name
                // hidden, since the ratio is above 0.5.
                mLayTop.setAlpha(1 - ratio);
                if (ratio > 0.5) {
                    mTopName.setVisibility(View.GONE);
                } else {
                    mTopName.setVisibility(View.VISIBLE);
                }
            }
        });
        mLoadingDialog = new LoadingDialog(this);
    }


    /**
     * Loads the category details plus its first page of hot posts. A non-empty refresh string is
     * appended as extra query text, so "a=b" yields "...?cid=X&a=b"; onCreate passes "" and so
     * adds nothing.
     */
    private void getData(String refresh) {
        mLoadingDialog.show();
        String path = "https://api.funnyapp.example/m/i/viewCategory2" + "?cid=" + cid;
        if (!TextUtils.isEmpty(refresh)) {
            path = path + ("&" + refresh);
        }
        new RequestUtils(this, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // The dialog is hidden before parsing, so a response that cannot be used still
                // clears the spinner.
                mLoadingDialog.hide();
                RequestSubSortData sortData = GsonUtils.getResult(result, RequestSubSortData.class);
                if (sortData != null && sortData.getData() != null) {
                    Cats cats = sortData.getData();
                    mSubCats = cats.getCategory();
                    setData(mSubCats);
                    // Only the hot fragment is seeded from this response; the new tab's fragment
                    // is not given data here.
                    SubSortWork sWork = cats.getContents();
                    if (hotFragment != null) {
                        hotFragment.setDatas(sWork.getDataList(), sWork.getNextPage(), sWork.getLastRead());
                    } else if (swHotFragment != null) {
                        swHotFragment.setDatas(sWork.getDataList(), sWork.getNextPage(), sWork.getLastRead());
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                mLoadingDialog.hide();
            }
        });
    }

    /**
     * Fills the header views; a null category leaves them unchanged.
     */
    private void setData(SubCats cats) {
        if (cats != null) {
            ImageRequestUtils.showBarDrawable(icon, topView, barImg, cats.getIcon_path());
            topicName.setText(cats.getName());
            mTopName.setText(cats.getName());
            // The info line is built as HTML: labels in white and the subscriber count
            // highlighted, followed by the post count.
            topicInfo.setText(Html.fromHtml("<font color='#ffffff'>订阅数：</font><font color='#ffd600'>"
                    + cats.getSub_num() + "</font><font color='#ffffff'>  |帖子：" +
                    cats.getCnt_num() + "</font>"));
            topicDesc.setText(cats.getDescription());
            // Button text here comes from has_sub, while setSubscription later sets it from string
            // resources.
            subBtn.setText(cats.isHas_sub() ? "取消订阅" : "订阅");
        }
    }


    // *****************作品播放类*************************
    @Override
    public void onBackPressed() {
        // Only when the video player reports that it did not consume the back press does the
        // activity handle it normally.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Videos are released whenever the activity leaves the foreground, not only on destroy.
        JCVideoPlayer.releaseAllVideos();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_icon:
                // Ignored until the category has loaded, since the icon path comes from mSubCats.
                if (mSubCats != null) {
                    lookBigPicture(mSubCats.getIcon_path());
                }
                break;
            case R.id.sub_btn://订阅
                setSubscription();
                break;
            case R.id.space_back:
                finish();
                break;
            case R.id.space_show_more_iv:
                // Logged-out users are sent to login; logged-in users open the publish screen with
                // the category's id, name and media permissions, but only once the category has
                // loaded.
                if (SPUtils.getLoginStatus(this)) {
                    // the category may not be loaded yet
                    if (mSubCats != null) {
                        Intent intentImg = new Intent(this, EditPublish2Activity.class);
                        intentImg.putExtra("sortId", mSubCats.getId());
                        intentImg.putExtra("sortName", mSubCats.getName());
                        intentImg.putExtra("allow_img", mSubCats.getAllow_img());
                        intentImg.putExtra("allow_video", mSubCats.getAllow_video());
                        startActivity(intentImg);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.refresh_btn:
                // The spin starts at once; the request is posted to the main looper so it runs
                // after this click handler returns.
                refreshBtnShow();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRefreshData();
                    }
                }, 0);
                break;
        }
    }

    /**
     * Chooses the list endpoint for the selected tab: index 0 is hot, and any other value is new.
     */
    private void getRefreshData() {
        if (index == 0) {
            getRefreshData("https://api.funnyapp.example/m/i/getHotCatCnts");
        } else {
            getRefreshData("https://api.funnyapp.example/m/i/getNewsCatCnts");
        }
    }

    private void getRefreshData(String path) {
        // The tab is captured now so the response is applied to the tab that was active when the
        // request was sent, even if the user swipes away meanwhile.
        final int tab = index;
        if (hotFragment != null) {
            // Builds "path?cid=..&lastRead=..&refresh=1" from the matching fragment's cursor;
            // which pair is read depends on which fragment type was created.
            path = path + "?cid=" + cid + "&lastRead=" + (tab == 0 ? hotFragment.lastRead : newFragment.lastRead) + "&refresh=1";
        } else if (swHotFragment != null) {
            path = path + "?cid=" + cid + "&lastRead=" + (tab == 0 ? swHotFragment.lastRead : swNewFragment.lastRead) + "&refresh=1";
        }
        new RequestUtils(this, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestWorkNextPageData resultData = GsonUtils.getResult(result, RequestWorkNextPageData.class);
                if (resultData != null && resultData.getData() != null) {
                    WorkNextPageListData data = resultData.getData();
                    if (tab == 0) {
                        if (hotFragment != null) {
                            // The cursor is updated before the list is handed over, so the next
                            // refresh continues from this response.
                            hotFragment.lastRead = data.getLastRead();
                            hotFragment.setRefreshDat(data.getDataList());
                        } else if (swHotFragment != null) {
                            swHotFragment.lastRead = data.getLastRead();
                            swHotFragment.setRefreshDat(data.getDataList());
                        }
                    } else {
                        if (newFragment != null) {
                            newFragment.lastRead = data.getLastRead();
                            newFragment.setRefreshDat(data.getDataList());
                        } else if (swNewFragment != null) {
                            swNewFragment.lastRead = data.getLastRead();
                            swNewFragment.setRefreshDat(data.getDataList());
                        }
                    }

                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }


    /**
     * Swaps in the spinning icon with no padding and starts a 1.5 s rotation; the delayed message
     * restores the flat icon when the spin ends, whatever the request does.
     */
    private void refreshBtnShow() {
        btnRefresh.setPadding(0, 0, 0, 0);
        btnRefresh.setImageResource(R.mipmap.refresh_icon);
        btnRefresh.startAnimation(getAnimation());
        mHandler.sendMessageDelayed(Message.obtain(), 1500);
    }

    /**
     * Returns a fresh full turn around the view's centre, lasting 1500 ms to match the reset delay
     * in refreshBtnShow.
     */
    public Animation getAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1500);
        return rotateAnimation;
    }

    /**
     * Handles the message from refreshBtnShow: it puts back the flat icon and a 5 px padding; the
     * null check covers a message that arrives before the button is bound.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (btnRefresh != null) {
                btnRefresh.setImageResource(R.mipmap.refresh_icon_flat);
                btnRefresh.setPadding(5, 5, 5, 5);
            }
            super.handleMessage(msg);
        }
    };

    //订阅
    private void setSubscription() {
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        new RequestUtils(this, TAG, "https://api.funnyapp.example/m/i/subCategory", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Parsed with a direct Gson call rather than GsonUtils, unlike the other responses
                // in this activity.
                RequestResultData resultData = new Gson().fromJson(result, RequestResultData.class);
                if (resultData != null && resultData.getData() != null) {
                    ShowData data = resultData.getData();
                    if ("1".equals(data.getOpResult())) {
                        subBtn.setText(R.string.sub_yidingyue);
                    } else if ("2".equals(data.getOpResult())) {
                        subBtn.setText(R.string.sub_dingyue);
                    }

                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    /*查看大图*/
    private void lookBigPicture(String imgPath) {
        ArrayList<String> list = new ArrayList<>();
        list.add(imgPath);
        Intent intent = new Intent(this, BigPicActivity.class);
        intent.putStringArrayListExtra("pathList", list);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    //*******************打赏*****************************
    private void initAwardsData() {
        new RequestUtils(this, TAG, "https://api.funnyapp.example/m/i/giftList", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestGiftData resultData = GsonUtils.getResult(result, RequestGiftData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        // addAll appends, so gifts accumulate if this method runs more than once;
                        // here it runs once, from onCreate.
                        giftItems.addAll(resultData.getData().getGifts());
                        balance = resultData.getData().getBalance();
                        giftDialog.setItems(giftItems);
                        giftDialog.setPoint(balance);
                    } else {
                        Toast.makeText(ClassifyActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ClassifyActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(ClassifyActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        giftDialog = new GiftDialogBottom(this);
    }

    /*显示打赏对话框*/
    public void showGiftDialog(String articleId) {
        giftDialog.setArticleId(articleId);
        giftDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus delivers Boolean events here. The flag is stored for the page listener and applied
     * straight away as the drag layout's touch mode.
     */
    public void onEvent(Boolean b) {
        isTop=b;
        dragLayout.setTouchMode(b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share API after the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the slider manager reports that it dispatched the event, the call short-circuits and
        // returns false without passing the event to the view tree; otherwise normal dispatch
        // runs.
        return !manager.dispatched(ev) && super.dispatchTouchEvent(ev);
    }
}
