/*
 * Checks paging on BillListActivity against a StandInServer: the first bill_list reply holds 20
 * rows and nextPage 2, and selecting the last row must ask for page 2 and append its single row,
 * giving 21.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Looper;
import android.widget.ListView;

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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's bill list loads its next page when the last row comes into view. */
@RunWith(RobolectricTestRunner.class)
public class WalletBillPagingTest {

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
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            // The comma goes before every row but the first, keeping the JSON array valid; money
            // runs from 1 to 20.
            rows.append(i > 1 ? "," : "").append("{\"title\":\"提现\",\"money\":\"").append(i).append("\",\"create_at\":\"2026-12-01\"}");
        }
        server.reply("/m/w/bill_list", "{\"status\":1,\"data\":{\"nextPage\":2,\"dataList\":[" + rows + "]}}");

        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        final ListView list = (ListView) bills.findViewById(R.id.listview);
        Waits.until(() -> list.getAdapter().getCount() == 20);

        // The second reply is registered before the scroll, since the request goes out once the
        // last row shows; it says nextPage 0 and holds one row.
        server.reply("/m/w/bill_list", "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":[{\"title\":\"充值\",\"money\":\"21\"}]}}");
        // Position 19 is the last of the 20 rows.
        list.setSelection(19);
        // Advancing the main looper's clock by 100 ms runs scroll work posted to it, delayed posts
        // included, before waiting for the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Waits.until(() -> list.getAdapter().getCount() == 21);
        // Page 2 comes from the first reply's nextPage.
        assertEquals("2", server.lastRequest("/m/w/bill_list").query.get("page"));
    }
}
