/*
 * Exercises the Me tab of MainActivity logged out and logged in, against a local StandInServer
 * that serves "/m/u/getMyInfo". openMe starts MainActivity and drops the activity start queued at
 * launch, so each test sees only the starts caused by its own clicks. opened reads and consumes
 * the next started activity. Tests compare its class with the entry clicked, check 敬请期待 toasts for
 * entries that open nothing, and drive MyQrCodeActivity and MeMoreActivity built from the intents
 * the tab produced.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.*;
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

import static com.cyvevex.funny.funny.Screens.main;
import static com.cyvevex.funny.funny.Screens.meTab;
import static com.cyvevex.funny.funny.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab logged out and logged in: its guarded entries, its menu, the more menu and my QR code. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private StandInServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /**
     * Sets main before returning, so tests and opened read the activity the tab belongs to.
     */
    private View openMe() throws Exception {
        main = main();
        shadowOf(main).clearNextStartedActivities(); // MainActivity's own permission request
        return meTab(main);
    }

    /**
     * Takes the next queued start off the list, so repeated calls check one click each; gives null
     * when nothing was started.
     */
    private String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutAsksToLogIn() throws Exception {
        // The login status is never set in this test, so the tab shows its logged-out texts.
        View me = openMe();
        assertEquals("登录 / 注册", text(me, R.id.me_fragment_user_name));
        assertEquals("登录后查看更多精彩内容", text(me, R.id.me_fragment_user_visit_amount));
        assertEquals("0", text(me, R.id.attention_amount));
        me.findViewById(R.id.fans_layout).performClick();
        // Entries that need a user open LoginActivity instead of their own screen while logged
        // out.
        assertEquals(LoginActivity.class.getName(), opened(main));
        me.findViewById(R.id.my_zb_lay).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));
        // No request at all while logged out; the profile is only fetched after login.
        assertNull(server.lastRequest("/m/u/getMyInfo"));
    }

    @Test
    public void unreadableProfileShowsTheRetryDialog() throws Exception {
        SPUtils.setLoginStatus(true, app);
        // A reply that is not JSON leads to the 网络异常，加载失败 dialog.
        server.reply("/m/u/getMyInfo", "<html>busy</html>");
        View me = openMe();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常，加载失败", shadowOf(retry).getMessage().toString());

        // The reply is changed before the click, so the retry gets a readable profile and fills in
        // the name and the fans count.
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{\"nick_name\":\"小明\",\"fans_num\":\"3\"}}");
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "小明".equals(text(me, R.id.me_fragment_user_name)));
        assertEquals("3", text(me, R.id.fans_amount));
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        SPUtils.setLoginStatus(true, app);
        SPUtils.setShowYYG(1, app);
        SPUtils.setShowHB(1, app);
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{\"nick_name\":\"小明\",\"qr_path\":\"/img/qr.png\"}}");
        View me = openMe();
        Waits.until(() -> "小明".equals(text(me, R.id.me_fragment_user_name)));
        // Pairs of view id and expected screen. After each click the next started activity is
        // consumed, so every assertion sees only the start caused by that click.
        Object[][] entries = {
                {R.id.me_fragment_user_icon, EditUserInfoActivity.class}, {R.id.me_fragment_user_name, EditUserInfoActivity.class},
                {R.id.me_qr_layout, MyQrCodeActivity.class}, {R.id.photo_album_layout, MyVideoDraftActivity.class},
                {R.id.dong_tai_layout, MeDyActivity.class}, {R.id.attention_layout, MeAttenActivity.class},
                {R.id.fans_layout, MeFansActivity.class}, {R.id.my_xb_lay, SmilePointActivity.class},
                {R.id.my_qb_lay, MoneyBagActivity.class}, {R.id.my_kj_lay, SpaceActivity.class},
                {R.id.my_sc_lay, MeCollectActivity.class}, {R.id.my_xc_lay, MePhotoActivity.class},
                {R.id.my_qz_lay, MeTopicActivity.class}, {R.id.my_xxtz_lay, MessageListActivity.class},
                {R.id.my_xdsc_lay, JiFenShopActivity.class}, {R.id.hongbao, HongBaoActivity.class},
                {R.id.near_layout, NearPeopleActivity.class}, {R.id.paihang_layout, RankListActivity.class},
                {R.id.dongtai_layout, ShequDyActivity.class}, {R.id.mefragment_setting, SettingActivity.class},
                {R.id.my_lg_lay, HappyBuyActivity.class}, {R.id.my_gd_lay, MeMoreActivity.class}};
        for (Object[] entry : entries) {
            me.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // The QR entry also passes the reply's qr_path as the extra "ImagePath".
            if (next.getComponent().getClassName().equals(MyQrCodeActivity.class.getName())) {
                assertEquals("/img/qr.png", next.getStringExtra("ImagePath"));
            }
        }
        // These four entries only toast 敬请期待. Resetting first makes the latest toast come from
        // this click, and opened must return null.
        for (int soon : new int[]{R.id.qun_layout, R.id.my_zb_lay, R.id.my_dj_lay, R.id.my_zbjl_lay}) {
            ShadowToast.reset();
            me.findViewById(soon).performClick();
            assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
            assertNull(opened(main));
        }
    }

    @Test
    public void moreMenuAndMyQrCode() throws Exception {
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{\"nick_name\":\"小明\"}}");
        View me = openMe();
        Waits.until(() -> "小明".equals(text(me, R.id.me_fragment_user_name)));

        me.findViewById(R.id.me_qr_layout).performClick();
        // Built from the intent the QR entry started, so the screen gets the same extras as in the
        // app.
        Activity qr = Robolectric.buildActivity(MyQrCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("小明", text(qr.getWindow().getDecorView(), R.id.qr_user_name));
        // no code image from the server: one is drawn for the user's id
        BitmapDrawable code = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_img)).getDrawable();
        // The code drawn for user 7 is 480 pixels wide.
        assertEquals(480, code.getBitmap().getWidth());

        me.findViewById(R.id.my_gd_lay).performClick();
        Activity more = Robolectric.buildActivity(MeMoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The same 敬请期待 check, this time for entries of the more menu.
        for (int soon : new int[]{R.id.my_lpsc_lay, R.id.my_fx_lay, R.id.my_fsgx_lay, R.id.my_rz_lay}) {
            ShadowToast.reset();
            more.findViewById(soon).performClick();
            assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        }
        more.findViewById(R.id.my_yjfk_lay).performClick();
        assertEquals(AdviceBackActivity.class.getName(), opened(more));
        // After logging out, my_fx_lay opens LoginActivity instead of toasting, so the login check
        // comes before the placeholder.
        SPUtils.setLoginStatus(false, app);
        more.findViewById(R.id.my_fx_lay).performClick();
        assertEquals(LoginActivity.class.getName(), opened(more));
    }
}
