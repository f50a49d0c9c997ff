/*
 * Checks that the Me tab shows the exp_level from the profile reply in its level badge. A local
 * StandInServer answers "/m/u/getMyInfo" with level "12". The test logs in, opens MainActivity,
 * switches to the Me tab and waits for the badge to turn visible.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.MainActivity;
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

import static org.junit.Assert.assertEquals;

/**
 * The Me tab shows the experience level the server sends for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeLevelTest {

    /**
     * Replaced in each setUp; its URL is passed to the app through the ServerUrl property.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void levelBadgeShowsTheUsersLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logged in, so the Me tab requests the profile; no user id is set in this test.
        SPUtils.setLoginStatus(true, app);
        // The level is sent as the string "12", and the badge must show it unchanged.
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{\"nick_name\":\"小明\",\"exp_level\":\"12\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.main_me_layout).performClick();
        // The Me fragment's view exists only after the tab switch has been handled, so the badge
        // is looked up after this wait.
        Waits.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView() != null);
        View me = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
        TextView level = (TextView) me.findViewById(R.id.exp_lv_tv);
        // Waiting for visibility rather than text makes sure the reply has been applied before the
        // text is compared.
        Waits.until(() -> level.getVisibility() == View.VISIBLE);
        assertEquals("12", level.getText().toString());
    }
}
