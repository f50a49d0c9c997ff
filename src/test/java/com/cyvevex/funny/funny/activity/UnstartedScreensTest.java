/*
 * Starts four list screens directly by Intent against a StandInServer and checks that each shows
 * its first page, asks for the next page when its last row is selected, and shows the right labels
 * or opens the right screen. setUp points the ServerUrl system property at the server before any
 * activity is built, so the screens' requests reach it; tearDown clears the property and stops the
 * server. Each test registers its first-page reply before building the activity, because the
 * screen asks for that page while it starts up; nextPage does the same for the second page before
 * scrolling.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cyvevex.funny.funny.Screens.items;
import static com.cyvevex.funny.funny.Screens.json;
import static com.cyvevex.funny.funny.fragment.FindTabTest.dys;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app starts, started here by Intent: each shows its list and takes its next page. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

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

    /** the list shows rows, then its last row asks for the next page at this path, which adds the rows */
    private void nextPage(ListView list, int rows, String path, String reply, int more) throws Exception {
        // Waits for the first page, then registers the next reply before setSelection, since
        // bringing the last row into view is what sends the request; for example rows 20 and more
        // 2 wait for 20 rows, then for 22.
        Waits.until(() -> list.getAdapter().getCount() == rows);
        server.reply(path, json(reply));
        list.setSelection(rows - 1);
        Waits.until(() -> list.getAdapter().getCount() == rows + more);
    }

    @Test
    public void allSubscribedCategories() throws Exception {
        String sort = "{'id':'#','name':'类#'}";
        // The first reply says nextPage 2, which the screen must send back as its page parameter,
        // as checked below.
        server.reply("/m/i/getSubCategory", json("{'status':1,'data':{'nextPage':2,'dataList':[" + items(sort, 1, 20) + "]}}"));
        Activity all = Robolectric.buildActivity(AllSubSortActivity.class, new Intent(app, AllSubSortActivity.class)).setup().get();
        ListView list = (ListView) all.findViewById(R.id.all_sub_list);
        // The second page says nextPage 0 and holds rows 21 and 22, so the list ends at 22 rows.
        nextPage(list, 20, "/m/i/getSubCategory", "{'status':1,'data':{'nextPage':0,'dataList':[" + items(sort, 21, 22) + "]}}", 2);
        assertEquals("2", server.lastRequest("/m/i/getSubCategory").query.get("page"));
        // After the jump to the end, the first child view belongs to a later row, so the list is
        // scrolled back and row 0 is awaited before reading it.
        list.setSelection(0);
        Waits.until(() -> list.getChildAt(0) != null && "类1".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.sort_name)).getText()));
        // The first category carries the subscribed label.
        assertEquals("已订阅", ((TextView) list.getChildAt(0).findViewById(R.id.sort_sub)).getText().toString());
    }

    @Test
    public void oldCategoryPage() throws Exception {
        String work = "{'id':'#','txt_content':'笑话#'}";
        server.reply("/m/i/viewCategory", json("{'status':1,'data':{'category':{'id':'7','name':'猫','allow_img':'1','allow_video':'0'},"
                + "'contents':{'nextPage':2,'dataList':[" + items(work, 1, 20) + "]}}}"));
        Activity page = Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent(app, SubscriptionActivity.class).putExtra("cid", "7")).setup().get();
        ListView list = (ListView) page.findViewById(R.id.sub_listview);
        // the category's row, then its works
        nextPage(list, 21, "/m/i/getCatContents", "{'status':1,'data':{'nextPage':0,'dataList':[" + items(work, 21, 22) + "]}}", 2);
        // The works page is fetched from getCatContents, not viewCategory, with the cid extra from
        // the Intent and the page from nextPage 2.
        assertEquals("7", server.lastRequest("/m/i/getCatContents").query.get("cid"));
        assertEquals("2", server.lastRequest("/m/i/getCatContents").query.get("page"));
        // The header shows the category name from the first reply.
        assertEquals("猫", ((TextView) page.findViewById(R.id.sub_top_name)).getText().toString());
    }

    @Test
    public void oldTopicPage() throws Exception {
        // viewTopic returns the topic and its first page of dynamics together; later pages come
        // from getTopicDynamics, and no header row is counted, so 20 rows become 22.
        server.reply("/m/i/viewTopic", json("{'status':1,'data':{'topic':{'id':'4','name':'话题4'},'dynamic':{'nextPage':2,'totalCount':'22','dataList':["
                + dys(1, 20) + "]}}}"));
        Activity page = Robolectric.buildActivity(TopicActivity.class, new Intent(app, TopicActivity.class).putExtra("tid", "4")).setup().get();
        ListView list = (ListView) page.findViewById(R.id.topic_listview);
        nextPage(list, 20, "/m/i/getTopicDynamics", "{'status':1,'data':{'nextPage':0,'dataList':[" + dys(21, 22) + "]}}", 2);
        assertEquals("4", server.lastRequest("/m/i/getTopicDynamics").query.get("tid"));
        assertEquals("2", server.lastRequest("/m/i/getTopicDynamics").query.get("page"));
        // Tapping the input area starts EditEmoji2Activity with the topic as a SortData extra
        // named mSortData, whose name is the topic's name.
        page.findViewById(R.id.topic_input).performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(EditEmoji2Activity.class.getName(), post.getComponent().getClassName());
        assertEquals("话题4", ((SortData) post.getSerializableExtra("mSortData")).getName());
    }

    @Test
    public void topicsScreen() throws Exception {
        String topic = "{'id':'#','name':'话题#','uname':'甲','todayCount':'1'}";
        server.reply("/m/i/getTopics", json("{'status':1,'data':{'nextPage':2,'dataList':[" + items(topic, 1, 20) + "]}}"));
        Activity topics = Robolectric.buildActivity(FindTopicActivity.class, new Intent(app, FindTopicActivity.class)).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.dy_topic_listview);
        // the search header, the 热门话题 title, the topics
        nextPage(list, 22, "/m/i/getTopics", "{'status':1,'data':{'nextPage':0,'dataList':[" + items(topic, 21, 22) + "]}}", 2);
        assertEquals("2", server.lastRequest("/m/i/getTopics").query.get("page"));
        list.setSelection(0);
        // Child 2 is the first topic, below the two header rows.
        Waits.until(() -> list.getChildAt(2) != null);
        // The name is shown wrapped in # marks.
        assertEquals("#话题1#", ((TextView) list.getChildAt(2).findViewById(R.id.item_topic_name)).getText().toString());
        // Tapping the topic starts Topic3Activity with the topic's id as the tid extra.
        list.getChildAt(2).performClick();
        Intent topic1 = shadowOf(topics).getNextStartedActivity();
        assertEquals(Topic3Activity.class.getName(), topic1.getComponent().getClassName());
        assertEquals("1", topic1.getStringExtra("tid"));
    }
}
