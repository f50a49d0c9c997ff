package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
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
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, reached from the Me tab's gear, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        SPUtils.setToken("tk", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** Main's Me tab, the gear, and the settings screen from the Intent it starts */
    private SettingActivity settings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.main_me_layout).performClick();
        Waits.until(() -> main.findViewById(R.id.mefragment_setting) != null);
        main.findViewById(R.id.mefragment_setting).performClick();
        return next(main, SettingActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAndAboutShowTheVersionAndAboutOpensThePrivacyPage() throws Exception {
        SettingActivity setting = settings();
        assertEquals("1.0", text(setting, R.id.tv_version));

        setting.findViewById(R.id.about_me_lay).performClick();
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        assertEquals("1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.yinsi_lay).performClick();
        WebViewActivity web = next(about, WebViewActivity.class);
        assertEquals(app.getString(R.string.privacy_statement), text(web, R.id.base_top_middle_title));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/m/ab/getAboutUs?a_type=2"));
    }
}
