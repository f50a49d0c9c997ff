/*
 * Covers withdrawing from 我的钱包, reusing MoneyBagActivityTest's fromMeTab, click and started
 * helpers against a StandInServer. setUp gives a balance of 200.5 with money_rate 95, so the fee
 * is 5%. outMoney opens the method screen, where Alipay starts selected and next starts the chosen
 * method's screen. Tests check the fee hint and the amount received. They also check that an empty
 * amount and an amount above the balance are refused before anything is sent, and the request with
 * its encrypted password.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.ServerRsa;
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
import org.robolectric.shadows.ShadowToast;

import static com.cyvevex.funny.funny.Screens.image;
import static com.cyvevex.funny.funny.Screens.json;
import static com.cyvevex.funny.funny.Screens.text;
import static com.cyvevex.funny.funny.activity.MoneyBagActivityTest.click;
import static com.cyvevex.funny.funny.activity.MoneyBagActivityTest.fromMeTab;
import static com.cyvevex.funny.funny.activity.MoneyBagActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Withdrawing from 我的钱包: the method chosen first, the fee and the amount received, the checks. */
@RunWith(RobolectricTestRunner.class)
public class OutMoneyActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{}}");
        // Balance 200.5 and money_rate 95: withdrawals keep 95% and charge 5%.
        server.reply("/m/w/getWallet", json("{'status':1,'data':{'money':'200.5','point':'0','money_rate':'95'}}"));
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** 我的钱包 → 提现: the method screen */
    private OutMoneyActivity outMoney() throws Exception {
        final MoneyBagActivity bag = Robolectric.buildActivity(MoneyBagActivity.class, fromMeTab(R.id.my_qb_lay)).setup().get();
        Waits.until(() -> "200.5".equals(text(bag, R.id.bag_money)));
        return Robolectric.buildActivity(OutMoneyActivity.class, click(bag, R.id.bag_out)).setup().get();
    }

    @Test
    public void withdrawToAlipay() throws Exception {
        server.reply("/m/w/get_bind_account", json("{'status':1,'data':{'account':'pay@example.com'}}"));
        server.reply("/m/w/money_out", "{\"status\":1}");
        OutMoneyActivity out = outMoney();
        // Alipay is selected by default, shown by the highlighted icon, while WeChat shows the
        // empty box.
        assertEquals(R.mipmap.select_icon_hl, image(out, R.id.iv_zhifubao_select));
        assertEquals(R.mipmap.select_box_nl, image(out, R.id.iv_weixin_select));

        out.findViewById(R.id.next).performClick();
        // next first asks get_bind_account for the chosen type, then starts that type's screen.
        Intent toAlipay = started(out);
        assertEquals("alipay", server.lastRequest("/m/w/get_bind_account").query.get("b_type"));
        assertEquals(OutMoneyZhiActivity.class.getName(), toAlipay.getComponent().getClassName());
        OutMoneyZhiActivity zhi = Robolectric.buildActivity(OutMoneyZhiActivity.class, toAlipay).setup().get();
        assertEquals("200.5元", text(zhi, R.id.tv_sum));
        assertEquals("pay@example.com", text(zhi, R.id.tv_account));
        // The 5% in the hint is 100 minus the money_rate of 95.
        assertEquals("提现手续费为提现金额的 5%", text(zhi, R.id.tv_exchange_hint));

        EditText amount = (EditText) zhi.findViewById(R.id.et_money_output);
        ((EditText) zhi.findViewById(R.id.et_pw_input)).setText("123456");
        // With no amount typed, pushing shows the input hint toast and sends nothing.
        zhi.findViewById(R.id.push).performClick();
        assertEquals(app.getString(R.string.out_account_input_hint), ShadowToast.getTextOfLatestToast());
        amount.setText("10");
        // 10 at the 95 rate leaves ￥9.5 received.
        assertEquals("￥9.5", text(zhi, R.id.tv_money_output));
        amount.append("0");
        amount.append("0");
        assertEquals("100", amount.getText().toString());
        // Typing digit by digit up to 100 keeps the text, the latest toast is then the amount
        // error hint, and nothing has been sent yet.
        assertEquals(app.getString(R.string.out_amount_error_hint), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/m/w/money_out"));

        zhi.findViewById(R.id.push).performClick();
        // A successful withdrawal returns to the wallet, shows out_success and finishes this
        // screen.
        assertEquals(MoneyBagActivity.class.getName(), started(zhi).getComponent().getClassName());
        StandInServer.Recorded sent = server.lastRequest("/m/w/money_out");
        assertEquals("alipay", sent.form.get("b_type"));
        assertEquals("100", sent.form.get("money"));
        // The pay password goes out encrypted; ServerRsa.decrypt must recover the typed 123456.
        assertEquals("123456", ServerRsa.decrypt(sent.form.get("pay_pwd")));
        assertEquals(app.getString(R.string.out_success), ShadowToast.getTextOfLatestToast());
        assertTrue(zhi.isFinishing());
    }

    /** a lone point, and an amount above the balance pasted into the empty field, on both screens */
    @Test
    public void aLonePointAndAPastedAmountAboveTheBalance() throws Exception {
        server.reply("/m/w/get_bind_account", json("{'status':1,'data':{'account':'pay@example.com','real_name':'张三'}}"));
        OutMoneyActivity out = outMoney();
        out.findViewById(R.id.next).performClick();
        checkAmountField(Robolectric.buildActivity(OutMoneyZhiActivity.class, started(out)).setup().get());
        // Tapping weixin_lay switches the method, so the next tap opens the WeChat screen instead
        // of Alipay's.
        out.findViewById(R.id.weixin_lay).performClick();
        out.findViewById(R.id.next).performClick();
        checkAmountField(Robolectric.buildActivity(OutMoneyWeiActivity.class, started(out)).setup().get());
    }

    /**
     * A lone point is kept as typed. The field is then emptied so that 500, above the 200.5
     * balance, arrives as one paste into an empty field; it is cleared to empty and the error hint
     * is shown.
     */
    private void checkAmountField(android.app.Activity screen) {
        EditText amount = (EditText) screen.findViewById(R.id.et_money_output);
        amount.setText(".");
        assertEquals(".", amount.getText().toString());
        amount.setText("");
        amount.setText("500");
        assertEquals("", amount.getText().toString());
        assertEquals(app.getString(R.string.out_amount_error_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatWithdrawalShowsTheFeeAndTheAmountReceived() throws Exception {
        server.reply("/m/w/get_bind_account", json("{'status':1,'data':{'real_name':'张三'}}"));
        OutMoneyActivity out = outMoney();
        out.findViewById(R.id.weixin_lay).performClick();
        assertEquals(R.mipmap.select_icon_hl, image(out, R.id.iv_weixin_select));
        out.findViewById(R.id.next).performClick();
        Intent toWeChat = started(out);
        // With WeChat chosen, the bound account is asked for with b_type wx.
        assertEquals("wx", server.lastRequest("/m/w/get_bind_account").query.get("b_type"));
        OutMoneyWeiActivity wei = Robolectric.buildActivity(OutMoneyWeiActivity.class, toWeChat).setup().get();
        // With no account in the reply, the account line shows the bound real name.
        assertEquals("张三", text(wei, R.id.tv_account));
        assertEquals("提现手续费为提现金额的 5%", text(wei, R.id.tv_out_hint));
        ((EditText) wei.findViewById(R.id.et_money_output)).setText("10");
        // As on the Alipay screen, 10 at the 95 rate shows ￥9.5 received.
        assertEquals("￥9.5", text(wei, R.id.tv_money_output));
    }
}
