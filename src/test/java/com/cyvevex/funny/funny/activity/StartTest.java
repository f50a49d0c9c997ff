/*
 * Exercises the app's start-up flow under Robolectric, with a local HTTP server for each test. The
 * launch helper builds WelcomeActivity from a launcher intent, waits for a condition on what it
 * fetched or saved, advances the main looper and returns the screen it started. What one launch
 * keeps in SPUtils and the database decides what a later launch or MainActivity shows: the
 * first-run flag, the ad URL and path, the menus and the banner flag. Ad tests cover the saved
 * image, skipping, a tap forwarded through MainActivity, and an ad the server withdraws.
 * MainActivity tests cover the home channels, the bottom tabs, the notice dot and a double back to
 * exit.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.fragment.Find2Fragment;
import com.cyvevex.funny.funny.fragment.HomeFragment;
import com.cyvevex.funny.funny.fragment.HomeSortFragment;
import com.cyvevex.funny.funny.fragment.MeFragment;
import com.cyvevex.funny.funny.fragment.MenuChannel2Fragment;
import com.cyvevex.funny.funny.fragment.MenuChannelFragment;
import com.cyvevex.funny.funny.fragment.MessageFragment;
import com.cyvevex.funny.funny.fragment.WebViewFragment;
import com.cyvevex.funny.funny.model.BumInfo;
import com.cyvevex.funny.funny.model.RequestBumData;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.cyvevex.funny.funny.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: WelcomeActivity from the launcher, then the lead pager, the ad or MainActivity, and what
 * MainActivity does with its four tabs; the stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Ad reply with one in_start entry; its web go_type, link and title are checked when the ad is
     * saved, shown and tapped.
     */
    private static final String AD = "{'status':1,'data':{'in_start':[{'img_path':'http://img.example/ad.png',"
            + "'go_type':'web','link_path':'http://www.example/sale','title':'大促'}]}}";
    /** a 4x2 PNG */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4XmP4X+AMRwzIHAC2Sg2RF2HwaQAAAABJRU5ErkJggg==";

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** the launcher starts WelcomeActivity; once ready holds, its second passes: the screen it opens */
    private Intent launch(Callable<Boolean> ready) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomeActivity.class.getName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // The condition must hold before time advances, so the background work has stored what the
        // test needs before welcome picks its next screen.
        Waits.until(ready);
        // Advancing the paused main looper runs welcome's delayed start, so the recorded intent is
        // there to read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheLeadPagerToMain() throws Exception {
        // Nothing to wait for: no first-run flag is saved yet, and welcome goes to the lead pager.
        Intent next = launch(() -> true);
        assertEquals(LeadPagerActivity.class.getName(), next.getComponent().getClassName());

        Activity lead = Robolectric.buildActivity(LeadPagerActivity.class, next).setup().get();
        View enter = lead.findViewById(R.id.lead_enter);
        // Hidden on the first page. Jumping to page 2 without smooth scrolling lets the click
        // below start MainActivity.
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) lead.findViewById(R.id.lead_viewpager)).setCurrentItem(2, false);
        enter.performClick();
        Intent main = shadowOf(lead).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(lead.isFinishing());
    }

    @Test
    public void laterRunShowsTheAdSavedOnTheFirstAndSkipGoesToMain() throws Exception {
        // The reply for the image path gives the ad download real PNG bytes, decoded from the
        // constant.
        server.reply("/m/ad/getAds", AD);
        server.reply("/ad.png", 200, "image/png", Base64.decode(PNG, Base64.DEFAULT));
        // External storage is reported as mounted for the image save. The first launch then waits
        // until the saved path is non-empty; where that launch goes is ignored.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch(() -> !SPUtils.getAbPath(app).isEmpty());

        // The second launch finds the saved ad and opens ADActivity, passing the stored BumInfo.
        Intent next = launch(() -> true);
        assertEquals(ADActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大促", ((BumInfo) next.getSerializableExtra("bumInfo")).getTitle());
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, next).setup().get();
        // A non-empty file shows the image bytes reached storage.
        assertTrue(new File(SPUtils.getAbPath(app)).length() > 0);

        ad.findViewById(R.id.jump_tv).performClick();
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Skipping starts MainActivity with no extras at all, unlike a tap on the ad, which
        // forwards the ad's target.
        assertNull(main.getExtras());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adTapOpensItsTargetThroughMain() throws Exception {
        // Parsed from the same AD JSON, giving the BumInfo shape that welcome passes along.
        BumInfo saved = GsonUtils.getResult(AD, RequestBumData.class).getData().getIn_start().get(0);
        Intent fromWelcome = new Intent(app, ADActivity.class).putExtra("bumInfo", saved);
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, fromWelcome).setup().get();
        ad.findViewById(R.id.ad_iv).performClick();

        // MainActivity gets the ad target through its intent and starts WebViewActivity itself.
        // started skips the other intents it starts first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        Intent web = started(main, WebViewActivity.class);
        assertEquals("http://www.example/sale", web.getStringExtra("path"));
        assertEquals("大促", web.getStringExtra("title"));
    }

    @Test
    public void withdrawnAdIsNotShownAgain() throws Exception {
        // Marks the lead pager as seen and plants a previously saved ad, so the empty in_start
        // reply is the only thing that can change this launch.
        SPUtils.setFirstRun(false, LeadPagerActivity.class.getSimpleName(), app);
        SPUtils.setAbUrl("http://img.example/ad.png", app);
        SPUtils.setAbPath("/sdcard/DCIM/Camera/IMG_1.jpg", app);
        server.reply("/m/ad/getAds", "{'status':1,'data':{'in_start':[]}}");

        // Waits until the saved path is cleared. The launch then goes straight to MainActivity,
        // with no ad file path and no stored BumInfo.
        Intent next = launch(() -> SPUtils.getAbPath(app).isEmpty());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SPUtils.getAbPath(app));
        assertNull(SPUtils.getBumInfo(app));
    }

    @Test
    public void whatWelcomeKeepsShapesTheHome() throws Exception {
        SPUtils.setFirstRun(false, LeadPagerActivity.class.getSimpleName(), app);
        // Five menus, one of them the shop. show_hbhd 1 is what the hongbao view's visibility is
        // checked against.
        server.reply("/m/i/showSpc", "{'status':1,'data':{'show_yyg':0,'show_hbhd':1,'menus':["
                + "{'name':'推荐','type':'index_list','url':'m/i/index?tab=1','code':'tiujian'},"
                + "{'name':'段子','type':'cnt_list','url':'m/i/getCatContents?cid=4','code':'duanzi'},"
                + "{'name':'分类','type':'cat_list'},{'name':'商城','type':'shop'},"
                + "{'name':'活动','type':'web','url':'http://www.example/act'}]}}");
        server.reply("/m/ad/getTheAd", "{'status':1,'data':[{'img_path':'http://img.example/b.png','title':'横幅'}]}");
        server.reply("/m/i/index", "{'status':1,'data':{'nextPage':0,'data_list':[{'id':'1','txt_content':'笑话一则'}]}}");

        // The wait covers both background fetches: all five menu rows in the database, the shop
        // included, and the banner flag.
        Intent next = launch(() -> MyDataBaseUtils.queryDataMenuList().size() == 5 && SPUtils.isHasBanner(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);

        List<String> titles = new ArrayList<>();
        texts(main.findViewById(R.id.channel_lay), titles);
        // The shop menu is left out of the bar, which leaves four titles in the reply's order.
        assertEquals(Arrays.asList("推荐", "段子", "分类", "活动"), titles);
        List<Class<?>> kinds = new ArrayList<>();
        for (Fragment f : home.fragments) {
            kinds.add(f.getClass());
        }
        // Each remaining menu type gets its own fragment class: index_list, cnt_list, cat_list and
        // web, in that order.
        assertEquals(Arrays.asList(MenuChannelFragment.class, MenuChannel2Fragment.class, HomeSortFragment.class,
                WebViewFragment.class), kinds);
        assertEquals(View.VISIBLE, main.findViewById(R.id.hongbao).getVisibility());
        // the banner flag puts the banner atop the 推荐 feed
        RecyclerView feed = (RecyclerView) home.fragments.get(0).getView().findViewById(R.id.swipe_target);
        // Two children: the banner row and the one joke from the index reply.
        Waits.until(() -> feed.getChildCount() == 2);
        assertEquals(View.VISIBLE, feed.getChildAt(0).findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void bottomBarTabsShowTheirFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        assertTab(main, HomeFragment.class);
        main.findViewById(R.id.main_find_layout).performClick();
        assertTab(main, Find2Fragment.class);
        main.findViewById(R.id.main_message_layout).performClick();
        assertTab(main, MessageFragment.class);
        main.findViewById(R.id.main_me_layout).performClick();
        assertTab(main, MeFragment.class);
        main.findViewById(R.id.main_home_layout).performClick();
        assertTab(main, HomeFragment.class);
    }

    private void assertTab(MainActivity main, Class<?> kind) {
        // Fragment transactions run on the main looper, so it is idled before each check.
        shadowOf(getMainLooper()).idle();
        assertEquals(kind, main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getClass());
    }

    @Test
    public void unreadNoticeShowsTheDotOnMe() throws Exception {
        // Logged in, so MainActivity asks hasNotice; msg_notice 'yes' is what should show the dot
        // on the Me tab.
        SPUtils.setLoginStatus(true, app);
        server.reply("/m/u/hasNotice", "{'status':1,'info':'','data':{'msg_notice':'yes'}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View dot = main.findViewById(R.id.point_me);
        Waits.until(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(getMainLooper()).idle();
        main.onBackPressed();
        List<String> hint = new ArrayList<>();
        // The toast uses its own view, so its text is collected from the view tree.
        texts(ShadowToast.getLatestToast().getView(), hint);
        assertEquals(Arrays.asList("再按一次退出程序"), hint);

        // System.exit would end the test JVM. This manager turns an exit into a SecurityException
        // that carries the status and allows every other permission. finally puts the previous
        // manager back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A second press within two seconds exits with status 0. Reaching fail means no exit
            // was attempted.
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** the intent the activity started for this screen (MainActivity also asks for permissions) */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // Each call drains started intents in order and skips those without a component. Drained
        // intents are gone from the queue, so it fails if none names the screen.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
