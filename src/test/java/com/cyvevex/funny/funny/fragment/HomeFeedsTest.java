/*
 * Covers MainActivity's home tab: titles that switch pager pages, the refresh button, paged
 * category and server-menu feeds, the cache on return, and the banner. Screens.open records each
 * controller in screens, and tearDown pauses, stops and destroys them before stopping the server.
 * setUp clears the menu database, so the home uses its fixed pages unless a test inserts DataMenu
 * rows. Feeds are reached through HomeFragment.fragments, titles by walking the TextViews of
 * channel_lay, and requests are filtered by path and query value with asked.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.model.database.DataMenu;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.cyvevex.funny.funny.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as MainActivity shows it: its titles and refresh button, the category and server-menu feeds page by page, the banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

    private static final String ROW = "{'id':'1','txt_content':'笑话一则','moods':'','comments':'0','shares':'0'}";

    private StandInServer server;
    private Application app;
    private MainActivity main;
    private HomeFragment home;
    /** the screens a test started, ended after it so that their fragments leave the event bus */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        MyDataBaseUtils.deleteDataMenuLisyt();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Ends each screen in lifecycle order, so its fragments run their stop and destroy
            // steps.
            screen.pause().stop().destroy();
        }
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    private void start() {
        main = open(screens, MainActivity.class, new Intent(app, MainActivity.class));
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
    }

    @Test
    public void aTitleSwitchesThePageAndRefreshReloadsIt() throws Exception {
        // This one-row reply answers every /m/i/index request, for page 0 as well as page 1.
        server.reply("/m/i/index", "{'status':1,'data':{'next_url':'','data_list':[" + ROW + "]}}");
        start();
        title("视频").performClick();
        // The 视频 title selects pager page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_channel_show_viewpager)).getCurrentItem());
        RecyclerView feed = feed(1);
        // Waits for both pages so that no first load is still in flight when the reply is
        // replaced.
        Waits.until(() -> feed.getAdapter().getItemCount() == 1 && feed(0).getAdapter().getItemCount() > 0);

        server.reply("/m/i/index", "{'status':1,'data':{'next_url':'','data_list':[" + rows(2) + "]}}");
        // Counting tab=2 requests beforehand lets the test prove that refresh sent exactly one
        // more.
        int before = asked("/m/i/index", "tab", "2").size();
        main.findViewById(R.id.refresh_btn).performClick();
        Waits.until(() -> feed.getAdapter().getItemCount() == 2);
        assertEquals(before + 1, asked("/m/i/index", "tab", "2").size());
    }

    @Test
    public void theCategoryFeedLoadsItsNextPageAtTheEnd() throws Exception {
        server.reply("/m/i/getCatContents", "{'status':1,'data':{'nextPage':2,'dataList':[" + rows(12) + "]}}");
        start();
        // The 女神 title is page 6, which sends cid=11 on its requests.
        title("女神").performClick();
        pageThrough(feed(6), "/m/i/getCatContents", "{'status':1,'data':{'nextPage':0,'dataList':[" + rows(2) + "]}}");
        List<StandInServer.Recorded> goddess = asked("/m/i/getCatContents", "cid", "11");
        // The first request carries no page and the last carries page 2, the nextPage of the first
        // reply.
        assertEquals(null, goddess.get(0).query.get("page"));
        assertEquals("2", goddess.get(goddess.size() - 1).query.get("page"));

        // back within half an hour, the feed replays its first page from the cache
        screens.get(0).pause().stop().restart().resume();
        RecyclerView again = feed(6);
        Waits.until(() -> again.getAdapter().getItemCount() == 12);
    }

    @Test
    public void serverMenuFeedsLoadTheirNextPageAtTheEnd() throws Exception {
        // Each DataMenu row becomes a page, in insertion order; its path supplies the tab or cid
        // query seen below.
        MyDataBaseUtils.insertDataMenu(new DataMenu(null, "热门", "index_list", "m/i/index?tab=1", "remen"));
        MyDataBaseUtils.insertDataMenu(new DataMenu(null, "段子", "cnt_list", "m/i/getCatContents?cid=4", "duanzi"));
        // This index reply pages with nextPage instead of next_url.
        server.reply("/m/i/index", "{'status':1,'data':{'nextPage':2,'data_list':[" + rows(12) + "]}}");
        server.reply("/m/i/getCatContents", "{'status':1,'data':{'nextPage':2,'dataList':[" + rows(12) + "]}}");
        start();
        pageThrough(feed(0), "/m/i/index", "{'status':1,'data':{'nextPage':0,'data_list':[" + rows(2) + "]}}");
        assertEquals("2", server.lastRequest("/m/i/index").query.get("page"));
        assertEquals("1", server.lastRequest("/m/i/index").query.get("tab"));
        pageThrough(feed(1), "/m/i/getCatContents", "{'status':1,'data':{'nextPage':0,'dataList':[" + rows(2) + "]}}");
        assertEquals("2", server.lastRequest("/m/i/getCatContents").query.get("page"));
        assertEquals("4", server.lastRequest("/m/i/getCatContents").query.get("cid"));
    }

    @Test
    public void aBannerItemOpensWhatItsReplyNames() throws Exception {
        MyDataBaseUtils.insertDataMenu(new DataMenu(null, "推荐", "index_list", "m/i/index?tab=1", "tiujian"));
        // The banner flag lets page 0 show the banner row above the feed.
        SPUtils.setHasBanner(true, app);
        server.reply("/m/ad/getTheAd", "{'status':1,'data':["
                + "{'img_path':'http://img.example/b1.png','go_type':'app_inner','link_path':'view_cat','title':'女神','data':{'id':'8'}},"
                + "{'img_path':'http://img.example/b2.png','go_type':'web','link_path':'http://www.example/act','title':'活动'}]}");
        server.reply("/m/i/index", "{'status':1,'data':{'nextPage':0,'data_list':[" + ROW + "]}}");
        start();
        RecyclerView feed = feed(0);
        // Two children are the banner row and one feed row; the test also waits until the banner's
        // pager has a page to tap.
        Waits.until(() -> feed.getChildCount() == 2 && ((ViewPager) ((ViewGroup) feed.getChildAt(0).findViewById(R.id.banner)).getChildAt(0)).getChildCount() > 0);
        View banner = feed.getChildAt(0).findViewById(R.id.banner);
        // The banner is requested with type in_index2.
        assertEquals("in_index2", server.lastRequest("/m/ad/getTheAd").query.get("type"));

        long now = SystemClock.uptimeMillis();
        // A down and an up at the centre, 50 ms apart, make a tap on the current banner page,
        // which is the first one, an app_inner item.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, banner.getWidth() / 2f, banner.getHeight() / 2f, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, banner.getWidth() / 2f, banner.getHeight() / 2f, 0));
        shadowOf(getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the started intent lets the test see ClassifyActivity ask viewCategory2 with the
        // id 8 from the item's data.
        open(screens, ClassifyActivity.class, opened);
        Waits.until(() -> server.lastRequest("/m/i/viewCategory2") != null);
        assertEquals("8", server.lastRequest("/m/i/viewCategory2").query.get("cid"));
    }

    /** the feed shows its first 12 rows; scrolled near their end it asks for the next page, answered by nextPage */
    private void pageThrough(RecyclerView feed, String path, String nextPage) throws Exception {
        Waits.until(() -> feed.getAdapter().getItemCount() == 12);
        // The reply is replaced only after the first 12 rows are shown, so the first page cannot
        // receive it.
        server.reply(path, nextPage);
        // Position 7 of 12 is near the end; 12 + 2 gives the 14 awaited next.
        feed.scrollToPosition(7);
        Waits.until(() -> feed.getAdapter().getItemCount() == 14);
    }

    private RecyclerView feed(int page) throws Exception {
        // The lookup waits until the page's fragment has a view, so that swipe_target is not
        // looked up on null.
        Waits.until(() -> home.fragments.get(page).getView() != null);
        return (RecyclerView) home.fragments.get(page).getView().findViewById(R.id.swipe_target);
    }

    private View title(String text) {
        List<TextView> titles = new ArrayList<>();
        // Collects every TextView under channel_lay depth first; the first exact match is
        // returned.
        texts(main.findViewById(R.id.channel_lay), titles);
        for (TextView t : titles) {
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        throw new AssertionError("no title " + text);
    }

    private static void texts(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private List<StandInServer.Recorded> asked(String path, String key, String value) {
        List<StandInServer.Recorded> list = new ArrayList<>();
        for (StandInServer.Recorded r : server.getRequests()) {
            // A missing key gives null, which never equals value, so such requests are left out.
            if (r.path.equals(path) && value.equals(r.query.get(key))) {
                list.add(r);
            }
        }
        return list;
    }

    private static String rows(int count) {
        StringBuilder rows = new StringBuilder(ROW);
        for (int i = 1; i < count; i++) {
            rows.append(',').append(ROW);
        }
        return rows.toString();
    }
}
