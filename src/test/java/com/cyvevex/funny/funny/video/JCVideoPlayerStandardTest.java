/*
 * Tests JCVideoPlayerStandard's list behaviour in a Robolectric activity holding two players, A
 * and B, stacked vertically. Setup registers both URLs with ShadowMediaPlayer and binds each
 * player in list mode. The shared JCMediaManager instance holds the one MediaPlayer, and a
 * player's tag is "play" while it owns playback. The tests check three things: starting one player
 * releases the other; rebinding a playing item keeps it or stops it depending on the URL; and the
 * tiny window hands playback back on back press. tearDown releases all videos so no playback
 * carries into the next test.
 */
package com.cyvevex.funny.funny.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JCVideoPlayerStandardTest {

    private static final String URL_A = "http://video.example/a.mp4";
    private static final String URL_B = "http://video.example/b.mp4";

    private Activity activity;
    private JCVideoPlayerStandard a;
    private JCVideoPlayerStandard b;

    @Before
    public void setUp() {
        // Gives the shadow player media info for each URL: a 60000 ms duration and a zero
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_A), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_B), new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout feed = new LinearLayout(activity);
        feed.setOrientation(LinearLayout.VERTICAL);
        a = new JCVideoPlayerStandard(activity);
        b = new JCVideoPlayerStandard(activity);
        feed.addView(a, new LinearLayout.LayoutParams(300, 200));
        feed.addView(b, new LinearLayout.LayoutParams(300, 200));
        activity.setContentView(feed);
        // 与 ArticleVideoImg 一样：地址、列表模式、标题、播放次数、时长
        a.setUp(URL_A, JCVideoPlayer.SCREEN_LAYOUT_LIST, "标题A", "12", "00:10");
        b.setUp(URL_B, JCVideoPlayer.SCREEN_LAYOUT_LIST, "标题B", "3", "00:20");
    }

    @After
    public void tearDown() {
        // The media manager and current listener are reached statically, so playback left by a
        // test is released here.
        JCVideoPlayer.releaseAllVideos();
    }

    /** 列表里同时只播一个：点开 B 就停掉并释放 A；播放中的才带 "play"，页面暂停时全部释放 */
    @Test
    public void startingOnePlayerReleasesTheOther() {
        // The click sets the tag at once. The state only reaches PLAYING after idle(), because the
        // player work runs through main-looper tasks.
        a.startButton.performClick();
        assertEquals("play", a.getTag());
        idle();
        MediaPlayer first = JCMediaManager.instance().mediaPlayer;
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, a.currentState);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());

        // Starting B must return A to NORMAL, clear its tag and end the MediaPlayer A used. The
        // manager then holds a new player whose data source is B's URL.
        b.startButton.performClick();
        idle();
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, a.currentState);
        assertNull(a.getTag());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("play", b.getTag());
        assertEquals(DataSource.toDataSource(URL_B), shadowOf(JCMediaManager.instance().mediaPlayer).getDataSource());

        // After the release there is no playing tag and the manager's player is null.
        JCVideoPlayer.releaseAllVideos();
        assertNull(b.getTag());
        assertNull(JCMediaManager.instance().mediaPlayer);
    }

    /** 列表复用播放中的一项：同一个视频不打断（setUp 返回 false），换成别的视频就停下 */
    @Test
    public void rebindingThePlayingItem() {
        a.startButton.performClick();
        idle();

        // setUp returns false when given the URL already playing and leaves tag and playback
        // alone. A different URL returns true, resets the item and releases the player, so the
        // manager's player becomes null.
        assertFalse(a.setUp(URL_A, JCVideoPlayer.SCREEN_LAYOUT_LIST, "标题A", "12", "00:10"));
        assertEquals("play", a.getTag());
        assertTrue(a.setUp(URL_B, JCVideoPlayer.SCREEN_LAYOUT_LIST, "标题B", "3", "00:20"));
        assertNull(a.getTag());
        assertNull(JCMediaManager.instance().mediaPlayer);
    }

    /** 详情页滚走时播放中的视频进右下角小窗接着播，返回键把它放回原处 */
    @Test
    public void tinyWindowGoesBackOnBackPress() {
        a.startButton.performClick();
        idle();
        MediaPlayer player = JCMediaManager.instance().mediaPlayer;
        ViewGroup content = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);

        // The tiny window is a new JCVideoPlayer added as the second child of the content view. It
        // becomes the listener and takes the "play" tag.
        a.startWindowTiny();
        assertEquals(2, content.getChildCount());
        JCVideoPlayer tiny = (JCVideoPlayer) content.getChildAt(1);
        assertEquals("play", tiny.getTag());
        assertSame(tiny, JCVideoPlayerManager.listener());

        // The first back press returns playback to A: the extra child is removed, A is the
        // listener again and the same MediaPlayer is still STARTED. With no tiny window left, a
        // second press returns false.
        assertTrue(JCVideoPlayer.backPress());
        assertEquals(1, content.getChildCount());
        assertSame(a, JCVideoPlayerManager.listener());
        assertEquals("play", a.getTag());
        assertSame(player, JCMediaManager.instance().mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertFalse(JCVideoPlayer.backPress());
    }

    /**
     * Runs every task queued on the main looper; the tests call it after clicks so the queued
     * player work completes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
