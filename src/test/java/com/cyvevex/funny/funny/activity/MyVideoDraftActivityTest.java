/*
 * Checks that a failed video upload stored in the local database is listed as failed and can be
 * sent again. A 1000-byte file with one decodable frame and a database row for user 7 are prepared
 * before MainActivity is built. The Me tab's 相册 entry then opens MyVideoDraftActivity. Tapping the
 * row's publish button posts the file and caption to the StandInServer, after which the database
 * holds the row under the queried state. The draft screen is then paused and resumed, after which
 * its row reads 发布成功.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My videos (Me tab → 相册): a failed upload is listed as failed, 发布 sends it again and the row then reads published. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoDraftActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void failedUploadIsSentAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        // The add endpoint answers success with a new content id, so the resend completes.
        server.reply("/m/c/add", "{\"status\":1,\"info\":\"\",\"data\":{\"cid\":\"56\"}}");
        // The clip is 1000 zero bytes, so the upload's file size can be checked against that exact
        // length.
        File video = new File(app.getCacheDir(), "v.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[1000]);
        out.close();
        // the device's media reader gives the clip a frame (Robolectric reads the untimed one at 1 µs)
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The draft belongs to user 7, the same id stored in SPUtils, with caption 猫跳, so it
        // appears in the logged-in user's list.
        MyDataBaseUtils.insertVideoData(new PubishVideoItem(null, "7", 2, video.getPath(), "05-01 10:00", "猫跳", "2"));

        // The controller is kept so MainActivity can be paused, stopped and destroyed at the end
        // of the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        tapOnTab(main.get(), R.id.main_me_layout, R.id.photo_album_layout);
        ActivityController<MyVideoDraftActivity> drafts = Robolectric.buildActivity(MyVideoDraftActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        ListView list = drafts.get().findViewById(R.id.video_draft_list);
        Waits.until(() -> list.getChildCount() == 1);
        assertEquals("发布失败", ((TextView) list.getChildAt(0).findViewById(R.id.item_status)).getText().toString());

        View again = list.getChildAt(0).findViewById(R.id.item_publish_btn);
        assertEquals(View.VISIBLE, again.getVisibility());
        again.performClick();
        // The resend is done once the database query for user 7 with state 1 returns the row.
        Waits.until(() -> MyDataBaseUtils.queryVideoDataList("7", 1).size() == 1);
        // The upload carries the whole file under video_file and the caption as txt_content.
        assertEquals(1000, server.lastRequest("/m/c/add").files.get("video_file").size);
        assertEquals("猫跳", server.lastRequest("/m/c/add").form.get("txt_content"));

        // The row is checked again only after a stop-restart-resume cycle, which is when the draft
        // screen shows the changed state.
        drafts.pause().stop().restart().resume();
        Waits.until(() -> "发布成功".equals(((TextView) list.getChildAt(0).findViewById(R.id.item_status)).getText().toString()));
        main.pause().stop().destroy();
    }
}
