package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Screens;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.ServerRsa;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cyvevex.funny.funny.Screens.main;
import static com.cyvevex.funny.funny.Screens.started;
import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static com.cyvevex.funny.funny.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in, register, password reset and third-party sign-in, from the Me tab's avatar while logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A successful log-in reply for user 7 with token tk7. The log-in and register tests both
     * check these values in SPUtils.
     */
    private static final String USER = "{\"status\":1,\"data\":{\"uid\":\"7\",\"login_token\":\"tk7\","
            + "\"login_name\":\"13812345678\",\"nick_name\":\"笑笑\",\"header_path\":\"/img/h.jpg\"}}";

    private StandInServer server;
    private Application app;
    /** screens with a code countdown: destroyed after the test so their timers stop */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the server stops, so their timers end first.
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        // Removes the Weixin profile set by thirdPartySignIn so no other test sees it.
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, null);
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** Main's Me tab, the avatar, and the log-in screen from the Intent it starts */
    private LoginActivity login() throws Exception {
        MainActivity main = main();
        // Taps the Me tab, then the avatar inside it.
        tapOnTab(main, R.id.main_me_layout, R.id.me_fragment_user_icon);
        // Builds the screen the Intent started from main, recorded in opened.
        return next(main, LoginActivity.class);
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Passes opened so that every screen built here is destroyed in tearDown.
        return Screens.next(from, cls, opened);
    }

    private static View page(LoginActivity login, String sort) {
        // Finds the fragment whose fragmentSort argument matches. When none matches, it throws an
        // AssertionError naming the sort.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (sort.equals(f.getArguments().getString("fragmentSort"))) {
                return f.getView();
            }
        }
        throw new AssertionError(sort);
    }

    /** the resource an ImageView shows, 0 for none */
    private static int shown(ImageView v) {
        // Reads the resource id through the drawable's shadow, or 0 when the view has no drawable.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String startedName(Activity a) throws Exception {
        // The class name of the Activity that a started.
        return started(a).getComponent().getClassName();
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // An empty body is the first log-in reply.
        server.reply("/m/a/login", "");
        LoginActivity login = login();
        View page = page(login, "login");
        // the consent box starts agreed, as the fragment does
        assertEquals(R.mipmap.select_icon_hl, shown((ImageView) page.findViewById(R.id.cb_agree_clause)));
        type(page, R.id.input_user_number, "13812345678");
        type(page, R.id.input_user_password, "secret1");
        // an empty reply leaves the user on the login screen
        page.findViewById(R.id.btn_ensure).performClick();
        // Waits until the request is recorded and nothing is in flight, so the empty reply has
        // been handled; the idle then runs whatever it posted.
        Waits.until(() -> server.lastRequest("/m/a/login") != null && Screens.inFlight() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertFalse(SPUtils.getLoginStatus(app));

        // Same page and same input, now with a successful reply; the screen finishing marks
        // success.
        server.reply("/m/a/login", USER);
        page.findViewById(R.id.btn_ensure).performClick();
        Waits.until(login::isFinishing);

        StandInServer.Recorded r = server.lastRequest("/m/a/login");
        assertEquals("13812345678", r.form.get("login_name"));
        // The password travels encrypted in pwd, and ServerRsa.decrypt recovers the typed text.
        assertEquals("secret1", ServerRsa.decrypt(r.form.get("pwd")));
        assertTrue(SPUtils.getLoginStatus(app));
        assertEquals("7", SPUtils.getUserId(app));
        assertEquals("tk7", SPUtils.getToken(app));
        assertEquals("笑笑", SPUtils.getNickName(app));
        // The phone number is stored as the first entry of queryUserISendList.
        assertEquals("13812345678", MyDataBaseUtils.queryUserISendList().get(0).getPhone());
        assertEquals(MainActivity.class.getName(), startedName(login));
    }

    @Test
    public void registerWithSmsCodeThenLoggedIn() throws Exception {
        // sendSmsCode succeeds, the first registration fails with 验证码错误, and the log-in after
        // registration gets USER.
        server.reply("/m/a/sendSmsCode", "{\"status\":1}");
        server.reply("/m/a/reg", "{\"status\":0,\"info\":\"验证码错误\"}");
        server.reply("/m/a/login", USER);
        LoginActivity login = login();
        // register_tv switches the log-in screen to its Register page.
        login.findViewById(R.id.register_tv).performClick();
        View page = page(login, "Register");
        TextView send = (TextView) page.findViewById(R.id.send_code_again);
        // A 7-digit number is refused with the number_input_error toast.
        type(page, R.id.input_user_number, "1381234");
        send.performClick();
        assertEquals(app.getString(R.string.number_input_error), ShadowToast.getTextOfLatestToast());
        type(page, R.id.input_user_number, "13812345678");
        send.performClick();
        // After a valid number, the button shows a countdown such as (59)s and the code request is
        // recorded.
        Waits.until(() -> send.getText().toString().matches("\\(\\d+\\)s") && server.lastRequest("/m/a/sendSmsCode") != null);
        // The button cannot be tapped again while the countdown runs.
        assertFalse(send.isClickable());
        StandInServer.Recorded sms = server.lastRequest("/m/a/sendSmsCode");
        // The code request names its purpose, reg, and sends the number only encrypted, in
        // enc_login_name.
        assertEquals("reg", sms.form.get("type"));
        assertEquals("13812345678", ServerRsa.decrypt(sms.form.get("enc_login_name")));

        type(page, R.id.input_user_code, "6666");
        // A 5-character password is refused with pass_input_error; secret1 then passes.
        type(page, R.id.input_user_password, "12345");
        page.findViewById(R.id.btn_ensure).performClick();
        assertEquals(app.getString(R.string.pass_input_error), ShadowToast.getTextOfLatestToast());
        type(page, R.id.input_user_password, "secret1");
        page.findViewById(R.id.btn_ensure).performClick();
        // A valid form moves on to the profile screen without a request yet.
        RegisterInfoActivity info = next(login, RegisterInfoActivity.class);
        // 男 is the sex the screen starts with
        assertEquals(R.mipmap.select_icon_hl, shown((ImageView) info.findViewById(R.id.man_icon)));
        assertEquals(R.mipmap.select_box_nl, shown((ImageView) info.findViewById(R.id.woman_icon)));

        type(info, R.id.input_user_nickname, "笑笑");
        info.findViewById(R.id.btn_affirm_login).performClick();
        // The failed registration shows the server's info text as a toast, and the screen stays
        // open.
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        server.reply("/m/a/reg", "{\"status\":1}");
        info.findViewById(R.id.btn_affirm_login).performClick();
        Waits.until(info::isFinishing);

        StandInServer.Recorded reg = server.lastRequest("/m/a/reg");
        assertEquals("13812345678", reg.form.get("login_name"));
        assertEquals("secret1", ServerRsa.decrypt(reg.form.get("pwd")));
        assertEquals("6666", reg.form.get("sms_code"));
        assertEquals("笑笑", reg.form.get("nick_name"));
        // The default sex, 男, is sent as 1.
        assertEquals("1", reg.form.get("sex"));
        // After registration succeeds, the app logs in with the same password.
        assertEquals("secret1", ServerRsa.decrypt(server.lastRequest("/m/a/login").form.get("pwd")));
        assertTrue(SPUtils.getLoginStatus(app));
        assertEquals("tk7", SPUtils.getToken(app));
        assertEquals(MainActivity.class.getName(), startedName(info));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        server.reply("/m/a/sendSmsCode", "{\"status\":1}");
        LoginActivity login = login();
        // The reset screen opens from the log-in page's forget_password.
        page(login, "login").findViewById(R.id.forget_password).performClick();
        ResetPwActivity reset = next(login, ResetPwActivity.class);
        type(reset, R.id.reset_pw_input_no, "13812345678");
        reset.findViewById(R.id.reset_pw_send_code).performClick();
        Waits.until(() -> server.lastRequest("/m/a/sendSmsCode") != null);
        // The code request carries type resetPwd here, not reg.
        assertEquals("resetPwd", server.lastRequest("/m/a/sendSmsCode").form.get("type"));

        // a wrong code: the server's reason shows and the screen stays
        server.reply("/m/a/resetPwd", "{\"status\":0,\"info\":\"验证码错误\"}");
        type(reset, R.id.reset_pw_code, "5554");
        type(reset, R.id.reset_pw_password, "newpass");
        reset.findViewById(R.id.reset_btn_affirm_login).performClick();
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        Intent next;
        // Started Intents that only request permissions are skipped; any other screen started
        // after the failure would fail assertNull.
        do {
            next = shadowOf(reset).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        assertNull(next);

        server.reply("/m/a/resetPwd", "{\"status\":1}");
        type(reset, R.id.reset_pw_code, "5555");
        reset.findViewById(R.id.reset_btn_affirm_login).performClick();
        // A successful reset goes to Main.
        assertEquals(MainActivity.class.getName(), startedName(reset));
        StandInServer.Recorded r = server.lastRequest("/m/a/resetPwd");
        assertEquals("13812345678", r.form.get("login_name"));
        assertEquals("5555", r.form.get("sms_code"));
        assertEquals("newpass", ServerRsa.decrypt(r.form.get("pwd")));
    }

    @Test
    public void thirdPartySignIn() throws Exception {
        LoginActivity login = login();
        // With no profile set for QQ, the sign-in ends with the 取消登录 toast and sends no request.
        login.findViewById(R.id.login_use_qq).performClick();
        Waits.until(() -> "取消登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastRequest("/m/a/platformLogin"));

        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "wx-1");
        profile.put("accessToken", "at-1");
        profile.put("name", "微信友");
        profile.put("iconurl", "http://wx.example/h.jpg");
        // The profile fields that the Weixin sign-in reads.
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, profile);
        // a new user: the server hands back the profile for the register screen
        server.reply("/m/a/platformLogin", "{\"status\":0,\"data\":{\"platform\":\"wx\",\"auth_user_id\":\"wx-1\","
                + "\"nick_name\":\"微信友\",\"header_path\":\"http://wx.example/h.jpg\"}}");
        login.findViewById(R.id.login_use_weixin).performClick();
        Intent toRegister = started(login);
        StandInServer.Recorded r = server.lastRequest("/m/a/platformLogin");
        assertEquals("wx", r.form.get("platform"));
        assertEquals("wx-1", r.form.get("auth_user_id"));
        assertEquals("微信友", r.form.get("nick_name"));
        // p_token carries the profile's accessToken.
        assertEquals("at-1", r.form.get("p_token"));
        assertEquals(RegisterInfoActivity.class.getName(), toRegister.getComponent().getClassName());
        // RegisterInfoActivity receives the platform user id and token as extras.
        assertEquals("wx-1", toRegister.getStringExtra("auth_user_id"));
        assertEquals("at-1", toRegister.getStringExtra("token"));

        // a known user goes straight in
        server.reply("/m/a/platformLogin", "{\"status\":1,\"data\":{\"uid\":\"8\",\"login_token\":\"tk8\",\"login_name\":\"wx_8\"}}");
        login.findViewById(R.id.login_use_weixin).performClick();
        Waits.until(login::isFinishing);
        assertTrue(SPUtils.getLoginStatus(app));
        assertEquals("8", SPUtils.getUserId(app));
        assertEquals("tk8", SPUtils.getToken(app));
        assertEquals(MainActivity.class.getName(), startedName(login));
    }
}
