/*
 * Walks two WeChat payment flows end to end. Setters on WXAPIFactory tell it the WeChat app is
 * installed and which result code to report (-2 unless a test sets 0). The payment screen fetches
 * an order from StandInServer and passes it on. wechatAnswers then picks up the started
 * WXPayEntryActivity Intent, builds that activity and checks it finishes at once. Each test then
 * checks how the result reaches the asking screen: a top-up through a new InterMoneyActivity
 * Intent carrying errCode, points through the paused SmilePointActivity once it resumes.
 */
package com.cyvevex.funny.funny.wxapi;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.InterMoneyActivity;
import com.cyvevex.funny.funny.activity.SmilePointActivity;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.cyvevex.funny.funny.Screens.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A WeChat payment's result comes back through WXPayEntryActivity to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Order reply for both recharge paths; its single quotes are replaced with double quotes
     * before use.
     */
    private static final String ORDER = "{'status':1,'data':{'wx_order_info':{'prepayid':'wx1','noncestr':'n',"
            + "'timestamp':'1','pkg':'Sign=WXPay','sign':'s'}}}";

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
        // Set before the payment screen sends anything; tearDown resets it and the result code to
        // -2 so every test starts the same.
        WXAPIFactory.setWXAppInstalled(true);
    }

    @After
    public void tearDown() {
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.setPayResult(-2);
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** WeChat, once handed the request, starts the app's callback; it runs and closes */
    private WXPayEntryActivity wechatAnswers() throws Exception {
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the Intent from the poll that finds one.
        Waits.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        // WeChat starts it from outside the app: the manifest must register it, exported
        assertTrue(app.getPackageManager().resolveActivity(started[0], 0).activityInfo.exported);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).create().get();
        // Only created, never resumed: the entry activity must pass the result on and finish
        // during onCreate.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void cancelledTopUpReopensTheTopUpScreenWithTheCode() throws Exception {
        server.reply("/m/w/recharge", ORDER.replace('\'', '"'));
        InterMoneyActivity money = Robolectric.buildActivity(InterMoneyActivity.class).setup().get();
        ((EditText) money.findViewById(R.id.et_money_input)).setText("6");
        money.findViewById(R.id.push).performClick();

        // The entry activity's own next started Intent is the route back to the top-up screen.
        Intent back = shadowOf(wechatAnswers()).getNextStartedActivity();
        assertEquals(InterMoneyActivity.class.getName(), back.getComponent().getClassName());
        // errCode travels as a string, so the reported -2 arrives as "-2".
        assertEquals("-2", back.getStringExtra("errCode"));
        // the screen reads getIntent() in onResume: CLEAR_TOP without SINGLE_TOP recreates it with this Intent
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Building InterMoneyActivity from that Intent runs onResume with errCode -2, which must
        // show the cancelled message.
        Robolectric.buildActivity(InterMoneyActivity.class, back).setup();
        assertEquals("支付请求已取消，是否退出充值界面", dialogMessage());
    }

    @Test
    public void paidPointsShowSuccessWhenThePointsScreenComesBack() throws Exception {
        WXAPIFactory.setPayResult(0);
        server.reply("/m/w/get_point_tc", "{\"status\":1,\"data\":{\"balance\":\"0\",\"points\":[{\"id\":\"5\",\"pay_money\":\"6\",\"show_point\":\"60\"}]}}");
        server.reply("/m/w/point_recharge", ORDER.replace('\'', '"'));
        ActivityController<SmilePointActivity> controller = Robolectric.buildActivity(SmilePointActivity.class).setup();
        SmilePointActivity points = controller.get();
        final ViewGroup meals = (ViewGroup) points.findViewById(R.id.smile_list);
        // The list fills once get_point_tc answers; its single package (id 5, 60 points for 6) is
        // selected before the zhifu tap.
        Waits.until(() -> meals.getChildCount() == 1);
        meals.getChildAt(0).performClick();
        points.findViewById(R.id.zhifu).performClick();

        // The points screen is paused and stopped while the payment result comes back. The success
        // dialog must appear only after restart and resume.
        controller.pause().stop();
        wechatAnswers();
        controller.restart().resume();
        assertEquals("微信支付成功,是否退出充值界面", dialogMessage());
    }
}
