/*
 * Drives the user's own dynamics screen and the my-comments fragment against a local
 * StandInServer, logged in as user 7. Each test queues canned JSON replies for endpoint paths and
 * then builds the screen. It waits until the list adapter reaches the expected row count, then
 * reads the query or form fields of the last request the server saw. setUp points
 * ServerUrl.PROPERTY at the server before any screen is built. tearDown clears the property and
 * stops the server, so no test sees another's replies.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.DyDetail2Activity;
import com.cyvevex.funny.funny.activity.MeDyActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.Paths;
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

import static com.cyvevex.funny.funny.Screens.fromMe;
import static com.cyvevex.funny.funny.Screens.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My dynamics (SPaceDynamicFragment in MeDyActivity, from the Me tab) and my comments (MeInvoFragment). */
@RunWith(RobolectricTestRunner.class)
public class MyDynamicsAndCommentsTest {

    /**
     * Started fresh in each setUp, so replies and recorded requests never carry over between
     * tests.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Set before any activity is built, so the first list request made on creation already
        // goes to this server.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // The user id 7 set here comes back later as the uid the comment avatar opens.
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    private MeDyActivity myDynamics() throws Exception {
        // setup() runs the activity to resumed, which is when its fragment fires the first list
        // request.
        return Robolectric.buildActivity(MeDyActivity.class, fromMe(R.id.dong_tai_layout)).setup().get();
    }

    @Test
    public void myDynamicsListAndDelete() throws Exception {
        // One dynamic with placeholder id 'D' and content 'C', in single-quoted form handed to the
        // json helper. The reply below swaps these to make two rows with ids 31 and 32.
        String dy = "{'dynamic':{'id':'D','uid':'7','nick_name':'我','content':'C','create_at':'2026-12-01'},'like_users':[],'topics':[],"
                + "'comments':{'dataList':[],'totalCount':'0'}}";
        server.reply("/m/i/getUserDynamics", json("{'status':1,'data':{'nextPage':0,'dataList':["
                + dy.replace("'D'", "'31'").replace("'C'", "'早'") + "," + dy.replace("'D'", "'32'").replace("'C'", "'晚'") + "]}}"));
        MeDyActivity me = myDynamics();
        ListView list = (ListView) me.findViewById(R.id.dy_list_view);
        Waits.until(() -> list.getAdapter().getCount() == 2);
        // A first load asks for page 1 and sends no uid, unlike a visit to another user's space.
        assertEquals("1", server.lastRequest("/m/i/getUserDynamics").query.get("page"));
        assertNull(server.lastRequest("/m/i/getUserDynamics").query.get("uid"));

        server.reply("/m/d/delMyDy", "{\"status\":1}");
        // Row 0 holds id 31, and its more button raises a confirm dialog rather than deleting at
        // once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_more).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否将该动态删除?", shadowOf(confirm).getMessage().toString());
        // Only the positive button sends the delete; the adapter then drops to one row, and the
        // form carries ids=31.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("31", server.lastRequest("/m/d/delMyDy").form.get("ids"));
    }

    @Test
    public void myCommentsOpenAndDelete() throws Exception {
        server.reply("/m/d/getMyDyComment", json("{'status':1,'data':{'nextPage':0,'uid':'7','header_path':'/img/me.jpg','dataList':["
                + "{'id':'41','content':'哈哈','content_id':'11','cnt_user_name':'甲','cnt_uid':'3','cnt_content':'段子','create_at':'1小时前'},"
                + "{'id':'42','content':'好','did':'12','dy_user_name':'乙','dy_uid':'4','dy_content':'动态','create_at':'2小时前'}]}}"));
        // nothing in the app adds this fragment yet: it goes into the my-dynamics screen's host
        MeDyActivity host = myDynamics();
        // The fragment takes its list and delete endpoints only from these two argument keys.
        MeInvoFragment comments = new MeInvoFragment();
        Bundle args = new Bundle();
        args.putString("path", Paths.me_invo_dy);
        args.putString("deletePath", Paths.me_invo_dy_delete);
        comments.setArguments(args);
        // commitNow attaches the view synchronously, so getView() on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, comments).commitNow();
        ListView list = (ListView) comments.getView().findViewById(R.id.invo_listview);
        Waits.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("the first page is page 1, as a refresh asks", "1", server.lastRequest("/m/d/getMyDyComment").query.get("page"));

        // Row 0 carries content_id 11 and opens the article detail. Row 1 carries did 12 and opens
        // the dynamic detail with extra dyId, so the kind of target follows which id field is
        // present.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleDeatil2Activity.class.getName(), article.getComponent().getClassName());
        assertEquals("11", article.getStringExtra("article"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_layout).performClick();
        Intent dy = shadowOf(host).getNextStartedActivity();
        assertEquals(DyDetail2Activity.class.getName(), dy.getComponent().getClassName());
        assertEquals("12", dy.getStringExtra("dyId"));
        // The avatar opens the space of uid 7, taken from the reply's top-level uid, not the row's
        // dy_uid 4.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_user_icon).performClick();
        Intent space = shadowOf(host).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("7", space.getStringExtra("uid"));

        server.reply("/m/d/delMyDyComment", "{\"status\":1}");
        // Comment delete has no confirm step: one click sends ids=41, removes the row and shows
        // the success toast.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("41", server.lastRequest("/m/d/delMyDyComment").form.get("ids"));
    }
}
