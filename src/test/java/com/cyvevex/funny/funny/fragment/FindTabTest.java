/*
 * Opens MainActivity, clicks its find tab, and reaches the pages of Find2Fragment's pager through
 * the activity's fragment manager. Each test registers JSON replies per path before the screen
 * asks, then waits on adapter counts and recorded requests. They cover paging with nextPage and
 * lastRead and what a pull resets, a follow made in QuweiActivity, and the login-gated page driven
 * by FindFreshEvent. They also cover the topic and goods rows that start activities, and sign-in
 * showing a dialog or the server's text. openFind sets main, which page() and the activity checks
 * use.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Screens;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.HappyBuyActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.QuweiActivity;
import com.cyvevex.funny.funny.activity.Topic3Activity;
import com.cyvevex.funny.funny.event.FindFreshEvent;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static com.cyvevex.funny.funny.Screens.items;
import static com.cyvevex.funny.funny.Screens.json;
import static com.cyvevex.funny.funny.Screens.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's 发现 tab: its 关注, 推荐 and 发现 pages and the daily sign-in; the stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

    private StandInServer server;
    private Application app;
    private MainActivity main;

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

    /** posts from..to as the server lists them */
    public static String dys(int from, int to) {
        // Public and static because DyNearFragmentTest builds its replies with it too; items
        // expands this one-post template over from..to.
        return items("{'dynamic':{'id':'#','uid':'9','nick_name':'甲','content':'笑话#','img_path':'','create_at':'2026-12-01 10:00:00'},"
                + "'comments':{'dataList':[],'totalCount':'0'},'like_users':[],'like_user_count':'0'}", from, to);
    }

    private Find2Fragment openFind() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The click swaps the main fragment; idling runs the pending transaction so
        // findFragmentById can return Find2Fragment.
        main.findViewById(R.id.main_find_layout).performClick();
        shadowOf(getMainLooper()).idle();
        return (Find2Fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
    }

    /** a page of the tab's pager (its adapter holds them in the activity's fragment manager) */
    private View page(Class<? extends Fragment> page) {
        // Returns the first fragment of the class; failing with the class name beats a null view
        // later on.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(R.id.content_fragment_listview);
    }

    private int requests(String path) {
        int n = 0;
        for (StandInServer.Recorded r : server.getRequests()) {
            // Counts exact path matches of any method and query.
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void recommendedShowsPeopleRowPagesWithLastReadAndPulls() throws Exception {
        server.reply("/m/i/getCircleDys", json("{'status':1,'data':{'nextPage':2,'lastRead':'r1','userIndex':1,'dys':[" + dys(1, 12)
                + "],'users':[{'uid':'5','nick_name':'小红'},{'uid':'6','nick_name':'小蓝'}]}}"));
        openFind();
        View page = page(TuiJianDyFragment.class);
        ListView list = list(page);
        // 13 = 12 posts plus the people row, which userIndex 1 puts at position 1.
        Waits.until(() -> list.getAdapter().getCount() == 13);
        View people = list.getAdapter().getView(1, null, list);
        ViewGroup users = (ViewGroup) people.findViewById(R.id.quwei_Lay);
        assertEquals(2, users.getChildCount());
        assertEquals("小蓝", ((TextView) users.getChildAt(1).findViewById(R.id.item_quwei_name)).getText().toString());
        // The first load sends no page parameter.
        assertNull(server.lastRequest("/m/i/getCircleDys").query.get("page"));

        server.reply("/m/i/getCircleDys", json("{'status':1,'data':{'nextPage':0,'lastRead':'r2','dys':[" + dys(13, 14) + "]}}"));
        // Selecting the last of 13 rows reaches the end, which asks for page 2; 13 + 2 gives 15.
        list.setSelection(12);
        Waits.until(() -> list.getAdapter().getCount() == 15);
        assertEquals("2", server.lastRequest("/m/i/getCircleDys").query.get("page"));
        // The lastRead sent is r1 from the previous reply, not r2 from the one it is about to get.
        assertEquals("r1", server.lastRequest("/m/i/getCircleDys").query.get("lastRead"));

        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        pullDown(page.findViewById(R.id.refresh_lay));
        // The pull is answered by the reply still registered (posts 13 and 14). A count of 2 shows
        // it replaced the list and brought back no people row, since that reply has no users.
        Waits.until(() -> requests("/m/i/getCircleDys") == 3 && list.getAdapter().getCount() == 2);
        // An empty query means the pull drops both page and lastRead.
        assertTrue(server.lastRequest("/m/i/getCircleDys").query.isEmpty());
    }

    /** a pull right after a page that has more asks page 1 once */
    @Test
    public void recommendedPullAfterAPageWithMoreAsksOnce() throws Exception {
        server.reply("/m/i/getCircleDys", json("{'status':1,'data':{'nextPage':2,'lastRead':'r1','dys':[" + dys(1, 12) + "]}}"));
        openFind();
        View page = page(TuiJianDyFragment.class);
        ListView list = list(page);
        Waits.until(() -> list.getAdapter().getCount() == 12);
        shadowOf(getMainLooper()).idle();
        pullDown(page.findViewById(R.id.refresh_lay));
        // A count still at 12 after the second request shows that the pull replaced the rows
        // rather than appending.
        Waits.until(() -> requests("/m/i/getCircleDys") == 2 && list.getAdapter().getCount() == 12);
        // Moving the looper on 500 ms gives any delayed extra load time to fire; the count staying
        // at 2 shows the pull did not also ask for page 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, requests("/m/i/getCircleDys"));
        assertEquals(12, list.getAdapter().getCount());
    }

    /** following someone from the people-of-interest screen holds when the row is bound again */
    @Test
    public void aFollowFromPeopleOfInterestHoldsOnRebind() throws Exception {
        // Logged in so that the follow button sends its request.
        SPUtils.setLoginStatus(true, app);
        server.reply("/m/i/getCircleDys", json("{'status':1,'data':{'nextPage':0,'userIndex':1,'dys':[" + dys(1, 2)
                + "],'users':[{'uid':'5','nick_name':'小红'}]}}"));
        server.reply("/m/i/getInterestUsers", json("{'status':1,'data':{'users':[{'uid':'5','nick_name':'小红','relation':2}]}}"));
        server.reply("/m/u/follow", json("{'status':1,'info':''}"));
        openFind();
        ListView feed = list(page(TuiJianDyFragment.class));
        Waits.until(() -> feed.getAdapter().getCount() == 3);
        // Position 1 is the people row; its dy_quwei click leads to the people-of-interest screen
        // built next.
        feed.getAdapter().getView(1, null, feed).findViewById(R.id.dy_quwei).performClick();
        Activity people = Robolectric.buildActivity(QuweiActivity.class, Screens.started(main)).setup().get();
        ListView list = (ListView) people.findViewById(R.id.quwei_list);
        // Waits for a laid-out child as well as the adapter count, because the button is clicked
        // on the real child view.
        Waits.until(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.item_atten_btn).performClick();
        Waits.until(() -> "互相关注".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.item_atten_btn)).getText()));
        // fid is sent as a form field and carries the uid of the followed user.
        assertEquals("5", server.lastRequest("/m/u/follow").form.get("fid"));
        // Binding with a null convertView builds the row afresh, so the text must come from the
        // row's data and not only from the clicked view.
        Button again = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.item_atten_btn);
        assertEquals("互相关注", again.getText().toString());
    }

    @Test
    public void followedAsksNothingLoggedOutThenPagesOnceLoggedIn() throws Exception {
        openFind();
        View page = page(ContentFragment.class);
        ListView list = list(page);
        ViewGroup empty = (ViewGroup) page.findViewById(R.id.no_message_lay);
        // While logged out the page shows its empty view and makes no request at all.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无内容", ((TextView) empty.getChildAt(0)).getText().toString());
        assertEquals(0, requests("/m/d/getAttentionDys"));

        // what a login does
        server.reply("/m/d/getAttentionDys", json("{'status':1,'data':{'nextPage':2,'dataList':[" + dys(1, 12) + "]}}"));
        SPUtils.setLoginStatus(true, app);
        EventBus.getDefault().post(new FindFreshEvent());
        Waits.until(() -> list.getAdapter().getCount() == 12);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("1", server.lastRequest("/m/d/getAttentionDys").query.get("page"));
        server.reply("/m/d/getAttentionDys", json("{'status':1,'data':{'nextPage':0,'dataList':[" + dys(13, 14) + "]}}"));
        // Selecting the last of 12 rows asks for page 2; 12 + 2 gives 14.
        list.setSelection(11);
        Waits.until(() -> list.getAdapter().getCount() == 14);
        assertEquals("2", server.lastRequest("/m/d/getAttentionDys").query.get("page"));

        // what the next login does: the list starts again from page 1
        server.reply("/m/d/getAttentionDys", json("{'status':1,'data':{'nextPage':0,'dataList':[" + dys(21, 23) + "]}}"));
        EventBus.getDefault().post(new FindFreshEvent());
        // Three rather than 17 shows that the list was cleared before page 1 loaded again.
        Waits.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("1", server.lastRequest("/m/d/getAttentionDys").query.get("page"));
    }

    @Test
    public void findPageShowsTopicsAndGoods() throws Exception {
        // One topic; String.format fills in the id and the name.
        String topic = "{'id':'%s','name':'%s','uname':'甲','todayCount':'3'}";
        server.reply("/m/i/getCircleTopics", json("{'status':1,'data':{'hotTopics':[" + String.format(topic, "1", "热1") + ","
                + String.format(topic, "2", "热2") + "],'newsTopics':[" + String.format(topic, "3", "新3") + "," + String.format(topic, "4", "新4")
                + "],'goods':[{'title':'杯子','price':'12.50','link_url':'http://shop.example/1'},{'title':'伞','price':'30.00','link_url':'http://shop.example/2'}]}}"));
        openFind();
        ListView list = list(page(FindFragment.class));
        // the search header, the hot row, the title, two new topics, the goods
        Waits.until(() -> list.getAdapter().getCount() == 6);
        // Position 1 is the hot row; child 1 is the second hot topic, whose name is shown wrapped
        // in #.
        ViewGroup hot = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.hot_topics_lay);
        assertEquals("#热2#", ((TextView) hot.getChildAt(1).findViewById(R.id.item_topic_name)).getText().toString());
        // Position 4 is the second new topic, since position 3 holds the first.
        View news = list.getAdapter().getView(4, null, list);
        assertEquals("#新4#", ((TextView) news.findViewById(R.id.item_topic_name)).getText().toString());
        news.performClick();
        Intent topicPage = shadowOf(main).getNextStartedActivity();
        assertEquals(Topic3Activity.class.getName(), topicPage.getComponent().getClassName());
        assertEquals("4", topicPage.getStringExtra("tid"));

        ViewGroup goods = (ViewGroup) list.getAdapter().getView(5, null, list).findViewById(R.id.goods_grid);
        // If the grid has not laid out its second cell, the cell is built from its adapter
        // instead.
        View second = goods.getChildCount() > 1 ? goods.getChildAt(1) : ((android.widget.GridView) goods).getAdapter().getView(1, null, goods);
        assertEquals("伞", ((TextView) second.findViewById(R.id.baihuo_text)).getText().toString());
        second.findViewById(R.id.baihuo_buy).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(HappyBuyActivity.class.getName(), buy.getComponent().getClassName());
        // The mUrl extra carries the item's link_url.
        assertEquals("http://shop.example/2", buy.getStringExtra("mUrl"));
    }

    @Test
    public void signInShowsItsDialogOrTheServersText() throws Exception {
        server.reply("/m/u/sign", json("{'status':1,'data':{'integral':'5','sustainDay':'3'}}"));
        Find2Fragment find = openFind();
        find.getView().findViewById(R.id.qiandao_icon).performClick();
        // Waits for a shown dialog that holds the title view, not merely any latest dialog.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog signed = ShadowDialog.getLatestDialog();
        // The integral value 5 from the reply appears in the title text.
        assertEquals("签到成功，获得5积分!", ((TextView) signed.findViewById(R.id.title)).getText().toString());
        assertEquals("POST", server.lastRequest("/m/u/sign").method);
        signed.findViewById(R.id.next).performClick();
        // The next button closes the dialog.
        assertFalse(signed.isShowing());

        // status 0 makes the page show the reply's info as a toast instead of a dialog.
        server.reply("/m/u/sign", json("{'status':0,'info':'今天已经签到过了'}"));
        find.getView().findViewById(R.id.qiandao_icon).performClick();
        Waits.until(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
