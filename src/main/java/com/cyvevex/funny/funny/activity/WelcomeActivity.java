/*
 * Shows a full-screen splash screen for about one second while it starts background work: an
 * update check, a location upload for logged-in users, a one-time home-screen shortcut, and GET
 * requests whose results go into SPUtils preferences or the menu database. A delayed runnable
 * posted on WAHandler then picks the next screen from stored flags. It opens the lead pager on its
 * first run, ADActivity when a saved ad path exists, and MainActivity otherwise. Request callbacks
 * only write shared storage and nothing waits on them, so the jump fires on its timer whether or
 * not they have returned.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.BumAll;
import com.cyvevex.funny.funny.model.BumInfo;
import com.cyvevex.funny.funny.model.RequestBumData;
import com.cyvevex.funny.funny.model.RequestShowYYG;
import com.cyvevex.funny.funny.model.RequestTypeBumData;
import com.cyvevex.funny.funny.model.ShowYYG;
import com.cyvevex.funny.funny.model.database.DataMenu;
import com.cyvevex.funny.funny.utils.ClearImageCache;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.LocationUtil;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RequestNoChackUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.AppUpdater;
import com.cyvevex.funny.funny.widget.ShortCut;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 欢迎界面, 需获取开关
 */
public class WelcomeActivity extends Activity {
    /**
     * Passed to RequestUtils for each request. getIndexBanner and upLocation use it as is, while
     * getBum and getShowYYG append their own suffixes.
     */
    private final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Read from preferences in onCreate before getBum runs, so the ADActivity jump carries the ad
     * saved on an earlier launch, not the one fetched now.
     */
    private BumInfo bumInfo;
    private AppUpdater appUpdater;
    private Runnable runnable;
    /**
     * Set to null once the jump runs or the user leaves; onUserLeaveHint checks it before removing
     * the pending callback.
     */
    private WAHandler handler;

    /**
     * 开屏广告
     */
    private List<BumInfo> in_start;

    private LocationUtil locationUtil;

    private ShowYYG showYYG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        PushAgent.getInstance(this).onAppStart();
        // Called before getShowYYG, so the menu rows that insertMenuDat writes later come after
        // this call.
        MyDataBaseUtils.deleteDataMenuLisyt();

        // 清除图片缓存
        new ClearImageCache(getApplicationContext());
        handler = new WAHandler(this);
        runnable = new Runnable() {
            @Override
            public void run() {
                // Dropping the handler marks the jump as done, so a later onUserLeaveHint has no
                // callback left to cancel.
                handler = null;
                // An update check still in progress is cancelled before leaving this screen.
                if (appUpdater != null) {
                    appUpdater.cancelChekUpdate();
                    appUpdater = null;
                }
                // On first launch the flag is cleared first, so the lead pager appears only once.
                // Otherwise a non-empty stored ad path routes to ADActivity with the ad extra, and
                // anything else goes to MainActivity.
                if (SPUtils.getFirstRun(LeadPagerActivity.class.getSimpleName(), WelcomeActivity.this)) {
                    SPUtils.setFirstRun(false, LeadPagerActivity.class.getSimpleName(), WelcomeActivity.this);
                    startActivity(new Intent(WelcomeActivity.this, LeadPagerActivity.class));
                } else if (!TextUtils.isEmpty(SPUtils.getAbPath(WelcomeActivity.this))) {
                    JumpIntent(ADActivity.class, true);
                } else {
                    JumpIntent(MainActivity.class, false);
                }
            }
        };

        // Runs on the main thread 1000 ms later, independent of whether any request below has
        // finished.
        handler.postDelayed(runnable, 1000L);
        appUpdater = new AppUpdater(this);
        appUpdater.getNeedUpdater();

        preUplocation();

        // 创建快捷方式
        if (SPUtils.getFirstRun(WelcomeActivity.class.getSimpleName(), this)) {
            // The flag is cleared before the shortcut is created, so the shortcut is added only on
            // the first launch.
            SPUtils.setFirstRun(false, WelcomeActivity.class.getSimpleName(), this);
            new ShortCut().createShortCut(this, R.mipmap.lancher_ico, R.string.app_name);
        }

        bumInfo = SPUtils.getBumInfo(this);

        getBum();
        getShowYYG();

        // 计算视频最高可显示高度
        if (SPUtils.getVideoMaxHeight(this) == 0) {
            // Runs only while the stored value is still 0, so normally once. A 720-px-wide screen
            // stores 720+100=820, and any other width, e.g. 1080, stores 1080+200=1280.
            int width = IntegerUtils.getScreenWidth(this);
            switch (width){
                case 720:
                    SPUtils.setVideoMaxHeight(width+100, this);
                    break;
                default:
                    SPUtils.setVideoMaxHeight(width+200, this);
                    break;
            }
        }

        // 通知首页有无 banner
        getIndexBanner();
    }

    /**
     * 获取首页 banner
     */
    private void getIndexBanner(){
        // A success carrying data sets the banner flag and a failure clears it. A success without
        // data leaves the previous value unchanged.
        new RequestUtils(this, TAG, "https://api.funny-app.example/m/ad/getTheAd?type=in_index", Request.Method.GET, null,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String json) {
                        RequestTypeBumData data = GsonUtils.getResult(json,RequestTypeBumData.class);
                        if (data != null && data.getData() != null) {
                            SPUtils.setHasBanner(true, WelcomeActivity.this);
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        SPUtils.setHasBanner(false, WelcomeActivity.this);
                    }
                }
        );
    }

    /**
     * When the first in_start ad's image path differs from the stored ad URL, that ad is saved and
     * its image fetched. An empty or missing in_start list clears the URL, ad and path, so the
     * runnable then routes to MainActivity. A response without data, or a failure, changes
     * nothing.
     */
    private void getBum() {
        new RequestUtils(this, TAG + "_bum", "https://api.funny-app.example/m/ad/getAds", Request.Method.GET, null,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String json) {
                        RequestBumData resultData = GsonUtils.getResult(json, RequestBumData.class);
                        if (resultData != null && resultData.getData() != null) {
                            BumAll bumAll = resultData.getData();
                            in_start = bumAll.getIn_start();
                            if (in_start != null && in_start.size() > 0) {
                                if (!in_start.get(0).getImg_path().equals(SPUtils
                                        .getAbUrl(WelcomeActivity.this))) {
                                    SPUtils.setBumInfo(in_start.get(0), WelcomeActivity.this);
                                    ImageRequestUtils.LoadAdImage(getApplicationContext(),
                                            in_start.get(0).getImg_path());
                                }
                            } else {
                                SPUtils.setAbUrl("", WelcomeActivity.this);
                                SPUtils.setBumInfo(null, WelcomeActivity.this);
                                SPUtils.setAbPath("", WelcomeActivity.this);
                            }
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {

                    }
                });
    }

    private void getShowYYG() {
        // The device model is URI-encoded so characters such as spaces are escaped in the query
        // string; the channel comes from the analytics config.
        String url = "https://api.funny-app.example/m/i/showSpc" + "?device_info=" + Uri.encode(Build.MODEL) + "&channel=" + AnalyticsConfig.getChannel(this);
        new RequestUtils(this,TAG + "_ShowYYG",url,Request.Method.GET,null,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String json) {
                        RequestShowYYG resultData = GsonUtils.getResult(json, RequestShowYYG.class);
                        if (resultData != null && resultData.getData() != null) {
                            showYYG = resultData.getData();
                            SPUtils.setShowYYG(showYYG.getShow_yyg(), WelcomeActivity.this);
                            SPUtils.setShowHB(showYYG.getShow_hbhd(), WelcomeActivity.this);
                            // The hd_img path is stored only when hd_img is present and the
                            // "Main16Activity" first-run flag is still set.
                            if (showYYG.getHd_img() != null && SPUtils.getFirstRun("Main16Activity", WelcomeActivity.this)) {
                                SPUtils.setShowSXB(showYYG.getHd_img().getImg_path(), WelcomeActivity.this);
                            }
                            insertMenuDat(showYYG.getMenus());
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {

                    }
                });
    }

    /**
     * Inserts the menus one at a time, in list order.
     */
    private void insertMenuDat(List<DataMenu> menus) {
        for ( DataMenu menu : menus) {
            MyDataBaseUtils.insertDataMenu(menu);
        }
    }

    /**
     * The ad extra is attached only for the ad screen and only when an ad was loaded in onCreate.
     * Clearing the runnable and finishing keeps back navigation from returning to the splash.
     */
    private void JumpIntent(Class myClass, boolean isAD) {
        Intent intent = new Intent(this, myClass);
        if (isAD && bumInfo != null) {
            intent.putExtra("bumInfo", bumInfo);
        }
        startActivity(intent);
        runnable = null;
        finish();
    }

    private void preUplocation(){
        // Location is requested only for logged-in users, and a location failure is ignored.
        if (SPUtils.getLoginStatus(this)) {
            locationUtil = new LocationUtil(getApplicationContext(), this,
                    new LocationUtil.LocationListener() {
                @Override
                public void getLocation(Location location) {
                    upLocation(location);
                }

                @Override
                public void getLocationFail(String result) {

                }
            });
        }
    }

    private void upLocation(Location location){
        Map<String ,String > params = new HashMap<String, String>();
        // Coordinates are sent as decimal strings built by concatenation.
        params.put("longitude", "" + location.getLongitude());
        params.put("latitude", "" + location.getLatitude());
        new RequestNoChackUtils(getApplicationContext(), TAG, "https://api.funny-app.example/m/u/updateLocation", Request.Method.POST, params,
                new RequestNoChackUtils.RequestCallback() {
                    @Override
                    public void success(String json) {
                    }

                    @Override
                    public void fail(VolleyError error) {
                        // A 401 clears the stored login status, so later launches skip the
                        // location request until login is set again.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            SPUtils.setLoginStatus(false, WelcomeActivity.this);
                        }
                    }
                }
        );
    }
    /*欢迎页禁止返回*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be dismissed; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving via Home cancels the pending jump and finishes, so the next screen does not open
        // on its own later. The null check covers the case where the runnable already ran.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
        finish();
        super.onUserLeaveHint();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates on pause; onDestroy later releases the helper entirely.
        if (locationUtil != null) {
            locationUtil.deactivate();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an update check left pending when the runnable never ran, as after
        // onUserLeaveHint.
        if (appUpdater != null) {
            appUpdater.cancelChekUpdate();
            appUpdater = null;
        }
        if (locationUtil != null) {
            locationUtil.onDestroy();
            locationUtil = null;
        }
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    public void imagClick(View v) {

    }

    private static class WAHandler extends Handler {
        /**
         * A weak reference lets a delayed message sit in the queue without keeping a finished
         * activity alive.
         */
        private final WeakReference<Activity> mActivity;

        public WAHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = (WelcomeActivity) mActivity.get();
        }
    }
}
