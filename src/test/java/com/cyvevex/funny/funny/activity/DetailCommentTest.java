/*
 * Covers commenting on a post detail and on a dynamic detail. sendAndReply holds the shared flow:
 * a comment is posted trimmed and with no to_cid, and the detail reloads to four rows. Tapping a
 * comment's text and sending again then posts a reply whose to_cid is that comment's id. Each test
 * serves a first detail reply with one comment, waits for it, and then swaps in a two-comment
 * reply so that the reload after sending shows as a change in row count. A separate test checks
 * that after a post, a detail whose comments span two pages asks for page 2 again.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A post's and a dynamic's detail: a comment and a reply to a comment reach the server, and the list is reloaded. */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentTest {
    private StandInServer server;
    /**
     * C1 and C2 are comment objects shared by all tests; C1's id "c1" is what the reply step
     * expects back as to_cid.
     */
    private static final String C1 = "{\"id\":\"c1\",\"uid\":\"3\",\"nick_name\":\"甲\",\"content\":\"hi\",\"likes\":\"0\",\"create_at\":\"2026-12-01 10:00:00\"}";
    private static final String C2 = "{\"id\":\"c2\",\"uid\":\"4\",\"nick_name\":\"乙\",\"content\":\"yo\",\"likes\":\"0\",\"create_at\":\"2026-12-01 10:00:00\"}";

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        SPUtils.setLoginStatus(true, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    private void sendAndReply(Activity a, ListView list, String path) throws Exception {
        ((EditText) a.findViewById(R.id.replay_edittext)).setText(" 好 ");
        a.findViewById(R.id.replay_send).performClick();
        Waits.until(() -> server.lastRequest(path) != null);
        // Four rows are header, title, c1 and c2, so the count rises only once the reloaded
        // two-comment detail is shown.
        Waits.until(() -> list.getAdapter().getCount() == 4);
        assertEquals("好", server.lastRequest(path).form.get("txt_content"));
        assertNull(server.lastRequest(path).form.get("to_cid"));
        // Cleared so that lastRequest below can only find the reply's request and not the plain
        // comment's.
        server.clearRequests();
        // reply to c1 (list: header, title, c1, c2)
        list.getAdapter().getView(2, null, list).findViewById(R.id.comment_tv).performClick();
        ((EditText) a.findViewById(R.id.replay_edittext)).setText("回");
        a.findViewById(R.id.replay_send).performClick();
        Waits.until(() -> server.lastRequest(path) != null);
        assertEquals("c1", server.lastRequest(path).form.get("to_cid"));
    }

    @Test
    public void articleComment() throws Exception {
        server.reply("/m/i/viewContent", "{\"status\":1,\"data\":{\"content\":{\"id\":\"5\",\"uid\":\"2\",\"type\":\"1\",\"txt_content\":\"t\",\"likes\":\"0\",\"moods\":\"\"},"
                + "\"all_comments\":{\"dataList\":[" + C1 + "],\"totalCount\":\"1\",\"totalPage\":1}}}");
        Activity a = Robolectric.buildActivity(ArticleDeatil2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDeatil2Activity.class).putExtra("article", "5")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        // Three rows: header, title and C1 from the first reply.
        Waits.until(() -> list.getAdapter().getCount() == 3);
        // The send and reload replies are set only now, so the first load used the one-comment
        // version and the reload after sending gets two comments.
        server.reply("/m/c/comment", "{\"status\":1,\"info\":\"ok\"}");
        server.reply("/m/i/viewContent", "{\"status\":1,\"data\":{\"content\":{\"id\":\"5\",\"uid\":\"2\"},"
                + "\"all_comments\":{\"dataList\":[" + C1 + "," + C2 + "],\"totalCount\":\"2\",\"totalPage\":1}}}");
        sendAndReply(a, list, "/m/c/comment");
        // cid carries the id passed in the "article" extra.
        assertEquals("5", server.lastRequest("/m/c/comment").form.get("cid"));
    }

    /** after a comment the list is back on page 1, so its page 2 is asked again */
    @Test
    public void articleCommentPagesAgainAfterPosting() throws Exception {
        // totalPage 2 with only C1 on page 1 makes the screen fetch getContentComments page 2,
        // which adds C2 and brings the list to four rows.
        server.reply("/m/i/viewContent", "{\"status\":1,\"data\":{\"content\":{\"id\":\"5\",\"uid\":\"2\"},"
                + "\"all_comments\":{\"dataList\":[" + C1 + "],\"totalCount\":\"2\",\"totalPage\":2}}}");
        server.reply("/m/i/getContentComments", "{\"status\":1,\"data\":{\"dataList\":[" + C2 + "]}}");
        Activity a = Robolectric.buildActivity(ArticleDeatil2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDeatil2Activity.class).putExtra("article", "5")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        Waits.until(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", server.lastRequest("/m/i/getContentComments").query.get("page"));
        // Cleared so that the wait below needs a page-2 request made after posting, not the one
        // from the first load.
        server.clearRequests();
        server.reply("/m/c/comment", "{\"status\":1,\"info\":\"ok\"}");
        ((EditText) a.findViewById(R.id.replay_edittext)).setText("好");
        a.findViewById(R.id.replay_send).performClick();
        Waits.until(() -> server.lastRequest("/m/i/getContentComments") != null);
        assertEquals("2", server.lastRequest("/m/i/getContentComments").query.get("page"));
        // Back to four rows: the reload shows C1 again and page 2 adds C2, with nothing left over
        // from before the post.
        Waits.until(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void dynamicComment() throws Exception {
        server.reply("/m/i/viewDynamic", "{\"status\":1,\"data\":{\"dynamic\":{\"id\":\"8\",\"uid\":\"2\",\"content\":\"d\",\"create_at\":\"2026-12-01 10:00:00\"},\"like_users\":[],\"topics\":[],"
                + "\"comments\":{\"dataList\":[" + C1 + "],\"totalCount\":\"1\",\"totalPage\":1}}}");
        Activity a = Robolectric.buildActivity(DyDetail2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), DyDetail2Activity.class).putExtra("dyId", "8")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        Waits.until(() -> list.getAdapter().getCount() == 3);
        server.reply("/m/d/comment", "{\"status\":1,\"info\":\"ok\"}");
        server.reply("/m/i/viewDynamic", "{\"status\":1,\"data\":{\"dynamic\":{\"id\":\"8\",\"uid\":\"2\"},\"like_users\":[],\"topics\":[],"
                + "\"comments\":{\"dataList\":[" + C1 + "," + C2 + "],\"totalCount\":\"2\",\"totalPage\":1}}}");
        sendAndReply(a, list, "/m/d/comment");
        // did carries the id passed in the "dyId" extra.
        assertEquals("8", server.lastRequest("/m/d/comment").form.get("did"));
    }
}
