/*
 * Each test starts a StandInServer with replies for the user info and for a package list with
 * balance 30 and two packages, then builds SmilePointActivity from the Intent that fromMeTab gives
 * for the Me tab's my_xb_lay entry. payWithBalance picks package 6 (12 yuan), chooses the wallet,
 * confirms and checks the recharge form; the two tests differ only in the recharge reply. The
 * short-balance test follows the started Intent to InterMoneyActivity and pays with Alipay.
 * Between its two presses it changes PayTask's result, which tearDown resets to null.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvevex.funny.funny.Screens.dialogMessage;
import static com.cyvevex.funny.funny.Screens.image;
import static com.cyvevex.funny.funny.Screens.json;
import static com.cyvevex.funny.funny.Screens.text;
import static com.cyvevex.funny.funny.activity.MoneyBagActivityTest.fromMeTab;
import static com.cyvevex.funny.funny.activity.MoneyBagActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的笑币 from the Me tab: buying a package with the wallet balance, or topping the wallet up with Alipay. */
@RunWith(RobolectricTestRunner.class)
public class SmilePointActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        // An empty data object is enough for the user-info request the screen sends.
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{}}");
        server.reply("/m/w/get_point_tc", json("{'status':1,'data':{'balance':'30','points':["
                + "{'id':'5','pay_money':'6','show_point':'60'},{'id':'6','pay_money':'12','show_point':'130'}]}}"));
    }

    @After
    public void tearDown() {
        // The result is set on the PayTask class itself, so it is reset here to keep one test's
        // paid answer out of the next test.
        PayTask.setResult(null);
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** picks the second package, pays with the balance and confirms */
    private SmilePointActivity payWithBalance() throws Exception {
        // setup() runs create, start and resume, so the package request is already sent when this
        // returns.
        final SmilePointActivity points = Robolectric.buildActivity(SmilePointActivity.class, fromMeTab(R.id.my_xb_lay)).setup().get();
        final ViewGroup meals = (ViewGroup) points.findViewById(R.id.smile_list);
        Waits.until(() -> meals.getChildCount() == 2);
        assertEquals("30", text(points, R.id.user_point));
        // The second child is package id 6, with pay_money 12, so the pay button must read 12.
        meals.getChildAt(1).performClick();
        assertEquals("支付￥12", text(points, R.id.zhifu));
        points.findViewById(R.id.yue_lay).performClick();
        points.findViewById(R.id.zhifu).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否使用余额进行充值?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> server.lastRequest("/m/w/point_recharge") != null);
        // t_id is the chosen package's id, and p_type "91" goes with the wallet choice, against
        // "11" for Alipay on the top-up screen.
        assertEquals("6", server.lastRequest("/m/w/point_recharge").form.get("t_id"));
        assertEquals("91", server.lastRequest("/m/w/point_recharge").form.get("p_type"));
        return points;
    }

    @Test
    public void buyPointsWithTheBalance() throws Exception {
        // now_balance 18 is 30 − 12, and the success toast repeats it.
        server.reply("/m/w/point_recharge", json("{'status':1,'data':{'now_point':'190','now_balance':'18'}}"));
        payWithBalance();
        Waits.until(() -> "充值成功，钱包余额为18元".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shortBalanceLeadsToAnAlipayTopUp() throws Exception {
        // A status-0 reply makes the screen offer a top-up dialog instead of a success toast.
        server.reply("/m/w/point_recharge", json("{'status':0,'info':'钱包余额不足'}"));
        SmilePointActivity points = payWithBalance();
        Waits.until(() -> "您的账户余额不足！".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toTopUp = started(points);
        assertEquals(InterMoneyActivity.class.getName(), toTopUp.getComponent().getClassName());

        // Built from the captured Intent, so the top-up screen gets whatever extras the points
        // screen passed.
        final InterMoneyActivity topUp = Robolectric.buildActivity(InterMoneyActivity.class, toTopUp).setup().get();
        // the screen starts with WeChat chosen
        assertEquals(R.mipmap.select_icon_hl, image(topUp, R.id.iv_weixin_select));
        assertEquals(R.mipmap.select_box_nl, image(topUp, R.id.iv_zhifubao_select));
        topUp.findViewById(R.id.zhufubao_lay).performClick();
        assertEquals(R.mipmap.select_icon_hl, image(topUp, R.id.iv_zhifubao_select));
        ((EditText) topUp.findViewById(R.id.et_money_input)).setText("6");
        // NO_WRAP keeps the Base64 text on one line, so it can sit inside the JSON string without
        // a newline.
        String order = Base64.encodeToString("partner=\"p\"&out_trade_no=\"t1\"".getBytes("UTF-8"), Base64.NO_WRAP);
        server.reply("/m/w/recharge", json("{'status':1,'data':{'order_info':'" + order + "'}}"));

        // the Alipay stand-in answers unpaid
        topUp.findViewById(R.id.push).performClick();
        Waits.until(() -> "支付失败,是否退出充值界面".equals(dialogMessage()));
        // money is the amount typed, and p_type is the Alipay choice made above.
        assertEquals("6", server.lastRequest("/m/w/recharge").form.get("money"));
        assertEquals("11", server.lastRequest("/m/w/recharge").form.get("p_type"));
        // The negative button keeps the top-up screen open, so the second press below runs on the
        // same instance.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // A resultStatus of 9000 makes the next press end in the success dialog, whose positive
        // button closes the screen.
        PayTask.setResult("resultStatus={9000};memo={};result={}");
        topUp.findViewById(R.id.push).performClick();
        Waits.until(() -> "支付成功,是否退出充值界面".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> topUp.isFinishing());
    }
}
