/*
 * Each test starts a StandInServer, sets ServerUrl.PROPERTY to its URL and stores a logged-in user
 * (id, token and phone number) in SPUtils before anything opens. settings() goes from MainActivity
 * through the Me tab's gear to SettingActivity, and next() follows each started Intent to the
 * following screen. Tests register replies before the click that sends the request, and then poll
 * with Waits.until for the toast, dialog, request or finish that the reply leads to. saved() reads
 * back the value posted for a settings key.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.cyvevex.funny.funny.Screens.main;
import static com.cyvevex.funny.funny.Screens.next;
import static com.cyvevex.funny.funny.Screens.started;
import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static com.cyvevex.funny.funny.Screens.text;
import static com.cyvevex.funny.funny.Screens.type;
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
        // Runs before every test, so each one gets its own server and a fresh logged-in state.
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        SPUtils.setToken("tk", app);
        // The phone number is stored here so that the logout test can see it cleared to "".
        SPUtils.setUserNO("13812345678", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** Main's Me tab, the gear, and the settings screen from the Intent it starts */
    private SettingActivity settings() throws Exception {
        MainActivity main = main();
        // Opens the Me tab and taps its settings entry; next() then builds the screen from the
        // Intent that Main started.
        tapOnTab(main, R.id.main_me_layout, R.id.mefragment_setting);
        return next(main, SettingActivity.class);
    }

    /** the value the app sent to /m/us/save for this key */
    private String saved(String key) throws Exception {
        // Blocks until some POST to /m/us/save carries this key, so the assertion that follows
        // does not race the Volley request.
        Waits.until(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("/m/us/save") && key.equals(r.form.get("key"))));
        // The filter does not check the path, and reduce keeps the later element, so the value
        // comes from the most recent request of any path with this key.
        return server.getRequests().stream().filter(r -> key.equals(r.form.get("key"))).reduce((a, b) -> b).get().form.get("val");
    }

    @Test
    public void settingsAndAboutShowTheVersionAndAboutOpensThePrivacyPage() throws Exception {
        SettingActivity setting = settings();
        // The version label on settings and on About must match; both read "1.0".
        assertEquals("1.0", text(setting, R.id.tv_version));

        setting.findViewById(R.id.about_me_lay).performClick();
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        assertEquals("1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.yinsi_lay).performClick();
        WebViewActivity web = next(about, WebViewActivity.class);
        assertEquals(app.getString(R.string.privacy_statement), text(web, R.id.base_top_middle_title));
        // The About page's privacy entry must load the about path with a_type=2, resolved against
        // the server URL, so the check uses endsWith.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/m/ab/getAboutUs?a_type=2"));
    }

    @Test
    public void logOutClearsTheUserAndARefusalKeepsIt() throws Exception {
        // A status-0 reply carries an info message, which the app shows as a toast and which must
        // leave the stored login untouched.
        server.reply("/m/u/logout", "{\"status\":0,\"info\":\"稍后再试\"}");
        SettingActivity setting = settings();
        setting.findViewById(R.id.setting_tv_login).performClick();
        Waits.until(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SPUtils.getLoginStatus(app));
        assertEquals("tk", SPUtils.getToken(app));

        // Replacing the reply on the same path makes the second tap succeed while the same
        // settings screen is still open.
        server.reply("/m/u/logout", "{\"status\":1}");
        setting.findViewById(R.id.setting_tv_login).performClick();
        Waits.until(setting::isFinishing);
        assertEquals("POST", server.lastRequest("/m/u/logout").method);
        assertFalse(SPUtils.getLoginStatus(app));
        assertEquals("", SPUtils.getUserId(app));
        assertEquals("", SPUtils.getToken(app));
        assertEquals("", SPUtils.getUserNo(app));
        Intent main = started(setting);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing fragmentsort extra fails instead of passing as
        // 3.
        assertEquals(3, main.getIntExtra("fragmentsort", 0));
    }

    @Test
    public void clearTheCache() throws Exception {
        // Writes 3 × 1024 = 3072 bytes under cacheDir/img, which the settings screen must report
        // as "3.00KB".
        File dir = new File(app.getCacheDir(), "img");
        dir.mkdirs();
        File file = new File(dir, "a.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[3 * 1024]);
        out.close();
        SettingActivity setting = settings();
        assertEquals("3.00KB", text(setting, R.id.tv_clear));

        setting.findViewById(R.id.delete_cache_lay).performClick();
        assertFalse(file.exists());
        // After the click the file is gone and the empty cache reads "0K", a different format from
        // the non-empty case.
        assertEquals("0K", text(setting, R.id.tv_clear));
    }

    @Test
    public void versionCheckSaysUpToDateOrOffersTheNewVersion() throws Exception {
        // need_update "0" only toasts; the second reply, with need_update "1", must open an
        // UpdaterDialog that shows news_content.
        server.reply("/m/i/versionCheck", "{\"status\":1,\"data\":{\"need_update\":\"0\"}}");
        SettingActivity setting = settings();
        setting.findViewById(R.id.new_application_lay).performClick();
        Waits.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        server.reply("/m/i/versionCheck", "{\"status\":1,\"data\":{\"need_update\":\"1\",\"news_content\":\"修复闪退\","
                + "\"news_url\":\"" + server.getUrl() + "/app.apk\"}}");
        setting.findViewById(R.id.new_application_lay).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdaterDialog);
        assertEquals("修复闪退", text(ShadowDialog.getLatestDialog().findViewById(R.id.content), R.id.content));
    }

    @Test
    public void feedbackListsEarlierItemsWithRepliesAndSendsOne() throws Exception {
        // The first item has a reply and the second has none, so both forms of the list row are
        // checked.
        server.reply("/m/i/getFbList", "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":["
                + "{\"content\":\"卡顿\",\"create_at\":\"01-02\",\"reply_content\":\"已修复\",\"reply_at\":\"01-03\"},"
                + "{\"content\":\"闪退\",\"create_at\":\"01-04\"}]}}");
        server.reply("/m/i/feedback", "{\"status\":1}");
        SettingActivity setting = settings();
        setting.findViewById(R.id.advice_back_lay).performClick();
        AdviceBackActivity advice = next(setting, AdviceBackActivity.class);
        ListView list = (ListView) advice.findViewById(R.id.listview);
        // Three rows for two items: position 0 is the input row that the test types into, and
        // positions 1 and 2 are the items in reply order.
        Waits.until(() -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("卡顿", text(first, R.id.advice_content));
        assertEquals("客服回复：已修复", text(first, R.id.advice_reply));
        // An item without reply_content must hide its reply block entirely.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.advice_reply_lay).getVisibility());

        View top = list.getAdapter().getView(0, null, list);
        type(top, R.id.advice_input, "加个夜间模式");
        type(top, R.id.advice_no, "13812345678");
        top.findViewById(R.id.advice_post).performClick();
        // The screen finishes after a successful post, and the form fields are checked only after
        // that.
        Waits.until(advice::isFinishing);
        assertEquals("加个夜间模式", server.lastRequest("/m/i/feedback").form.get("content"));
        assertEquals("13812345678", server.lastRequest("/m/i/feedback").form.get("contact_num"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeOnlineAndPrivacySettingsAreSentAndKept() throws Exception {
        // One reply serves every save, so each toggle below succeeds and must also update its
        // SPUtils value.
        server.reply("/m/us/save", "{\"status\":1}");
        SettingActivity setting = settings();
        setting.findViewById(R.id.message_notify_lay).performClick();
        MessageNotifActivity notif = next(setting, MessageNotifActivity.class);
        notif.findViewById(R.id.csb_yejian).performClick();
        assertEquals("0", saved("msg_free_night"));
        assertTrue(SPUtils.isHaveNightNo(app));

        // Each sub-screen is opened from the same settings instance, which stays open underneath.
        setting.findViewById(R.id.online_status_lay).performClick();
        OnLineStatusActivity online = next(setting, OnLineStatusActivity.class);
        online.findViewById(R.id.lay_status_manglu).performClick();
        assertEquals("3", saved("status_online"));
        assertEquals("3", SPUtils.getOnlineStatus(app));
        ImageView busy = (ImageView) online.findViewById(R.id.iv_manglu);
        assertEquals(R.mipmap.but_online_select, shadowOf(busy.getDrawable()).getCreatedFromResId());

        setting.findViewById(R.id.privacy_set_lay).performClick();
        IntimityActivity privacy = next(setting, IntimityActivity.class);
        privacy.findViewById(R.id.lay_album_friends).performClick();
        // The album-for-friends choice posts "1" for sec_view_photo and keeps "1" in prefs.
        assertEquals("1", saved("sec_view_photo"));
        assertEquals("1", SPUtils.getAlbumLoolStyle(app));
        // strangers' messages start accepted: the tap turns them off
        privacy.findViewById(R.id.csb_accept).performClick();
        assertEquals("1", saved("sec_rec_stranger"));
        assertFalse(SPUtils.isAcceptStranger(app));
    }
}
