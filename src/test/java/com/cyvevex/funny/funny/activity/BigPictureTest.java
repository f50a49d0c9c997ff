/*
 * Drives two image viewers under Robolectric against a local StandInServer, whose address reaches
 * the app through the ServerUrl system property. One viewer is the picture pager opened from a
 * post's picture grid; the other is the GIF screen opened from a chat message. setUp logs in as
 * user 7 and mounts shared storage with a DCIM folder, so saves have a place to land. tearDown
 * clears the property and stops the server. Each test reads the saved path back out of the latest
 * toast and compares the file on disk with what was served or bundled.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The big picture pager (from a post's pictures) and the big GIF screen (from a chat): paging and saving. */
@RunWith(RobolectricTestRunner.class)
public class BigPictureTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Set before any screen is built, so their requests reach this server.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        // a device's shared storage, with its DCIM folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // DCIM has to exist because the saved GIF is expected under DCIM/Camera with a GIF_
        // prefix.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** 点动态的第一张图进大图，滑到第二张（GIF）保存：文件写进相册；再滑到第三张保存图片 */
    @Test
    public void swipingAndSavingAGifAndAPicture() throws Exception {
        // These are the exact bytes served for the second picture; the file saved from that page
        // must equal them byte for byte.
        byte[] gif = "GIF89a-the-animation".getBytes("UTF-8");
        server.reply("/b.gif", 200, "image/gif", gif);
        // The third URL ends in .jpg but gets a real 4x4 PNG, so it decodes as an image; for it
        // the test only checks that the saved file is not empty.
        server.reply("/c.jpg", 200, "image/png", png());
        // Single quotes are swapped for double quotes to make valid JSON. img_path lists three
        // comma-separated URLs, which is where the counter's total of 3 comes from.
        server.reply("/m/i/viewDynamic", ("{'status':1,'data':{'dynamic':{'id':'8','uid':'2','content':'图',"
                + "'img_path':'http://img.example/a.jpg,http://img.example/b.gif,http://img.example/c.jpg'},"
                + "'like_users':[],'like_user_count':'0','topics':[],'comments':{'dataList':[],'totalCount':'0','totalPage':1}}}").replace('\'', '"'));
        DyDetail2Activity post = Robolectric.buildActivity(DyDetail2Activity.class, new Intent(app, DyDetail2Activity.class).putExtra("dyId", "8")).setup().get();
        GridView grid = (GridView) post.findViewById(R.id.item3_show_img);
        Waits.until(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        // The click only records the started Intent, so the pager is built from that Intent with
        // whatever picture list and index the post screen put in it.
        BigPicActivity big = Robolectric.buildActivity(BigPicActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        TextView shown = (TextView) big.findViewById(R.id.show);
        ViewPager pager = (ViewPager) big.findViewById(R.id.viewpager);
        assertEquals("1/3", shown.getText().toString());

        // One swipe moves one page, so the counter goes from 1/3 to 2/3 and the save button then
        // acts on the GIF.
        swipeLeft(pager);
        Waits.until(() -> "2/3".equals(shown.getText().toString()));
        big.findViewById(R.id.load_lay).performClick();
        // The GIF save toast ends in an ASCII '!' and the plain picture toast in a full-width '！',
        // so the waits and the text stripped off differ between the two saves.
        Waits.until(() -> ShadowToast.getTextOfLatestToast().endsWith("保存成功!"));
        // Removing the prefix and the success text from the toast leaves only the saved file's
        // path.
        String saved = ShadowToast.getTextOfLatestToast().replace("GIF图片", "").replace("保存成功!", "");
        assertTrue(saved.startsWith(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/GIF_").getPath()));
        assertArrayEquals(gif, Files.readAllBytes(new File(saved).toPath()));

        swipeLeft(pager);
        Waits.until(() -> "3/3".equals(shown.getText().toString()));
        big.findViewById(R.id.load_lay).performClick();
        Waits.until(() -> ShadowToast.getTextOfLatestToast().endsWith("保存成功！"));
        String picture = ShadowToast.getTextOfLatestToast().replace("图片", "").replace("保存成功！", "");
        assertTrue(new File(picture).length() > 0);
    }

    /** 聊天里对方发的表情 GIF：点开大图页，保存把这张 GIF 写进相册 */
    @Test
    public void bigGifFromAChatIsSaved() throws Exception {
        // Two unread text messages from user 8 to the logged-in user 7; the loop below clicks
        // whichever row shows a GIF view.
        server.reply("/m/im/getUnReadMsg", "{\"status\":1,\"data\":{\"last_time\":\"1\",\"nextPage\":0,\"dataList\":["
                + "{\"id\":\"1\",\"m_type\":\"1\",\"src_uid\":\"8\",\"to_uid\":\"7\",\"txt_content\":\"你好\",\"create_at\":\"2026-12-01 10:00:00\"},"
                + "{\"id\":\"2\",\"m_type\":\"1\",\"src_uid\":\"8\",\"to_uid\":\"7\",\"txt_content\":\"[微笑]\",\"create_at\":\"2026-12-01 10:00:01\"}]}}");
        server.reply("/m/im/readMsg", "{\"status\":1}");
        Chat2Activity chat = Robolectric.buildActivity(Chat2Activity.class,
                new Intent(app, Chat2Activity.class).putExtra("uid", "8").putExtra("src_name", "友").putExtra("src_img", "")).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.listview);
        Waits.until(() -> list.getChildCount() == 2);
        shadowOf(chat).clearNextStartedActivities(); // the screen's own permission request
        // Both rows are checked, because a click on a row's visible GIF view is what starts the
        // big GIF screen.
        for (int i = 0; i < 2; i++) {
            View gif = list.getChildAt(i).findViewById(R.id.chat_gif);
            if (gif.getVisibility() == View.VISIBLE) {
                gif.performClick();
            }
        }
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(BigGifActivity.class.getName(), open.getComponent().getClassName());
        BigGifActivity big = Robolectric.buildActivity(BigGifActivity.class, open).setup().get();
        big.findViewById(R.id.load).performClick();
        Waits.until(() -> ShadowToast.getTextOfLatestToast().endsWith("保存成功!"));
        String saved = ShadowToast.getTextOfLatestToast().replace("GIF图片", "").replace("保存成功!", "");
        byte[] expected;
        // The expected bytes come from the bundled raw drawable g1, not from the server, so the
        // saved file must be a copy of that resource.
        try (InputStream in = app.getResources().openRawResource(R.drawable.g1)) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, Files.readAllBytes(new File(saved).toPath()));
    }

    /**
     * Sends DOWN at 90% of the width, then eight MOVEs each 10% further left and 10 ms apart, then
     * UP at 10%. For a width of 1000 that is x = 900, 800, ... 100. With a width of 0 every x is 0
     * and the gesture covers no distance.
     */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.1f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, from - pager.getWidth() * 0.8f, y, 0));
    }

    /**
     * Encodes a black 4x4 RGB image as PNG bytes with ImageIO, giving the server a picture that
     * decodes.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
