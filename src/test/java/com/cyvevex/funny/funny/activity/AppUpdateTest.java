/*
 * Covers two update checks. From Settings, a /m/i/versionCheck reply with need_update 1 shows an
 * UpdaterDialog. Its later button closes the dialog, while now downloads the apk, writes it under
 * external storage and starts a FileProvider install Intent. Starting MainActivity while logged
 * out shows the no-update toast.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.cyvevex.funny.funny.widget.UpdaterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Updates: Settings asks the app's server and installs the download; MainActivity's start asks the update service. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Set before any activity is built, so the version check and the apk download reach this
        // server.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void newerVersionFromSettingsDownloadsAndOpensTheInstaller() throws Exception {
        // The Java literal produces a JSON string that holds a literal backslash-r backslash-n.
        // The dialog is expected to turn that into one line break between 修复闪退 and 更快.
        server.reply("/m/i/versionCheck", "{\"status\":1,\"info\":\"\",\"data\":{\"need_update\":\"1\","
                + "\"news_content\":\"修复闪退\\\\r\\\\n更快\",\"news_url\":\"https://dl.example/apk/funny-2.apk\"}}");
        // The apk path is answered with 5000 bytes of package-archive content, the length later
        // checked on disk.
        server.reply("/apk/funny-2.apk", 200, "application/vnd.android.package-archive", new byte[5000]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        tapOnTab(main, R.id.main_me_layout, R.id.mefragment_setting);
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.new_application_lay).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdaterDialog);
        Dialog later = ShadowDialog.getLatestDialog();
        assertEquals("修复闪退\n更快", ((TextView) later.findViewById(R.id.content)).getText().toString());
        later.findViewById(R.id.later).performClick();
        // Later only closes the dialog, so the second tap on the same entry has to show a new one.
        assertFalse(later.isShowing());

        settings.findViewById(R.id.new_application_lay).performClick();
        // Comparing with later keeps the wait from passing on the dialog that is already closed.
        Waits.until(() -> ShadowDialog.getLatestDialog() != later && ShadowDialog.getLatestDialog() instanceof UpdaterDialog);
        // Clearing the queue leaves only the Intents started after now is tapped, so the next one
        // read is the installer.
        shadowOf(settings).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.now).performClick();
        Waits.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install Uri comes from the app's FileProvider, and the downloaded file at
        // funny/apk/funny.apk has all 5000 bytes.
        assertEquals("com.cyvevex.funny.funny.fileProvider", install.getData().getAuthority());
        assertEquals(5000, new File(Environment.getExternalStorageDirectory(), "funny/apk/funny.apk").length());
    }

    @Test
    public void startOfMainActivityFindsNoUpdate() {
        // Logged out and with no versionCheck reply set, building MainActivity is expected to show
        // 无可用更新.
        SPUtils.setLoginStatus(false, app);
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertTrue(ShadowToast.showedToast("无可用更新"));
    }
}
