/*
 * Covers two follow-from-a-list screens against a StandInServer. The rankings are reached from the
 * Me tab through RankListActivity, and the moods of a post from ArticleDeatil2Activity through
 * DyEmoActivity. rows and row dig a fragment's list and its bound rows out of an EasyRecyclerView,
 * and confirm accepts the unfollow dialog for 小蓝. Each test registers replies before the request
 * that needs them, then waits on the views or on recorded requests, since loading is asynchronous.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.newPullRefresh.EasyRecyclerView;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.cyvevex.funny.funny.widget.TabStrip;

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

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lists of users one can follow: the rankings (from the Me tab) and the moods given to a post (from its detail). */
@RunWith(RobolectricTestRunner.class)
public class RankAndMoodListsTest {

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

    /**
     * The fragment's view must already exist; the rows live in the RecyclerView wrapped by
     * EasyRecyclerView.
     */
    private static RecyclerView rows(Fragment page) {
        return ((EasyRecyclerView) page.getView().findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private static View row(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so the caller
        // must wait for the rows first.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Unfollowing asks first; the check pins the message to the user 小蓝 before the positive button
     * is pressed.
     */
    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消关注小蓝", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void rankingsTabsFollowUnfollowAndSpace() throws Exception {
        // Single quotes keep the JSON readable and are swapped for double quotes; 小红 is not
        // followed (relation 0) and 小蓝 is (relation 1).
        server.reply("/m/i/getTopList", ("{'status':1,'data':{'nextPage':0,'dataList':[{'uid':'5','nick_name':'小红','relation':0,'fans_num':'3'},"
                + "{'uid':'6','nick_name':'小蓝','relation':1,'fans_num':'9'}]}}").replace('\'', '"'));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.main_me_layout).performClick();
        // Lets the Me tab finish switching before its rankings entry is clicked.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.paihang_layout).performClick();
        Intent toRank;
        // MainActivity may start other activities first, so intents are drained until the rankings
        // one; running out of intents fails with a null pointer.
        do {
            toRank = shadowOf(main).getNextStartedActivity();
        } while (!RankListActivity.class.getName().equals(toRank.getComponent().getClassName()));
        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class, toRank).setup().get();
        // Fragment 0 is the stars page, the first tab.
        RecyclerView stars = rows(rank.getSupportFragmentManager().getFragments().get(0));
        Waits.until(() -> stars.getAdapter().getItemCount() == 2);
        // the stars page asks type 1; the next page's request may reach the server first
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.equals("/m/i/getTopList") && "1".equals(r.query.get("type"))));
        // The second row shows 小蓝's fans_num, 9.
        assertEquals("粉丝：9", ((TextView) row(stars, 1).findViewById(R.id.user_fans)).getText().toString());

        server.reply("/m/u/follow", "{\"status\":1,\"info\":\"ok\"}");
        TextView follow = (TextView) row(stars, 0).findViewById(R.id.right_btn);
        // 小红 has relation 0, so the click follows without asking and sends fid "5" with no cancel
        // field.
        follow.performClick();
        Waits.until(() -> "已关注".contentEquals(follow.getText()));
        assertEquals("5", server.lastRequest("/m/u/follow").form.get("fid"));
        assertEquals(null, server.lastRequest("/m/u/follow").form.get("cancel"));
        TextView unfollow = (TextView) row(stars, 1).findViewById(R.id.right_btn);
        // 小蓝 has relation 1, so the click asks for confirmation, then sends fid "6" with cancel
        // "1".
        unfollow.performClick();
        confirm();
        Waits.until(() -> "+ 关注".contentEquals(unfollow.getText()));
        assertEquals("6", server.lastRequest("/m/u/follow").form.get("fid"));
        assertEquals("1", server.lastRequest("/m/u/follow").form.get("cancel"));

        // Tapping the avatar opens SpaceActivity with the row's uid, "6".
        row(stars, 1).findViewById(R.id.user_icon).performClick();
        Intent space = shadowOf(rank).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("6", space.getStringExtra("uid"));

        // the last tab, 巡游榜 (type 3)
        ((ViewGroup) ((TabStrip) rank.findViewById(R.id.rank_tabs)).getChildAt(0)).getChildAt(4).performClick();
        // The tab switch is settled on the main looper before the test waits for the type 3
        // request.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Waits.until(() -> server.getRequests().stream().anyMatch(r -> "3".equals(r.query.get("type"))));
    }

    @Test
    public void moodsOfAPostTabsUsersAndFollow() throws Exception {
        // The post's moods field lists two mood ops, 12 and 13.
        server.reply("/m/i/viewContent", "{\"status\":1,\"data\":{\"content\":{\"id\":\"5\",\"uid\":\"2\",\"type\":\"1\",\"txt_content\":\"t\",\"likes\":\"0\",\"moods\":\"12,13\"},"
                + "\"all_comments\":{\"dataList\":[],\"totalCount\":\"0\",\"totalPage\":1}}}");
        ArticleDeatil2Activity detail = Robolectric.buildActivity(ArticleDeatil2Activity.class,
                new Intent(app, ArticleDeatil2Activity.class).putExtra("article", "5")).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.listview);
        // The detail needs its content loaded before the moods entry can open anything.
        Waits.until(() -> server.lastRequest("/m/i/viewContent") != null && list.getAdapter().getCount() > 1);
        detail.findViewById(R.id.show_emo_lay).performClick();
        Intent toMoods = shadowOf(detail).getNextStartedActivity();
        // The moods screen gets the post id "5".
        assertEquals("5", toMoods.getStringExtra("id"));

        // one path for the tabs' totals and for each tab's users
        server.reply("/m/i/getMoodList", ("{'status':1,'data':{'totalCount':'3','op_totals':[{'op':'12','total':'2'},{'op':'13','total':'1'}],"
                + "'nextPage':0,'dataList':[{'uid':'5','nick_name':'小红','op':'12','relation':'0'},{'uid':'6','nick_name':'小蓝','op':'12','relation':'1'}]}}").replace('\'', '"'));
        // Totals are 3 overall, 2 for op 12 and 1 for op 13.
        DyEmoActivity moods = Robolectric.buildActivity(DyEmoActivity.class, toMoods).setup().get();
        ViewGroup tabs = (ViewGroup) ((TabStrip) moods.findViewById(R.id.rank_tabs)).getChildAt(0);
        // Three tabs: one for all moods plus one for each of the two ops.
        Waits.until(() -> tabs.getChildCount() == 3);
        // The first tab shows the overall total of 3, and the second the total of 2 for op 12.
        assertEquals("全部3心情", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // Fragment 1 is the first op tab, so its request asks op_type "12" for content "5".
        RecyclerView users = rows(moods.getSupportFragmentManager().getFragments().get(1));
        Waits.until(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 2);
        assertEquals("12", server.lastRequest("/m/i/getMoodList").query.get("op_type"));
        assertEquals("5", server.lastRequest("/m/i/getMoodList").query.get("cid"));

        // This reply reports has_follow true, and the button switches to followed.
        server.reply("/m/u/follow", "{\"status\":1,\"data\":{\"has_follow\":true}}");
        TextView follow = (TextView) row(users, 0).findViewById(R.id.item_atten_btn);
        follow.performClick();
        Waits.until(() -> "已关注".contentEquals(follow.getText()));
        assertEquals("5", server.lastRequest("/m/u/follow").form.get("fid"));

        // A status 0 reply makes a freshly built moods screen show its info text as a toast.
        server.reply("/m/i/getMoodList", "{\"status\":0,\"info\":\"该内容已删除\"}");
        Robolectric.buildActivity(DyEmoActivity.class, toMoods).setup();
        Waits.until(() -> "该内容已删除".equals(ShadowToast.getTextOfLatestToast()));
    }
}
