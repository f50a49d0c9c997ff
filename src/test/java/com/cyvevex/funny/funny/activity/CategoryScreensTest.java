/*
 * Exercises three category screens against StandInServer: the category search reached from the
 * home tab, a category's page with its hot and newest lists, and the category picker used while
 * publishing. Replies are built with the Screens helpers page and items from single-quoted
 * templates. Many waits also require Screens.inFlight() to reach zero, so no request is still
 * pending when counts are asserted. Each reply is registered before the action that asks for it.
 * Re-registering a path changes what later requests get, as the growing row counts show.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.model.database.DataMenu;
import com.cyvevex.funny.funny.newPullRefresh.EasyRecyclerView;
import com.cyvevex.funny.funny.server.StandInServer;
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

import static android.os.Looper.getMainLooper;
import static com.cyvevex.funny.funny.Screens.inFlight;
import static com.cyvevex.funny.funny.Screens.items;
import static com.cyvevex.funny.funny.Screens.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Categories: searching them, a category's page, and picking one while publishing; the stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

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

    /** categories from..to, as a page with this next page */
    private static String sorts(int from, int to, int next) {
        return page(next, items("{'id':'#','name':'类#','allow_img':'1','allow_video':'0'}", from, to));
    }

    /**
     * Bare content rows with no page wrapper; callers embed them in their own JSON with nextPage
     * and lastRead.
     */
    private static String works(int from, int to) {
        return items("{'id':'#','txt_content':'笑话#'}", from, to);
    }

    /**
     * A search for 猫 while the list has a next page: the list lays out again (the keyboard closes),
     * page 1 of the search goes out once and its rows show once.
     */
    static void searchOnce(StandInServer server, EditText input, AbsListView list, String path, int rows) throws Exception {
        // Cleared first so the single-request check counts only this search.
        server.clearRequests();
        input.setText("猫");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list still had a next page, so a layout pass that reaches its end could fetch more.
        // Once nothing is in flight, any such second fetch is already recorded and fails the count
        // of 1.
        list.requestLayout();
        Waits.until(() -> inFlight() == 0);
        assertEquals(1, server.getRequests().size());
        assertEquals("猫", server.lastRequest(path).query.get("name"));
        assertEquals("1", server.lastRequest(path).query.get("page"));
        // The row count equals the search reply alone, so results replace the earlier 30 or 40
        // rows rather than being appended.
        assertEquals(rows, list.getAdapter().getCount());
    }

    private SearchSubSortActivity searchScreen(Intent intent) throws Exception {
        server.reply("/m/i/searchCategory", sorts(1, 30, 2));
        SearchSubSortActivity search = Robolectric.buildActivity(SearchSubSortActivity.class, intent).setup().get();
        ListView list = (ListView) search.findViewById(R.id.sort_result);
        // Returns only when the first page's 30 rows show and nothing is pending, so later request
        // counts start from a quiet screen.
        Waits.until(() -> list.getAdapter().getCount() == 30 && inFlight() == 0);
        return search;
    }

    @Test
    public void searchCategoriesAndSubscribeFromARow() throws Exception {
        // the home's 分类 tab, whose header opens the search
        MyDataBaseUtils.deleteDataMenuLisyt();
        MyDataBaseUtils.insertDataMenu(new DataMenu(null, "分类", "cat_list", "", "fenlei"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Runs posted main-thread work so the home screen is ready before the click.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.home_sort_search_layout).performClick();
        Intent toSearch;
        // The home screen can start other activities first, and these are skipped until the search
        // screen's Intent comes up. A null Intent would end the loop with a NullPointerException.
        do {
            toSearch = shadowOf(main).getNextStartedActivity();
        } while (!SearchSubSortActivity.class.getName().equals(toSearch.getComponent().getClassName()));
        SearchSubSortActivity search = searchScreen(toSearch);
        ListView list = (ListView) search.findViewById(R.id.sort_result);

        server.reply("/m/i/searchCategory", sorts(41, 42, 0));
        searchOnce(server, (EditText) search.findViewById(R.id.sort_input), list, "/m/i/searchCategory", 2);
        assertEquals("搜索 “ 猫 ”的结果：", ((TextView) search.findViewById(R.id.sort_hot)).getText().toString());

        View row = list.getChildAt(1);
        assertEquals("类42", ((TextView) row.findViewById(R.id.sort_name)).getText().toString());
        // opResult 1 turns the button to 已订阅; the category page test shows opResult 2 turning it
        // back to + 订阅.
        server.reply("/m/i/subCategory", "{\"status\":1,\"data\":{\"opResult\":\"1\"}}");
        Button sub = (Button) row.findViewById(R.id.sort_sub);
        sub.performClick();
        Waits.until(() -> "已订阅".contentEquals(sub.getText()));
        // cid goes in the form body, whereas the search's name and page go in the query.
        assertEquals("42", server.lastRequest("/m/i/subCategory").form.get("cid"));
        row.performClick();
        Intent category = shadowOf(search).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("42", category.getStringExtra("cid"));
    }

    @Test
    public void categoryPage() throws Exception {
        // Row 1 of ids 1..30 is category 2, which the page then requests as cid 2.
        SearchSubSortActivity search = searchScreen(new Intent(app, SearchSubSortActivity.class));
        ((ListView) search.findViewById(R.id.sort_result)).getChildAt(1).performClick();
        // This reply holds the header for category 2 plus the hot list's first page: 20 rows, next
        // page 2 and lastRead r1.
        server.reply("/m/i/viewCategory2", ("{'status':1,'data':{'category':{'id':'2','name':'类2','sub_num':'10','cnt_num':'20',"
                + "'description':'猫的','has_sub':false,'allow_img':'1','allow_video':'0'},'contents':{'nextPage':2,'lastRead':'r1','dataList':["
                + works(1, 20) + "]}}}").replace('\'', '"'));
        // The newest list's first page: 2 rows, no next page, lastRead n1.
        server.reply("/m/i/getNewsCatCnts", ("{'status':1,'data':{'nextPage':0,'lastRead':'n1','dataList':[" + works(31, 32) + "]}}").replace('\'', '"'));
        ClassifyActivity page = Robolectric.buildActivity(ClassifyActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // Fragment 0 holds the hot list and fragment 1 the newest list; each EasyRecyclerView
        // wraps the RecyclerView whose adapter is counted.
        RecyclerView hot = ((EasyRecyclerView) page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        RecyclerView news = ((EasyRecyclerView) page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until(() -> hot.getAdapter().getItemCount() == 20 && news.getAdapter().getItemCount() == 2);
        assertEquals("2", server.lastRequest("/m/i/viewCategory2").query.get("cid"));
        assertEquals("类2", ((TextView) page.findViewById(R.id.topic_name)).getText().toString());
        assertEquals("订阅数：10 |帖子：20", ((TextView) page.findViewById(R.id.topic_info)).getText().toString());
        // Before any toggle the button reads 订阅; after unsubscribing it reads + 订阅.
        assertEquals("订阅", ((TextView) page.findViewById(R.id.sub_btn)).getText().toString());
        assertEquals("1", server.lastRequest("/m/i/getNewsCatCnts").query.get("page"));

        // the hot list's next page, after the last row
        server.reply("/m/i/getHotCatCnts", ("{'status':1,'data':{'nextPage':0,'lastRead':'r2','dataList':[" + works(21, 22) + "]}}").replace('\'', '"'));
        // Scrolling far past the end reaches the last row and loads page 2, sent with lastRead r1
        // from the first reply.
        hot.scrollBy(0, 100000);
        Waits.until(() -> hot.getAdapter().getItemCount() == 22);
        StandInServer.Recorded next = server.lastRequest("/m/i/getHotCatCnts");
        assertEquals("2", next.query.get("page"));
        assertEquals("r1", next.query.get("lastRead"));

        // A refresh adds one row: 22 + 1 = 23. It still sends lastRead r1, not the r2 that the
        // load-more reply returned, so refresh keeps the first page's value.
        server.reply("/m/i/getHotCatCnts", ("{'status':1,'data':{'lastRead':'r3','dataList':[" + works(40, 40) + "]}}").replace('\'', '"'));
        page.findViewById(R.id.refresh_btn).performClick();
        Waits.until(() -> hot.getAdapter().getItemCount() == 23);
        assertEquals("1", server.lastRequest("/m/i/getHotCatCnts").query.get("refresh"));
        assertEquals("r1", server.lastRequest("/m/i/getHotCatCnts").query.get("lastRead"));

        // the newest list's refresh carries that list's own lastRead
        ((android.support.v4.view.ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        server.reply("/m/i/getNewsCatCnts", ("{'status':1,'data':{'lastRead':'n2','dataList':[" + works(41, 41) + "]}}").replace('\'', '"'));
        page.findViewById(R.id.refresh_btn).performClick();
        Waits.until(() -> news.getAdapter().getItemCount() == 3);
        assertEquals("1", server.lastRequest("/m/i/getNewsCatCnts").query.get("refresh"));
        assertEquals("n1", server.lastRequest("/m/i/getNewsCatCnts").query.get("lastRead"));

        TextView sub = (TextView) page.findViewById(R.id.sub_btn);
        server.reply("/m/i/subCategory", "{\"status\":1,\"data\":{\"opResult\":\"1\"}}");
        sub.performClick();
        Waits.until(() -> "已订阅".contentEquals(sub.getText()));
        // opResult 2 means unsubscribed, and both toggles send cid 2.
        server.reply("/m/i/subCategory", "{\"status\":1,\"data\":{\"opResult\":\"2\"}}");
        sub.performClick();
        Waits.until(() -> "+ 订阅".contentEquals(sub.getText()));
        assertEquals("2", server.lastRequest("/m/i/subCategory").form.get("cid"));

        // This test never logs in, so the first tap goes to LoginActivity; after logging in, the
        // same tap opens the editor.
        page.findViewById(R.id.space_show_more_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        SPUtils.setLoginStatus(true, app);
        page.findViewById(R.id.space_show_more_iv).performClick();
        Intent publish = shadowOf(page).getNextStartedActivity();
        assertEquals(EditPublish2Activity.class.getName(), publish.getComponent().getClassName());
        // The editor is prefilled with this category's name, and the category's allow_video of 0
        // travels in the Intent.
        EditPublish2Activity edit = Robolectric.buildActivity(EditPublish2Activity.class, publish).setup().get();
        assertEquals("类2", ((TextView) edit.findViewById(R.id.et_select_result)).getText().toString());
        assertEquals("0", publish.getStringExtra("allow_video"));
    }

    @Test
    public void pickACategoryWhilePublishingAndSearchThere() throws Exception {
        // Logged in up front, the state the category page test needed before the editor would
        // open.
        SPUtils.setLoginStatus(true, app);
        // The picker's first load: 40 categories with a next page.
        server.reply("/m/c/getCategorys", sorts(1, 40, 2));
        Activity chooser = Robolectric.buildActivity(PublishActivity.class).setup().get();
        chooser.findViewById(R.id.publish_image).performClick();
        EditPublish2Activity edit = Robolectric.buildActivity(EditPublish2Activity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.et_select_layout).performClick();
        // Started for a result; the Intent is kept so the picked category can be handed back to
        // the editor.
        Intent toSort = shadowOf(edit).getNextStartedActivityForResult().intent;
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, toSort).setup().get();
        // Here sort_result is taken as an AbsListView, which is why searchOnce accepts any
        // AbsListView rather than only a ListView.
        AbsListView grid = (AbsListView) sort.findViewById(R.id.sort_result);
        Waits.until(() -> grid.getAdapter().getCount() == 40 && inFlight() == 0);

        server.reply("/m/c/getCategorys", sorts(41, 42, 0));
        searchOnce(server, (EditText) sort.findViewById(R.id.sort_input), grid, "/m/c/getCategorys", 2);
        // Row 1 of the search results is 类42, and picking it sets RESULT_OK on the sort screen.
        grid.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        // Robolectric does not pass results between separately built activities, so the sort
        // screen's result is delivered to the editor by hand.
        shadowOf(edit).receiveResult(toSort, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        assertEquals("类42", ((TextView) edit.findViewById(R.id.et_select_result)).getText().toString());
    }
}
