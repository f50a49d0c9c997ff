/*
 * Opens a dynamic by tapping its row in the my-dynamics list, so each test also checks that the
 * row starts DyDetail2Activity. openPost serves getUserDynamics with two rows and viewDynamic for
 * post 21, which has three pictures and is owned by user 7. Its argument supplies the likes and
 * comments that vary per test. The tests cover a picture opening BigPicActivity and being shared
 * through getShareInfo and shareSuccess, comment paging on scroll, liking and unliking through
 * numInc, the likers list, and a confirmed delete through delMyDy. setUp logs in user 7, the
 * post's owner.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post (动态) opened from its row in 我的动态: reading, likes and likers, deleting, sharing one of its pictures. */
@RunWith(RobolectricTestRunner.class)
public class DyDetailTest {
    /**
     * Three comma-joined picture URLs; pictures() expects one grid cell per URL.
     */
    private static final String PICS = "http://img.example/a.jpg,http://img.example/b.jpg,http://img.example/c.jpg";
    /**
     * Written with single quotes, like the other JSON here, because openPost replaces every ' with
     * " before serving; any apostrophe inside a value would be changed too.
     */
    private static final String NONE = "'like_users':[],'like_user_count':'0','comments':{'dataList':[],'totalCount':'0','totalPage':1}";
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

    /** 三张图的动态：点一张图，大图页的分享按“动态”（stype=dy）取链接，交给系统分享并回报 */
    @Test
    public void pictureOfAPostIsSharedAsAPost() throws Exception {
        DyDetail2Activity detail = openPost(NONE);
        GridView grid = pictures(detail);
        // Clicks the second picture. Robolectric records started activities but does not launch
        // them, so the test builds BigPicActivity from the recorded intent.
        grid.getChildAt(1).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        BigPicActivity pic = Robolectric.buildActivity(BigPicActivity.class, big).setup().get();
        // Both replies are set before the share click, since the share asks getShareInfo for the
        // link and then reports to shareSuccess.
        server.reply("/m/i/getShareInfo", "{\"status\":1,\"data\":{\"link_url\":\"http://s.example/dy/21\",\"title\":\"t\",\"desc\":\"d\"}}");
        server.reply("/m/i/shareSuccess", "{\"status\":1}");
        pic.findViewById(R.id.share_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weifriend_lay).performClick();
        Waits.until(() -> server.lastRequest("/m/i/shareSuccess") != null);
        StandInServer.Recorded ask = server.lastRequest("/m/i/getShareInfo");
        assertEquals("21", ask.query.get("cid"));
        // stype "dy" marks the share as a dynamic, and cid is post 21, even though the share
        // starts from the picture screen.
        assertEquals("WEIXIN", ask.query.get("share_to"));
        assertEquals("dy", ask.query.get("stype"));
        // The system share arrives as a chooser whose EXTRA_INTENT holds the ACTION_SEND intent
        // carrying the link text.
        Intent chooser = shadowOf(pic).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://s.example/dy/21"));
        assertEquals("21", server.lastRequest("/m/i/shareSuccess").form.get("cid"));
    }

    /** 动态的正文、三张图、评论，列表到底再取下一页评论 */
    @Test
    public void readingAPostShowsItsTextPicturesAndCommentsPageByPage() throws Exception {
        server.reply("/m/i/getDynamicComments", "{\"status\":1,\"data\":{\"dataList\":[" + comment("c3") + "]}}");
        DyDetail2Activity detail = openPost("'like_users':[],'like_user_count':'0','comments':{'dataList':[" + comment("c1") + "," + comment("c2")
                + "],'totalCount':'3','totalPage':2}");
        ListView list = (ListView) detail.findViewById(R.id.listview);
        GridView grid = pictures(detail);
        assertEquals("三张图", ((TextView) detail.findViewById(R.id.item_show_text)).getText().toString());
        // Selecting the last row scrolls the list to its bottom, which is what triggers the
        // next-page fetch.
        list.setSelection(list.getCount() - 1);
        // header, 最新评论（3）, c1, c2, then c3 of page 2
        Waits.until(() -> list.getCount() == 5);
        assertEquals("2", server.lastRequest("/m/i/getDynamicComments").query.get("page"));
        assertEquals("21", server.lastRequest("/m/i/getDynamicComments").query.get("did"));
        // The heading shows totalCount, 3, not the number of rows loaded so far.
        assertEquals("最新评论（3）", text(list, 1, R.id.comment_no_text));
        assertEquals("c3", text(list, 4, R.id.comment_tv));
    }

    /** 点赞、取消点赞改头像和人数；点人数看全部点赞的人（两人），点一人进他的空间 */
    @Test
    public void likeUnlikeAndEveryoneWhoLiked() throws Exception {
        DyDetail2Activity detail = openPost("'like_users':[{'uid':'3','header_path':''}],'like_user_count':'1',"
                + "'comments':{'dataList':[],'totalCount':'0','totalPage':1}");
        TextView zan = (TextView) detail.findViewById(R.id.tv_zan);
        TextView amount = (TextView) detail.findViewById(R.id.tv_zan_amount);
        LinearLayout heads = (LinearLayout) detail.findViewById(R.id.lay_zan_user_icon);
        Waits.until(() -> heads.getChildCount() == 1);
        // opResult "1" is a like. The reply's uid and header_path supply the head that is added,
        // taking the count from 1 to 2 and the heads from 1 to 2.
        server.reply("/m/d/numInc", "{\"status\":1,\"data\":{\"opResult\":\"1\",\"uid\":\"7\",\"header_path\":\"\"}}");
        detail.findViewById(R.id.lay_like).performClick();
        Waits.until(() -> "已赞".equals(zan.getText().toString()));
        assertEquals("21", server.lastRequest("/m/d/numInc").form.get("did"));
        assertEquals("2", amount.getText().toString());
        assertEquals(2, heads.getChildCount());
        // opResult "2" undoes it: the count goes back to 1, one head is left, and that remaining
        // head must still be visible.
        server.reply("/m/d/numInc", "{\"status\":1,\"data\":{\"opResult\":\"2\",\"uid\":\"7\",\"header_path\":\"\"}}");
        detail.findViewById(R.id.lay_like).performClick();
        Waits.until(() -> "赞".equals(zan.getText().toString()));
        assertEquals("1", amount.getText().toString());
        assertEquals(1, heads.getChildCount());
        assertEquals(View.VISIBLE, heads.getChildAt(0).getVisibility());

        // Two likers with nextPage 0; replace turns the single quotes into valid JSON.
        server.reply("/m/d/viewLikeUser", ("{'status':1,'data':{'nextPage':0,'dataList':[{'uid':'3','nick_name':'甲','signature':'s'},"
                + "{'uid':'4','nick_name':'乙','signature':'s'}]}}").replace('\'', '"'));
        amount.performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        AllClickLikeActivity likers = Robolectric.buildActivity(AllClickLikeActivity.class, all).setup().get();
        ListView list = (ListView) likers.findViewById(R.id.all_click_like_listview);
        // Waits for two laid-out rows. Row 1 is 乙, whose uid "4" must be passed to SpaceActivity.
        Waits.until(() -> list.getChildCount() == 2);
        assertEquals("21", server.lastRequest("/m/d/viewLikeUser").query.get("did"));
        assertEquals("乙", ((TextView) list.getChildAt(1).findViewById(R.id.like_item_user_name)).getText().toString());
        list.getChildAt(1).performClick();
        Intent space = shadowOf(likers).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("4", space.getStringExtra("uid"));
    }

    /** 自己的动态：删除要先确认，确认后发 /m/d/delMyDy 并关掉详情 */
    @Test
    public void deletingOnesOwnPost() throws Exception {
        DyDetail2Activity detail = openPost(NONE);
        View delete = detail.findViewById(R.id.item_delete_icon);
        // Post 21 belongs to uid 7, the user set in setUp, so the detail shows its delete icon and
        // hides base_show_info.
        Waits.until(() -> delete.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.base_show_info).getVisibility());
        server.reply("/m/d/delMyDy", "{\"status\":1,\"info\":\"\"}");
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否将该动态删除?", shadowOf(confirm).getMessage().toString());
        // The positive button confirms. The request's ids field then carries post 21, and the
        // detail finishes.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(detail::isFinishing);
        assertEquals("21", server.lastRequest("/m/d/delMyDy").form.get("ids"));
    }

    /** opens post 21 from its row in 我的动态 (a list of two posts); rest: the detail's like_users, like_user_count, comments */
    private DyDetail2Activity openPost(String rest) throws Exception {
        // Row 21 carries the three pictures and row 22 none; both belong to uid 7.
        server.reply("/m/i/getUserDynamics", ("{'status':1,'data':{'nextPage':0,'dataList':[" + row("21", PICS) + "," + row("22", "") + "]}}").replace('\'', '"'));
        server.reply("/m/i/viewDynamic", ("{'status':1,'data':{'dynamic':{'id':'21','uid':'7','nick_name':'我','content':'三张图',"
                + "'img_path':'" + PICS + "','create_at':'2026-12-01 10:00'},'topics':[]," + rest + "}}").replace('\'', '"'));
        MeDyActivity me = Robolectric.buildActivity(MeDyActivity.class).setup().get();
        ListView rows = (ListView) me.findViewById(R.id.dy_list_view);
        // Both rows must be laid out before row 0's conver_layout can be clicked.
        Waits.until(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.conver_layout).performClick();
        Intent open = shadowOf(me).getNextStartedActivity();
        assertEquals(DyDetail2Activity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(DyDetail2Activity.class, open).setup().get();
    }

    /** The post's three pictures, added when its reply comes. */
    private static GridView pictures(DyDetail2Activity detail) throws Exception {
        // Waits for the grid itself to exist first, because it is added only after the viewDynamic
        // reply.
        Waits.until(() -> detail.findViewById(R.id.item3_show_img) != null);
        GridView grid = (GridView) detail.findViewById(R.id.item3_show_img);
        Waits.until(() -> grid.getChildCount() == 3);
        return grid;
    }

    private static String text(ListView list, int position, int id) {
        // Builds a row view from the adapter by position, so it can read rows that are not on
        // screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String comment(String id) {
        // A comment's content equals its id, so the page-2 row can be checked as "c3".
        return "{'id':'" + id + "','uid':'3','nick_name':'甲','content':'" + id + "','likes':'0','create_at':'2026-12-01 10:00'}";
    }

    private static String row(String id, String pics) {
        // An empty img_path gives a row with no pictures.
        return "{'dynamic':{'id':'" + id + "','uid':'7','nick_name':'我','content':'动态" + id + "','img_path':'" + pics + "'},"
                + "'comments':{'dataList':[],'totalCount':'0'},'like_users':[],'like_user_count':'0'}";
    }
}
