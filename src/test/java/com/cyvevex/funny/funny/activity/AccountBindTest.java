/*
 * Drives the account screens reached from Settings through Robolectric against a StandInServer
 * whose URL is placed in ServerUrl.PROPERTY. Each test sets an endpoint's reply before the tap
 * that calls it, then checks both the recorded form fields and what SPUtils holds. Every test
 * starts logged in as user 7 with the number 13812345678. settings() and bindNo() walk from
 * MainActivity to Settings and then to the bind screen, and next() builds each started screen
 * while adding its controller to opened. back() replays a screen's return path, and tearDown
 * destroys every opened controller, clears the WEIXIN profile and stops the server.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Screens;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.ServerRsa;
import com.cyvevex.funny.funny.server.StandInServer;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cyvevex.funny.funny.Screens.click;
import static com.cyvevex.funny.funny.Screens.main;
import static com.cyvevex.funny.funny.Screens.started;
import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static com.cyvevex.funny.funny.Screens.text;
import static com.cyvevex.funny.funny.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The account screens of Settings: phone, password, third-party bindings, real-name certification. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {

    /**
     * Started fresh for each test. Its URL becomes ServerUrl.PROPERTY, so the requests the screens
     * send are recorded here and answered with the reply set for their path.
     */
    private StandInServer server;
    private Application app;
    /** screens with a code countdown: destroyed after the test so their timers stop */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The property must be set before any screen is built, since the bind screen asks for its
        // info while the test is already waiting on the result. tearDown clears it again.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // Every test here starts logged in. bindAPhoneThenChangeIt later checks that the number
        // stored here is replaced by the newly bound one.
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        SPUtils.setUserNO("13812345678", app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        // The WEIXIN profile set in bindAndUnbindQqWeChatWeibo goes through a static UMShareAPI
        // call. Resetting it to null keeps later tests from finding a platform profile.
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, null);
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** Main's Me tab, the gear, and Settings from the Intent it starts */
    private SettingActivity settings() throws Exception {
        MainActivity main = main();
        tapOnTab(main, R.id.main_me_layout, R.id.mefragment_setting);
        return next(main, SettingActivity.class);
    }

    /** Settings' 绑定 entry, with the bindings the server holds */
    private BindNoActivity bindNo(String bindInfo) throws Exception {
        // The reply must be set before Settings opens the bind screen, because the waits in the
        // tests depend on the text that this reply fills in.
        server.reply("/m/u/getBindInfo", bindInfo);
        SettingActivity setting = settings();
        setting.findViewById(R.id.bind_no_lay).performClick();
        return next(setting, BindNoActivity.class);
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Screens.next builds the started screen and records its controller in opened. back() and
        // tearDown both rely on that list.
        return Screens.next(from, cls, opened);
    }

    /** back on a screen from the one above it */
    private void back(Activity a) {
        // Only controllers in opened can be found, so a screen built outside next() is ignored.
        // The pause, stop, restart, resume sequence mirrors a return from the screen above.
        // bindAPhoneThenChangeIt depends on it to make the bind screen show the bind info set just
        // before the call.
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                c.pause().stop().restart().resume();
            }
        }
    }

    @Test
    public void bindAPhoneThenChangeIt() throws Exception {
        // Both replies are set before the flow starts. The data in the bindMobile reply carries
        // the login name and token that the test later expects in SPUtils.
        server.reply("/m/a/sendSmsCode", "{\"status\":1}");
        server.reply("/m/u/bindMobile", "{\"status\":1,\"data\":{\"login_name\":\"13900001111\",\"token\":\"tk2\"}}");
        BindNoActivity bind = bindNo("{\"status\":1,\"data\":{\"name\":\"\"}}");
        // An empty name in the bind info makes tv_user_no show the setting_no_renzheng string.
        // Waiting for that text ensures the info has arrived before the tap.
        Waits.until(() -> text(bind, R.id.tv_user_no).equals(app.getString(R.string.setting_no_renzheng)));
        click(bind, R.id.tv_bin_phone);
        BindPhoneNoActivity phone = next(bind, BindPhoneNoActivity.class);
        type(phone, R.id.input_user_no, "13900001111");
        click(phone, R.id.input_get_code);
        Waits.until(() -> server.lastRequest("/m/a/sendSmsCode") != null);
        // The SMS request states its purpose in the form field type, here bindMobile.
        assertEquals("bindMobile", server.lastRequest("/m/a/sendSmsCode").form.get("type"));
        type(phone, R.id.input_user_pw, "secret1");
        type(phone, R.id.input_uesr_rpw, "secret2");
        type(phone, R.id.input_code, "1234");
        click(phone, R.id.save_eidt);
        // The two passwords differ (secret1 against secret2), so save is refused at once with the
        // setting_re_pw_error toast, and no wait is needed before the check.
        assertEquals(app.getString(R.string.setting_re_pw_error), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.input_uesr_rpw, "secret1");
        click(phone, R.id.save_eidt);
        // isFinishing becomes true once the bind reply has been handled, so it marks the end of
        // the request.
        Waits.until(phone::isFinishing);
        StandInServer.Recorded r = server.lastRequest("/m/u/bindMobile");
        assertEquals("13900001111", r.form.get("mobile"));
        assertEquals("1234", r.form.get("sms_code"));
        // The password travels RSA-encrypted in pwd, and ServerRsa.decrypt recovers secret1.
        // mobile and sms_code are sent as typed.
        assertEquals("secret1", ServerRsa.decrypt(r.form.get("pwd")));
        // After a successful bind, SPUtils holds the bound number and the token tk2 from the
        // reply's data, replacing the number set in setUp.
        assertEquals("13900001111", SPUtils.getUserNo(app));
        assertEquals("tk2", SPUtils.getToken(app));

        // bound now: the same button changes the number
        server.reply("/m/u/getBindInfo", "{\"status\":1,\"data\":{\"mobile\":\"13900001111\"}}");
        // With status 0, the app shows info as a toast and keeps the stored number, which the
        // assertions after the first save check.
        server.reply("/m/u/updateMobile", "{\"status\":0,\"info\":\"验证码错误\"}");
        back(bind);
        // The bound number is shown masked: 13900001111 keeps its first three and last four
        // digits, giving 139****1111.
        Waits.until(() -> text(bind, R.id.tv_user_no).equals("已绑定139****1111"));
        click(bind, R.id.tv_bin_phone);
        ModifyPNoActivity modify = next(bind, ModifyPNoActivity.class);
        // The change screen shows the current bound number unmasked.
        assertEquals("当前手机号：13900001111", text(modify, R.id.modify_now_no));
        type(modify, R.id.modify_new_no, "13700002222");
        type(modify, R.id.modify_code, "0000");
        click(modify, R.id.modify_save);
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900001111", SPUtils.getUserNo(app));
        // With status 1 the second attempt succeeds. The request carries the new code 4321, and
        // SPUtils takes the new number 13700002222.
        server.reply("/m/u/updateMobile", "{\"status\":1}");
        type(modify, R.id.modify_code, "4321");
        click(modify, R.id.modify_save);
        Waits.until(modify::isFinishing);
        assertEquals("4321", server.lastRequest("/m/u/updateMobile").form.get("sms_code"));
        assertEquals("13700002222", SPUtils.getUserNo(app));
    }

    @Test
    public void changeTheLogInPassword() throws Exception {
        // updatePwd is answered with status 1, so only the app's own input check can refuse the
        // first try.
        server.reply("/m/u/updatePwd", "{\"status\":1}");
        SettingActivity setting = settings();
        click(setting, R.id.modify_pw_lay);
        ModifyPWActivity modify = next(setting, ModifyPWActivity.class);
        type(modify, R.id.modify_old_pw, "oldpass");
        type(modify, R.id.modify_new_pw, "12345");
        type(modify, R.id.modify_re_pw, "12345");
        click(modify, R.id.modify_save);
        // A new password of 12345 is refused at once with pass_input_error, before the wait that
        // any request would need.
        assertEquals(app.getString(R.string.pass_input_error), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.modify_new_pw, "newpass1");
        type(modify, R.id.modify_re_pw, "newpass1");
        click(modify, R.id.modify_save);
        Waits.until(modify::isFinishing);
        StandInServer.Recorded r = server.lastRequest("/m/u/updatePwd");
        // The old and new passwords are both sent RSA-encrypted, in pwd and new_pwd. SPUtils keeps
        // the new one as typed.
        assertEquals("oldpass", ServerRsa.decrypt(r.form.get("pwd")));
        assertEquals("newpass1", ServerRsa.decrypt(r.form.get("new_pwd")));
        assertEquals("newpass1", SPUtils.getUserPw(app));
    }

    @Test
    public void bindAndUnbindQqWeChatWeibo() throws Exception {
        server.reply("/m/u/unBindPlatformUser", "{\"status\":1}");
        server.reply("/m/u/bindPlatformUser", "{\"status\":1}");
        // The bind info holds only a qq entry. Its nick_name appears in parentheses, giving QQ
        // (QQ友), and the button reads setting_binded.
        BindNoActivity bind = bindNo("{\"status\":1,\"data\":{\"qq\":{\"platform\":\"qq\",\"auth_user_id\":\"q-1\",\"nick_name\":\"QQ友\"}}}");
        Waits.until(() -> text(bind, R.id.tv_qq_no).equals("QQ (QQ友)"));
        assertEquals(app.getString(R.string.setting_binded), text(bind, R.id.tv_bin_qq));

        // The empty bind info is set before the tap, so the refresh after unbinding shows plain
        // QQ.
        server.reply("/m/u/getBindInfo", "{\"status\":1,\"data\":{}}");
        click(bind, R.id.tv_bin_qq);
        Waits.until(() -> text(bind, R.id.tv_qq_no).equals("QQ"));
        // Tapping a bound platform unbinds it, sending that entry's auth_user_id q-1 and its
        // platform qq.
        assertEquals("q-1", server.lastRequest("/m/u/unBindPlatformUser").form.get("auth_user_id"));
        assertEquals("qq", server.lastRequest("/m/u/unBindPlatformUser").form.get("platform"));

        // no Weibo app answers: cancelled, nothing sent
        click(bind, R.id.tv_bin_sina);
        // No profile is set for this platform, so the tap yields only the cancel toast and no bind
        // request.
        Waits.until(() -> "取消绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastRequest("/m/u/bindPlatformUser"));

        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "wx-1");
        profile.put("accessToken", "at-1");
        profile.put("name", "微信友");
        profile.put("iconurl", "http://wx.example/h.jpg");
        // The profile fields map onto the bind form: uid to auth_user_id, accessToken to p_token,
        // name to p_nick_name and iconurl to p_header_path, with platform wx.
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, profile);
        // Set before the tap, so the refresh after binding shows 微信 (微信友).
        server.reply("/m/u/getBindInfo", "{\"status\":1,\"data\":{\"wx\":{\"platform\":\"wx\",\"auth_user_id\":\"wx-1\",\"nick_name\":\"微信友\"}}}");
        click(bind, R.id.tv_bin_wei);
        Waits.until(() -> text(bind, R.id.tv_wei_no).equals("微信 (微信友)"));
        StandInServer.Recorded r = server.lastRequest("/m/u/bindPlatformUser");
        assertEquals("wx", r.form.get("platform"));
        assertEquals("wx-1", r.form.get("auth_user_id"));
        assertEquals("微信友", r.form.get("p_nick_name"));
        assertEquals("http://wx.example/h.jpg", r.form.get("p_header_path"));
        assertEquals("at-1", r.form.get("p_token"));
    }

    @Test
    public void certificationSendsTheCameraPhoto() throws Exception {
        server.reply("/m/u/auth", "{\"status\":1}");
        // A bound mobile gives 已绑定138****5678. The wait ensures the bind screen is filled before
        // certification is opened.
        BindNoActivity bind = bindNo("{\"status\":1,\"data\":{\"mobile\":\"13812345678\"}}");
        Waits.until(() -> text(bind, R.id.tv_user_no).equals("已绑定138****5678"));
        click(bind, R.id.tv_bin_shiming);
        AuthenticationActivity auth = next(bind, AuthenticationActivity.class);
        click(auth, R.id.push);
        // Submitting with empty fields is refused with auth_id_card_no_name. This is checked
        // before any photo exists.
        assertEquals(app.getString(R.string.auth_id_card_no_name), ShadowToast.getTextOfLatestToast());

        // a camera app, allowed to be used
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Capture";
        // Registering a ResolveInfo for ACTION_IMAGE_CAPTURE gives the capture Intent an activity
        // to resolve to. Together with the CAMERA grant above, this lets the picker's first item
        // start the capture.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(auth, R.id.iv_user);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // started returns the Intent the certification screen launched.
        Intent capture = started(auth);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes the photo where the app's FileProvider Uri points
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing through the content resolver puts 1500 bytes into the file behind the
        // EXTRA_OUTPUT Uri, as a camera app would.
        OutputStream photo = new FileOutputStream(app.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor());
        photo.write(new byte[1500]);
        photo.close();
        // Delivering RESULT_OK for the capture Intent lets the screen take up the written photo.
        // The upload later reports photo_file1 at 1500 bytes.
        shadowOf(auth).receiveResult(capture, Activity.RESULT_OK, null);

        type(auth, R.id.et_name_input, "张三");
        type(auth, R.id.et_account_input, "110101199001011234");
        type(auth, R.id.et_phone_input, "13812345678");
        click(auth, R.id.push);
        Waits.until(auth::isFinishing);
        StandInServer.Recorded r = server.lastRequest("/m/u/auth");
        assertEquals("张三", r.form.get("name"));
        assertEquals("110101199001011234", r.form.get("id_card"));
        assertEquals("13812345678", r.form.get("mobile"));
        // The photo is checked by its size as an uploaded file part, not by its content.
        assertEquals(1500, r.files.get("photo_file1").size);
        assertEquals("认证申请发送成功，请耐心等待", ShadowToast.getTextOfLatestToast());
    }
}
