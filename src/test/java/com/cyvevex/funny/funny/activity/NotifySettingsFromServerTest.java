/*
 * Checks that notification settings fetched from the server reach the notification screen as two
 * separate switches. setUp logs in against a StandInServer. The test lets SettingActivity fetch
 * getMySetting and waits until SPUtils holds the sound value. Only then does it build
 * MessageNotifActivity, which must show sound on and vibration off.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.widget.CompoundButton;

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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen takes the account's notification switches from the server, and the
 * notification screen then shows each one on its own switch (sound apart from vibration).
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingsFromServerTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void soundAndVibrationKeepTheirOwnServerValues() throws Exception {
        // "0" is on: vibration off, sound on
        server.reply("/m/us/getMySetting", "{\"status\":1,\"data\":{\"msg_push_shock\":\"1\",\"msg_push_voice\":\"0\"}}");
        // Building SettingActivity is what sends getMySetting; the test keeps no reference to it.
        Robolectric.buildActivity(SettingActivity.class).setup();
        Waits.until(() -> server.lastRequest("/m/us/getMySetting") != null);
        // The request is recorded before its reply is handled, so a second wait holds until the
        // sound value is actually stored.
        Waits.until(() -> SPUtils.isHaveVoice(app));

        // The notification screen is built only after the values are stored, since its switches
        // show what SPUtils holds.
        MessageNotifActivity notif = Robolectric.buildActivity(MessageNotifActivity.class).setup().get();
        assertTrue(((CompoundButton) notif.findViewById(R.id.csb_shengyin)).isChecked());
        assertFalse(((CompoundButton) notif.findViewById(R.id.csb_zhendong)).isChecked());
    }
}
