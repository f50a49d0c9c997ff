/*
 * Tests searching topics, a topic's page and the editor's topic picker against a local server per
 * test, building each screen from the intent the previous one started. topics builds paged topic
 * replies, and searchScreen returns a SearchTopicActivity once its first 30 rows have arrived and
 * no request is in flight. searchOnce from CategoryScreensTest and dys from FindTabTest are
 * reused, to run a search and to build dynamic rows. The checks cover paging that keeps the search
 * word, the tid passed to Topic3Activity, hot paging with lastRead, posting into a topic, and a
 * picked topic flowing back into the editor.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.newPullRefresh.EasyRecyclerView;
import com.cyvevex.funny.funny.server.StandInServer;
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
import static com.cyvevex.funny.funny.activity.CategoryScreensTest.searchOnce;
import static com.cyvevex.funny.funny.fragment.FindTabTest.dys;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Topics: searching them from the 发现 page, a topic's page and posting into it, and the editor's topic picker. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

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

    /** topics from..to, as a page with this next page */
    private static String topics(int from, int to, int next) {
        // items fills the template for each id from from to to, with # taking the id. So
        // topics(41, 42, 0) yields topics 41 and 42 and no next page.
        return page(next, items("{'id':'#','name':'话题#','uname':'甲','todayCount':'2'}", from, to));
    }

    private SearchTopicActivity searchScreen(Intent intent) throws Exception {
        server.reply("/m/i/getTopics", topics(1, 30, 2));
        SearchTopicActivity search = Robolectric.buildActivity(SearchTopicActivity.class, intent).setup().get();
        ListView list = (ListView) search.findViewById(R.id.topic_result);
        // Besides the 30 rows, no request may still be in flight before the test queues its next
        // reply.
        Waits.until(() -> list.getAdapter().getCount() == 30 && inFlight() == 0);
        return search;
    }

    @Test
    public void searchTopicsFromTheFindPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.main_find_layout).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.dy_topic_search_layout).performClick();
        // MainActivity starts other intents too, so the loop drains them until it reaches the
        // search screen's intent.
        Intent toSearch;
        do {
            toSearch = shadowOf(main).getNextStartedActivity();
        } while (!SearchTopicActivity.class.getName().equals(toSearch.getComponent().getClassName()));
        SearchTopicActivity search = searchScreen(toSearch);
        ListView list = (ListView) search.findViewById(R.id.topic_result);

        server.reply("/m/i/getTopics", topics(41, 70, 2));
        // Runs a search and waits for 30 rows from topics 41 to 70; the word sent is the one
        // asserted after paging.
        searchOnce(server, (EditText) search.findViewById(R.id.topic_input), list, "/m/i/getTopics", 30);
        server.reply("/m/i/getTopics", topics(71, 72, 0));
        // Selecting the last of the 30 rows asks for page 2. That page appends topics 71 and 72,
        // giving 32 rows, and the request keeps the search word.
        list.setSelection(29);
        Waits.until(() -> list.getAdapter().getCount() == 32);
        assertEquals("2", server.lastRequest("/m/i/getTopics").query.get("page"));
        assertEquals("猫", server.lastRequest("/m/i/getTopics").query.get("name"));

        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        // After scrolling back, row 1 is topic 42, the second search result, shown wrapped in
        // hashes.
        assertEquals("#话题42#", ((TextView) list.getChildAt(1).findViewById(R.id.item_topic_name)).getText().toString());
        list.getChildAt(1).performClick();
        Intent topic = shadowOf(search).getNextStartedActivity();
        assertEquals(Topic3Activity.class.getName(), topic.getComponent().getClassName());
        assertEquals("42", topic.getStringExtra("tid"));
    }

    @Test
    public void topicPageAndPostingIntoIt() throws Exception {
        SearchTopicActivity search = searchScreen(new Intent(app, SearchTopicActivity.class));
        ((ListView) search.findViewById(R.id.topic_result)).getChildAt(1).performClick();
        // Queued after the click but before Topic3Activity is built, which is when the page makes
        // the request. nextPage 2 and lastRead r1 feed the hot tab's next request.
        server.reply("/m/i/viewTopic2", ("{'status':1,'data':{'topic':{'id':'2','name':'话题2','userCount':'8','todayCount':'3','description':'说说'},"
                + "'dynamic':{'nextPage':2,'lastRead':'r1','dataList':[" + dys(1, 20) + "]}}}").replace('\'', '"'));
        server.reply("/m/i/getNewsDys", ("{'status':1,'data':{'nextPage':0,'dataList':[" + dys(31, 32) + "]}}").replace('\'', '"'));
        Topic3Activity page = Robolectric.buildActivity(Topic3Activity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // Fragment 0 is the hot tab, holding the 20 dynamics from viewTopic2. Fragment 1 is the
        // new tab, filled from getNewsDys with tid 2.
        RecyclerView hot = ((EasyRecyclerView) page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        RecyclerView news = ((EasyRecyclerView) page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until(() -> hot.getAdapter().getItemCount() == 20 && news.getAdapter().getItemCount() == 2);
        assertEquals("#话题2#", ((TextView) page.findViewById(R.id.topic_name)).getText().toString());
        assertEquals("8人参与   3新动态", ((TextView) page.findViewById(R.id.topic_info)).getText().toString());
        assertEquals("2", server.lastRequest("/m/i/getNewsDys").query.get("tid"));

        server.reply("/m/i/getHotDys", ("{'status':1,'data':{'nextPage':0,'dataList':[" + dys(21, 22) + "]}}").replace('\'', '"'));
        // Scrolling far past the end makes the hot list ask for page 2, sending the lastRead value
        // from the topic reply.
        hot.scrollBy(0, 100000);
        Waits.until(() -> hot.getAdapter().getItemCount() == 22);
        assertEquals("2", server.lastRequest("/m/i/getHotDys").query.get("page"));
        assertEquals("r1", server.lastRequest("/m/i/getHotDys").query.get("lastRead"));

        // Logged in before posting. The topic page's more icon then opens the editor with this
        // topic already chosen.
        SPUtils.setLoginStatus(true, app);
        page.findViewById(R.id.space_show_more_iv).performClick();
        EditEmoji2Activity edit = Robolectric.buildActivity(EditEmoji2Activity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("#话题2#", ((TextView) edit.findViewById(R.id.et_topic_result)).getText().toString());
        server.reply("/m/d/add", "{\"status\":1,\"info\":\"ok\"}");
        ((EditText) edit.findViewById(R.id.et_show_text)).setText("今天真好笑");
        edit.findViewById(R.id.base_publish).performClick();
        Waits.until(edit::isFinishing);
        // tids carries the id of the topic chosen for the editor, 2.
        assertEquals("2", server.lastRequest("/m/d/add").form.get("tids"));
        assertEquals("今天真好笑", server.lastRequest("/m/d/add").form.get("txt_content"));
    }

    @Test
    public void pickATopicWithAChineseSearchWord() throws Exception {
        // The picker reads /m/t/getTopics, a different path from the search screen's
        // /m/i/getTopics.
        server.reply("/m/t/getTopics", topics(1, 30, 2));
        EditEmoji2Activity edit = Robolectric.buildActivity(EditEmoji2Activity.class, new Intent(app, EditEmoji2Activity.class)).setup().get();
        edit.findViewById(R.id.et_topic_layout).performClick();
        // Started for a result, which is later delivered to the editor by hand.
        Intent toPick = shadowOf(edit).getNextStartedActivityForResult().intent;
        SelectTopicActivity pick = Robolectric.buildActivity(SelectTopicActivity.class, toPick).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.select_topic_listview);
        Waits.until(() -> list.getAdapter().getCount() == 30 && inFlight() == 0);

        server.reply("/m/t/getTopics", topics(41, 42, 0));
        searchOnce(server, (EditText) pick.findViewById(R.id.sort_input), list, "/m/t/getTopics", 2);
        // a space, an ampersand and a hash stay inside the one name
        EditText input = (EditText) pick.findViewById(R.id.sort_input);
        input.setText("猫 & 狗#1");
        // The keyboard's search action sends the request; no button is clicked.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Waits.until(() -> inFlight() == 0 && list.getAdapter().getCount() == 2);
        assertEquals("猫 & 狗#1", server.lastRequest("/m/t/getTopics").query.get("name"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Result code 4 and the SortData of row 1, topic 42, are handed to the editor exactly as
        // the picker set them.
        assertEquals(4, shadowOf(pick).getResultCode());
        assertEquals("42", ((SortData) shadowOf(pick).getResultIntent().getSerializableExtra("item")).getId());
        shadowOf(edit).receiveResult(toPick, 4, shadowOf(pick).getResultIntent());
        assertEquals("#话题42#", ((TextView) edit.findViewById(R.id.et_topic_result)).getText().toString());
    }
}
