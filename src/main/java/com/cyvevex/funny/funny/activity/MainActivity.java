/*
 * Runs the app's main screen: a bottom bar of four tabs swaps Home, Find, Message and Me fragments
 * into one container, and a publish button opens a separate screen. onCreate styles the status
 * bar, follows any jump extras on the launch intent, asks for permissions, builds the views, then
 * picks the starting tab from fragmentSort and the stored login state. It also starts the update
 * check, the gift list request and, when logged in, the socket service. fragmentSort records the
 * tab on show, and onResume rebuilds the fragments whenever the stored login state has changed.
 * EventBus main-thread handlers drive the unread badge, the upload progress bar, the Me dot and
 * the Home tab's refresh look, and a finished upload also posts a system notification.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.aiupdatesdk.AIUpdateSDK;
import com.baidu.aiupdatesdk.CheckUpdateCallback;
import com.baidu.aiupdatesdk.UpdateInfo;
import com.bumptech.glide.Glide;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.click_like.EdSliderManager;
import com.cyvevex.funny.funny.click_like.OnSliderSelectedListener;
import com.cyvevex.funny.funny.event.HomePositionEvent;
import com.cyvevex.funny.funny.event.MainRefreshEvent;
import com.cyvevex.funny.funny.event.MeInfoPointEvent;
import com.cyvevex.funny.funny.event.ShowProgressDialogEvent;
import com.cyvevex.funny.funny.event.ShowProgressRateEvent;
import com.cyvevex.funny.funny.event.UnReadMessageEvent;
import com.cyvevex.funny.funny.fragment.Find2Fragment;
import com.cyvevex.funny.funny.fragment.HomeFragment;
import com.cyvevex.funny.funny.fragment.MeFragment;
import com.cyvevex.funny.funny.fragment.MessageFragment;
import com.cyvevex.funny.funny.model.BumInfo;
import com.cyvevex.funny.funny.model.GiftItem;
import com.cyvevex.funny.funny.model.QRCode;
import com.cyvevex.funny.funny.model.RequestGiftData;
import com.cyvevex.funny.funny.model.RequestHasNewData;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.model.database.UserISend;
import com.cyvevex.funny.funny.socket.SocketService;
import com.cyvevex.funny.funny.utils.BumJumpUtils;
import com.cyvevex.funny.funny.utils.DialogUtil;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SoundPoolUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.widget.AppUpdater;
import com.cyvevex.funny.funny.widget.DyemoHintDialog;
import com.cyvevex.funny.funny.widget.FunApplication;
import com.cyvevex.funny.funny.widget.GiftDialogBottom;
import com.cyvevex.funny.funny.widget.SJFDialogCenter;
import com.cyvevex.funny.funny.widget.SharWorkDialogBottom;
import com.cyvevex.funny.funny.widget.webfragment_backhelper.BackHandlerHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = MainActivity.class.getSimpleName();
    private ImageView iv_home, iv_find, iv_message, iv_me;
    private TextView tv_home, tv_find, tv_message, tv_me;
    private MessageFragment messageFragment;
    private MeFragment meFragment;
    private HomeFragment homeFragment;
    private Find2Fragment findFragment;
    private final int FRAGMENT_SORT_HOME = 0;
    private final int FRAGMENT_SORT_FIND = 1;
    private final int FRAGMENT_SORT_MESSAGE = 2;
    private final int FRAGMENT_SORT_ME = 3;
    /**
     * Starts on HOME; onCreate and onResume move it to ME only when the launch intent's
     * "fragmentsort" extra equals FRAGMENT_SORT_ME (3).
     */
    private int fragmentSort = FRAGMENT_SORT_HOME;
    private TextView unReadCount;
    private ProgressBar bar;
    /**
     * onActivityResult matches this code together with RESULT_OK to read a scan result; every
     * other result goes to the share API.
     */
    public final int REQUEST_CODE = 1;
    private AppUpdater appUpdater;
    /**
     * Cached copy of the stored login flag. onResume compares it with SPUtils to detect a login or
     * logout that happened while this screen was in the background.
     */
    private boolean loginStatus = true;
    /**
     * Dot on the Me tab. initShowMePoint can only show it; MeInfoPointEvent can show or hide it.
     */
    private View pointMe;
    private GiftDialogBottom giftDialog;
    /**
     * Filled by addAll on each successful gift list response, and that request is made once, from
     * onCreate.
     */
    private List<GiftItem> giftItems = new ArrayList<>();
    private String balance;
    /**
     * Set when the new-user dialog was shown on this launch. After a later login, onResume uses it
     * to call getSJF.
     */
    private boolean isShowSJF = false;
    /**
     * Public so other code can reach it; dispatchTouchEvent offers every touch to it before the
     * view tree sees it.
     */
    public EdSliderManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        // When the light-mode call returns 0, the strip behind the status bar gets a grey
        // background instead, and on API 19 that strip is hidden entirely.
        int mode = StatusBarUtil.StatusBarLightMode(MainActivity.this, true);
        setContentView(R.layout.activity_main);
        View topView = findViewById(R.id.top);
        if (mode == 0) {
            topView.setBackgroundResource(R.color.bar_grey_90);
            if (Build.VERSION.SDK_INT == 19)
                topView.setVisibility(View.GONE);
        }
        // Sizes the top strip to the status bar height so content starts below the transparent
        // bar; a height of 0 or less keeps the layout's own size.
        int height = StatusBarUtil.StatusBarHeight(this);
        if (height > 0) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            topView.setLayoutParams(lp);
        }
        // A "bumInfo" extra takes priority: when it is present, the "jumpYYG" flag is not read at
        // all.
        if (getIntent() != null) {
            BumInfo bumInfo = (BumInfo) getIntent().getSerializableExtra("bumInfo");
            if (bumInfo != null) {
                BumJumpUtils.jump(this, bumInfo);
            } else {
                boolean jumYYG = getIntent().getBooleanExtra("jumpYYG", false);
                if (jumYYG) {
                    startActivity(new Intent(this, HappyBuyActivity.class));
                }
            }
        }

        // Must be registered before any of the onEventMainThread handlers below can fire;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        PushAgent.getInstance(this).onAppStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**
             * 申请所需权限
             */
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.WRITE_APN_SETTINGS
            };
            // Request code 100 has no case in onRequestPermissionsResult, so its result goes
            // straight to the default handling.
            ActivityCompat.requestPermissions(this, mPermissionList, 100);
        }
        // initView must run before initFragment, because initFragment writes to the tab icons and
        // labels that initView looks up.
        initView();
        initSJF();
        if (getIntent() != null) {
            int sort = getIntent().getIntExtra("fragmentsort", FRAGMENT_SORT_HOME);
            if (sort == FRAGMENT_SORT_ME)
                fragmentSort = FRAGMENT_SORT_ME;
        }
        // Read before initFragment and the service start so both see the current login state.
        loginStatus = SPUtils.getLoginStatus(this);
        initFragment();
        appUpdater();
        if (loginStatus) {
            Intent intent = new Intent(this, SocketService.class);
            startService(intent);
        }
        // Also creates giftDialog, which showGiftDialog depends on.
        initAwardsData();

        if (SPUtils.getLoginStatus(this)) {
            initShowMePoint();
        }
        // Rating prompt cycle: while not yet rated, each launch adds 1 to the open count, and the
        // launch that reads a count of 4 shows the dialog and marks the app as rated. For example,
        // counts 0, 1, 2 and 3 pass silently, the next launch sees 4 and prompts, then stores 5.
        // Once rated, a launch on day 1 of a month clears the flag and count so the cycle starts
        // again.
        if (!SPUtils.isAppraised(this)) {
            if (SPUtils.getOpenCount(this) == 4) {
                showAppraiseDialog(this);
                SPUtils.setisAppraised(true, this);
            }
            SPUtils.setOpenCount(SPUtils.getOpenCount(this) + 1, this);

        } else {
            int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (date == 1) {
                SPUtils.setisAppraised(false, this);
                SPUtils.setOpenCount(0, this);
            }
        }
        // The listener ignores the selected index, so the manager's only effect here is on touch
        // dispatch.
        manager = new EdSliderManager(new SelectedListener());
        SoundPoolUtils.prepareSound(this);
    }

    private void appUpdater() {
        // The callback receives null when there is no update, which only shows a toast; otherwise
        // a dialog titled with the version and size is built.
        AIUpdateSDK.updateCheck(this, new CheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(final UpdateInfo info) {
                if (info == null) {
                    Toast.makeText(MainActivity.this, "无可用更新", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder
                        .setTitle(info.getVersion() + ", " + byteToMb(info.getSize()))
                        .setMessage(Html.fromHtml(info.getChangeLog()))
                        .setPositiveButton("智能升级", null)
                        .setCancelable(!info.isForceUpdate())
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        });
                if (!info.isForceUpdate()) {
                    builder.setNegativeButton("暂不升级", null);
                }
                final AlertDialog dialog = builder.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AIUpdateSDK.updateDownload(MainActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Converts bytes to megabytes with two decimals using the default locale format; for example
     * 5,242,880 bytes gives 5,242,880 / 1,048,576 = 5.00, so "5.00MB".
     */
    private String byteToMb(long fileSize) {
        float size = fileSize / (1024f * 1024f);
        return String.format("%.2fMB", size);
    }

    private void initSJF() {
        // Each dialog is guarded by its own first-run key, cleared before showing. The new-user
        // dialog needs a logged-out user and a non-empty stored SXB string. Only when those fail
        // does the hint dialog get its own first-run chance.
        if (SPUtils.getFirstRun("Main16Activity", this) && !SPUtils.getLoginStatus(this)
                && !TextUtils.isEmpty(SPUtils.getShowSXB(this))) {
            SPUtils.setFirstRun(false, "Main16Activity", this);
            new SJFDialogCenter(this, SPUtils.getShowSXB(this)).show();
            isShowSJF = true;
        } else if (SPUtils.getFirstRun("DyemoHintDialog", this)) {
            SPUtils.setFirstRun(false, "DyemoHintDialog", this);
            new DyemoHintDialog(this).show();
        }
    }

    /**
     * isShowHome lets only the first upload progress event switch to the Home tab. isShowSY
     * chooses between the Home tab's normal icon and label and its refresh look, and
     * HomePositionEvent sets it.
     */
    private boolean isShowHome = true, isShowSY = true;

    private void initView() {
        iv_home = (ImageView) findViewById(R.id.main_home_img);
        iv_find = (ImageView) findViewById(R.id.main_find_img);
        iv_message = (ImageView) findViewById(R.id.main_message_img);
        iv_me = (ImageView) findViewById(R.id.main_me_img);
        tv_home = (TextView) findViewById(R.id.main_home_tv);
        tv_find = (TextView) findViewById(R.id.main_find_tv);
        tv_message = (TextView) findViewById(R.id.main_message_tv);
        tv_me = (TextView) findViewById(R.id.main_me_tv);
        findViewById(R.id.main_home_layout).setOnClickListener(this);
        findViewById(R.id.main_find_layout).setOnClickListener(this);
        findViewById(R.id.main_message_layout).setOnClickListener(this);
        findViewById(R.id.main_me_layout).setOnClickListener(this);
        findViewById(R.id.main_publish).setOnClickListener(this);
        unReadCount = (TextView) findViewById(R.id.point_count);
        ((FunApplication) getApplicationContext()).setPoint(unReadCount);
        if (SPUtils.getLoginStatus(this)) {
            // Restores the unread count saved per user id, so the badge is correct before any new
            // UnReadMessageEvent arrives.
            int amount = SPUtils.getUnReadAmount(SPUtils.getUserId(this), this);
            if (amount > 0) {
                unReadCount.setVisibility(View.VISIBLE);
                unReadCount.setText(amount + "");
            }
        }
        bar = (ProgressBar) findViewById(R.id.pb_progressbar);
        // At startup no upload is treated as running. This user's publish items with status 0 are
        // set to 2, and the end of an upload sets them to 1 (published) or 2 (failed).
        SPUtils.setUpload(false, this);
        List<PubishVideoItem> items = MyDataBaseUtils.queryVideoDataList(SPUtils.getUserId(MainActivity.this), 0);
        if (items != null && items.size() > 0) {
            for (PubishVideoItem item : items) {
                item.setStatus(2);
                MyDataBaseUtils.updateVideoData(item);
            }
        }
        // Found here but made visible only by initShowMePoint or a MeInfoPointEvent.
        pointMe = findViewById(R.id.point_me);


    }

    private void initShowMePoint() {
        // Asks the server whether the Me section has new notices. Status 1 stores the "yes"/other
        // answer and shows the dot for "yes", but never hides it. Any other status toasts the
        // server's info text, and an unparsable body or a failed request toasts a network error.
        new RequestUtils(this, "Main_ShowMePoint", "https://api.funnyapp.example/m/u/hasNotice", Request.Method
                .GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestHasNewData resultData = GsonUtils.getResult(result, RequestHasNewData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        SPUtils.setMeNewInfo(("yes").equals(resultData.getData().getMsg_notice()) ? true : false, MainActivity.this);
                        if (SPUtils.getMeNewInfo(MainActivity.this)) {
                            if (pointMe != null) {
                                pointMe.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast.makeText(MainActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(MainActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initAwardsData() {
        // The success callback uses giftDialog, which is assigned only after this request object
        // is created. That ordering relies on the response being delivered after this method
        // returns.
        new RequestUtils(this, TAG, "https://api.funnyapp.example/m/i/giftList", Request.Method.GET, null, new
                RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestGiftData resultData = GsonUtils.getResult(result, RequestGiftData.class);
                        if (resultData != null) {
                            if (resultData.getStatus() == 1) {
                                // Appends rather than replaces, so items from each successful
                                // response accumulate.
                                giftItems.addAll(resultData.getData().getGifts());
                                balance = resultData.getData().getBalance();
                                // Run before the dialog is updated, so the stored point value and
                                // database row follow the balance first.
                                saveUserISend(balance);
                                giftDialog.setItems(giftItems);
                                giftDialog.setPoint(balance);
                            } else {
                                Toast.makeText(MainActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        Toast.makeText(MainActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
        giftDialog = new GiftDialogBottom(this);
    }

    /**
     * Only for a logged-in user whose balance is not "0" and differs from the stored point. The
     * first UserISend row is updated, or one is inserted if none exist, with modify set to 1. For
     * example, stored "120" and response "150" writes "150" to the row and to SPUtils, while a
     * response of "0" or "120" changes nothing.
     */
    private void saveUserISend(String balance) {
        if (SPUtils.getLoginStatus(this)) {
            if (!balance.equals(SPUtils.getPoint(this)) && !"0".equals(balance)) {
                List<UserISend> sends = MyDataBaseUtils.queryUserISendList();
                if (sends != null && sends.size() > 0) {
                    UserISend send = sends.get(0);
                    send.setModify(1);
                    send.setPoint(balance);
                    MyDataBaseUtils.updateUserISend(send);
                } else {
                    UserISend send = new UserISend();
                    send.setModify(1);
                    send.setPoint(balance);
                    MyDataBaseUtils.insertUserISend(send);
                }
                SPUtils.setPoint(balance, this);
            }
        }
    }

    /**
     * Public entry point for the fragments. Before the gift list response arrives, the dialog may
     * still show no items.
     */
    public void showGiftDialog(String articleId) {
        giftDialog.setArticleId(articleId);
        giftDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (loginStatus != SPUtils.getLoginStatus(this)) {
            // Flips the cache to match the stored flag so this block runs once per change.
            loginStatus = !loginStatus;
            if (getIntent() != null) {
                int sort = getIntent().getIntExtra("fragmentsort", FRAGMENT_SORT_HOME);
                if (sort == FRAGMENT_SORT_ME)
                    fragmentSort = FRAGMENT_SORT_ME;
            }
            // Rebuilds the visible tab so fragments that depend on login state are recreated.
            initFragment();
            if (SPUtils.getLoginStatus(this)) {
                Intent intent = new Intent(this, SocketService.class);
                startService(intent);
                // Claims the new-user reward only if the new-user dialog was shown on this launch
                // before the login happened.
                if (isShowSJF)
                    getSJF();
            } else {
                Intent intent = new Intent(this, SocketService.class);
                stopService(intent);
            }
        }
    }

    private void getSJF() {
        Map<String, String> map = new HashMap<>();
        // The channel comes from the analytics configuration. The response is parsed as
        // RequestGiftData only to read its status and info text.
        map.put("channel", AnalyticsConfig.getChannel(this));
        new RequestUtils(this, TAG, "https://api.funnyapp.example/m/u/qdzshd", Request.Method.POST, map, new
                RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestGiftData resultData = GsonUtils.getResult(result, RequestGiftData.class);
                        if (resultData != null) {
                            if (resultData.getStatus() == 1) {
                                Toast.makeText(MainActivity.this, "恭喜你成功获取新人红包", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MainActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "网络异常，新人红包获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        Toast.makeText(MainActivity.this, "网络异常，新人红包获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initFragment() {
        // Empties Glide's memory cache and drops the Message, Me and Home references; findFragment
        // is kept. A freshly built fragment is never already added, so the isAdded branch below
        // always commits the replacement.
        Glide.get(this.getApplicationContext()).clearMemory();
        if (messageFragment != null) {
            messageFragment = null;
        }
        if (meFragment != null) {
            meFragment = null;
        }
        if (homeFragment != null) {
            homeFragment = null;
        }
        switch (fragmentSort) {
            case FRAGMENT_SORT_HOME:
                homeFragment = new HomeFragment();
                if (!homeFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, homeFragment)
                            .commit();
                    resetPressState(tv_home);
                    iv_home.setImageResource(isShowSY ? R.mipmap.toolbar_icon_home_hl : R.mipmap.huojian_shauxin);
                    tv_home.setText(isShowSY ? "首页" : "刷新");
                }
                break;
            case FRAGMENT_SORT_MESSAGE:
                messageFragment = new MessageFragment();
                if (!messageFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, messageFragment)
                            .commit();
                    resetPressState(tv_message);
                    iv_message.setImageResource(R.mipmap.toolbar_icon_message_hl);
                }
                break;
            case FRAGMENT_SORT_ME:
                meFragment = new MeFragment();
                if (!meFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, meFragment)
                            .commit();
                    resetPressState(tv_me);
                    iv_me.setImageResource(R.mipmap.toolbar_icon_me_hl);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_layout:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                if (!homeFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, homeFragment)
                            .commit();
                    resetPressState(tv_home);
                    iv_home.setImageResource(isShowSY ? R.mipmap.toolbar_icon_home_hl : R.mipmap.huojian_shauxin);
                    tv_home.setText(isShowSY ? "首页" : "刷新");
                }
                if (!isShowSY) {
                    EventBus.getDefault().post(new MainRefreshEvent());
                }
                fragmentSort = FRAGMENT_SORT_HOME;
                break;
            case R.id.main_find_layout:
                if (findFragment == null) {
                    findFragment = new Find2Fragment();
                }
                if (!findFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, findFragment)
                            .commit();
                    resetPressState(tv_find);
                    iv_find.setImageResource(R.mipmap.toolbar_icon_find_nl);
                }
                fragmentSort = FRAGMENT_SORT_FIND;
                break;
            case R.id.main_publish:
                startActivity(new Intent(this, PublishActivity.class));
                // overridePendingTransition applies to the transition just started, so it must
                // come after startActivity.
                showPublishActivity();
                break;
            case R.id.main_message_layout:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                if (!messageFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, messageFragment)
                            .commit();
                    resetPressState(tv_message);
                    iv_message.setImageResource(R.mipmap.toolbar_icon_message_hl);
                    if (messageFragment.infoFragment != null && messageFragment.infoFragment.isVisible())
                        messageFragment.infoFragment.onStart();
                }
                fragmentSort = FRAGMENT_SORT_MESSAGE;
                break;
            case R.id.main_me_layout:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }
                if (!meFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, meFragment)
                            .commit();
                    resetPressState(tv_me);
                    iv_me.setImageResource(R.mipmap.toolbar_icon_me_hl);
                }
                fragmentSort = FRAGMENT_SORT_ME;
                break;
        }
        // Runs after every click, including the publish button, so no video keeps playing across a
        // tab change.
        releaseAllVideos();
        Glide.get(this).clearMemory();
    }

    public void showPublishActivity() {
        overridePendingTransition(0, R.anim.slide_in);
    }

    /**
     * Sets every tab to its unselected icon and colour, then colours only the given label; callers
     * set the selected icon afterwards.
     */
    private void resetPressState(TextView tv) {
        iv_home.setImageResource(R.mipmap.toolbar_icon_home_un);
        iv_find.setImageResource(R.mipmap.toolbar_icon_find_un);
        iv_message.setImageResource(R.mipmap.toolbar_icon_message_un);
        iv_me.setImageResource(R.mipmap.toolbar_icon_me_un);
        tv_home.setTextColor(getResources().getColor(R.color.main_menu_text_normal));
        tv_find.setTextColor(getResources().getColor(R.color.main_menu_text_normal));
        tv_message.setTextColor(getResources().getColor(R.color.main_menu_text_normal));
        tv_me.setTextColor(getResources().getColor(R.color.main_menu_text_normal));
        tv.setTextColor(getResources().getColor(R.color.main_menu_text_select));
    }

    private long mLastBack;
    private final int MIN_BACK_DURATION = 2000;
    private Toast toast;

    @Override
    public void onBackPressed() {
        // The video player and fragment back handlers get first claim on Back; if either consumes
        // it, nothing else happens.
        if (JCVideoPlayer.backPress() || BackHandlerHelper.handleBackPress(this)) {
            return;
        }

        // Double-press exit: a press 2000 ms or more after the last recorded one shows the centred
        // hint toast and records the time. A press sooner than that exits. With mLastBack at 0 the
        // first press always shows the hint. For example, presses at 10,000 and 11,500 ms exit
        // (1,500 < 2000), while 10,000 and 12,500 show the hint again.
        long current = System.currentTimeMillis();
        if (current - mLastBack >= MIN_BACK_DURATION) {
            mLastBack = current;
            toast = new Toast(this);
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.exit_app_lay, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (appUpdater != null) {
                appUpdater.cancelChekUpdate();
                appUpdater = null;
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            if (FunApplication.mRequestQueue != null) {
                // Cancels queued requests tagged with this activity, then runs the onDestroy
                // cleanup directly before System.exit ends the process.
                FunApplication.mRequestQueue.cancelAll(this);
            }
            onDestroy();
            System.exit(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume so analytics sessions are timed.
        MobclickAgent.onPause(this);
        releaseAllVideos();

    }

    /**
     * super is not called, so nothing is written to outState and the fragment manager's state is
     * not saved into it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void releaseAllVideos() {
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result of type 1 holds JSON parsed into QRCode, and its uid opens SpaceActivity.
        // Type 2 shows a failure toast, and any other type does nothing. A null or unparsable
        // result returns without navigating.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Log.e(TAG, "解析结果" + result);
                    QRCode code = GsonUtils.getResult(result, QRCode.class);
                    if (code == null) {
                        return;
                    }
                    Intent intent = new Intent(this, SpaceActivity.class);
                    intent.putExtra("uid", code.getUid());
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "扫描二维码失败", Toast.LENGTH_SHORT).show();
                }
            }

        } else
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void requestPermissionCamera() {
        // On API 23 and above the camera permission is checked at run time, with a rationale toast
        // when the system asks for one. Below 23 scanning starts directly. In each path the scan
        // starts only if messageFragment exists.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "扫一扫需要摄像头权限，否则将无法正常使用", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            } else {
                if (messageFragment != null)
                    messageFragment.startSao();
            }
        } else {
            if (messageFragment != null)
                messageFragment.startSao();
        }
    }

    /**
     * Shares the value 1 with REQUEST_CODE, but the two travel through different callbacks,
     * permissions versus activity results.
     */
    private final int PERMISSIONS_REQUEST_CAMERA = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                // An empty grantResults array, as for an interrupted request, is treated like a
                // denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "扫一扫需要摄像头权限，否则将无法正常使用扫一扫功能", Toast.LENGTH_SHORT).show();
                } else {
                    if (messageFragment != null)
                        messageFragment.startSao();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeFragment != null) {
            // Empties and drops the Home fragment's child list, then calls saveIndex after
            // fragments is set to null.
            homeFragment.fragments.clear();
            homeFragment.fragments = null;
            homeFragment.saveIndex();
            homeFragment = null;
        }
        if (findFragment != null) {
            findFragment = null;
        }
        if (messageFragment != null) {
            messageFragment = null;
        }
        if (meFragment != null) {
            meFragment = null;
        }
        if (appUpdater != null) {
            appUpdater.cancelChekUpdate();
            appUpdater = null;
        }
        ((FunApplication) getApplication()).setMessageInfoFragment(null);
        ((FunApplication) getApplication()).setChatActivity(null);
        ((FunApplication) getApplicationContext()).setPoint(null);
        Intent intent = new Intent(this, SocketService.class);
        // The socket service is stopped here whatever the login state, and onCreate or onResume
        // start it again.
        stopService(intent);
        EventBus.getDefault().unregister(this);
        MyDataBaseUtils.deleteDataMenuLisyt();
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    public void onEventMainThread(UnReadMessageEvent event) {
        if (event != null) {
            // A positive amount shows the tab badge and the launcher icon count; zero or less
            // removes both. The text is set either way and saved under the current user id.
            if (event.getAmount() > 0) {
                unReadCount.setVisibility(View.VISIBLE);
                ShortcutBadger.applyCount(this, event.getAmount());
            } else {
                ShortcutBadger.removeCount(this);
                unReadCount.setVisibility(View.GONE);
            }
            unReadCount.setText(event.getAmount() + "");
            SPUtils.setUnReadAmount(SPUtils.getUserId(this), event.getAmount(), this);
        }
    }

    public void onEventMainThread(ShowProgressRateEvent event) {
        if (event != null) {
            // Only the first progress event in this activity's life switches to the Home tab;
            // later ones just move the bar.
            if (isShowHome) {
                isShowHome = false;
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                if (!homeFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, homeFragment)
                            .commit();
                    resetPressState(tv_home);
                    iv_home.setImageResource(isShowSY ? R.mipmap.toolbar_icon_home_hl : R.mipmap.huojian_shauxin);
                    tv_home.setText(isShowSY ? "首页" : "刷新");
                }
                fragmentSort = FRAGMENT_SORT_HOME;
            }
            if (bar != null) {
                bar.setVisibility(View.VISIBLE);
                bar.setProgress(event.getProgressRate());
                // Marks an upload as running; the finish handler below and initView reset this
                // flag to false.
                SPUtils.setUpload(true, this);
            }
        }
    }

    public void onEventMainThread(ShowProgressDialogEvent event) {
        if (event != null) {
            if (bar != null)
                bar.setVisibility(View.GONE);
            // Upload finished: hides the bar, shows the share dialog, posts a notification, and
            // clears the running flag. It then sets every publish row still at status 0 to 1 on
            // success or 2 on failure.
            new SharWorkDialogBottom(this, event).show();
            sendNotify(event);
            SPUtils.setUpload(false, this);
            List<PubishVideoItem> items = MyDataBaseUtils.queryVideoDataList(SPUtils.getUserId(MainActivity.this), 0);
            if (items != null && items.size() > 0) {
                for (PubishVideoItem item : items) {
                    item.setStatus(event.isSuccess() ? 1 : 2);
                    MyDataBaseUtils.updateVideoData(item);
                }
            }
        }

    }

    public void onEventMainThread(MeInfoPointEvent event) {
        if (event != null) {
            // Stores the flag first so later screens read the same state, then shows or hides the
            // Me dot to match.
            SPUtils.setMeNewInfo(event.isShow(), this);
            if (pointMe != null) {
                pointMe.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void onEventMainThread(HomePositionEvent event) {
        if (event != null) {
            // Position 1 switches the Home tab to its refresh look, and any other position
            // restores the normal look. isShowSY records the choice for later tab rebuilds and
            // Home taps.
            if (event.getPosition() == 1) {
                iv_home.setImageResource(R.mipmap.huojian_shauxin);
                tv_home.setText("刷新");
                isShowSY = false;
            } else {
                iv_home.setImageResource(R.mipmap.toolbar_icon_home_hl);
                tv_home.setText("首页");
                isShowSY = true;
            }
        }
    }

    private void sendNotify(ShowProgressDialogEvent data) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        // The success and failure titles differ. On failure the ticker shows the server's result
        // text instead of the fixed success text.
        mBuilder.setContentTitle(data.isSuccess() ? "您的作品发布成功" : "您的作品发布失败")
                .setContentText(data.getResult())
                .setContentIntent(getDefalutIntent(data))//设置PendingIntent
                .setTicker(data.isSuccess() ? "您的作品发布成功" : data.getResult())
                .setWhen(System.currentTimeMillis())//设置该通知发生的时间
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)//不设为正在进行的通知
                .setSmallIcon(R.mipmap.logo);//设置通知的图标
        // Vibration and the app's own sound are each added only when their setting is on. With
        // both off, the vibration pattern is cleared.
        if (SPUtils.isHaveShake(this) || SPUtils.isHaveVoice(this)) {
            if (SPUtils.isHaveShake(this)) {
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
            if (SPUtils.isHaveVoice(this)) {
                mBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131165185"));
            }
        } else {
            mBuilder.setVibrate(null);
        }

        // Uses id 0, so each new notification replaces the previous one instead of stacking.
        mNotificationManager.notify(0, mBuilder.build());
    }

    private PendingIntent getDefalutIntent(ShowProgressDialogEvent data) {
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code, so
        // the stack reflects this event only.
        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, makeIntentStack(data), PendingIntent
                .FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    private Intent[] makeIntentStack(ShowProgressDialogEvent data) {
        // getActivities launches the array in order with the last intent on top. The first entry
        // restarts MainActivity's task; on success SpaceActivity sits above it, on failure a
        // second MainActivity restart does.
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(this, MainActivity.class));
        if (data.isSuccess()) {
            intents[1] = new Intent(this, SpaceActivity.class);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            intents[1] = Intent.makeRestartActivityTask(new ComponentName(this, MainActivity.class));
        }
        return intents;
    }

    public void showAppraiseDialog(final Context mContext) {
        final DialogUtil dialogUtil = new DialogUtil(mContext);
        // The list items come from the appraise_dialog array resource. Positions 0, 1 and 2 map to
        // the store page, the feedback screen and resetting the open count, and the dialog is
        // dismissed after any choice.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.text1, mContext
                .getResources()
                .getStringArray(R.array.appraise_dialog));

        dialogUtil.showListDialog(R.string.appraise_dialog_title, adapter, new
                AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                shareAppShop(mContext);
                                break;
                            case 1:
                                mContext.startActivity(new Intent(mContext, AdviceBackActivity.class));
                                break;
                            case 2:
                                SPUtils.setOpenCount(0, mContext);
                                break;
                        }
                        dialogUtil.dismissDialog();
                    }
                });
    }

    private void shareAppShop(Context mContext) {
        // Opens this package's store page with a market URI. NEW_TASK lets a non-activity context
        // start it. If no app can handle the URI, the exception is caught and a toast is shown.
        // The open count is reset to 0 in both cases.
        try {
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mContext, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
        SPUtils.setOpenCount(0, mContext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the slider manager consumes a touch, false is returned and the event never reaches
        // the view tree.
        if (manager.dispatched(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives the slider's selection, but the index is ignored.
     */
    private class SelectedListener implements OnSliderSelectedListener {

        @Override
        public void OnSelected(int index) {
        }
    }
}
