/*
 * Covers MainActivity's 消息 tab for logged-in user 7 against a local StandInServer, which answers
 * "/m/im/readMsg" in every test. Conversations come from unread rows stored through
 * MyDataBaseUtils, from "/m/im/getUnReadMsg" once a chat is opened, or from messages pushed by
 * starting SocketService. The tests follow one conversation through the list row, the point_count
 * badge, Chat2Activity and the stored unread count, which drops to "0" once the chat is read. The
 * scan test builds CaptureActivity from the for-result intent and hands its result back to
 * MainActivity.
 */
package com.cyvevex.funny.funny.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.Chat2Activity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.database.ChatItem;
import com.cyvevex.funny.funny.model.database.UnReadDataItem;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.socket.SocketService;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import scan.CaptureActivity;

import static com.cyvevex.funny.funny.Screens.main;
import static com.cyvevex.funny.funny.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's 消息 tab: the conversations and the unread badge, opening a chat, scanning, and a pushed message. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // Login status, user id 7 and a token are stored before any screen opens.
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        SPUtils.setToken("tk", app);
        // Every test may read messages, so the read call is always answered with status 1.
        server.reply("/m/im/readMsg", "{\"status\":1}");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /**
     * Returns once the tab's conversation list exists; it may still be empty at that point.
     */
    private MainActivity messageTab() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_message_layout).performClick();
        Waits.until(() -> main.findViewById(R.id.message_info_list) != null);
        return main;
    }

    /**
     * The unread total shown on the tab bar.
     */
    private static String badge(MainActivity main) {
        return ((TextView) main.findViewById(R.id.point_count)).getText().toString();
    }

    /** Waits until the conversation list shows count rows. */
    private ListView conversations(MainActivity main, int count) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.message_info_list);
        Waits.until(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void conversationsShowTheirCountsAndTheBadgeAndOpenTheirChat() throws Exception {
        MyDataBaseUtils.insertMsgData(new UnReadDataItem(null, "8", "7", "小明", "", "你好", "12-01 10:00", "2"));
        MyDataBaseUtils.insertMsgData(new UnReadDataItem(null, "9", "7", "小红", "", "在吗", "12-01 11:00", "1"));
        // This row is stored for another recipient (6). It must not show, and the badge sums only
        // 2 + 1 = 3, not 7.
        MyDataBaseUtils.insertMsgData(new UnReadDataItem(null, "8", "6", "别人的", "", "嗯", "12-01 12:00", "4"));
        MainActivity main = messageTab();

        ListView list = conversations(main, 2);
        assertEquals("小明", text(list.getChildAt(0), R.id.info_user_name));
        assertEquals("2", text(list.getChildAt(0), R.id.info_count));
        assertEquals("在吗", text(list.getChildAt(1), R.id.info_content));
        assertEquals("1", text(list.getChildAt(1), R.id.info_count));
        assertEquals("3", badge(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.point_count).getVisibility());

        // The second row is 小红, so the chat opens with uid 9 and her name.
        list.getChildAt(1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Chat2Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9", chat.getStringExtra("uid"));
        assertEquals("小红", chat.getStringExtra("src_name"));
    }

    @Test
    public void openingAChatReadsItsUnreadAndZeroesTheCount() throws Exception {
        // One conversation with 2 unread, plus one older message already stored for the same pair.
        MyDataBaseUtils.insertMsgData(new UnReadDataItem(null, "8", "7", "小明", "", "在吗", "12-01 10:00", "2"));
        ChatItem old = new ChatItem();
        old.setId("1");
        old.setSrc_uid("8");
        old.setTo_uid("7");
        old.setTxt_content("昨天的");
        old.setM_type("1");
        old.setCreate_at("2026-11-30 09:00:00");
        MyDataBaseUtils.insertChatData(old);
        // The server returns the two unread messages newest first (12, then 11), with the
        // last_time the read call must echo.
        server.reply("/m/im/getUnReadMsg", "{\"status\":1,\"data\":{\"last_time\":\"2026-12-01 10:00:00\",\"nextPage\":0,\"dataList\":["
                + "{\"id\":\"12\",\"m_type\":\"1\",\"src_uid\":\"8\",\"to_uid\":\"7\",\"txt_content\":\"在吗\",\"create_at\":\"2026-12-01 10:00:00\"},"
                + "{\"id\":\"11\",\"m_type\":\"1\",\"src_uid\":\"8\",\"to_uid\":\"7\",\"txt_content\":\"你好\",\"create_at\":\"2026-12-01 09:59:00\"}]}}");
        MainActivity main = messageTab();
        ListView list = conversations(main, 1);
        // Before the chat opens, the badge comes from the stored count of 2.
        assertEquals("2", badge(main));
        list.getChildAt(0).performClick();
        Chat2Activity chat = Robolectric.buildActivity(Chat2Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ListView rows = (ListView) chat.findViewById(R.id.listview);
        // Three rows means 1 stored message plus 2 fetched ones; the badge is hidden once nothing
        // is unread.
        Waits.until(() -> rows.getCount() == 3 && server.lastRequest("/m/im/readMsg") != null
                && main.findViewById(R.id.point_count).getVisibility() == View.GONE);
        assertEquals("昨天的", ((ChatItem) rows.getItemAtPosition(0)).getTxt_content());
        // Rows run oldest to newest: the stored message first, 在吗 (id 12) last.
        assertEquals("在吗", ((ChatItem) rows.getItemAtPosition(2)).getTxt_content());
        assertEquals("8", server.lastRequest("/m/im/getUnReadMsg").query.get("uid"));
        StandInServer.Recorded read = server.lastRequest("/m/im/readMsg");
        // The ids are sent in ascending order, "11,12", although the server listed them as 12, 11.
        assertEquals("11,12", read.form.get("ids"));
        assertEquals("2026-12-01 10:00:00", read.form.get("last_time"));
        assertEquals("0", MyDataBaseUtils.queryMsgDataList("8", "7").get(0).getCount());
        // The two fetched messages are stored next to the old one: 1 + 2 = 3.
        assertEquals(3, MyDataBaseUtils.queryChatDataList("8", "7").size());
        Waits.until(() -> list.getChildAt(0).findViewById(R.id.info_count).getVisibility() == View.GONE);
    }

    @Test
    public void aFailedScanSaysSoAndAUserCardOpensTheSpace() throws Exception {
        // With the camera granted, the scan button starts the scanner directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = messageTab();

        main.findViewById(R.id.message_scan).performClick();
        // In this first scan, before the test sets decodedText, the result ends in the failure
        // toast.
        scan(main);
        assertEquals("扫描二维码失败", ShadowToast.getTextOfLatestToast());

        // a code that is no user card opens nothing
        CaptureActivity.decodedText = "http://example.com/card";
        main.findViewById(R.id.message_scan).performClick();
        scan(main);
        // The next started screen is only the scanner itself, so a link that is not a user card
        // opens no space screen.
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A JSON card with a uid opens SpaceActivity for that user.
        CaptureActivity.decodedText = "{\"uid\":\"9\"}";
        main.findViewById(R.id.message_scan).performClick();
        scan(main);
        Intent space = shadowOf(main).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("9", space.getStringExtra("uid"));
    }

    /** Runs the scanner the app started and hands its result back. */
    private void scan(MainActivity main) {
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        shadowOf(main).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void aPushedMessageReachesTheListTheBadgeAndAnOpenChat() throws Exception {
        MainActivity main = messageTab();
        // Without any stored rows, this push alone creates the conversation with 1 unread, shown
        // in the list, the badge and the database.
        push("{\"id\":\"31\",\"src_uid\":\"9\",\"src_nick_name\":\"小红\",\"src_header_path\":\"https://img.example/h9.png\","
                + "\"txt_content\":\"在吗\",\"create_at\":\"2026-12-01 11:00:00\"}");
        ListView list = conversations(main, 1);
        assertEquals("小红", text(list.getChildAt(0), R.id.info_user_name));
        assertEquals("在吗", text(list.getChildAt(0), R.id.info_content));
        assertEquals("1", text(list.getChildAt(0), R.id.info_count));
        assertEquals("1", badge(main));
        assertEquals("1", MyDataBaseUtils.queryMsgDataList("9", "7").get(0).getCount());

        list.getChildAt(0).performClick();
        Chat2Activity chat = Robolectric.buildActivity(Chat2Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A second push for the same sender arrives while the chat is open.
        push("{\"id\":\"32\",\"src_uid\":\"9\",\"src_nick_name\":\"小红\",\"src_header_path\":\"https://img.example/h9.png\","
                + "\"txt_content\":\"晚上见\",\"create_at\":\"2026-12-01 11:01:00\"}");
        ListView rows = (ListView) chat.findViewById(R.id.listview);
        // The chat shows only the new message as its single row, and the read call is sent for it.
        Waits.until(() -> rows.getChildCount() == 1 && server.lastRequest("/m/im/readMsg") != null);
        assertEquals("晚上见", text(rows.getChildAt(0), R.id.chat_content));
        // Only the message that arrived in the open chat, 32, is marked as read.
        assertEquals("32", server.lastRequest("/m/im/readMsg").form.get("ids"));
        assertEquals("晚上见", MyDataBaseUtils.queryChatDataList("32").get(0).getTxt_content());
        // While the chat is open, the stored unread count for 9 and 7 goes back to "0".
        Waits.until(() -> "0".equals(MyDataBaseUtils.queryMsgDataList("9", "7").get(0).getCount()));
    }

    /** A message arriving: SocketService started with it in the extra "message". */
    private void push(String json) {
        // Each push builds, creates and starts a new service instance with start id 1.
        Robolectric.buildService(SocketService.class,
                new Intent(app, SocketService.class).putExtra(SocketService.EXTRA_MESSAGE, json)).create().startCommand(0, 1);
    }
}
