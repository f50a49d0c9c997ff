/*
 * Opens Chat2Activity with peer 8 for logged-in user 7, lets it load one unread message from a
 * StandInServer, and taps the avatar on that message's row. The tap must open SpaceActivity for
 * the sender 8, not for the local user.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.Chat2Activity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.database.ChatItem;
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

/** In a chat, the avatar on a red packet the peer sent opens the peer's space. */
@RunWith(RobolectricTestRunner.class)
public class ChatRedPacketSenderTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void peersRedPacketAvatarOpensThePeer() throws Exception {
        // One unread message, id 955, sent by user 8 to user 7.
        server.reply("/m/im/getUnReadMsg", "{\"status\":1,\"data\":{\"last_time\":\"1\",\"nextPage\":0,\"dataList\":["
                + "{\"id\":\"955\",\"m_type\":\"6\",\"src_uid\":\"8\",\"to_uid\":\"7\",\"txt_content\":\"恭喜发财\","
                + "\"create_at\":\"2026-12-01 10:00:00\"}]}}");
        // readMsg is answered too, so that call also gets status 1.
        server.reply("/m/im/readMsg", "{\"status\":1}");
        // The peer's uid 8 goes in the Intent, with a name and an empty image.
        Intent intent = new Intent(app, Chat2Activity.class).putExtra("uid", "8").putExtra("src_name", "友").putExtra("src_img", "");
        Chat2Activity chat = Robolectric.buildActivity(Chat2Activity.class, intent).setup().get();
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        // Waits both for drawn children and for the last adapter item to be message 955, so the
        // row looked up below exists.
        Waits.until(() -> list.getChildCount() > 0
                && "955".equals(((ChatItem) list.getItemAtPosition(list.getCount() - 1)).getId()));

        int last = list.getCount() - 1;
        // getChildAt counts only views on screen, so the adapter position is shifted by the first
        // visible position: with last 3 and first visible 1 the child index is 2.
        list.getChildAt(last - list.getFirstVisiblePosition()).findViewById(R.id.chat_user_icon).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), next.getComponent().getClassName());
        // The started Intent's uid is 8, the message's src_uid.
        assertEquals("8", next.getStringExtra("uid"));
    }
}
