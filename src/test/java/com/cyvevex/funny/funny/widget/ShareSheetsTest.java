/*
 * Each test reaches its screen as a user would from MainActivity. fromMeTab taps a Me-tab row, and
 * the Intent that starts is used to build the next activity. The published-work sheet is instead
 * opened by posting ShowProgressDialogEvent on the default EventBus. Every share-info path answers
 * with the same INFO reply, so every sheet must produce the same subject and text. The kinds are
 * told apart by the cid, stype and share_to the server recorded. tearDown takes MainActivity down
 * before the server stops.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.HongBaoActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.MeDyActivity;
import com.cyvevex.funny.funny.activity.SettingActivity;
import com.cyvevex.funny.funny.event.ShowProgressDialogEvent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share sheets a user reaches from MainActivity: a post's (Me → 动态), a published work's (the end of an
 * upload), the invite (Me → 红包) and the app's (Me → settings). Each asks getShareInfo for its kind and
 * hands title and "description + link" to ACTION_SEND; 复制链接 puts the text on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetsTest {
    /**
     * Shared reply: title becomes EXTRA_SUBJECT, while desc and link_url make both the shared text
     * (joined by a newline) and the copied text (joined by nothing).
     */
    private static final String INFO = "{\"status\":1,\"info\":\"\",\"data\":{\"title\":\"太搞笑\",\"desc\":\"笑一笑\",\"link_url\":\"http://s.example/x\"}}";

    private StandInServer server;
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        SPUtils.setShowHB(1, app);
        // Both the /m/i and /m/hd share-info paths are answered; the invite sheet is checked on
        // /m/hd and the others on /m/i.
        server.reply("/m/i/getShareInfo", INFO);
        server.reply("/m/hd/getShareInfo", INFO);
        server.reply("/m/i/shareSuccess", "{\"status\":1,\"info\":\"\"}");
        // MainActivity stays up for the whole test because fromMeTab and the published-work event
        // both go through it.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void postShare() throws Exception {
        server.reply("/m/i/getUserDynamics", ("{'status':1,'info':'','data':{'nextPage':0,'dataList':[{'dynamic':"
                + "{'id':'21','uid':'7','nick_name':'我','content':'今天真热'},'comments':{'dataList':[],'totalCount':'0'},"
                + "'like_users':[],'like_user_count':'0'},{'dynamic':{'id':'22','uid':'7','nick_name':'我','content':'下雨'},"
                + "'comments':{'dataList':[],'totalCount':'0'},'like_users':[],'like_user_count':'0'}]}}").replace('\'', '"'));
        // Two posts are listed so the test can tap the second and prove the sheet uses that row's
        // id, 22, rather than the first one's.
        MeDyActivity posts = Robolectric.buildActivity(MeDyActivity.class, fromMeTab(R.id.dong_tai_layout)).setup().get();
        ListView list = posts.findViewById(R.id.dy_list_view);
        Waits.until(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weifriend_lay).performClick();

        assertSent(posts, "太搞笑");
        StandInServer.Recorded asked = server.lastRequest("/m/i/getShareInfo");
        assertEquals("22", asked.query.get("cid"));
        assertEquals("dy", asked.query.get("stype"));
        assertEquals("WEIXIN", asked.query.get("share_to"));
        // shareSuccess may be recorded after the chooser has opened, so it is waited for; it must
        // post the same cid and share_to.
        Waits.until(() -> server.lastRequest("/m/i/shareSuccess") != null);
        assertEquals("22", server.lastRequest("/m/i/shareSuccess").form.get("cid"));
        assertEquals("WEIXIN", server.lastRequest("/m/i/shareSuccess").form.get("share_to"));
    }

    @Test
    public void publishedWorkShareAndCopy() throws Exception {
        // Posting this event makes MainActivity show the published-work share dialog for id 55.
        EventBus.getDefault().post(new ShowProgressDialogEvent(true, "55", "/v/a.mp4", "", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_lay).performClick();
        assertSent(main.get(), "太搞笑");
        assertEquals("55", server.lastRequest("/m/i/getShareInfo").query.get("cid"));
        assertEquals("SINA", server.lastRequest("/m/i/getShareInfo").query.get("share_to"));
        Waits.until(() -> server.lastRequest("/m/i/shareSuccess") != null);
        assertEquals("55", server.lastRequest("/m/i/shareSuccess").form.get("cid"));

        EventBus.getDefault().post(new ShowProgressDialogEvent(true, "56", "/v/b.mp4", "", ""));
        // A second event, for id 56, opens a new dialog. Copy must fetch share info for 56 and put
        // desc plus link, with no newline, on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_lay).performClick();
        // Waits for clipboard text, which arrives only after the share-info reply.
        Waits.until(() -> clipboard() != null);
        assertEquals("笑一笑http://s.example/x", clipboard());
        assertEquals("56", server.lastRequest("/m/i/getShareInfo").query.get("cid"));
    }

    @Test
    public void inviteShareAndCopy() throws Exception {
        Activity hongbao = Robolectric.buildActivity(HongBaoActivity.class, fromMeTab(R.id.hongbao)).setup().get();
        hongbao.findViewById(R.id.lay4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qqfriend_lay).performClick();
        assertSent(hongbao, "太搞笑");
        // The invite sheet uses the /m/hd path and also sends Build.MODEL as device_info.
        assertEquals("QQ", server.lastRequest("/m/hd/getShareInfo").query.get("share_to"));
        assertEquals(Build.MODEL, server.lastRequest("/m/hd/getShareInfo").query.get("device_info"));

        hongbao.findViewById(R.id.lay4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_lay).performClick();
        Waits.until(() -> clipboard() != null);
        assertEquals("笑一笑http://s.example/x", clipboard());
        assertEquals("invite_reg", server.lastRequest("/m/hd/getShareInfo").query.get("stype"));
        // By the end no /m/i/shareSuccess request has been recorded, though the posts and
        // published works report there.
        assertNull(server.lastRequest("/m/i/shareSuccess"));
    }

    @Test
    public void appShareFromSettings() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, fromMeTab(R.id.mefragment_setting)).setup().get();
        settings.findViewById(R.id.share_friend_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_lay).performClick();
        assertSent(settings, "太搞笑");
        StandInServer.Recorded asked = server.lastRequest("/m/i/getShareInfo");
        // The app share sends the literal "app" as both cid and stype, and share_qq_lay maps to
        // share_to QZONE.
        assertEquals("app", asked.query.get("cid"));
        assertEquals("app", asked.query.get("stype"));
        assertEquals("QZONE", asked.query.get("share_to"));
    }

    /**
     * Taps a row on MainActivity's Me tab and returns the Intent that tap started, so the next
     * screen is built from the same Intent the app would launch it with.
     */
    private Intent fromMeTab(int row) throws Exception {
        tapOnTab(main.get(), R.id.main_me_layout, row);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** waits for the share chooser this screen opens (passing other screens it started) and checks its ACTION_SEND */
    private static void assertSent(Activity from, String title) throws Exception {
        // A one-element array, because the lambda can only write through an effectively final
        // variable.
        Intent[] chooser = new Intent[1];
        Waits.until(() -> {
            // Each poll consumes one started Intent; any that is not ACTION_CHOOSER, such as
            // another screen this activity started, is skipped and dropped.
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                chooser[0] = started;
            }
            return chooser[0] != null;
        });
        // The chooser carries the ACTION_SEND Intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("笑一笑\nhttp://s.example/x", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Reads the application clipboard's text, or gives null when it holds none.
     */
    private String clipboard() {
        CharSequence text = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        return text == null ? null : text.toString();
    }
}
