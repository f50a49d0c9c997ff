/*
 * Tests the work (作品) publishing path against a StandInServer that records requests. The first
 * test stays logged out and checks that every chooser button opens LoginActivity. The others log
 * in and build EditPublish2Activity from the chooser's intent, using pick to answer the album and
 * media to write cache files of a chosen size. They check the editor's refusals and the picture
 * preview. The video test also checks the hand-off to MainActivity, which shows upload progress
 * and ends with a share dialog, a notification and a published draft.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;
import com.cyvevex.funny.funny.picture_select.model.ui.PreviewActivity;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.cyvevex.funny.funny.widget.SharWorkDialogBottom;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Works (作品) from MainActivity's publish button and its chooser: login first, the editor's checks, its preview, a video upload. */
@RunWith(RobolectricTestRunner.class)
public class PublishWorkTest {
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

    @Test
    public void loggedOutEveryChoiceOpensLogin() {
        // setUp never logs in, so this test runs logged out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.main_publish).performClick();
        Intent toChooser = shadowOf(main).getNextStartedActivity();
        for (int choice : new int[]{R.id.publish_video, R.id.publish_image, R.id.publish_joke, R.id.publish_suipai, R.id.publish_dynamic}) {
            // Each choice is tried on a freshly built chooser made from the same intent, so one
            // click's result does not affect the next.
            Activity chooser = Robolectric.buildActivity(PublishActivity.class, toChooser).setup().get();
            chooser.findViewById(choice).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void emptyWorkAndPicturesInACategoryWithoutPicturesAreRefused() throws Exception {
        EditPublish2Activity edit = editor(R.id.publish_image);
        // Even with nothing entered, the confirmation dialog appears; the empty check runs only
        // after yes is clicked.
        edit.findViewById(R.id.base_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("不可为空吆！", ShadowToast.getTextOfLatestToast());

        // Both pictures are type 1 and written with 100 bytes each.
        pick(edit, R.id.et_sort_img, media("a.jpg", 100, 1), media("b.jpg", 100, 1));
        edit.findViewById(R.id.et_select_layout).performClick();
        // allow_img "0" makes the category refuse pictures.
        SortData videosOnly = new Gson().fromJson("{\"id\":\"2\",\"name\":\"视频区\",\"allow_img\":\"0\",\"allow_video\":\"1\"}", SortData.class);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("sortData", videosOnly));
        edit.findViewById(R.id.base_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The refusal toast names the chosen category in quotes.
        assertEquals("\"视频区\"不支持添加图片", ShadowToast.getTextOfLatestToast());
        // Neither refusal reaches the server.
        assertEquals(null, server.lastRequest("/m/c/add"));
    }

    @Test
    public void previewFromTheGridCountsThePictures() throws Exception {
        SPUtils.setLoginStatus(true, app);
        EditPublish2Activity edit = editor(R.id.publish_image);
        pick(edit, R.id.et_sort_img, media("a.jpg", 100, 1), media("b.jpg", 100, 1));
        RecyclerView grid = edit.findViewById(R.id.recycler);
        // Three cells means the two pictures plus the trailing add cell.
        Waits.until(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        // Clicking the first picture opens PreviewActivity with the editor's pictures.
        AppCompatActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // The title shows the position over the total, 1 of 2.
        assertEquals("1/2", preview.getSupportActionBar().getTitle().toString());
        // The complete button shows 2 selected out of 9.
        assertEquals("完成(2/9)", ((TextView) preview.findViewById(R.id.picture_preview_complete)).getText().toString());
    }

    @Test
    public void videoWorkUploadsAndEndsWithShareDialogAndNotification() throws Exception {
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        // The success reply carries a content id, cid "55".
        server.reply("/m/c/add", "{\"status\":1,\"info\":\"\",\"data\":{\"cid\":\"55\"}}");
        // The controller is kept so MainActivity stays alive to show progress while the upload
        // runs, and is destroyed at the end.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main.get().findViewById(R.id.main_publish).performClick();
        Activity chooser = Robolectric.buildActivity(PublishActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        chooser.findViewById(R.id.publish_video).performClick();
        EditPublish2Activity edit = Robolectric.buildActivity(EditPublish2Activity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();

        // A type 2 file of 300000 bytes is picked through the video button.
        pick(edit, R.id.et_sort_video, media("v.mp4", 300000, 2));
        ((EditText) edit.findViewById(R.id.et_publish_text)).setText("猫跳");
        edit.findViewById(R.id.base_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // After confirming, the editor starts MainActivity instead of waiting, and the upload goes
        // on behind it.
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // The share dialog appears when the upload ends, so the test waits for it before checking
        // the results.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof SharWorkDialogBottom);
        StandInServer.Recorded sent = server.lastRequest("/m/c/add");
        // The video goes out as video_file, and the size shows the whole file was sent.
        assertEquals(300000, sent.files.get("video_file").size);
        assertEquals("猫跳", sent.form.get("txt_content"));
        // catid is "2" even though no category was picked in this test.
        assertEquals("2", sent.form.get("catid"));
        // MainActivity's progress bar reaches 100 by the end.
        assertEquals(100, ((ProgressBar) main.get().findViewById(R.id.pb_progressbar)).getProgress());
        assertEquals("发布成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_success)).getText().toString());
        // The success notification is looked up under id 0.
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("您的作品发布成功", shadowOf(note).getContentTitle().toString());
        // The uploaded video is recorded as one published draft of user "7".
        assertEquals(1, MyDataBaseUtils.queryVideoDataList("7", 1).size());
        main.pause().stop().destroy();
    }

    /**
     * Logs in, clicks the chosen chooser button and builds the editor from the intent the chooser
     * started.
     */
    private EditPublish2Activity editor(int choice) {
        SPUtils.setLoginStatus(true, app);
        Activity chooser = Robolectric.buildActivity(PublishActivity.class).setup().get();
        chooser.findViewById(choice).performClick();
        return Robolectric.buildActivity(EditPublish2Activity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
    }

    /** clicks the picker button and answers the album with these items */
    private static void pick(EditPublish2Activity edit, int button, LocalMedia... items) {
        edit.findViewById(button).performClick();
        // The picker is started for a result, and receiveResult answers that same intent.
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (LocalMedia item : items) {
            picked.add(item);
        }
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));
    }

    /**
     * Writes `size` zero bytes under the cache dir and wraps the path as a LocalMedia; the tests
     * pass type 1 for pictures and 2 for the video.
     */
    private LocalMedia media(String name, int size, int type) throws Exception {
        File f = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return new LocalMedia(f.getPath(), 5000, 5000, type);
    }
}
