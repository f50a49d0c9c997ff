/*
 * Checks the nearby-people screen opened from the Me tab, against a StandInServer answering
 * getRoundUser. With location permission and the network provider enabled, a simulated fix makes
 * the screen ask for page 1 around that point. Selecting the last row then loads page 2 with the
 * same coordinates. Without the permission the screen shows a toast and sends no request.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Screens;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.cyvevex.funny.funny.Screens.fromMe;
import static com.cyvevex.funny.funny.Screens.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** People nearby, opened from the Me tab: a location fix asks for the people around it, page by page; no permission, no fix. */
@RunWith(RobolectricTestRunner.class)
public class NearPeopleTest {

    private StandInServer server;
    private Application app;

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
     * fromMe taps the Me tab's near_layout entry and gives the started intent, which is then built
     * by hand.
     */
    private Activity openFromMe() throws Exception {
        return Robolectric.buildActivity(NearPeopleActivity.class, fromMe(R.id.near_layout)).setup().get();
    }

    /**
     * Builds one page reply whose items run from from to to inclusive: 1 to 20 gives 20 people and
     * 21 to 21 gives 1. next gives the nextPage number.
     */
    private static String page(int next, int from, int to) {
        return Screens.page(next, items("{'uid':'#','nick_name':'邻居#'}", from, to));
    }

    @Test
    public void aLocationFixAsksForPeopleAroundItPageByPage() throws Exception {
        // Permissions and the provider are set before the screen opens, so it can ask for location
        // updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        server.reply("/m/i/getRoundUser", page(2, 1, 20));
        Activity near = openFromMe();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.5);
        fix.setLatitude(39.5);
        // Delivering the fix is what starts the first request; nothing is asked before it.
        shadowOf(lm).simulateLocation(fix);

        ListView list = (ListView) near.findViewById(R.id.near_listview);
        Waits.until(() -> list.getAdapter().getCount() == 20);
        // Longitude and latitude go out as query strings, with page 1 for the first request.
        assertEquals("116.5", server.lastRequest("/m/i/getRoundUser").query.get("lon"));
        assertEquals("39.5", server.lastRequest("/m/i/getRoundUser").query.get("lat"));
        assertEquals("1", server.lastRequest("/m/i/getRoundUser").query.get("page"));

        // A new reply for the same path answers the second page, marked as the last with next 0.
        server.reply("/m/i/getRoundUser", page(0, 21, 21));
        // Selecting row 19, the last of the 20, and letting the looper run 100 ms lets the list
        // notice its end and ask for page 2.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Waits.until(() -> list.getAdapter().getCount() == 21);
        assertEquals("2", server.lastRequest("/m/i/getRoundUser").query.get("page"));
        assertEquals("116.5", server.lastRequest("/m/i/getRoundUser").query.get("lon"));
    }

    @Test
    public void withoutThePermissionTheFixFails() throws Exception {
        openFromMe();
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("定位失败，请开启定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/m/i/getRoundUser"));
    }
}
