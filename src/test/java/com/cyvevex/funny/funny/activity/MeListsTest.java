package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cyvevex.funny.funny.Screens.fromMe;
import static com.cyvevex.funny.funny.Screens.items;
import static com.cyvevex.funny.funny.Screens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's people and collects lists: my follows, my fans, my collects, and the blacklist (from the settings). */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    private static String users(int from, int to) {
        // Rows numbered from..to; the tests read row n as fid n, uid n and nick_name 用户n.
        return items("{'fid':'#','uid':'#','nick_name':'用户#'}", from, to);
    }

    private static void confirm(String message) {
        // Checks the prompt before accepting, so a wrong dialog fails the test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myFollowsPageUnfollowAndFollowAgain() throws Exception {
        // The first page holds 20 follows and nextPage 2.
        server.reply("/m/u/getMyAttentions", page(2, users(1, 20)));
        Activity follows = Robolectric.buildActivity(MeAttenActivity.class, fromMe(R.id.attention_layout)).setup().get();
        ListView list = (ListView) follows.findViewById(R.id.me_atten_listview);
        Waits.until(() -> list.getAdapter().getCount() == 20);
        // The second page is stubbed before scrolling: one more follow and nextPage 0.
        server.reply("/m/u/getMyAttentions", page(0, users(21, 21)));
        // Selecting the last row, index 19, triggers loading the next page; the idle lets the
        // scroll run.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Waits.until(() -> list.getAdapter().getCount() == 21);
        // The load-more request asks for the page that the first reply named.
        assertEquals("2", server.lastRequest("/m/u/getMyAttentions").query.get("page"));

        // getView(0, null, list) builds a new row view bound to row 0; its button keeps the row's
        // click handling.
        Button button = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.item_atten_btn);
        assertEquals("已关注", button.getText().toString());
        server.reply("/m/u/follow", "{\"status\":1,\"data\":{\"has_follow\":false}}");
        button.performClick();
        // Unfollowing asks first, naming the user.
        confirm("确定取消关注用户1");
        Waits.until(() -> "+ 关注".equals(button.getText().toString()));
        assertEquals("1", server.lastRequest("/m/u/follow").form.get("fid"));
        // An unfollow sends cancel=1 for fid 1.
        assertEquals("1", server.lastRequest("/m/u/follow").form.get("cancel"));

        server.reply("/m/u/follow", "{\"status\":1,\"data\":{\"has_follow\":true}}");
        button.performClick();
        Waits.until(() -> "已关注".equals(button.getText().toString()));
        // Following again sends no cancel field and shows no dialog.
        assertEquals(null, server.lastRequest("/m/u/follow").form.get("cancel"));
    }

    @Test
    public void myFansFollowBackAndARefusal() throws Exception {
        // Two fans on a single page.
        server.reply("/m/u/getMyFans", page(0, "{'uid':'1','nick_name':'用户1'},{'uid':'2','nick_name':'用户2'}"));
        Activity fans = Robolectric.buildActivity(MeFansActivity.class, fromMe(R.id.fans_layout)).setup().get();
        ListView list = (ListView) fans.findViewById(R.id.me_fans_listview);
        Waits.until(() -> list.getAdapter().getCount() == 2);

        Button first = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.item_atten_btn);
        // A fan not yet followed back shows + 关注.
        assertEquals("+ 关注", first.getText().toString());
        server.reply("/m/u/follow", "{\"status\":1,\"data\":{\"has_follow\":true}}");
        first.performClick();
        // has_follow true turns the button to 互相关注.
        Waits.until(() -> "互相关注".equals(first.getText().toString()));
        assertEquals("1", server.lastRequest("/m/u/follow").form.get("fid"));

        Button second = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.item_atten_btn);
        // A status-0 reply shows its info as a toast and leaves the button unchanged.
        server.reply("/m/u/follow", "{\"status\":0,\"info\":\"对方拒绝被关注\"}");
        second.performClick();
        Waits.until(() -> "对方拒绝被关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.lastRequest("/m/u/follow").form.get("fid"));
        assertEquals("+ 关注", second.getText().toString());
    }

    @Test
    public void myCollectsOpenAndDelete() throws Exception {
        // Row 0 is c_type 2 with rel_id 11 and text only; row 1 is c_type 3 with rel_id 12 and two
        // comma-separated images.
        server.reply("/m/u/getMyCollects", page(0, "{'id':'c1','uid':'3','nick_name':'甲','c_type':'2','rel_id':'11','txt_content':'段子'},"
                + "{'id':'c2','uid':'4','nick_name':'乙','c_type':'3','rel_id':'12','txt_content':'动态','img_path':'http://img.example/a.jpg,http://img.example/b.jpg'}"));
        Activity collects = Robolectric.buildActivity(MeCollectActivity.class, fromMe(R.id.my_sc_lay)).setup().get();
        ListView list = (ListView) collects.findViewById(R.id.me_collect_listview);
        Waits.until(() -> list.getAdapter().getCount() == 2);

        // c_type 2 opens the article detail, passing rel_id as article.
        list.getAdapter().getView(0, null, list).performClick();
        Intent article = shadowOf(collects).getNextStartedActivity();
        assertEquals(ArticleDeatil2Activity.class.getName(), article.getComponent().getClassName());
        assertEquals("11", article.getStringExtra("article"));
        // c_type 3 opens the dynamic detail, passing rel_id as dyId.
        list.getAdapter().getView(1, null, list).performClick();
        Intent dynamic = shadowOf(collects).getNextStartedActivity();
        assertEquals(DyDetail2Activity.class.getName(), dynamic.getComponent().getClassName());
        assertEquals("12", dynamic.getStringExtra("dyId"));
        // a picture of the collected dynamic opens the viewer as a dynamic's
        GridView pictures = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gride_show_img);
        // Taps the second picture in row 1's grid.
        pictures.getAdapter().getView(1, null, pictures).performClick();
        Intent viewer = shadowOf(collects).getNextStartedActivity();
        assertEquals(BigPicActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getBooleanExtra("isDy", false));
        // The viewer receives the collect's rel_id as articleId.
        assertEquals("12", viewer.getStringExtra("articleId"));

        server.reply("/m/u/delMyCollect", "{\"status\":1}");
        // Deleting row 0 asks first, then sends the collect's own id, c1, as ids.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        confirm("是否将该收藏删除?");
        Waits.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("c1", server.lastRequest("/m/u/delMyCollect").form.get("ids"));
        View left = list.getAdapter().getView(0, null, list);
        // Only the dynamic row remains.
        assertEquals("动态", ((TextView) left.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void blacklistRemoveAfterTheConfirm() throws Exception {
        // Two blocked users: 小红 (8) and 小刚 (9).
        server.reply("/m/u/getBlackUser", page(0, "{'to_uid':'8','nick_name':'小红'},{'to_uid':'9','nick_name':'小刚'}"));
        Activity settings = Robolectric.buildActivity(SettingActivity.class, fromMe(R.id.mefragment_setting)).setup().get();
        settings.findViewById(R.id.blacklist_lay).performClick();
        // The blacklist screen is built from the Intent that the settings screen started.
        Activity black = Robolectric.buildActivity(BlackListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) black.findViewById(R.id.blick_list);
        Waits.until(() -> list.getAdapter().getCount() == 2);

        server.reply("/m/u/removeBlack", "{\"status\":1}");
        // Removes row 1, 小刚, after the named prompt.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_item).performClick();
        confirm("是否将小刚移除黑名单?");
        Waits.until(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        // to_uid carries the removed user's id.
        assertEquals("9", server.lastRequest("/m/u/removeBlack").form.get("to_uid"));
        // The row is dropped from the list after the success reply.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小红", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_user_name)).getText().toString());
    }
}
