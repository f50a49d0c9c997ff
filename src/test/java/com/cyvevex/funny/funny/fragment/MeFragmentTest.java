/*
 * Checks that the Me tab, for a logged-in user 7, turns a profile reply with has_auth "3" and an
 * auth_remark into a visible certification icon. Clicking the icon must start
 * AuthenticationActivity carrying that remark. A local StandInServer answers "/m/u/getMyInfo", and
 * the test waits for both that request and the fragment's view before looking up the icon.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.AuthenticationActivity;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own server, whose URL goes into the ServerUrl property and is cleared again
 * in tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // Logged in as user 7, so opening the Me tab makes it fetch the profile.
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void refusedCertificationOpensWithTheReviewRemark() throws Exception {
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{\"has_auth\":\"3\",\"auth_remark\":\"照片不清晰\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The Me tab is switched to by clicking its bar entry; its fragment then replaces
        // main_fragment_layout.
        main.findViewById(R.id.main_me_layout).performClick();
        // Both conditions are needed: the request shows the profile was asked for, and the view
        // must exist before views can be looked up in it.
        Waits.until(() -> server.lastRequest("/m/u/getMyInfo") != null
                && main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView() != null);
        View me = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
        View certification = me.findViewById(R.id.renzheng_icon2);
        // The icon only turns visible once the reply has been applied, so the wait comes before
        // the click.
        Waits.until(() -> certification.getVisibility() == View.VISIBLE);

        certification.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        // The remark reaches the next screen unchanged as the extra "auth_remark".
        assertEquals("照片不清晰", next.getStringExtra("auth_remark"));
    }
}
