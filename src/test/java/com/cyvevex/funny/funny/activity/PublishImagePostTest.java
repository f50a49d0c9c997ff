/*
 * Drives one image post end to end under Robolectric, from the publish chooser to a multipart
 * request recorded by a StandInServer. setUp starts the server and sets ServerUrl.PROPERTY to its
 * URL before any activity exists, and tearDown clears the property before stopping the server. The
 * test logs in, follows the chooser's intent into EditPublish2Activity, and answers the album and
 * category pickers through receiveResult. It then confirms the publish dialog and checks the
 * recorded form fields and file sizes.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the publish chooser: two album images, text and a picked category go out as one multipart post. */
@RunWith(RobolectricTestRunner.class)
public class PublishImagePostTest {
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

    /**
     * Writes `size` zero bytes to a file under the app cache dir and returns its path; the
     * distinct sizes let the test tell which picked file went out under which part name.
     */
    private String file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f.getPath();
    }

    @Test
    public void imagePost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logged in, so the chooser opens the editor; logged out, every choice goes to
        // LoginActivity instead.
        SPUtils.setLoginStatus(true, app);
        // The reply is registered before publishing, so the add request gets a success status of
        // 1.
        server.reply("/m/c/add", "{\"status\":1,\"info\":\"ok\"}");
        Activity chooser = Robolectric.buildActivity(PublishActivity.class).setup().get();
        chooser.findViewById(R.id.publish_image).performClick();
        // Takes the intent the chooser started; building the editor from it gives the editor the
        // chooser's extras.
        Intent toEdit = shadowOf(chooser).getNextStartedActivity();
        EditPublish2Activity edit = Robolectric.buildActivity(EditPublish2Activity.class, toEdit).setup().get();

        edit.findViewById(R.id.et_sort_img).performClick();
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(file("a.jpg", 100), 1, 1, 1));
        picked.add(new LocalMedia(file("b.jpg", 200), 1, 1, 1));
        // Answers the album request under "outputList" with a.jpg (100 bytes) and b.jpg (200
        // bytes), in that order.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));

        edit.findViewById(R.id.et_select_layout).performClick();
        Intent sortIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        // allow_img is "1", so this category accepts pictures; a category with "0" makes the
        // editor refuse them with a toast.
        com.cyvevex.funny.funny.model.SortData sd = new com.google.gson.Gson().fromJson(
                "{\"id\":\"12\",\"name\":\"猫\",\"allow_img\":\"1\",\"allow_video\":\"0\"}", com.cyvevex.funny.funny.model.SortData.class);
        shadowOf(edit).receiveResult(sortIntent, Activity.RESULT_OK, new Intent().putExtra("sortData", sd));

        ((EditText) edit.findViewById(R.id.et_publish_text)).setText(" 好笑 ");
        edit.findViewById(R.id.base_publish).performClick();
        // Publishing first shows a confirmation dialog; nothing is sent until its yes button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The upload runs off the main thread, so the test polls until the server has recorded it.
        Waits.until(() -> server.lastRequest("/m/c/add") != null);
        StandInServer.Recorded r = server.lastRequest("/m/c/add");
        assertEquals("好笑", r.form.get("txt_content"));
        assertEquals("12", r.form.get("catid"));
        // 200 bytes means img_file2 is b.jpg, the second picked file, so part numbers follow pick
        // order starting at 1.
        assertEquals(200, r.files.get("img_file2").size);
        // After a successful post the editor finishes itself.
        Waits.until(() -> edit.isFinishing());
    }
}
