/*
 * Covers the two ways a post (动态) is sent, each against a StandInServer that records requests. The
 * first test goes through the chooser into EditEmoji2Activity, adds a face, a topic and two
 * photos, and expects one multipart request to /m/d/add. The second goes from the Me tab's album
 * through MePhotoActivity into EditPhotoActivity and expects /m/d/addPhotos with no /m/d/add. Both
 * use addPhotos, which taps the photo grid's last cell and answers the picker with freshly written
 * cache files.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Posts (动态): the chooser's 动态 composer and the photo album's upload screen. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be running, and the property set, before any activity makes a request.
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // Both tests need a logged-in user with id "7"; setUp sets this before either test builds
        // an activity.
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void postWithEmojiTopicAndTwoPhotos() throws Exception {
        server.reply("/m/d/add", "{\"status\":1,\"info\":\"\"}");
        Activity chooser = Robolectric.buildActivity(PublishActivity.class).setup().get();
        chooser.findViewById(R.id.publish_dynamic).performClick();
        EditEmoji2Activity edit = Robolectric.buildActivity(EditEmoji2Activity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        // Publishing with no text is refused with the "请输入内容" toast before any request is made.
        edit.findViewById(R.id.base_publish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_show_text)).setText("热");
        // The emoji button builds the face grid after the click, so the test waits for
        // detail_gridview to exist.
        edit.findViewById(R.id.edit_publish_emoji).performClick();
        Waits.until(() -> edit.findViewById(R.id.detail_gridview) != null);
        GridView faces = edit.findViewById(R.id.detail_gridview);
        // Face 0 appends "[微笑]" to the text, which is why the sent content is "热[微笑]".
        faces.performItemClick(null, 0, 0);
        edit.findViewById(R.id.et_show_text).performClick(); // closes the faces

        edit.findViewById(R.id.et_topic_layout).performClick();
        SortData topic = new Gson().fromJson("{\"id\":\"4\",\"name\":\"夏天\"}", SortData.class);
        // The topic screen answers with result code 4 rather than RESULT_OK, and the topic under
        // "item"; the sent tids is "4".
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 4, new Intent().putExtra("item", topic));

        // a.jpg gets 100 bytes and b.jpg 200.
        addPhotos(edit, "a.jpg", "b.jpg");
        edit.findViewById(R.id.base_publish).performClick();
        Waits.until(() -> server.lastRequest("/m/d/add") != null);
        StandInServer.Recorded sent = server.lastRequest("/m/d/add");
        assertEquals("热[微笑]", sent.form.get("txt_content"));
        assertEquals("4", sent.form.get("tids"));
        // show_type "1" is sent with this post.
        assertEquals("1", sent.form.get("show_type"));
        // 200 bytes means img_file2 is b.jpg, the second photo picked.
        assertEquals(200, sent.files.get("img_file2").size);
        Waits.until(edit::isFinishing);
    }

    @Test
    public void photoAlbumPostGoesToAddPhotos() throws Exception {
        // An empty photo list with nextPage 0 still leaves the album grid at least one tile to
        // click.
        server.reply("/m/i/getUserPhotos", "{\"status\":1,\"info\":\"\",\"data\":{\"dataList\":[],\"nextPage\":0}}");
        server.reply("/m/d/addPhotos", "{\"status\":1,\"info\":\"\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Opens the Me tab and then its album entry; MainActivity records the started album
        // intent.
        tapOnTab(main, R.id.main_me_layout, R.id.my_xc_lay);
        Activity album = Robolectric.buildActivity(MePhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView tiles = album.findViewById(R.id.photo_gridview);
        Waits.until(() -> tiles.getChildCount() > 0);
        // The first tile of the album grid opens EditPhotoActivity.
        tiles.getChildAt(0).performClick();
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();

        addPhotos(edit, "c.jpg");
        edit.findViewById(R.id.base_publish).performClick();
        Waits.until(() -> server.lastRequest("/m/d/addPhotos") != null);
        // The single photo c.jpg is written with 100 bytes, and it goes out as img_file1.
        assertEquals(100, server.lastRequest("/m/d/addPhotos").files.get("img_file1").size);
        // Album uploads use only addPhotos, never the general post endpoint.
        assertNull(server.lastRequest("/m/d/add"));
    }

    /** taps the grid's add cell and answers the album with these pictures (100 bytes more each) */
    private void addPhotos(Activity edit, String... names) throws Exception {
        RecyclerView grid = edit.findViewById(R.id.recycler);
        // The grid's cells are created after layout, so the test waits for at least one child.
        Waits.until(() -> grid.getChildCount() > 0);
        // The add cell is the grid's last child; clicking it starts the picker for a result.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File f = new File(app.getCacheDir(), names[i]);
            FileOutputStream out = new FileOutputStream(f);
            // File i gets 100 × (i + 1) bytes: with three names the sizes are 100, 200 and 300.
            out.write(new byte[100 * (i + 1)]);
            out.close();
            picked.add(new LocalMedia(f.getPath(), 0, 0, 1));
        }
        // The editor reads the picked media from the "outputList" extra.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));
    }
}
