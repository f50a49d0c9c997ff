/*
 * Checks that the Me tab's new-notice dot shows and then clears, driving MainActivity against a
 * StandInServer that reports pending notices. setUp points ServerUrl.PROPERTY at the server and
 * stores a logged-in user in SPUtils before any activity is built. tearDown clears the property
 * and stops the server so the next test starts clean. The test waits for the bottom-bar dot, opens
 * the Me fragment and follows its notices entry into MessageListActivity. It then expects both
 * dots hidden and the stored new-info flag false.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The red dot of new notices on the Me tab (bottom bar and Me page) shows while the server has
 * notices, and goes once the user opens the notices list from the Me page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeNoticeDotTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The property is set before any activity is built in a test, so every request the screens
        // make goes to this server.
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

    @Test
    public void openingTheNoticesClearsTheDot() throws Exception {
        // Both replies are registered before MainActivity is built, so the requests it makes while
        // starting up find an answer.
        server.reply("/m/u/hasNotice", "{\"status\":1,\"data\":{\"msg_notice\":\"yes\"}}");
        server.reply("/m/u/getNoticeNum", "{\"status\":1,\"data\":{\"cmt\":\"2\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View barDot = main.findViewById(R.id.point_me);
        // The dot is set once the server's reply is handled, which may come after setup returns,
        // so the test waits instead of asserting at once.
        Waits.until(() -> barDot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.main_me_layout).performClick();
        // The Me fragment's view exists only after the tab click's fragment transaction runs, so
        // the test waits for it before looking inside.
        Waits.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView() != null);
        View me = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
        // The Me page reuses the id point_me, so the lookup is scoped to the fragment's view to
        // get its dot and not the bottom bar's.
        View meDot = me.findViewById(R.id.point_me);
        assertEquals(View.VISIBLE, meDot.getVisibility());

        me.findViewById(R.id.my_xxtz_lay).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities but never launches them, so the notices list is
        // built here by hand; its setup is what should clear the dots.
        Robolectric.buildActivity(MessageListActivity.class, next).setup();

        // These checks follow setup with no wait, so both dots and the stored flag must already be
        // cleared when MessageListActivity finishes starting.
        assertEquals(View.GONE, barDot.getVisibility());
        assertEquals(View.GONE, meDot.getVisibility());
        assertFalse(SPUtils.getMeNewInfo(app));
    }
}
