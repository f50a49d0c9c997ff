/*
 * Drives the 分类 tab inside MainActivity against a local StandInServer that serves two subscribed
 * and two hot categories. setUp stores 分类 as the only home tab and opens MainActivity. It takes
 * the tab's ListView from HomeFragment's first child fragment and waits for all seven rows. The
 * tests read row texts, toggle subscriptions through "/m/i/subCategory" and follow the screens
 * that rows open. Every screen a test opens goes into screens, and tearDown ends them all.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.SearchSubSortActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.cyvevex.funny.funny.Screens.open;
import static com.cyvevex.funny.funny.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 分类 (HomeSortFragment) as MainActivity shows it: subscribed and hot categories, (un)subscribing, what a row and the search box open. */
@RunWith(RobolectricTestRunner.class)
public class HomeSortListTest {

    /**
     * Two subscribed categories (ids 3 and 4) and two hot ones (ids 5 and 6), with nextPage 0. The
     * list therefore reads: 0 search header, 1 我的订阅, 2 段子, 3 女神, 4 热门分类, 5 音乐, 6 涨姿势.
     */
    private static final String CATEGORIES = "{'status':1,'info':'','data':{"
            + "'sub_cats':[{'id':'3','name':'段子','description':'短的'},{'id':'4','name':'女神','description':'美的'}],"
            + "'no_sub_cats':{'nextPage':0,'dataList':[{'id':'5','name':'音乐','description':'好听'},{'id':'6','name':'涨姿势','description':'有用'}]}}}";

    private StandInServer server;
    private Application app;
    private MainActivity main;
    /**
     * The ListView of the 分类 fragment, shared by the row helper and every test.
     */
    private ListView list;
    /** the screens a test started, ended after it so that their fragments leave the event bus */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // the home's tabs as WelcomeActivity stored them: 分类 only
        MyDataBaseUtils.deleteDataMenuLisyt();
        MyDataBaseUtils.insertDataMenu(new DataMenu(null, "分类", "cat_list", "", "fenlei"));
        server.reply("/m/i/getCategory", CATEGORIES);
        // open records the controller in screens, so tearDown ends MainActivity as well.
        main = open(screens, MainActivity.class, new Intent(app, MainActivity.class));
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
        // The list is the view with id swipe_target inside HomeFragment's first child fragment,
        // which is 分类 because that is the only stored tab.
        list = (ListView) home.fragments.get(0).getView().findViewById(R.id.swipe_target);
        // the search header, two titles, four categories
        Waits.until(() -> list.getCount() == 7);
    }

    @After
    public void tearDown() {
        // Each screen is taken through pause, stop and destroy, so none stays registered with the
        // event bus into the next test.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void subscribedThenHotCategoriesShow() throws Exception {
        List<String> shown = new ArrayList<>();
        // Starting at 1 skips the search header; texts appends each row's texts in view order,
        // giving the title, name, description and button label.
        for (int i = 1; i < list.getCount(); i++) {
            texts(row(i), shown);
        }
        assertEquals(Arrays.asList("我的订阅", "段子", "短的", "已订阅", "女神", "美的", "已订阅",
                "热门分类", "音乐", "好听", "+ 订阅", "涨姿势", "有用", "+ 订阅"), shown);
    }

    @Test
    public void subscribingAndUnsubscribingChangeTheButton() throws Exception {
        // Row 5 is 音乐, a hot category with id 5, so its button starts as "+ 订阅".
        Button music = (Button) row(5).findViewById(R.id.sort_sub);
        // With opResult '1' the button switches to 已订阅; the request must carry cid 5.
        server.reply("/m/i/subCategory", "{'status':1,'info':'','data':{'opResult':'1'}}");
        music.performClick();
        Waits.until(() -> "已订阅".contentEquals(music.getText()));
        assertEquals("5", server.lastRequest("/m/i/subCategory").form.get("cid"));

        // Row 2 is 段子, subscribed with id 3; with opResult '2' its button goes back to "+ 订阅".
        Button jokes = (Button) row(2).findViewById(R.id.sort_sub);
        server.reply("/m/i/subCategory", "{'status':1,'info':'','data':{'opResult':'2'}}");
        jokes.performClick();
        Waits.until(() -> "+ 订阅".contentEquals(jokes.getText()));
        assertEquals("3", server.lastRequest("/m/i/subCategory").form.get("cid"));
        // back on this tab the lists are asked for again, once
        assertEquals(1, SPUtils.getSubIndex(app));
        // Dropping the requests recorded so far means only the reload after the restart is
        // counted.
        server.clearRequests();
        // screens.get(0) is MainActivity, taken to the background and back to the front.
        screens.get(0).pause().stop().restart().resume();
        Waits.until(() -> server.lastRequest("/m/i/getCategory") != null && list.getAdapter().getCount() == 7);
        // Running the looper another 500 ms gives any delayed second load time to happen before
        // the count is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(7, list.getAdapter().getCount());
        // Exactly one category request after the restart, and the list still has 7 rows rather
        // than duplicated ones.
        assertEquals(1, server.getRequests().stream().filter(r -> r.path.equals("/m/i/getCategory")).count());
    }

    @Test
    public void aRowOpensItsCategoryAndTheSearchBoxTheSearch() throws Exception {
        // Row 6 is 涨姿势 (id 6), so the category screen it opens must ask for cid 6.
        row(6).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), category.getComponent().getClassName());
        // Setting up ClassifyActivity checks that the intent carries enough to load the category.
        open(screens, ClassifyActivity.class, category);
        Waits.until(() -> server.lastRequest("/m/i/viewCategory2") != null);
        assertEquals("6", server.lastRequest("/m/i/viewCategory2").query.get("cid"));

        // The search box sits inside the header row at position 0.
        row(0).findViewById(R.id.home_sort_search_layout).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchSubSortActivity.class.getName(), search.getComponent().getClassName());
        open(screens, SearchSubSortActivity.class, search);
    }

    /** the list's row at position (0 is the search header), scrolled into view */
    private View row(int position) throws Exception {
        list.setSelection(position);
        Waits.until(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
