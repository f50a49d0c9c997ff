/*
 * Shows a topic page: a header with the topic's icon, name, participant and new-post counts and
 * description, above a collapsible drag layout that holds a two-tab pager of dynamic lists.
 * onCreate sizes the status-bar spacer, reads the topic id from the intent and picks the fragment
 * class by API level. It then builds the tabs and fetches the topic; the response fills the header
 * and hands the first page of dynamics to the first tab's fragment. Boolean events posted on
 * EventBus and the selected tab together decide the drag layout's touch mode, and the title bar
 * fades in as the panel collapses.
 */
package com.cyvevex.funny.funny.activity;

import am.widget.shapeimageview.ShapeImageView;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ViewPagerFragmentAdapter;
import com.cyvevex.funny.funny.fragment.Topic3Fragment;
import com.cyvevex.funny.funny.fragment.UserSpaceDynamicFragment;
import com.cyvevex.funny.funny.model.RequestTopicDyData;
import com.cyvevex.funny.funny.model.ShowDataDynamic;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.model.TopicDy;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.video.JCMediaManager;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.widget.DragTopLayout;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.TabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Topic3Activity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = Topic3Activity.class.getSimpleName();
    /**
     * Only one of dynamicFragment1 and dynamicFragment is ever set, depending on isN; getData
     * delivers the first page to whichever is non-null.
     */
    private Topic3Fragment dynamicFragment1;
    private UserSpaceDynamicFragment dynamicFragment;
    private ShapeImageView icon;
    private TextView topicName;
    private TextView topicInfo;
    private TextView topicDesc;
    private SortData mSortData;
    private TextView mTopName;
    private RelativeLayout mLayTop;
    private LoadingDialog mLoadingDialog;
    public DragTopLayout dragLayout;
    /**
     * Last value received through onEvent, read again on each tab change to choose the drag
     * layout's touch mode.
     */
    private boolean isTop;
    private String tid;
    /**
     * Status bar height in pixels, used both as the spacer height and as part of the drag layout's
     * collapse offset.
     */
    private int barHight;
    /**
     * True when the device API level is above 23; it selects Topic3Fragment over
     * UserSpaceDynamicFragment for both tabs.
     */
    private boolean isN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        StatusBarUtil.StatusBarLightMode(this, true);
        setContentView(R.layout.activity_topic3);
        View barLay = findViewById(R.id.my_top_view);
        barHight = StatusBarUtil.StatusBarHeight(this);
        // The status bar is made transparent, so the spacer view is resized to its height; when
        // the height is not positive the layout's own size is kept.
        if (barHight > 0) {
            ViewGroup.LayoutParams lp = barLay.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = barHight;
            barLay.setLayoutParams(lp);
        }
        if (getIntent() != null) {
            //获取话题id
            tid = getIntent().getStringExtra("tid");
        }
        //判断手机版本是否大于6.0
        if (Build.VERSION.SDK_INT <= 23) {
            isN = false;
        } else {
            isN = true;
        }
        // Order matters: initview reads isN and tid when it builds the fragment arguments, and
        // getData needs the fragments and the loading dialog that initview creates.
        initview();
        getData();
        // Registers this activity for onEvent(Boolean); it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initview() {
        findViewById(R.id.space_back).setOnClickListener(this);//后退图片按钮
        findViewById(R.id.space_show_more_iv).setOnClickListener(this);//添加图片按钮


        icon = (ShapeImageView) findViewById(R.id.topic_icon);//网络请求到的话题icon按钮
        icon.setOnClickListener(this);
        topicName = (TextView) findViewById(R.id.topic_name);//话题题目
        topicInfo = (TextView) findViewById(R.id.topic_info);
        topicDesc = (TextView) findViewById(R.id.topic_summary);//话题描述
        ImageView mIvShowMore = (ImageView) findViewById(R.id.space_show_more_iv);//添加发布圈子图片按钮
        mIvShowMore.setOnClickListener(this);
        mTopName = (TextView) findViewById(R.id.space_top_name);//话题题目
        mLayTop = (RelativeLayout) findViewById(R.id.space_title_layout);//页面最顶部标题栏
        // The title bar starts fully transparent, and onSliding raises its alpha as the panel
        // collapses.
        mLayTop.setAlpha(0f);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        TabStrip tabStrip = (TabStrip) findViewById(R.id.tabs);

        List<Fragment> fragments = new ArrayList<>();//Fragment的数组

        //在Fragment中获取要加载的数据
        Bundle bundle = new Bundle();
        // The topic id goes under the key "uid" with a list path and a sort code; the two tabs
        // differ only in path and sort code, 110 for the first and 111 for the second.
        bundle.putString("uid", tid);
        bundle.putString("path", "https://mapp.app.example/m/i/getHotDys");
        bundle.putInt("sort", 110);
        if (isN) {
            dynamicFragment1 = new Topic3Fragment();
            dynamicFragment1.setArguments(bundle);
            fragments.add(dynamicFragment1);
        } else {
            //旧版本
            dynamicFragment = new UserSpaceDynamicFragment();
            dynamicFragment.setArguments(bundle);
            fragments.add(dynamicFragment);
        }

        //在Fragment中获取要加载的数据
        Bundle bundle1 = new Bundle();
        bundle1.putString("uid", tid);
        bundle1.putString("path", "https://mapp.app.example/m/i/getNewsDys");
        bundle1.putInt("sort", 111);
        if (isN) {
            // This second-tab fragment is only a local, so getData never passes data to it; only
            // the first tab gets the response's dynamics.
            Topic3Fragment dynamicFragment = new Topic3Fragment();
            dynamicFragment.setArguments(bundle1);
            fragments.add(dynamicFragment);
        } else {
            UserSpaceDynamicFragment dynamicFragment = new UserSpaceDynamicFragment();
            dynamicFragment.setArguments(bundle1);
            fragments.add(dynamicFragment);
        }

        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);

        // Title views are added in the same order as the fragments, so each title index matches
        // its page index.
        View view = LayoutInflater.from(this).inflate(R.layout.me_comment_title_one, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tv.setTextColor(getResources().getColor(R.color.home_channel_normal));
        tv.setText(R.string.topic_remen);
        adapter.addView(view);

        View view1 = LayoutInflater.from(this).inflate(R.layout.me_comment_title_one, null, false);
        TextView tv1 = (TextView) view1.findViewById(R.id.tv_name);
        tv1.setTextColor(getResources().getColor(R.color.home_channel_normal));
        tv1.setText(R.string.topic_xinxian);
        adapter.addView(view1);

        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the second tab the touch mode is the opposite of isTop, so isTop false gives
                // setTouchMode(true). On the first tab it is turned off only when isTop is true
                // and is otherwise left as it was.
                if (position == 1) {
                    if (!isTop) {
                        dragLayout.setTouchMode(true);
                    } else {
                        dragLayout.setTouchMode(false);
                    }
                } else if (position == 0) {
                    if (isTop) {
                        dragLayout.setTouchMode(false);
                    }
                }
                // Each tab switch stops any playing video and clears the shared texture view
                // reference.
                JCVideoPlayer.releaseAllVideos();
                JCMediaManager.textureView = null;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //dragLayout初始化
        dragLayout.setCollapseOffset(IntegerUtils.dip2px(this, 46f) + barHight);
        // The collapse offset set just before is 46dp plus the status bar height. Alpha follows 1
        // - ratio, so ratio 1 gives a transparent bar and ratio 0 an opaque one. The title text
        // hides once ratio passes 0.5, so 0.7 hides it and 0.3 shows it.
        dragLayout.listener(new DragTopLayout.SimplePanelListener() {
            @Override
            public void onSliding(float ratio) {
                mLayTop.setAlpha(1 - ratio);
                if (ratio > 0.5) {
                    mTopName.setVisibility(View.GONE);
                } else {
                    mTopName.setVisibility(View.VISIBLE);
                }
            }
        });

        // Created last in initview; getData shows it right away, so it must exist before getData
        // runs.
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * 根据id去拿数据，网络请求，返回数据解析
     */
    private void getData() {
        mLoadingDialog.show();
        new RequestUtils(this, TAG, "https://mapp.app.example/m/i/viewTopic2?tid=" + tid, Request.Method.GET, null, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                mLoadingDialog.hide();
                // A null parse result or missing data leaves the header and lists empty, with the
                // dialog already hidden.
                RequestTopicDyData sortData = GsonUtils.getResult(result, RequestTopicDyData.class);
                if (sortData != null && sortData.getData() != null) {
                    TopicDy topicDy = sortData.getData();
                    // Kept for onClick, where both the icon zoom and the publish screen use it.
                    mSortData = topicDy.getTopic();
                    setData(mSortData);
                    ShowDataDynamic dataDynamic = topicDy.getDynamic();
                    // Only the first tab's fragment receives the list, the last-read marker and
                    // the next page.
                    if (dynamicFragment1 != null) {
                        dynamicFragment1.setData(dataDynamic.getDataList(), dataDynamic.getLastRead(), dataDynamic.getNextPage());
                    } else if (dynamicFragment != null) {
                        dynamicFragment.setData(dataDynamic.getDataList(), dataDynamic.getLastRead(), dataDynamic.getNextPage());
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // On failure the dialog is hidden and the page stays empty, with no retry.
                mLoadingDialog.hide();
            }
        });
    }

    /**
     * Fills the header. The name is wrapped in # in the header and shown plain in the title bar,
     * and counts of 12 users and 3 today give "12人参与   3新动态". A null topic changes nothing.
     */
    private void setData(SortData topic) {
        if (topic != null) {
            ImageRequestUtils.showMdpiImage(this, icon, topic.getIcon_path());
            topicName.setText("#" + topic.getName() + "#");
            mTopName.setText(topic.getName());
            topicInfo.setText(topic.getUserCount() + "人参与" + "   " + topic.getTodayCount() + "新动态");
            topicDesc.setText(topic.getDescription());
        }
    }

    @Override
    public void onBackPressed() {
        // When backPress returns true the activity stays open; otherwise normal back handling
        // runs.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases every video before the analytics pause is recorded.
        JCVideoPlayer.releaseAllVideos();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_icon://点击图片放大
                if (mSortData != null) {
                    lookBigPicture(mSortData.getIcon_path());
                }
                break;
            case R.id.space_back://后退按钮
                finish();
                break;
            case R.id.space_show_more_iv://进入发表圈子界面
                // A user who is not logged in goes to login. A logged-in user opens the editor,
                // with the topic attached once it has loaded and without it before that.
                if (SPUtils.getLoginStatus(this)) {
                    if (mSortData != null) {
                        Intent intent = new Intent(this, EditEmoji2Activity.class);
                        intent.putExtra("mSortData", mSortData);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, EditEmoji2Activity.class));
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Opens the picture viewer with a one-item list, starting at index 0.
     */
    private void lookBigPicture(String imgPath) {
        ArrayList<String> list = new ArrayList<>();
        list.add(imgPath);
        Intent intent = new Intent(this, BigPicActivity.class);
        intent.putStringArrayListExtra("pathList", list);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted Boolean events to this method by its name. The value is stored for
     * later tab switches and also applied to the drag layout at once.
     */
    public void onEvent(Boolean b) {
        isTop = b;
        dragLayout.setTouchMode(b);
    }
}
