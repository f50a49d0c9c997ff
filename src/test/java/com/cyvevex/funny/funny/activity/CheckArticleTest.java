/*
 * Tests the review screen, which fills pages of a ViewPager from listCheck replies. A vote on a
 * page posts userCheck with the item id and a check_code, locks both buttons of that page, and
 * after a short delay moves the pager on. An empty listCheck reply hides the pager and shows the
 * no_lay message. The helpers filter recorded requests by path, tell whether a page's text has
 * arrived, and pick the review pages out of the pager's children.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The review screen (nothing in the app starts it, so the test does): vote, move on, none left. */
@RunWith(RobolectricTestRunner.class)
public class CheckArticleTest {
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

    /** 通过、不通过各发 /m/c/userCheck 并锁住两个按钮，随后翻到下一条；没有待审的了显示“暂无待审核内容” */
    @Test
    public void passAndRefuseMoveOnUntilNoneIsLeft() throws Exception {
        server.reply("/m/c/listCheck", "{\"status\":1,\"data\":{\"to_check_data\":{\"id\":\"31\",\"nick_name\":\"甲\",\"txt_content\":\"待审一条\",\"clicks\":\"9\"}}}");
        server.reply("/m/c/userCheck", "{\"status\":1}");
        CheckArticleActivity a = Robolectric.buildActivity(CheckArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckArticleActivity.class)).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.check_viewpager);
        Waits.until(() -> pages(pager).size() == 2 && loaded(pages(pager).get(1)));
        View first = pages(pager).get(0);
        View second = pages(pager).get(1);
        assertEquals("待审一条", ((TextView) first.findViewById(R.id.item_show_text)).getText().toString());
        // The clicks field "9" is shown with the 次播放 suffix.
        assertEquals("9次播放", ((TextView) first.findViewById(R.id.detail_play_tv)).getText().toString());
        assertEquals("31", sent("/m/c/listCheck").get(1).query.get("current_id"));

        first.findViewById(R.id.good_lay).performClick();
        // A pass is sent as check_code "1"; the refuse on the second page is sent as "0".
        assertVote(1, "1", first);
        // Advances virtual time by 1850 ms; the pager must have moved from item 1 to item 2 within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1850));
        assertEquals(2, pager.getCurrentItem());
        // Each move fetches one more item, so this waits for the third listCheck and for the
        // newest page's text.
        Waits.until(() -> sent("/m/c/listCheck").size() == 3 && loaded(pages(pager).get(pages(pager).size() - 1)));

        // Replaced before the refuse so that the fetch after it, the fourth, gets no to_check_data
        // and the screen switches to its empty state.
        server.reply("/m/c/listCheck", "{\"status\":1,\"data\":{}}");
        second.findViewById(R.id.bad_lay).performClick();
        assertVote(2, "0", second);
        // Only 1050 ms here, so the advance after a vote must also happen within that much virtual
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        assertEquals(3, pager.getCurrentItem());
        ViewGroup none = (ViewGroup) a.findViewById(R.id.no_lay);
        Waits.until(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("暂无待审核内容", ((TextView) none.getChildAt(0)).getText().toString());
        assertEquals(View.INVISIBLE, pager.getVisibility());
        // Still four after the empty reply: no further listCheck follows it.
        assertEquals(4, sent("/m/c/listCheck").size());
    }

    /** the vote is sent (the votes-th /m/c/userCheck) and both buttons of its page are locked */
    private void assertVote(int votes, String code, View page) throws Exception {
        // votes counts every userCheck so far, so the second call waits for the refuse instead of
        // passing on the earlier pass.
        Waits.until(() -> sent("/m/c/userCheck").size() == votes);
        assertEquals("31", server.lastRequest("/m/c/userCheck").form.get("cid"));
        assertEquals(code, server.lastRequest("/m/c/userCheck").form.get("check_code"));
        assertFalse(page.findViewById(R.id.good_lay).isClickable());
        assertFalse(page.findViewById(R.id.bad_lay).isClickable());
    }

    /**
     * Returns the recorded requests for one path in the order getRequests gives them; an empty
     * list if none went out.
     */
    private List<StandInServer.Recorded> sent(String path) {
        List<StandInServer.Recorded> sent = new ArrayList<>();
        for (StandInServer.Recorded r : server.getRequests()) {
            if (r.path.equals(path)) {
                sent.add(r);
            }
        }
        return sent;
    }

    private static boolean loaded(View page) {
        // Counts a page as loaded once its text view is non-empty.
        return ((TextView) page.findViewById(R.id.item_show_text)).getText().length() > 0;
    }

    /** the review pages attached to the pager, in the order they were added */
    private static List<View> pages(ViewPager pager) {
        List<View> pages = new ArrayList<>();
        // Children without a good_lay are skipped, so indexes in the returned list count review
        // pages only.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.good_lay) != null) {
                pages.add(pager.getChildAt(i));
            }
        }
        return pages;
    }
}
