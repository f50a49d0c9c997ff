/*
 * Drives tab 0 of MainActivity's home against a local StandInServer and inspects the /m/i/index
 * requests it records. Each test clears the stored menus, answers the first load with one row, and
 * waits for it. It then pulls to refresh with a reply whose next_url names page 2, and makes the
 * list ask for the next page. Replies are built by page() and rows(). recommended() drops the
 * requests that carry a tab key, so the indices 0, 1 and 2 stay the initial load, the pull and the
 * next page.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.cyvevex.funny.funny.Screens.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 首页“推荐”（tab 0）：下拉刷新后，按 next_url 翻到的下一页仍带 refresh=1（查询串里只有一个“?”），读者的位置不跳回顶部。
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {

    /**
     * One feed item written with single quotes; page() turns them into double quotes.
     */
    private static final String ROW = "{'id':'1','txt_content':'笑话一则','moods':'','comments':'0','shares':'0'}";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void nextPageAfterAPullKeepsTheRefreshFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no menus stored: the home shows its fixed tabs, 推荐 first
        MyDataBaseUtils.deleteDataMenuLisyt();
        // Registered before setup because the tab asks for its first page while the activity is
        // being created.
        server.reply("/m/i/index", page("", ROW));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
        final View tab = home.fragments.get(0).getView();
        final RecyclerView feed = (RecyclerView) tab.findViewById(R.id.swipe_target);
        // Waiting here means the first load has finished before its reply is swapped, so that load
        // cannot receive the second page's answer.
        Waits.until(() -> feed.getChildCount() == 1);

        // two rows: the list's shown range changes, so it checks at once whether it is near its end
        server.reply("/m/i/index", page("?page=2", ROW + "," + ROW));
        pullDown(tab.findViewById(R.id.swipeToLoadLayout));
        Waits.until(() -> recommended().size() >= 3);
        // Index 1 is the pull's own request, which must already carry refresh=1.
        assertEquals("1", recommended().get(1).query.get("refresh"));
        StandInServer.Recorded next = recommended().get(2);
        // The next page's query must hold both page=2 from next_url and the refresh flag; a second
        // "?" in the URL would break one of them.
        assertEquals("2", next.query.get("page"));
        assertEquals("1", next.query.get("refresh"));
        main.pause().stop().destroy();
    }

    @Test
    public void nextPageAfterAPullKeepsTheReadersPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyDataBaseUtils.deleteDataMenuLisyt();
        server.reply("/m/i/index", page("", ROW));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
        final View tab = home.fragments.get(0).getView();
        final RecyclerView feed = (RecyclerView) tab.findViewById(R.id.swipe_target);
        Waits.until(() -> feed.getChildCount() == 1);

        // Twelve rows make the list long enough that it only asks for more once it is scrolled,
        // which lets the test move the reader first.
        server.reply("/m/i/index", page("?page=2", rows(12)));
        pullDown(tab.findViewById(R.id.swipeToLoadLayout));
        // Going from 1 to 12 items shows that the pull replaced the old row rather than appending
        // to it.
        Waits.until(() -> feed.getAdapter().getItemCount() == 12);
        // Answers the next page with 12 more rows and an empty next_url.
        server.reply("/m/i/index", page("", rows(12)));
        // Position 7 of 12 is near the end, which starts the next-page request; 12 + 12 gives the
        // 24 awaited below.
        feed.scrollToPosition(7);
        Waits.until(() -> feed.getAdapter().getItemCount() == 24);
        assertEquals("1", recommended().get(recommended().size() - 1).query.get("refresh"));
        // A first visible position above 0 shows that appending the page did not send the list
        // back to the top.
        assertTrue(((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        main.pause().stop().destroy();
    }

    /**
     * Joins count copies of ROW with commas; a count of 1 or less still yields a single ROW, since
     * the builder starts with one.
     */
    private static String rows(int count) {
        StringBuilder rows = new StringBuilder(ROW);
        for (int i = 1; i < count; i++) {
            rows.append(',').append(ROW);
        }
        return rows.toString();
    }

    private static String page(String nextUrl, String rows) {
        // For example, page("?page=2", ROW) gives
        // {"status":1,"info":"","data":{"next_url":"?page=2","data_list":[…]}}. Every single quote
        // is replaced, so the row text must not contain one.
        return ("{'status':1,'info':'','data':{'next_url':'" + nextUrl + "','data_list':[" + rows + "]}}").replace('\'', '"');
    }

    /** the requests of the 推荐 tab (the 视频 tab beside it asks with tab=2) */
    private List<StandInServer.Recorded> recommended() {
        List<StandInServer.Recorded> list = new ArrayList<>();
        for (StandInServer.Recorded r : server.getRequests()) {
            // Requests from the 推荐 tab carry no tab key, which separates them from its neighbour's
            // tab=2 requests.
            if (r.path.equals("/m/i/index") && !r.query.containsKey("tab")) {
                list.add(r);
            }
        }
        return list;
    }
}
