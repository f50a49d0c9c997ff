/*
 * Drives MeDyActivity against StandInServer to check that its share sheet treats a post as a
 * dynamic. Setup points ServerUrl.PROPERTY at the server and stores a logged-in user 7. The test
 * registers replies for the post list, share info, collect, report reasons and report, then waits
 * for the one-row list. It opens the sheet from the row's share icon once for copy and collect,
 * and again for report. Each action is checked by the request the server recorded (query for GET,
 * form for POST); copy is also checked by the clipboard text.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.MeDyActivity;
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

import static com.cyvevex.funny.funny.Screens.find;
import static org.junit.Assert.assertEquals;

/**
 * 动态的分享面板：复制链接、收藏、举报都按“动态”（stype=dy、c_type 3）交给服务器，而不是按文章。
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDyDialogBottomTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void copyCollectAndReportGoAsADynamic() throws Exception {
        // Single quotes are swapped for double quotes to keep the JSON readable in Java; the list
        // holds one post, id 21 by user 7.
        server.reply("/m/i/getUserDynamics", ("{'status':1,'info':'','data':{'nextPage':0,'dataList':[{'dynamic':"
                + "{'id':'21','uid':'7','nick_name':'我','content':'今天真热'},"
                + "'comments':{'dataList':[],'totalCount':'0'},'like_users':[],'like_user_count':'0'}]}}").replace('\'', '"'));
        server.reply("/m/i/getShareInfo", "{\"status\":1,\"info\":\"\",\"data\":{\"link_url\":\"http://s.example/dy/21\"}}");
        server.reply("/m/u/collect", "{\"status\":1,\"info\":\"\"}");
        server.reply("/m/u/getReportReasonType", "{\"status\":1,\"info\":\"\",\"data\":[{\"type\":2,\"txt\":\"广告\"}]}");
        server.reply("/m/u/report", "{\"status\":1,\"info\":\"\"}");
        ActivityController<MeDyActivity> screen = Robolectric.buildActivity(MeDyActivity.class).setup();
        MeDyActivity activity = screen.get();
        final ListView list = (ListView) activity.findViewById(R.id.dy_list_view);
        // The list fills only after the asynchronous fetch, so the test waits for its single row
        // before tapping.
        Waits.until(() -> list.getChildCount() == 1);

        Dialog sheet = openSheet(list);
        sheet.findViewById(R.id.share_copy_lay).performClick();
        // Copy first asks getShareInfo for the post's link, sending the post id as cid and stype
        // dy.
        Waits.until(() -> server.lastRequest("/m/i/getShareInfo") != null);
        assertEquals("21", server.lastRequest("/m/i/getShareInfo").query.get("cid"));
        assertEquals("dy", server.lastRequest("/m/i/getShareInfo").query.get("stype"));
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the post content directly followed by link_url, with no separator.
        Waits.until(() -> "今天真热http://s.example/dy/21".equals(String.valueOf(clip.getText())));

        // The same sheet is still open, so collect is tapped without reopening it. It must post
        // c_type 3 and the post id 21 as rel_id.
        sheet.findViewById(R.id.share_collection_lay).performClick();
        Waits.until(() -> server.lastRequest("/m/u/collect") != null);
        assertEquals("3", server.lastRequest("/m/u/collect").form.get("c_type"));
        assertEquals("21", server.lastRequest("/m/u/collect").form.get("rel_id"));

        // Report needs a fresh sheet. Tapping it loads the reasons into a FunnyNoticeDialog, whose
        // first row is then picked.
        openSheet(list).findViewById(R.id.share_report_lay).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof FunnyNoticeDialog);
        ListView reasons = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        Waits.until(() -> server.lastRequest("/m/u/report") != null);
        assertEquals("3", server.lastRequest("/m/u/report").form.get("c_type"));
        assertEquals("21", server.lastRequest("/m/u/report").form.get("rel_id"));
        // The picked row sits at position 0 but has type 2; the type, not the position, must be
        // sent as reason_type.
        assertEquals("2", server.lastRequest("/m/u/report").form.get("reason_type"));
        // Takes the screen through pause, stop and destroy so it does not stay open for later
        // tests.
        screen.pause().stop().destroy();
    }

    /**
     * Taps the share icon of the first list row and returns the newest dialog as the share sheet.
     */
    private static Dialog openSheet(ListView list) {
        list.getChildAt(0).findViewById(R.id.iv_share).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
