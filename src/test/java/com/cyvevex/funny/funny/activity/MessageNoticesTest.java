/*
 * Covers the notices list reached from the Me tab, against a StandInServer whose replies are
 * registered per path. setUp logs a user in and answers the per-type unread counts for every test.
 * noticeTypes opens MessageListActivity and waits until the counts are shown. The tests then tap a
 * type row and build MessageAttenActivity from the intent it starts. rows waits until that
 * screen's list holds an expected number of items. One test reads unread system notices and
 * follows one to a user's space; the other reads follow history and loads its second page by
 * scrolling.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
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

import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static com.cyvevex.funny.funny.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's 消息通知: unread counts per type, a type's unread notices and the system notice's jump, read history by pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticesTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        SPUtils.setToken("tk", app);
        // The reply gives 3 comments and 2 system notices; they land on row 2 (评论) and row 5
        // (系统通知), while rows with no count, such as row 0 (关注), show no badge.
        server.reply("/m/u/getNoticeNum", "{\"status\":1,\"data\":{\"cmt\":\"3\",\"sys\":\"2\"}}");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** MainActivity, the Me tab, its 消息通知; waits for the counts. The rows: 关注 赞 评论 收藏 打赏 系统通知. */
    private ViewGroup noticeTypes(MainActivity main) throws Exception {
        // tapOnTab opens the Me tab and taps its 消息通知 entry, which starts MessageListActivity
        // without launching it.
        tapOnTab(main, R.id.main_me_layout, R.id.my_xxtz_lay);
        // The started intent is taken from MainActivity's shadow and built by hand, since
        // Robolectric does not launch activities itself.
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup types = (ViewGroup) list.findViewById(R.id.message_type_lay);
        // Row 5 is the last row, and its badge turns visible only once the counts reply has been
        // applied, so this wait marks the counts as loaded.
        Waits.until(() -> types.getChildAt(5).findViewById(R.id.message_type_count).getVisibility() == View.VISIBLE);
        return types;
    }

    /**
     * Waits for the adapter to report the expected item count and for at least one child to be
     * laid out, so callers can read rows with getChildAt.
     */
    private static RecyclerView rows(MessageAttenActivity notices, int count) throws Exception {
        RecyclerView rv = ((EasyRecyclerView) notices.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() > 0);
        return rv;
    }

    @Test
    public void countsThenTheUnreadSystemNoticesAndTheirJump() throws Exception {
        // Two unread system notices: the first carries go_type view_user with source uid 9, so
        // tapping it should open that user's space; the second has no jump.
        server.reply("/m/u/getUnReadNotice", "{\"status\":1,\"data\":["
                + "{\"notice_type\":\"sys\",\"rel_content\":\"去看看小红\",\"go_type\":\"view_user\",\"src_uid\":\"9\"},"
                + "{\"notice_type\":\"sys\",\"rel_content\":\"系统维护\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ViewGroup types = noticeTypes(main);
        assertEquals("评论", text(types.getChildAt(2), R.id.message_type_name));
        assertEquals("3", text(types.getChildAt(2), R.id.message_type_count));
        assertEquals("2", text(types.getChildAt(5), R.id.message_type_count));
        assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.message_type_count).getVisibility());

        types.getChildAt(5).performClick();
        Intent toSys = shadowOf((MessageListActivity) types.getContext()).getNextStartedActivity();
        // The row passes its shown unread count to the next screen as the string extra "count".
        assertEquals("2", toSys.getStringExtra("count"));
        MessageAttenActivity notices = Robolectric.buildActivity(MessageAttenActivity.class, toSys).setup().get();
        // The adapter reports 3 items for the 2 notices; only the first two rows are checked for
        // content.
        RecyclerView rv = rows(notices, 3);
        // The request for unread notices names the chosen type in the ntype query parameter.
        assertEquals("sys", server.lastRequest("/m/u/getUnReadNotice").query.get("ntype"));
        assertEquals("去看看小红", text(rv.getChildAt(0), R.id.tv_content));
        assertEquals("系统维护", text(rv.getChildAt(1), R.id.tv_content));

        // Tapping the first row's lay view follows its go_type and starts SpaceActivity with
        // src_uid as the "uid" extra.
        rv.getChildAt(0).findViewById(R.id.lay).performClick();
        Intent space = shadowOf(notices).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("9", space.getStringExtra("uid"));
    }

    @Test
    public void readHistoryTakesItsNextPageAtTheBottom() throws Exception {
        // Builds a full first page of 15 follow notices, where item i has source uid i and
        // nickname 粉丝i.
        StringBuilder page1 = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            page1.append(i > 1 ? "," : "").append("{\"notice_type\":\"att\",\"src_uid\":\"").append(i).append("\",\"src_nick_name\":\"粉丝").append(i).append("\"}");
        }
        // Replies here are keyed by path and query, so pages 1 and 2 get separate answers; page 2
        // sets nextPage to 0 and holds one item.
        server.reply("/m/u/getHistoryNotice?ntype=att&page=1", "{\"status\":1,\"data\":{\"nextPage\":2,\"dataList\":[" + page1 + "]}}");
        server.reply("/m/u/getHistoryNotice?ntype=att&page=2", "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":["
                + "{\"notice_type\":\"att\",\"src_uid\":\"16\",\"src_nick_name\":\"粉丝16\"}]}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ViewGroup types = noticeTypes(main);

        types.getChildAt(0).performClick();
        Intent toAtt = shadowOf((MessageListActivity) types.getContext()).getNextStartedActivity();
        // 关注 shows no count, so its row passes "0" and the screen lists history instead of unread
        // notices.
        assertEquals("0", toAtt.getStringExtra("count"));
        MessageAttenActivity notices = Robolectric.buildActivity(MessageAttenActivity.class, toAtt).setup().get();
        RecyclerView rv = rows(notices, 15);
        assertEquals("粉丝1", text(rv.getChildAt(0), R.id.tv_user_name));

        // Scrolling far past the end reaches the list's bottom, which asks for the next page; the
        // list then grows from 15 to 16 items.
        rv.scrollBy(0, 100000);
        rows(notices, 16);
        assertEquals("2", server.lastRequest("/m/u/getHistoryNotice").query.get("page"));
    }
}
