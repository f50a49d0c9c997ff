/*
 * Checks the add-friend search reached from MainActivity's message tab against a StandInServer.
 * With the field empty, the tap shows a prompt toast and sends nothing. With a name typed, it
 * sends /m/u/searchTheUser, lists the one user returned and opens SpaceActivity for that user's
 * uid.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import static com.cyvevex.funny.funny.Screens.tapOnTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 加好友 on MainActivity's 消息 page: an empty search is refused, a search lists the user found, who opens his space. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Set before MainActivity is built, so the search request reaches this server. tearDown
        // clears it.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void emptySearchIsRefusedAndASearchFindsTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logged in as user 7 before MainActivity is built.
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        server.reply("/m/u/searchTheUser", "{\"status\":1,\"data\":{\"uid\":\"8\",\"nick_name\":\"小明\",\"has_user\":1}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        tapOnTab(main, R.id.main_message_layout, R.id.message_add_friend);
        // The add-friend screen is built from the Intent that MainActivity started, the way the
        // system would launch it.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        add.findViewById(R.id.add_search_tv).performClick();
        assertEquals("请输入搜索好友昵称或手机号", ShadowToast.getTextOfLatestToast());
        // No search request is recorded for the empty field.
        assertNull(server.lastRequest("/m/u/searchTheUser"));

        ((EditText) add.findViewById(R.id.search_input)).setText("小明 ");
        add.findViewById(R.id.add_search_tv).performClick();
        ListView results = (ListView) add.findViewById(R.id.search_result);
        // The list fills only after the reply is handled on the main looper, so the test waits for
        // its single row.
        Waits.until(() -> results.getChildCount() == 1);
        assertEquals("小明", server.lastRequest("/m/u/searchTheUser").form.get("name"));
        assertEquals("小明", ((TextView) results.getChildAt(0).findViewById(R.id.item_user_name)).getText().toString());
        results.getChildAt(0).performClick();
        Intent space = shadowOf(add).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        // The row's uid 8 from the reply is passed to SpaceActivity as the uid extra.
        assertEquals("8", space.getStringExtra("uid"));
    }
}
