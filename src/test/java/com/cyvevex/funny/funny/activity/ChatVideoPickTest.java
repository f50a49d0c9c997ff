/*
 * Drives the chat screen under Robolectric. Microphone access is already granted, and a click on
 * the video button must then ask for storage access. Once that request is answered as granted, the
 * activity must start a pick intent over the external video media store. setUp logs in user 7 and
 * sends requests to a fresh StandInServer; tearDown clears the URL property and stops the server.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.cyvevex.funny.funny.R;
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
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sending a video from the album in a chat opens the video picker once storage access is granted. */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoPickTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Sets the server URL the app reads through ServerUrl.PROPERTY; tearDown clears it so a
        // later test never inherits a stopped server's address.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void grantingStorageOpensTheVideoPicker() {
        // Granted before the click so the video button's request carries only storage, which makes
        // index 0 of the requested permissions the one to check.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, Chat2Activity.class).putExtra("uid", "8").putExtra("src_name", "友").putExtra("src_img", "");
        Chat2Activity chat = Robolectric.buildActivity(Chat2Activity.class, intent).setup().get();
        chat.findViewById(R.id.bottom_lay_video).performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric never answers a permission request by itself, so the test grants storage and
        // then delivers the callback with the activity's own request code and permission array.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }
}
