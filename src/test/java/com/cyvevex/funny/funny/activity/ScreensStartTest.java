/*
 * Each row of screens() starts one activity under Robolectric and checks that it stays open and
 * fills its content view. A row holds a display name, the activity class, a setup step, an after
 * step and key/value extras, and the runner passes these to the constructor in that order. The
 * test starts a StandInServer, sets ServerUrl.PROPERTY to its URL, runs setup with a null
 * activity, and builds the Intent from the extras. It then drives the lifecycle and waits until
 * Screens.inFlight() reports no request before checking the view and running the after step on the
 * live activity. tearDown destroys the activity and stops the server, so one row's screen and
 * server do not carry into the next.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.WBShareActivity;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;
import com.cyvevex.funny.funny.picture_select.model.ui.AlbumDirectoryActivity;
import com.cyvevex.funny.funny.picture_select.model.ui.PreviewActivity;
import com.cyvevex.funny.funny.picture_select.model.util.PictureConfig;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.model.database.DataMenu;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.suipai.TGXRecordVideoActivity;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.cyvevex.funny.funny.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scan.CaptureActivity;

import static com.cyvevex.funny.funny.Screens.inFlight;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen of the manifest starts the way Android starts it (its Intent with the extras its callers
 * pass), with the server's stand-in answering (404 where a row gives no reply), and shows its layout
 * without a throw. MainActivity's row also opens its tabs (home with a list and a web channel, find,
 * message, me); WelcomeActivity's row checks that every activity of the manifest has a row.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensStartTest {

    /** what a row does before the screen starts (ctx, server) or after it shows (activity) */
    interface Step {
        /**
         * Setup steps receive null for the activity because the screen does not exist yet, so only
         * after steps may use it; the server is live in both, and setup uses it to register
         * replies before the screen sends its first request.
         */
        void run(Context ctx, StandInServer server, Activity activity) throws Exception;

        /**
         * Runs this step and then next with the same three arguments, so a throw in the first
         * skips the second; for example, WALLET first writes LOGIN's three values and then the two
         * rates.
         */
        default Step and(Step next) {
            return (c, s, a) -> {
                run(c, s, a);
                next.run(c, s, a);
            };
        }
    }

    /**
     * Serves both as a no-op setup and as the after step that the shorter row overload fills in.
     */
    private static final Step NONE = (c, s, a) -> { };
    /**
     * Writes a logged-in flag, user id "7" and token "tk" through SPUtils before the screen
     * starts, so screens that read the login state at creation see a signed-in user.
     */
    private static final Step LOGIN = (c, s, a) -> {
        SPUtils.setLoginStatus(true, c);
        SPUtils.setUserId("7", c);
        SPUtils.setToken("tk", c);
    };
    /** the exchange rates MoneyBagActivity stores from the wallet before its sub-screens open */
    private static final Step WALLET = LOGIN.and((c, s, a) -> {
        SPUtils.setSmileExchangeRate("10", c);
        SPUtils.setMoneyExchangeRate("95", c);
    });
    /** a screen that closes at once on purpose (an SDK callback, the scanner's stand-in) */
    private static final Step FINISHES = (c, s, a) -> { };
    /**
     * Only the find, message and me tabs are clicked; home is left as the activity shows it, with
     * the two menu entries the MainActivity setup inserts.
     */
    private static final Step TABS = (c, s, a) -> {
        for (int tab : new int[]{R.id.main_find_layout, R.id.main_message_layout, R.id.main_me_layout}) {
            // The click swaps the fragment; waiting for requests lets its Volley calls reach the
            // server (404 where nothing was registered) before the container is checked.
            a.findViewById(tab).performClick();
            waitForRequests();
            // A tab whose fragment failed to attach leaves the container empty, so a child count
            // of 0 fails that tab.
            assertTrue(((ViewGroup) a.findViewById(R.id.main_fragment_layout)).getChildCount() > 0);
        }
    };

    /** every activity of the manifest has a row here */
    private static final Step EVERY_SCREEN = (c, s, a) -> {
        // screens() builds a fresh list on each call; row[1] is the activity class, so the set
        // holds fully qualified class names, the same form that ActivityInfo.name uses.
        Set<String> rows = new HashSet<>();
        for (Object[] row : screens()) {
            rows.add(((Class<?>) row[1]).getName());
        }
        // GET_ACTIVITIES fills the activities array from the manifest; each declared activity must
        // have a row, and the message names the first one without a row. A row whose class is
        // absent from the manifest is not caught here.
        for (ActivityInfo info : c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            assertTrue(info.name + " has no row", rows.contains(info.name));
        }
    };

    /** the view is on screen (not pushed off it by a header) */
    private static Step shows(int id) {
        // getGlobalVisibleRect returns false when no part of the view lies within the visible
        // window, so a ViewPager laid out below the screen's bottom edge fails.
        return (c, s, a) -> assertTrue(a.findViewById(id).getGlobalVisibleRect(new Rect()));
    }

    private static Step reply(String path, String json) {
        // Single quotes become double quotes, so JSON can be written without escapes; for example,
        // {'status':1} is sent as {"status":1}. Text inside the JSON therefore cannot contain an
        // apostrophe.
        return (c, s, a) -> s.reply(path, json.replace('\'', '"'));
    }

    /** a first page holding these rows, as the list endpoints answer */
    private static Step page(String path, String rows) {
        // Wraps the rows in the envelope the list screens parse; passing "" yields "dataList":[]
        // with status 1, so the screen gets a successful but empty first page.
        return reply(path, "{'status':1,'info':'','data':{'dataList':[" + rows + "],'nextPage':0}}");
    }

    /**
     * Java picks the four-parameter overload whenever the third argument is a Step, because it is
     * the more specific one; that is how shows(...) becomes the after step instead of the first
     * extra.
     */
    private static Object[] row(Class<? extends Activity> screen, Step setup, Object... extras) {
        return row(screen, setup, NONE, extras);
    }

    private static Object[] row(Class<? extends Activity> screen, Step setup, Step after, Object... extras) {
        // The element order must match the constructor's parameters, and the simple name feeds the
        // "{0}" label of each run.
        return new Object[]{screen.getSimpleName(), screen, setup, after, extras};
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // The single ArrayList instance is passed as both previewList and previewSelectList, so
        // both extras hold the same one photo.
        ArrayList<LocalMedia> photos = new ArrayList<>(Arrays.asList(new LocalMedia("/sdcard/DCIM/a.jpg", 0, 0, 1)));
        // Row order only sets the order of the runs; EVERY_SCREEN checks membership, not position.
        return Arrays.asList(
                row(WelcomeActivity.class, NONE, EVERY_SCREEN),
                row(MainActivity.class, LOGIN.and((c, s, a) -> {
                    // The two entries differ in their third field, "index_list" against "web",
                    // which gives the home tab one list channel and one web channel to build.
                    MyDataBaseUtils.insertDataMenu(new DataMenu(null, "推荐", "index_list", "m/i/index?tab=1", "tuijian"));
                    MyDataBaseUtils.insertDataMenu(new DataMenu(null, "商城", "web", "https://www.shop.example/", "shop"));
                }), TABS),
                row(ADActivity.class, NONE),
                row(AboutUsActivity.class, NONE),
                row(AddFriendActivity.class, NONE),
                row(AdviceBackActivity.class, LOGIN.and(page("/m/i/getFbList",
                        "{'content':'卡','create_at':'05-01','reply_content':'已修复','reply_at':'05-02'}"))),
                row(AllClickLikeActivity.class, NONE, "did", "5"),
                row(AllSubSortActivity.class, NONE),
                row(AllTourActivity.class, NONE, "articleId", "5"),
                row(ArticleDeatil2Activity.class, NONE, "article", "5"),
                row(AuthenticationActivity.class, LOGIN, "auth_remark", "请上传清晰照片"),
                row(BigGifActivity.class, NONE, "gifId", R.drawable.g1),
                row(BigPicActivity.class, NONE, "pathList", new ArrayList<>(Arrays.asList("http://img.example/a.jpg")), "index", 0),
                row(BillListActivity.class, LOGIN.and(page("/m/w/bill_list", "{'title':'提现','money':'-10.00','create_at':'05-01'}"))),
                row(BindNoActivity.class, LOGIN),
                row(BindPhoneNoActivity.class, LOGIN),
                row(BindWeiXinActivity.class, LOGIN, "money", 10.0),
                row(BindZhiFuBaoActivity.class, LOGIN, "money", 10.0),
                row(BlackListActivity.class, LOGIN),
                row(Chat2Activity.class, LOGIN, "uid", "8", "src_name", "友", "src_img", ""),
                row(ChatLocationActivity.class, LOGIN, "mLatitude", 39.9, "mLongitude", 116.4, "mLocationName", "北京"),
                row(CheckArticleActivity.class, NONE),
                row(ClassifyActivity.class, NONE, shows(R.id.view_pager), "cid", "3"),
                row(DyDetail2Activity.class, NONE, "dyId", "5"),
                row(DyEmoActivity.class, NONE, "id", "5"),
                row(EditEmoji2Activity.class, LOGIN),
                row(EditPhotoActivity.class, LOGIN, "path", "/m/d/addPhotos", "title", "相册"),
                row(EditPublish2Activity.class, LOGIN, "SORT", 1, "allow_img", "1", "allow_video", "1"),
                row(EditUserInfoActivity.class, LOGIN),
                row(ExchangeSmileActivity.class, WALLET, "point", "100"),
                row(FindTopicActivity.class, NONE),
                row(HappyBuyActivity.class, NONE),
                row(HongBaoActivity.class, LOGIN),
                row(InComeActivity.class, WALLET.and(page("/m/w/point_earn_list", "{'title':'打赏','point':'+10','create_at':'05-01'}")), "point", "100"),
                row(InterMoneyActivity.class, LOGIN),
                row(IntimityActivity.class, LOGIN),
                row(JiFenShopActivity.class, LOGIN),
                row(LeadPagerActivity.class, NONE),
                row(LoginActivity.class, NONE),
                row(MapActivity.class, LOGIN),
                row(MeAttenActivity.class, LOGIN),
                row(MeCollectActivity.class, LOGIN),
                row(MeDyActivity.class, LOGIN.and(page("/m/i/getUserDynamics", ""))),
                row(MeFansActivity.class, LOGIN),
                row(MeMoreActivity.class, LOGIN),
                row(MePhotoActivity.class, LOGIN.and(page("/m/i/getUserPhotos", ""))),
                row(MeTopicActivity.class, LOGIN.and(page("/m/u/getMyTopics", ""))),
                row(MessageAttenActivity.class, LOGIN, "count", "1", "ntype", "1", "title", "通知"),
                row(MessageListActivity.class, LOGIN.and(reply("/m/u/getNoticeNum", "{'status':1,'info':'','data':{'att':'2','sys':'1'}}"))),
                row(MessageNotifActivity.class, LOGIN),
                row(ModifyPNoActivity.class, LOGIN),
                row(ModifyPWActivity.class, LOGIN),
                row(MoneyBagActivity.class, LOGIN.and(reply("/m/w/getWallet",
                        "{'status':1,'info':'','data':{'money':'12.50','point':'300','smile_rate':'10','money_rate':'95'}}"))),
                row(MyQrCodeActivity.class, LOGIN, "ImagePath", "http://img.example/qr.jpg"),
                row(MyVideoDraftActivity.class, LOGIN.and((c, s, a) ->
                        MyDataBaseUtils.insertVideoData(new PubishVideoItem(null, "7", 2, "/sdcard/v.mp4", "05-01 10:00", "话题", "2")))),
                row(NearPeopleActivity.class, LOGIN),
                row(NickNameActivity.class, LOGIN, "SORT", 1, "nick_name", "小明"),
                row(OnLineStatusActivity.class, LOGIN),
                row(OutMoneyActivity.class, WALLET, "money", 10.0),
                row(OutMoneyWeiActivity.class, WALLET, "money", 10.0, "accountname", "张三"),
                row(OutMoneyZhiActivity.class, WALLET, "money", 10.0, "accountname", "a@b.example"),
                row(PayPwFindBackActivity.class, LOGIN),
                row(PayPwModifyActivity.class, LOGIN),
                row(PayPwResetActivity.class, LOGIN, "myname", "张三", "card", "110101199001011234", "code", "1234"),
                row(PublishActivity.class, LOGIN),
                row(QuweiActivity.class, reply("/m/i/getInterestUsers",
                        "{'status':1,'info':'','data':{'users':[{'uid':'8','nick_name':'友','age':'20','sex':'1','relation':0}]}}")),
                row(RankListActivity.class, NONE),
                row(RedHelperOpenActivity.class, LOGIN, "red_id", "9", "year", "2017"),
                row(RedOrderOpenActivity.class, LOGIN, "red_id", "9", "year", "2017"),
                row(RedPackageActivity.class, LOGIN, "uid", "8"),
                row(RedRecordActivity.class, LOGIN),
                row(RegisterInfoActivity.class, NONE, "code", "1234"),
                row(ResetPwActivity.class, NONE),
                row(SearchMyFriendsActivity.class, LOGIN),
                row(SearchSubSortActivity.class, page("/m/i/searchCategory", "{'id':'3','name':'搞笑图片','description':'笑','icon_path':''}")),
                row(SearchTopicActivity.class, NONE),
                row(SelectTopicActivity.class, LOGIN.and(page("/m/t/getTopics", "{'id':'4','name':'话题','description':'聊','icon_path':''}"))),
                row(SettingActivity.class, LOGIN),
                row(ShequDyActivity.class, NONE),
                row(SmileBillActivity.class, LOGIN.and(page("/m/w/point_pay_list", "{'title':'打赏','point':'-10','create_at':'05-01'}"))),
                row(SmileExchangeBillActivity.class, LOGIN.and(page("/m/w/point_convert_list", "{'point':'100','money':'1.00','create_at':'05-01'}"))),
                row(SmilePointActivity.class, LOGIN),
                row(SortActivity.class, LOGIN.and(page("/m/c/getCategorys", "{'id':'3','name':'搞笑图片'}")), "sortId", "3"),
                row(SpaceActivity.class, NONE, shows(R.id.view_pager), "uid", "8"),
                row(SubscriptionActivity.class, NONE, "cid", "3"),
                row(Topic3Activity.class, NONE, shows(R.id.view_pager), "tid", "4"),
                row(TopicActivity.class, reply("/m/i/viewTopic", "{'status':1,'data':{'topic':{'id':'4','name':'话题'},"
                        + "'dynamic':{'nextPage':0,'totalCount':'0','dataList':[]}}}"), "tid", "4"),
                row(UserRemarkActivity.class, LOGIN, "remark", "老王", "userID", "8"),
                row(VideoPlayActivity.class, NONE, "videoPath", "http://video.example/v.mp4", "videoImg", "http://img.example/v.jpg"),
                row(WebViewActivity.class, NONE, "path", "/m/ab/getAboutUs?a_type=1", "title", "用户协议"),
                row(AlbumDirectoryActivity.class, LOGIN, "PictureConfig", new PictureConfig()),
                row(PreviewActivity.class, LOGIN, "previewList", photos, "previewSelectList", photos, "position", 0,
                        "bottom_preview", true, "MaxSelectNum", 9),
                // the recorder needs external storage and a camera
                row(TGXRecordVideoActivity.class, (c, s, a) -> {
                    // The mounted storage state, a camera registered at id 0 and the granted
                    // CAMERA and RECORD_AUDIO permissions let the recorder's checks pass; without
                    // them the screen could close itself and fail the isFinishing assertion.
                    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
                    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
                    shadowOf((Application) c).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                }),
                row(WBShareActivity.class, FINISHES),
                row(CaptureActivity.class, FINISHES),
                row(WXPayEntryActivity.class, FINISHES));
    }

    private final Class<? extends Activity> screen;
    private final Step setup;
    private final Step after;
    private final Object[] extras;
    /**
     * Set inside the test, not in the constructor, and stopped in tearDown.
     */
    private StandInServer server;
    /**
     * Kept as a field so tearDown can finish the lifecycle of whatever screen the test built.
     */
    private ActivityController<? extends Activity> controller;

    /**
     * name is not stored; it is only in the row so that the "{0}" label has a value.
     */
    public ScreensStartTest(String name, Class<? extends Activity> screen, Step setup, Step after, Object[] extras) {
        this.screen = screen;
        this.setup = setup;
        this.after = after;
        this.extras = extras;
    }

    @After
    public void tearDown() {
        // controller is still null when the test threw before building the activity, and an
        // already destroyed activity must not be destroyed twice.
        if (controller != null && !controller.get().isDestroyed()) {
            // screens register with the static EventBus; closing them keeps one row from reaching the next
            if (!controller.get().isFinishing()) {
                // An activity that finished during onCreate was never started, so pausing it would
                // break the lifecycle order; it goes straight to destroy.
                controller.pause().stop();
            }
            controller.destroy();
        }
        // Cleared after every row so that a later test does not send requests to this server once
        // it has stopped.
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void startsAndShowsItsLayout() throws Exception {
        // Started before setup, because setup steps register their replies on it.
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        Context ctx = RuntimeEnvironment.getApplication();
        // Runs before the Intent exists, so login prefs, database rows and replies are in place
        // when onCreate reads them.
        setup.run(ctx, server, null);
        Intent intent = new Intent(ctx, screen);
        // Extras come in key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        // Each value goes to the matching typed put: 10.0 to putDouble, 1 and R.drawable.g1 to
        // putInt. Any other value must be Serializable, such as an ArrayList or PictureConfig, or
        // the cast throws.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            Bundle one = new Bundle();
            if (value instanceof String) {
                one.putString((String) extras[i], (String) value);
            } else if (value instanceof Integer) {
                one.putInt((String) extras[i], (Integer) value);
            } else if (value instanceof Double) {
                one.putDouble((String) extras[i], (Double) value);
            } else if (value instanceof Boolean) {
                one.putBoolean((String) extras[i], (Boolean) value);
            } else {
                one.putSerializable((String) extras[i], (Serializable) value);
            }
            // Each pair is merged through its own Bundle, so a key repeated later in the row
            // replaces the earlier value.
            intent.putExtras(one);
        }
        // Only create runs first, so a screen that calls finish() in onCreate can be detected
        // before later lifecycle calls.
        controller = Robolectric.buildActivity(screen, intent).create();
        Activity activity = controller.get();
        if (!activity.isFinishing()) {
            // as on Android, a screen that finished in onCreate is neither started nor resumed
            controller.start().postCreate(null).resume().visible();
        }
        // Waits for the requests sent during create and resume; a reply such as the wallet's may
        // change prefs or views that the checks below read.
        waitForRequests();
        // Compares by reference: FINISHES does the same as NONE, and only its identity marks rows
        // whose screen must end itself.
        if (setup == FINISHES) {
            assertTrue(activity.isFinishing());
            return;
        }
        assertFalse(screen.getSimpleName() + " closed itself", activity.isFinishing());
        // android.R.id.content is the frame that setContentView fills, so zero children means no
        // layout was inflated into it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(screen.getSimpleName() + " shows no layout", content.getChildCount() > 0);
        // Runs last, on a screen already known to be open and laid out, so after steps can click
        // and look up views.
        after.run(ctx, server, activity);
    }

    /** runs the main looper until no Volley request of the app is in flight */
    private static void waitForRequests() throws Exception {
        // Called both after the screen starts and after each tab click in TABS.
        Waits.until(() -> inFlight() == 0);
    }
}
