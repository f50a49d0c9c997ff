/*
 * Drives the wallet flows of logged-in user 7 from MainActivity's Me tab through a StandInServer:
 * binding a WeChat or Alipay account before a withdrawal, and recovering and changing the pay
 * password. Each screen is reached by reading the Intent the previous screen started and launching
 * it with open, which records its controller in opened for tearDown. setUp registers the getWallet
 * reply every test relies on, since wallet() waits for its 12.5 balance. Passwords the server
 * receives are checked by decrypting them with ServerRsa, so the screens must send them encrypted.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvevex.funny.funny.R;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.cyvevex.funny.funny.Screens.click;
import static com.cyvevex.funny.funny.Screens.main;
import static com.cyvevex.funny.funny.Screens.open;
import static com.cyvevex.funny.funny.Screens.started;
import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static com.cyvevex.funny.funny.Screens.text;
import static com.cyvevex.funny.funny.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal accounts and the pay password, from the Me tab's wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountTest {

    private StandInServer server;
    private Application app;
    /** screens with a code countdown: destroyed after the test so their timers stop */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        // A raw JSON reply with balance 12.5, read by wallet() and later by the withdrawal's money
        // extra.
        server.reply("/m/w/getWallet", "{\"status\":1,\"data\":{\"money\":\"12.5\",\"point\":\"30\"}}");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        // Clearing the WeChat profile keeps the profile one test sets from reaching the next.
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, null);
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** Main's Me tab, 我的钱包, and the wallet from the Intent it starts, once it shows the balance */
    private MoneyBagActivity wallet() throws Exception {
        MainActivity main = main();
        tapOnTab(main, R.id.main_me_layout, R.id.my_qb_lay);
        // next asserts that Main started MoneyBagActivity and launches it from that Intent.
        MoneyBagActivity bag = next(main, MoneyBagActivity.class);
        // The balance label fills in only once the getWallet reply is handled, so later clicks act
        // on a loaded wallet.
        Waits.until(() -> text(bag, R.id.bag_money).equals("12.5"));
        return bag;
    }

    /** 提现 with the chosen method, to the screen get_bind_account leads to */
    private Intent withdrawWith(int method) throws Exception {
        MoneyBagActivity bag = wallet();
        click(bag, R.id.bag_out);
        OutMoneyActivity out = next(bag, OutMoneyActivity.class);
        // method is the view id of a payment option, such as R.id.weixin_lay or R.id.zhufubao_lay.
        click(out, method);
        click(out, R.id.next);
        // The Intent is returned without launching it, so the caller can check through start which
        // bind screen it targets.
        return started(out);
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return start(started(from), cls);
    }

    private <T extends Activity> T start(Intent intent, Class<T> cls) {
        // Fails at once if the previous screen started a different activity than the test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(opened, cls, intent);
    }

    @Test
    public void weChatAccountIsBoundThroughWeChatSignIn() throws Exception {
        // With empty data from get_bind_account the withdrawal leads to the bind screen.
        server.reply("/m/w/get_bind_account", "{\"status\":1,\"data\":{}}");
        server.reply("/m/w/bind_account", "{\"status\":1}");
        // The WeChat sign-in answers with uid openid-1, which becomes the account sent to
        // bind_account.
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "openid-1"));
        BindWeiXinActivity wx = start(withdrawWith(R.id.weixin_lay), BindWeiXinActivity.class);
        // The lookup names the WeChat option as b_type wx.
        assertEquals("wx", server.lastRequest("/m/w/get_bind_account").query.get("b_type"));
        type(wx, R.id.et_name_input, "张三");
        // The first password, 12345, is refused with the point_exchange_no_pw toast and the screen
        // stays open; the second, paypw1, is taken.
        type(wx, R.id.et_pw_input, "12345");
        click(wx, R.id.push);
        assertEquals(app.getString(R.string.point_exchange_no_pw), ShadowToast.getTextOfLatestToast());
        type(wx, R.id.et_pw_input, "paypw1");
        click(wx, R.id.push);
        // The screen finishes once bind_account answers status 1.
        Waits.until(wx::isFinishing);

        StandInServer.Recorded r = server.lastRequest("/m/w/bind_account");
        assertEquals("wx", r.form.get("b_type"));
        assertEquals("openid-1", r.form.get("account"));
        assertEquals("张三", r.form.get("real_name"));
        // The pay password arrives encrypted; ServerRsa.decrypt gives back what was typed.
        assertEquals("paypw1", ServerRsa.decrypt(r.form.get("pay_pwd")));
        // After binding, the screen starts OutMoneyWeiActivity with the balance 12.5 from
        // getWallet as its money extra; delta 0 makes that an exact match.
        Intent withdraw = started(wx);
        assertEquals(OutMoneyWeiActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals(12.5, withdraw.getDoubleExtra("money", 0), 0);
    }

    @Test
    public void alipayRefusalAskingForCertificationOpensIt() throws Exception {
        server.reply("/m/w/get_bind_account", "{\"status\":1,\"data\":{}}");
        // Status 0 with an info text and go_auth 1 in data: the screen shows the info in a dialog
        // instead of finishing.
        server.reply("/m/w/bind_account", "{\"status\":0,\"info\":\"请先完成身份认证\",\"data\":{\"go_auth\":\"1\"}}");
        BindZhiFuBaoActivity ali = start(withdrawWith(R.id.zhufubao_lay), BindZhiFuBaoActivity.class);
        type(ali, R.id.et_account_input, "zs@alipay.example");
        type(ali, R.id.et_name_input, "张三");
        type(ali, R.id.et_pw_input, "paypw1");
        click(ali, R.id.push);
        // Waits until the latest dialog carries the server's info text.
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请先完成身份认证".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        StandInServer.Recorded r = server.lastRequest("/m/w/bind_account");
        // The Alipay option sends b_type alipay and the typed account.
        assertEquals("alipay", r.form.get("b_type"));
        assertEquals("zs@alipay.example", r.form.get("account"));
        assertEquals("paypw1", ServerRsa.decrypt(r.form.get("pay_pwd")));

        // Confirming the dialog starts AuthenticationActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AuthenticationActivity.class.getName(), started(ali).getComponent().getClassName());
    }

    @Test
    public void payPasswordFoundBackResetAndModified() throws Exception {
        server.reply("/m/w/send_smscode", "{\"status\":1}");
        server.reply("/m/w/reset_pay_pwd", "{\"status\":1}");
        server.reply("/m/w/update_pay_pwd", "{\"status\":1}");
        MoneyBagActivity bag = wallet();
        click(bag, R.id.bag_pay_pw);
        // The modify screen stays open under the find-back and reset screens and is used again
        // after the reset.
        PayPwModifyActivity modify = next(bag, PayPwModifyActivity.class);

        click(modify, R.id.tv_find_back);
        PayPwFindBackActivity findBack = next(modify, PayPwFindBackActivity.class);
        type(findBack, R.id.et_name_input, "张三");
        type(findBack, R.id.et_idcard_input, "110101199001011234");
        click(findBack, R.id.input_get_code);
        // The request can arrive after click returns, so the test waits for it before reading its
        // form.
        Waits.until(() -> server.lastRequest("/m/w/send_smscode") != null);
        assertEquals("12", server.lastRequest("/m/w/send_smscode").form.get("s_type"));
        assertEquals("110101199001011234", server.lastRequest("/m/w/send_smscode").form.get("id_card"));
        type(findBack, R.id.et_code_input, "2468");
        // Saving with code 2468 leads to the reset screen, where the new password is typed twice.
        click(findBack, R.id.save_eidt);
        PayPwResetActivity reset = next(findBack, PayPwResetActivity.class);
        type(reset, R.id.et_newpw_input, "paypw2");
        type(reset, R.id.et_repw_input, "paypw2");
        click(reset, R.id.save_eidt);
        Waits.until(reset::isFinishing);
        // reset_pay_pwd carries the new password encrypted, plus the SMS code and the name typed
        // on the find-back screen, so those values must pass from that screen to the reset screen.
        StandInServer.Recorded r = server.lastRequest("/m/w/reset_pay_pwd");
        assertEquals("paypw2", ServerRsa.decrypt(r.form.get("pay_pwd")));
        assertEquals("2468", r.form.get("sms_code"));
        assertEquals("张三", r.form.get("name"));
        assertEquals(app.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());

        type(modify, R.id.et_pw_input, "paypw2");
        type(modify, R.id.et_newpw_input, "paypw3");
        // New password paypw3 and repeat paypw4 differ, so saving shows setting_re_pw_error;
        // retyping the repeat as paypw3 lets the save go through.
        type(modify, R.id.et_repw_input, "paypw4");
        click(modify, R.id.save_eidt);
        assertEquals(app.getString(R.string.setting_re_pw_error), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_repw_input, "paypw3");
        click(modify, R.id.save_eidt);
        Waits.until(modify::isFinishing);
        // update_pay_pwd carries the old password paypw2, set by the reset above, and the new
        // paypw3, both encrypted.
        r = server.lastRequest("/m/w/update_pay_pwd");
        assertEquals("paypw2", ServerRsa.decrypt(r.form.get("pay_pwd")));
        assertEquals("paypw3", ServerRsa.decrypt(r.form.get("new_pwd")));
        // The new pay password is also written to the first user record in the local database.
        assertEquals("paypw3", MyDataBaseUtils.queryUserISendList().get(0).getZfpw());
    }
}
