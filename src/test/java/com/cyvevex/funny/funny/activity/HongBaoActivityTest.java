package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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

import static com.cyvevex.funny.funny.Screens.json;
import static com.cyvevex.funny.funny.Screens.text;
import static com.cyvevex.funny.funny.activity.MoneyBagActivityTest.fromMeTab;
import static org.junit.Assert.assertEquals;

/** 红包 from the Me tab: scratching a card adds its money to the total and fetches the next card. */
@RunWith(RobolectricTestRunner.class)
public class HongBaoActivityTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setShowHB(1, app);
        // The /m/u profile call gets a successful reply with an empty data object.
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{}}");
    }

    @After
    public void tearDown() {
        // Cleared so a later test never inherits the URL of this test's stopped server.
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    private static void touch(View view, int action, float x, float y) {
        // The same uptime serves as both down time and event time, which is enough for a
        // single-pointer gesture.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void scratchingACardAddsItsMoneyAndBringsTheNextCard() throws Exception {
        // The opening card: 10 already collected, 3 tries left, and card 41 worth 1.5.
        server.reply("/m/hd/getMyInfo", json("{'status':1,'data':{'min_take_money':'288','cur_money':'10',"
                + "'left_times':'3','scratch_id':'41','scratch_money':'1.5'}}"));
        server.reply("/m/hd/scratch", json("{'status':1,'data':{'left_times':'2','scratch_id':'42','scratch_money':'2'}}"));
        final HongBaoActivity hb = Robolectric.buildActivity(HongBaoActivity.class, fromMeTab(R.id.hongbao)).setup().get();
        // The hint shows left_times, so reading 3 means the info reply has been applied.
        Waits.until(() -> "3".equals(text(hb, R.id.hint)));
        assertEquals("恭喜你刮到 1.5 元", text(hb, R.id.money));

        // the finger lands on the cover, which lets it through to the card, and wipes the card row by row
        View cover = hb.findViewById(R.id.gg_cover_lay);
        touch(cover, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.GONE, cover.getVisibility());
        // The scratchable card is the first child of guagua_lay.
        View card = ((ViewGroup) hb.findViewById(R.id.guagua_lay)).getChildAt(0);
        int w = card.getWidth();
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        // Zigzags across the card every 10 px. Even rows run right then left (y, then y+5), and
        // odd rows run left then right. The loop stops at height+10, so the bottom edge is wiped
        // too.
        for (int y = 0; y <= card.getHeight() + 10; y += 10) {
            touch(card, MotionEvent.ACTION_MOVE, (y / 10) % 2 == 0 ? w : 0, y);
            touch(card, MotionEvent.ACTION_MOVE, (y / 10) % 2 == 0 ? 0 : w, y + 5);
        }
        touch(card, MotionEvent.ACTION_UP, w, card.getHeight());

        // The scratch request goes out asynchronously once the stroke ends.
        Waits.until(() -> server.lastRequest("/m/hd/scratch") != null);
        // The id sent is the scratch_id of the card that was wiped.
        assertEquals("41", server.lastRequest("/m/hd/scratch").form.get("id"));
        assertEquals(View.VISIBLE, hb.findViewById(R.id.guagua_open_lay).getVisibility());
        // 10 + 1.5 = 11.5, shown with two decimals.
        assertEquals("已累计红包11.50元", text(hb, R.id.all_money_hint));

        // 再刮一张 shows the next card once the scratch answer is in
        Waits.until(() -> {
            // The tap is repeated inside the wait until the hint shows 2, the left_times from the
            // scratch reply.
            hb.findViewById(R.id.next).performClick();
            return "2".equals(text(hb, R.id.hint));
        });
        // The reply's '2' is shown as given, without decimals.
        assertEquals("恭喜你刮到 2 元", text(hb, R.id.money));
    }
}
