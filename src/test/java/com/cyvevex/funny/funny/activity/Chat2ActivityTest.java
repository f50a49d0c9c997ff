/*
 * Opens a chat with user 8 the way a user does, from that user's space screen, and checks the
 * messages it sends: text, emoji, voice, pictures, videos, location and red packets. Device parts
 * are replaced or fed by hand. The Microphone shadow writes a fixed 300-byte recording, and the
 * camera and gallery helpers write bytes to the Uri the app asked for and hand the result back.
 * The location manager is primed with a known fix. Each test checks both the row the chat shows
 * and the fields or file sizes of the request StandInServer recorded.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending in a chat opened from a space's 悄悄话: each kind of message goes to the server and its row shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Chat2ActivityTest.Microphone.class)
public class Chat2ActivityTest {

    private StandInServer server;
    private Application app;

    /** The microphone: a recording leaves 300 bytes in the file the app named. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            super.stop();
            try (OutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[300]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        // login keeps the user's avatar; the chat tells own rows by it
        SPUtils.setUserHeaderImg("https://img.example/h7.png", app);
        // Granted up front for the microphone, camera, storage and location features these tests
        // use.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Every message send in this class gets this one status 1 reply.
        server.reply("/m/im/sendMsg", "{\"status\":1}");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    private Chat2Activity openChat() throws Exception {
        // Gives user 8 the nickname 小明. The chat is then opened from user 8's space, so its Intent
        // carries the extras the space adds.
        server.reply("/m/i/getUserInfos", "{\"status\":1,\"data\":{\"user_info\":{\"uid\":\"8\",\"nick_name\":\"小明\",\"header_path\":\"\"}}}");
        SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class,
                new Intent(app, SpaceActivity.class).putExtra("uid", "8")).setup().get();
        // The name showing means the profile has loaded before the 悄悄话 button is pressed.
        Waits.until(() -> "小明".equals(((TextView) space.findViewById(R.id.space_user_name)).getText().toString()));
        space.findViewById(R.id.space_qiaoqiaohua).performClick();
        return Robolectric.buildActivity(Chat2Activity.class, shadowOf(space).getNextStartedActivity()).setup().get();
    }

    /** Waits until the chat holds count rows, the last on screen, and returns that last row. */
    private View row(Chat2Activity chat, int count) throws Exception {
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // Both the count and the last visible position must match, so the row has a view. The
        // child index is relative to the first visible row; for example, count 3 with first
        // visible 1 gives child 1.
        Waits.until(() -> list.getCount() == count && list.getLastVisiblePosition() == count - 1);
        return list.getChildAt(count - 1 - list.getFirstVisiblePosition());
    }

    /** Waits for the upload carrying a file in field and returns it. */
    private StandInServer.Recorded upload(String field) throws Exception {
        // Earlier requests without this file field, such as plain text sends, do not satisfy the
        // wait.
        Waits.until(() -> server.lastRequest("/m/im/sendMsg") != null && server.lastRequest("/m/im/sendMsg").files.containsKey(field));
        StandInServer.Recorded r = server.lastRequest("/m/im/sendMsg");
        // Cleared so the next upload wait cannot match this request again.
        server.clearRequests();
        return r;
    }

    /** What a camera or the gallery does: writes size bytes to the Uri's file (the stream closes the file; closing
     *  the ParcelFileDescriptor as well would need java.io opened to reflection on Java 17). */
    private void write(Uri uri, int size) throws Exception {
        // Opens the Uri for writing through the content resolver, as an outside app would.
        ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(uri, "w");
        try (OutputStream os = new FileOutputStream(pfd.getFileDescriptor())) {
            os.write(new byte[size]);
        }
    }

    /** A camera app on the device; it writes where the app asked and returns, with that Uri or without data. */
    private void camera(Chat2Activity chat, String action, int size, boolean returnsUri) throws Exception {
        // Checks that the chat asked for this action and writes size bytes to its EXTRA_OUTPUT
        // Uri. It then returns RESULT_OK with either that Uri as data or a null Intent; with null,
        // the chat can only find the file through the Uri it chose.
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(out, size);
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, returnsUri ? new Intent().setData(out) : null);
    }

    /** The gallery holds one new item, which the user picks. */
    private void gallery(Chat2Activity chat, String name, int size) throws Exception {
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // Inserted into the collection the pick Intent names, so the returned Uri is a real
        // content row with a display name.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri picked = app.getContentResolver().insert(asked.getData(), row);
        write(picked, size);
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private void installCamera(String action) {
        // Registering a ResolveInfo for the action lets the chat find an activity that handles the
        // capture Intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "camera";
        info.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    @Test
    public void blankTextIsRefusedAndTextShows() throws Exception {
        Chat2Activity chat = openChat();
        EditText input = (EditText) chat.findViewById(R.id.replay_edittext);
        // Only spaces: the send is refused with a toast and no request goes out.
        input.setText("  ");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/m/im/sendMsg"));

        input.setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("你好", ((TextView) row(chat, 1).findViewById(R.id.chat_content)).getText().toString());
        Waits.until(() -> server.lastRequest("/m/im/sendMsg") != null);
        StandInServer.Recorded r = server.lastRequest("/m/im/sendMsg");
        assertEquals("你好", r.form.get("txt_content"));
        // m_type 1 marks text; to_uid is the user the chat was opened for.
        assertEquals("1", r.form.get("m_type"));
        assertEquals("8", r.form.get("to_uid"));

        // double braces that hold no place are plain text
        input.setText("{{哈哈}}");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("{{哈哈}}", ((TextView) row(chat, 2).findViewById(R.id.chat_content)).getText().toString());
    }

    @Test
    public void emojiRowShowsItsGif() throws Exception {
        Chat2Activity chat = openChat();
        chat.findViewById(R.id.send_emoji_img).performClick();
        // The emoji grid appears after the tap, so the wait checks both that it exists and that it
        // has laid out children.
        Waits.until(() -> chat.findViewById(R.id.chat_gridview) != null
                && ((GridView) chat.findViewById(R.id.chat_gridview)).getChildCount() > 0);
        GridView grid = (GridView) chat.findViewById(R.id.chat_gridview);
        // Item 1 of the grid is sent as [大笑] with m_type 7.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        assertTrue(row(chat, 1).findViewById(R.id.chat_gif).isShown());
        Waits.until(() -> server.lastRequest("/m/im/sendMsg") != null);
        assertEquals("[大笑]", server.lastRequest("/m/im/sendMsg").form.get("txt_content"));
        assertEquals("7", server.lastRequest("/m/im/sendMsg").form.get("m_type"));
    }

    @Test
    public void voiceClipIsUploadedAndShows() throws Exception {
        Chat2Activity chat = openChat();
        chat.findViewById(R.id.send_mic_phone).performClick();
        View button = chat.findViewById(R.id.voice_record_btn);
        long t = SystemClock.uptimeMillis();
        // Held for two seconds of main-looper time; the row then shows 3" and voice_leng is 3.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals("3\"", ((TextView) row(chat, 1).findViewById(R.id.id_recoder_time)).getText().toString());
        StandInServer.Recorded r = upload("voice_file");
        // 300 bytes is what the Microphone shadow wrote.
        assertEquals(300, r.files.get("voice_file").size);
        assertEquals("3", r.form.get("voice_leng"));
        assertEquals("8", r.form.get("to_uid"));
    }

    @Test
    public void picturesFromCameraAndAlbumAreUploaded() throws Exception {
        installCamera(MediaStore.ACTION_IMAGE_CAPTURE);
        Chat2Activity chat = openChat();
        chat.findViewById(R.id.bottom_lay_camera).performClick();
        // The camera returns no data here, so the 400 bytes reach the upload only through the Uri
        // the chat supplied.
        camera(chat, MediaStore.ACTION_IMAGE_CAPTURE, 400, false);
        row(chat, 1);
        assertEquals(400, upload("img_file").files.get("img_file").size);

        chat.findViewById(R.id.bottom_lay_photo).performClick();
        // Album picture: 500 bytes, sent with m_type 2.
        gallery(chat, "cat.jpg", 500);
        row(chat, 2);
        StandInServer.Recorded r = upload("img_file");
        assertEquals(500, r.files.get("img_file").size);
        assertEquals("2", r.form.get("m_type"));
    }

    @Test
    public void videosFromCameraAndAlbumAreUploaded() throws Exception {
        installCamera(MediaStore.ACTION_VIDEO_CAPTURE);
        Chat2Activity chat = openChat();
        chat.findViewById(R.id.bottom_lay_vphone).performClick();
        // The video camera returns its Uri in the result, unlike the picture case.
        camera(chat, MediaStore.ACTION_VIDEO_CAPTURE, 600, true);
        row(chat, 1);
        assertEquals(600, upload("video_file").files.get("video_file").size);

        chat.findViewById(R.id.bottom_lay_video).performClick();
        gallery(chat, "v.mp4", 700);
        row(chat, 2);
        StandInServer.Recorded r = upload("video_file");
        assertEquals(700, r.files.get("video_file").size);
        // m_type 4 marks a video.
        assertEquals("4", r.form.get("m_type"));
    }

    @Test
    public void locationRowShowsItsPlace() throws Exception {
        // A network fix at longitude 116.5, latitude 39.25 is primed as last known, so the map
        // screen has a place to send.
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(116.5);
        here.setLatitude(39.25);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Chat2Activity chat = openChat();
        chat.findViewById(R.id.bottom_lay_location).performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, asked).setup().get();
        // Runs the map screen's pending main-thread work before the name is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) map.findViewById(R.id.map_name_input)).setText("公园");
        map.findViewById(R.id.base_publish).performClick();
        // The map's result is handed to the chat by hand, since the two activities were built
        // separately.
        shadowOf(chat).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        View row = row(chat, 1);
        assertTrue(row.findViewById(R.id.chat_location).isShown());
        assertEquals("公园", ((TextView) row.findViewById(R.id.chat_location_tv)).getText().toString());
        Waits.until(() -> server.lastRequest("/m/im/sendMsg") != null);
        // Sent as {{116.5,39.25,公园}} with m_type 8: longitude, latitude, then the typed name.
        assertEquals("{{116.5,39.25,公园}}", server.lastRequest("/m/im/sendMsg").form.get("txt_content"));
        assertEquals("8", server.lastRequest("/m/im/sendMsg").form.get("m_type"));
    }

    @Test
    public void redPacketSentShowsItsRow() throws Exception {
        // The red packet send replies with msg_id 77.
        server.reply("/m/im/sendHb", "{\"status\":1,\"data\":{\"msg_id\":\"77\"}}");
        Chat2Activity chat = openChat();
        chat.findViewById(R.id.bottom_lay_red).performClick();
        RedPackageActivity red = Robolectric.buildActivity(RedPackageActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ((EditText) red.findViewById(R.id.monet_input)).setText("5");
        ((EditText) red.findViewById(R.id.liuyan_input)).setText("新年好");
        red.findViewById(R.id.btn_send).performClick();
        // The red packet screen finishes after sending, so once it is finishing the sendHb request
        // has been recorded.
        Waits.until(red::isFinishing);

        StandInServer.Recorded r = server.lastRequest("/m/im/sendHb");
        assertEquals("8", r.form.get("to_uid"));
        // money and title are the typed amount and note.
        assertEquals("5", r.form.get("money"));
        assertEquals("新年好", r.form.get("title"));
        // The chat's new row shows the note.
        assertEquals("新年好", ((TextView) row(chat, 1).findViewById(R.id.red_note)).getText().toString());
    }
}
