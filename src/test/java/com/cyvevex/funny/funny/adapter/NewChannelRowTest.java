/*
 * Opens MainActivity against a StandInServer whose index reply is FEED, finds the 推荐 feed's
 * RecyclerView in HomeFragment's first fragment and works on its two rows: row 0, id 31, has a
 * picture and one hot comment, and row 1, id 32, is text only. Tests press parts of a row and
 * check the request the app sends and the Intent it starts; openedAsks launches a started screen
 * and returns what that screen asked the server. Each screen launched through open is kept in
 * screens and taken down in tearDown.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.BigPicActivity;
import com.cyvevex.funny.funny.activity.ClassifyActivity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.click_like.EdSliderView;
import com.cyvevex.funny.funny.fragment.HomeFragment;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.cyvevex.funny.funny.widget.GiftDialogBottom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.cyvevex.funny.funny.Screens.find;
import static com.cyvevex.funny.funny.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the home feed (推荐) as MainActivity shows them: moods, likes, hot comments, what a row opens, sharing. */
@RunWith(RobolectricTestRunner.class)
public class NewChannelRowTest {

    /** a picture row with a hot comment, then a text row */
    private static final String FEED = ("{'status':1,'info':'','data':{'next_url':'','data_list':["
            + "{'id':'31','uid':'u5','nick_name':'甲','txt_content':'一张图','img_path':'http://img.example/p_acl.jpg',"
            + "'category_name':'女神','catid':'11','moods':'','likes':'3','comments':'0','shares':'0',"
            + "'hot_comments':[{'id':'c9','uid':'u6','nick_name':'乙','content':'神评','likes':'7','has_like':false}]},"
            + "{'id':'32','uid':'u7','nick_name':'丙','txt_content':'笑话','moods':'','likes':'0','comments':'0','shares':'0'}]}}")
            .replace('\'', '"');

    private StandInServer server;
    private Application app;
    /**
     * Set by feed(); started() and touch() read it.
     */
    private MainActivity main;
    /** the screens a test started, ended after it so that their fragments leave the event bus */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Runs in lifecycle order; skipping pause or stop would skip the callbacks between
            // them.
            screen.pause().stop().destroy();
        }
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** MainActivity on its fixed tabs; the 推荐 feed once it holds the rows */
    private RecyclerView feed() throws Exception {
        MyDataBaseUtils.deleteDataMenuLisyt();
        // The index reply is registered before MainActivity opens, because the feed loads as it
        // starts.
        server.reply("/m/i/index", FEED);
        main = open(screens, MainActivity.class, new Intent(app, MainActivity.class));
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
        // fragments.get(0) holds the 推荐 tab; swipe_target is its RecyclerView.
        RecyclerView feed = (RecyclerView) home.fragments.get(0).getView().findViewById(R.id.swipe_target);
        // Two items, the two rows of FEED.
        Waits.until(() -> feed.getAdapter().getItemCount() == 2);
        return feed;
    }

    /** the feed's row at position, scrolled into view (the picture row fills the screen) */
    private View row(int position) throws Exception {
        RecyclerView feed = feed();
        feed.scrollToPosition(position);
        // scrollToPosition only requests a layout, so the holder appears later.
        Waits.until(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void longPressOnLikePicksTheThirdMood() throws Exception {
        SPUtils.setLoginStatus(true, app);
        // Row 1 is the text row, content 32.
        View row = row(1);
        server.reply("/m/c/contentNumInc", "{\"status\":1,\"info\":\"\",\"data\":\"13\"}");
        row.findViewById(R.id.item_layout_like).performLongClick();
        // The long press puts an EdSliderView into MainActivity's window; it gets its size only
        // after layout, hence the wait.
        EdSliderView slider = find(main.getWindow().getDecorView(), EdSliderView.class);
        Waits.until(() -> slider.getWidth() > 0);

        // the finger slides onto the third of six icons and lets go
        float x = slider.getX() + slider.getWidth() * 2.5f / 6;
        float y = slider.getY() + slider.getHeight() / 2f;
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // 200 ms of main looper time lets delayed work from the release run before waiting for the
        // request.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Waits.until(() -> server.lastRequest("/m/c/contentNumInc") != null);
        // The third mood is sent as numType 13 for content 32; the label then reads 笑趴.
        assertEquals("13", server.lastRequest("/m/c/contentNumInc").form.get("numType"));
        assertEquals("32", server.lastRequest("/m/c/contentNumInc").form.get("cid"));
        TextView like = (TextView) row.findViewById(R.id.item_like_amount);
        Waits.until(() -> "笑趴".contentEquals(like.getText()));
    }

    @Test
    public void likeWhileLoggedOutOpensLogin() throws Exception {
        // No login is set in this test, so liking starts LoginActivity.
        row(1).findViewById(R.id.item_layout_like).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // Idling first lets any request the click posted go out, so the null check below means
        // none was sent.
        shadowOf(getMainLooper()).idle();
        assertNull(server.lastRequest("/m/c/contentNumInc"));
    }

    @Test
    public void likingAHotCommentCountsIt() throws Exception {
        SPUtils.setLoginStatus(true, app);
        // shenping_linlay holds row 0's hot comments; its child 0 is comment c9 with 7 likes.
        ViewGroup hot = (ViewGroup) row(0).findViewById(R.id.shenping_linlay);
        server.reply("/m/c/commentNumInc", "{\"status\":1,\"info\":\"\"}");
        hot.getChildAt(0).findViewById(R.id.item_layout_like).performClick();
        TextView count = (TextView) hot.getChildAt(0).findViewById(R.id.item_like_amount);
        // The count goes from 7 to 8 after commentNumInc answers.
        Waits.until(() -> "8".contentEquals(count.getText()));
        assertEquals("c9", server.lastRequest("/m/c/commentNumInc").form.get("cid"));
    }

    @Test
    public void aRowOpensItsScreens() throws Exception {
        View row = row(0);
        // Each tap below is checked through openedAsks, which takes the Intent MainActivity
        // started and the request the opened screen makes.
        row.performClick();
        assertEquals("31", openedAsks(ArticleDeatil2Activity.class, "/m/i/viewContent").query.get("cid"));

        row.findViewById(R.id.item_user_icon).performClick();
        assertEquals("u5", openedAsks(SpaceActivity.class, "/m/i/getUserInfos").query.get("uid"));

        row.findViewById(R.id.item_show_sort).performClick();
        // The category screen gets the row's catid 11, not the content id.
        assertEquals("11", openedAsks(ClassifyActivity.class, "/m/i/viewCategory2").query.get("cid"));

        row.findViewById(R.id.item_show_img_layout).performClick();
        Intent big = started();
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        open(screens, BigPicActivity.class, big);
        assertEquals(Arrays.asList("http://img.example/p_al.jpg"), big.getStringArrayListExtra("pathList"));
        assertEquals(0, big.getIntExtra("index", -1));

        // tour_lay shows the gift dialog over MainActivity instead of starting a screen.
        row.findViewById(R.id.tour_lay).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialogBottom);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharingARowGoesToAndroidsShareSheet() throws Exception {
        View row = row(1);
        server.reply("/m/i/getShareInfo", ("{'status':1,'info':'','data':{'link_url':'http://s.example/c/32',"
                + "'title':'好笑','desc':'一则笑话'}}").replace('\'', '"'));
        server.reply("/m/i/shareSuccess", "{\"status\":1,\"info\":\"\"}");
        row.findViewById(R.id.item_layout_share).performClick();
        // The share dialog's share_weifriend_lay option asks getShareInfo with share_to WEIXIN.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weifriend_lay).performClick();
        Waits.until(() -> server.lastRequest("/m/i/shareSuccess") != null);
        assertEquals("32", server.lastRequest("/m/i/getShareInfo").query.get("cid"));
        assertEquals("WEIXIN", server.lastRequest("/m/i/getShareInfo").query.get("share_to"));
        // The started Intent is a chooser; its EXTRA_INTENT holds the ACTION_SEND Intent built
        // from the share info, with desc and link joined by a newline.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("好笑", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("一则笑话\nhttp://s.example/c/32", send.getStringExtra(Intent.EXTRA_TEXT));
        // shareSuccess reports the same content and target afterwards.
        assertEquals("32", server.lastRequest("/m/i/shareSuccess").form.get("cid"));
        assertEquals("WEIXIN", server.lastRequest("/m/i/shareSuccess").form.get("share_to"));
    }

    /** starts the screen MainActivity started last from its intent: what it asks the server for at path */
    private StandInServer.Recorded openedAsks(Class<? extends Activity> screen, String path) throws Exception {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        open(screens, screen, intent);
        Waits.until(() -> server.lastRequest(path) != null);
        return server.lastRequest(path);
    }

    /** the intent MainActivity started last (the newest comes first; its permission request lies below) */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both now, with metaState 0; dispatching through the
        // activity reaches the slider in its window.
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
