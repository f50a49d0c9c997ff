/*
 * Opens article 5 from the first row of the home feed through openArticle, with replies set for
 * the feed, the article view and the gift list, and then drives one part of the detail screen per
 * test. Each test checks both the texts on screen and the form or query fields recorded by the
 * StandInServer. The detail list starts with six rows: the article header, the hot-comment
 * heading, c0, the latest-comment heading, c1 and c2. The row positions in the tests count from
 * that layout. article() and comment() build the single-quoted JSON pieces that pass through
 * Screens.json.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.click_like.EdSliderView;
import com.cyvevex.funny.funny.fragment.HomeFragment;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.cyvevex.funny.funny.widget.FunnyNoticeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cyvevex.funny.funny.Screens.find;
import static com.cyvevex.funny.funny.Screens.json;
import static com.cyvevex.funny.funny.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article opened from its row in the home feed: reading, likes and moods, following, rewards, the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Every test runs logged in as user 7.
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** 正文、热门与最新评论，列表到底取下一页评论 */
    @Test
    public void readingShowsTextAndCommentsPageByPage() throws Exception {
        // Set before opening, so the page-2 request made when the list reaches its end returns c3.
        // totalPage 2 in the view reply leaves one more page to fetch.
        server.reply("/m/i/getContentComments", json("{'status':1,'data':{'dataList':[" + comment("c3") + "]}}"));
        ArticleDeatil2Activity a = openArticle();
        ListView list = (ListView) a.findViewById(R.id.listview);
        assertEquals("一篇文章", text(a, R.id.item_show_text));
        // Selecting the last row scrolls the list to its end, which starts the next-page load.
        list.setSelection(list.getCount() - 1);
        // header, 热门评论（1）, c0, 最新评论（3）, c1, c2, then c3 of page 2
        Waits.until(() -> list.getCount() == 7);
        // The page request names the article, cid 5, and asks for page 2, following the first page
        // that came with viewContent.
        assertEquals("2", server.lastRequest("/m/i/getContentComments").query.get("page"));
        assertEquals("5", server.lastRequest("/m/i/getContentComments").query.get("cid"));
        assertEquals("热门评论（1）", rowText(list, 1, R.id.comment_no_text));
        assertEquals("最新评论（3）", rowText(list, 3, R.id.comment_no_text));
        assertEquals("c3", rowText(list, 6, R.id.comment_tv));
    }

    /** 给一条评论点赞：发 /m/c/commentNumInc，赞数加一 */
    @Test
    public void likingAComment() throws Exception {
        ArticleDeatil2Activity a = openArticle();
        ListView list = (ListView) a.findViewById(R.id.listview);
        server.reply("/m/c/commentNumInc", "{\"status\":1}");
        // Position 4 is c1: the header is 0, the hot heading 1, c0 2 and the latest heading 3. A
        // fresh row from getView is clicked because it need not be on screen.
        View row = list.getAdapter().getView(4, null, list);
        row.findViewById(R.id.click_like_layout).performClick();
        // c1 starts with likes 0, so one like shows 1.
        Waits.until(() -> "1".equals(rowText(list, 4, R.id.like_tv)));
        assertEquals("c1", server.lastRequest("/m/c/commentNumInc").form.get("cid"));
    }

    /** 赞、取消赞，长按在心情条上滑到第三个（笑趴）松手 */
    @Test
    public void likeUnlikeAndAMoodFromTheSlider() throws Exception {
        ArticleDeatil2Activity a = openArticle();
        View like = a.findViewById(R.id.item_layout_like);
        // A plain like sends numType 11. With data 11 in the reply the button reads 已赞, and with
        // empty data it reads 赞 again.
        server.reply("/m/c/contentNumInc", "{\"status\":1,\"data\":\"11\"}");
        like.performClick();
        Waits.until(() -> "已赞".equals(text(a, R.id.item_like_amount)));
        assertEquals("11", server.lastRequest("/m/c/contentNumInc").form.get("numType"));
        // article() gives likes 4, so after the user's like the text reads 你和其他4位用户. The unlike
        // returns it to 4人.
        assertEquals("你和其他4位用户", text(a, R.id.item_emo_count));
        assertNotNull(((ImageView) a.findViewById(R.id.emo_1)).getDrawable());
        server.reply("/m/c/contentNumInc", "{\"status\":1,\"data\":\"\"}");
        like.performClick();
        Waits.until(() -> "赞".equals(text(a, R.id.item_like_amount)));
        assertEquals("4人", text(a, R.id.item_emo_count));

        server.reply("/m/c/contentNumInc", "{\"status\":1,\"data\":\"13\"}");
        // Clearing the requests ensures that the request checked below can only come from the
        // slider.
        server.clearRequests();
        like.performLongClick();
        // The long press shows an EdSliderView in the window. Its width stays zero until it is
        // laid out, so the test waits before computing touch points.
        EdSliderView slider = find(a.getWindow().getDecorView(), EdSliderView.class);
        Waits.until(() -> slider.getWidth() > 0);
        // The slider is treated as six equal slots. 2.5/6 of its width is the middle of the third
        // slot (2/6 to 3/6), and the touch is made at half its height.
        float x = slider.getX() + slider.getWidth() * 2.5f / 6;
        float y = slider.getY() + slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // idleFor advances the looper clock by 200 ms so that delayed work after the release runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Waits.until(() -> "笑趴".equals(text(a, R.id.item_like_amount)));
        // The third mood sends numType 13 for cid 5.
        assertEquals("13", server.lastRequest("/m/c/contentNumInc").form.get("numType"));
        assertEquals("5", server.lastRequest("/m/c/contentNumInc").form.get("cid"));
    }

    /** 关注作者、再取消关注（带 cancel=1） */
    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        ArticleDeatil2Activity a = openArticle();
        View follow = a.findViewById(R.id.item_show_more);
        assertEquals("关注", text(a, R.id.item_show_more));
        // The button label follows has_follow in the reply: true gives 已关注, and false gives 关注.
        server.reply("/m/u/follow", "{\"status\":1,\"data\":{\"has_follow\":true}}");
        follow.performClick();
        Waits.until(() -> "已关注".equals(text(a, R.id.item_show_more)));
        // fid 2 is the author uid from article().
        assertEquals("2", server.lastRequest("/m/u/follow").form.get("fid"));
        assertNull(server.lastRequest("/m/u/follow").form.get("cancel"));
        server.reply("/m/u/follow", "{\"status\":1,\"data\":{\"has_follow\":false}}");
        follow.performClick();
        Waits.until(() -> "关注".equals(text(a, R.id.item_show_more)));
        assertEquals("1", server.lastRequest("/m/u/follow").form.get("cancel"));
    }

    /** 打赏：余额 1 送 2 个提示笑币不足、不发请求；换一个礼物送 1 个发 /m/c/award，打赏人数加一 */
    @Test
    public void rewardingTheAuthor() throws Exception {
        ArticleDeatil2Activity a = openArticle();
        // awards.total_count 2 from the view reply gives 2 人打赏了作者.
        assertEquals("2 人打赏了作者", text(a, R.id.detail_show_tour_account));
        a.findViewById(R.id.detail_tour_author).performClick();
        // giftDialog is read directly from the activity. Its grid fills with the two gifts from
        // the giftList reply.
        GridView gifts = (GridView) a.giftDialog.findViewById(R.id.grid_gift);
        Waits.until(() -> gifts.getChildCount() == 2);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        a.giftDialog.findViewById(R.id.tv_send).performClick();
        // With the balance of 1 from giftList, the first send is refused at once with a toast and
        // no /m/c/award request.
        assertEquals("笑币不足，请充值", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/m/c/award"));

        server.reply("/m/c/award", "{\"status\":1,\"data\":{\"nowPoint\":\"0\"}}");
        a.findViewById(R.id.detail_tour_author).performClick();
        // The second gift, sent once, goes out as gid g2 with num 1 and cid 5. Success raises the
        // count from 2 to 3.
        gifts.performItemClick(gifts.getChildAt(1), 1, 1);
        a.giftDialog.findViewById(R.id.tv_send).performClick();
        Waits.until(() -> "3 人打赏了作者".equals(text(a, R.id.detail_show_tour_account)));
        StandInServer.Recorded award = server.lastRequest("/m/c/award");
        assertEquals("5", award.form.get("cid"));
        assertEquals("g2", award.form.get("gid"));
        assertEquals("1", award.form.get("num"));
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
    }

    /** 全部打赏：列出两人，点头像进他的空间 */
    @Test
    public void allRewards() throws Exception {
        ArticleDeatil2Activity a = openArticle();
        server.reply("/m/c/awardList", json("{'status':1,'data':{'nextPage':0,'dataList':[{'uid':'3','nick_name':'甲','gift_name':'花','gift_num':'2','point':'2'},"
                + "{'uid':'4','nick_name':'乙','gift_name':'糖','gift_num':'1','point':'1'}]}}"));
        a.findViewById(R.id.detail_show_more_people).performClick();
        // The all-rewards screen is built from the Intent the article started, and it asks
        // /m/c/awardList for cid 5.
        Intent open = shadowOf(a).getNextStartedActivity();
        AllTourActivity tours = Robolectric.buildActivity(AllTourActivity.class, open).setup().get();
        ListView list = (ListView) tours.findViewById(R.id.tour_listview);
        Waits.until(() -> list.getChildCount() == 2);
        assertEquals("5", server.lastRequest("/m/c/awardList").query.get("cid"));
        assertEquals("乙", ((TextView) list.getChildAt(1).findViewById(R.id.people_name)).getText().toString());
        // Each row shows its point with a plus sign, so 乙 with point 1 shows +1.
        assertEquals("+1", ((TextView) list.getChildAt(1).findViewById(R.id.show_smile)).getText().toString());
        // Tapping 乙's avatar opens SpaceActivity with uid 4.
        list.getChildAt(1).findViewById(R.id.people_icon).performClick();
        Intent space = shadowOf(tours).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("4", space.getStringExtra("uid"));
    }

    /** 分享面板：分享到微信（系统 ACTION_SEND，回报 shareSuccess）、收藏、举报，都按文章（c_type 2） */
    @Test
    public void shareSheetSharesCollectsAndReports() throws Exception {
        ArticleDeatil2Activity a = openArticle();
        // All replies are set first, because each step below opens a fresh sheet and fires its own
        // request.
        server.reply("/m/i/getShareInfo", json("{'status':1,'data':{'link_url':'http://s.example/c/5','title':'t','desc':'一篇文章'}}"));
        server.reply("/m/i/shareSuccess", "{\"status\":1}");
        server.reply("/m/u/collect", "{\"status\":1,\"info\":\"\"}");
        server.reply("/m/u/getReportReasonType", json("{'status':1,'data':[{'type':2,'txt':'广告'},{'type':4,'txt':'低俗'}]}"));
        server.reply("/m/u/report", "{\"status\":1,\"info\":\"\"}");
        openSheet(a).findViewById(R.id.share_weifriend_lay).performClick();
        Waits.until(() -> server.lastRequest("/m/i/shareSuccess") != null);
        assertEquals("5", server.lastRequest("/m/i/getShareInfo").query.get("cid"));
        // For an article, the share info request carries cid 5 and no stype.
        assertNull(server.lastRequest("/m/i/getShareInfo").query.get("stype"));
        // The started Intent wraps the ACTION_SEND Intent in EXTRA_INTENT, as a chooser does. Its
        // text holds the link_url from getShareInfo.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://s.example/c/5"));
        // After sending, the app reports share_to WEIXIN to /m/i/shareSuccess.
        assertEquals("WEIXIN", server.lastRequest("/m/i/shareSuccess").form.get("share_to"));

        openSheet(a).findViewById(R.id.share_collection_lay).performClick();
        Waits.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Collect and report both send c_type 2 and rel_id 5 for the article.
        assertEquals("2", server.lastRequest("/m/u/collect").form.get("c_type"));
        assertEquals("5", server.lastRequest("/m/u/collect").form.get("rel_id"));

        openSheet(a).findViewById(R.id.share_report_lay).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof FunnyNoticeDialog);
        // The report reasons come from /m/u/getReportReasonType. Row 1 is 低俗, and its type 4 goes
        // out as reason_type.
        ListView reasons = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        Waits.until(() -> server.lastRequest("/m/u/report") != null);
        assertEquals("2", server.lastRequest("/m/u/report").form.get("c_type"));
        assertEquals("5", server.lastRequest("/m/u/report").form.get("rel_id"));
        assertEquals("4", server.lastRequest("/m/u/report").form.get("reason_type"));
    }

    /**
     * Taps the share button and returns the newest dialog, which is the sheet. Each call opens a
     * new one.
     */
    private static Dialog openSheet(ArticleDeatil2Activity a) {
        a.findViewById(R.id.item_layout_share).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** the home feed (推荐) shows articles 5 and 6; tapping the first row opens its detail */
    private ArticleDeatil2Activity openArticle() throws Exception {
        MyDataBaseUtils.deleteDataMenuLisyt();
        // The feed holds articles 5 and 6, both by uid 2 with likes 4.
        server.reply("/m/i/index", json("{'status':1,'data':{'next_url':'','data_list':[" + article("5") + "," + article("6") + "]}}"));
        // The view reply gives one hot comment (c0), two latest comments (c1 and c2) out of
        // totalCount 3 over totalPage 2, and two rewarders, uids 3 and 4.
        server.reply("/m/i/viewContent", json("{'status':1,'data':{'content':" + article("5") + ",'hot_comments':[" + comment("c0") + "],"
                + "'all_comments':{'dataList':[" + comment("c1") + "," + comment("c2") + "],'totalCount':'3','totalPage':2},"
                + "'awards':{'total_count':2,'dataList':[{'uid':'3','header_path':''},{'uid':'4','header_path':''}]}}}"));
        server.reply("/m/i/giftList", json("{'status':1,'data':{'balance':'1','gifts':[{'id':'g1','name':'花','point':'1','update_at':'1'},"
                + "{'id':'g2','name':'糖','point':'1','update_at':'2'}]}}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
        // The first page of HomeFragment holds the feed. Its RecyclerView has two children once
        // the index reply is bound.
        RecyclerView feed = (RecyclerView) home.fragments.get(0).getView().findViewById(R.id.swipe_target);
        Waits.until(() -> feed.getChildCount() == 2);
        // Tapping the first row opens article 5, the cid that later requests are checked against.
        feed.getChildAt(0).findViewById(R.id.convertView).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDeatil2Activity.class.getName(), open.getComponent().getClassName());
        ArticleDeatil2Activity a = Robolectric.buildActivity(ArticleDeatil2Activity.class, open).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        // Waiting for the full count ensures the viewContent reply is on screen before any test
        // acts.
        Waits.until(() -> list.getCount() == 6);
        return a;
    }

    private static String article(String id) {
        // uid 2 is the author that the follow test expects as fid. likes 4 is the count shown
        // beside the user's own like.
        return "{'id':'" + id + "','uid':'2','nick_name':'作者','txt_content':'一篇文章','moods':'','likes':'4','comments':'3','shares':'0'}";
    }

    private static String comment(String id) {
        // The comment's text equals its id, so rows can be matched by id. likes 0 starts every
        // comment at zero.
        return "{'id':'" + id + "','uid':'3','nick_name':'甲','content':'" + id + "','likes':'0','create_at':'2026-12-01 10:00'}";
    }

    /**
     * Builds a fresh row through the adapter so that any position can be read whether or not it is
     * on screen, and returns the text of one view in it.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
