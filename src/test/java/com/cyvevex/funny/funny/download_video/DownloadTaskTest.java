/*
 * Runs DownloadTask against a local StandInServer, with the server's URL held in a system property
 * for the length of each test, then checks the file it writes and the message codes that reach a
 * main-looper Handler. The run helper starts the task's thread, waits for it, then drains the main
 * looper so that the posted messages are delivered before any assertion. One test expects a
 * five-part ranged download to rebuild the exact bytes and send a single what==1; the other
 * expects a 404 to send nothing.
 */
package com.cyvevex.funny.funny.download_video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    /**
     * Holds each msg.what in arrival order, so a single message 1 prints as "[1]".
     */
    private final List<Integer> messages = new ArrayList<>();
    /**
     * This handler runs on the main looper, so its messages only land in the list once run idles
     * that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Cleared again in tearDown so that a test never sees a server from an earlier test.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** 分享框“保存视频”：5 段 Range 请求拼出整个文件，写完才给 what==1 */
    @Test
    public void partsMakeTheWholeFileThenWhatIsOne() throws Exception {
        // 300 * 1024 + 7 = 307207 bytes, which five parts cannot split evenly, so one part must
        // carry the remainder; seed 6 makes the content the same on every run.
        byte[] video = new byte[300 * 1024 + 7];
        new Random(6).nextBytes(video);
        server.reply("/video/a.mp4", 200, "video/mp4", video);
        File file = new File(tmp.getRoot(), "VIDEO_a.mp4");

        run(new DownloadTask("http://video.example/video/a.mp4", 5, file.getPath(), handler));

        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertEquals("[1]", messages.toString());
        // Counts only requests that carry a Range header; five are expected, matching the part
        // count passed to the task.
        int parts = 0;
        for (StandInServer.Recorded r : server.getRequests()) {
            if (r.headers.containsKey("Range")) {
                parts++;
            }
        }
        assertEquals(5, parts);
    }

    /** 地址无效（404）：不报保存成功 */
    @Test
    public void missingVideoSendsNothing() throws Exception {
        File file = new File(tmp.getRoot(), "VIDEO_b.mp4");

        run(new DownloadTask("http://video.example/video/none.mp4", 5, file.getPath(), handler));

        assertTrue(messages.isEmpty());
    }

    private void run(DownloadTask task) throws InterruptedException {
        task.start();
        // The 20-second cap keeps a hung task from blocking the suite; the assertions then fail
        // instead.
        task.join(20000);
        // Delivers the messages the task's thread queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
