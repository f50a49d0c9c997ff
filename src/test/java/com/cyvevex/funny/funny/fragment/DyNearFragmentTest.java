/*
 * Hosts DyNearFragment in a bare AppCompatActivity, with fine-location permission granted and a
 * shadowed LocationManager. First the shadow supplies a last known network location, and the test
 * checks the lat, lon and page query of /m/i/getRoundDy and the two posts listed. It then switches
 * the network and GPS providers off and shows a fresh fragment, which must show the location-off
 * toast. The server URL property is set and cleared around each test.
 */
package com.cyvevex.funny.funny.fragment;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static com.cyvevex.funny.funny.fragment.FindTabTest.dys;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Posts near the user (a page nothing shows, put on a screen here): asked for at the location, or a toast when location is off. */
@RunWith(RobolectricTestRunner.class)
public class DyNearFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        // Because permission is always granted, the toast case comes from providers being off, not
        // from a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /**
     * Each call builds a new activity; commitNow adds the fragment at once, so getView is ready
     * when this returns.
     */
    private DyNearFragment show() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DyNearFragment near = new DyNearFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, near).commitNow();
        return near;
    }

    @Test
    public void nearPostsAtTheLocationOrAToastWhenLocationIsOff() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // 31.5 and 121.25 print as exactly "31.5" and "121.25", which lets the query values be
        // compared as strings.
        here.setLatitude(31.5);
        here.setLongitude(121.25);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Two posts from FindTabTest.dys, with nextPage 0 so no further page follows.
        server.reply("/m/i/getRoundDy", ("{'status':1,'data':{'nextPage':0,'dataList':[" + dys(1, 2) + "]}}").replace('\'', '"'));
        ListView list = (ListView) show().getView().findViewById(R.id.content_fragment_listview);
        Waits.until(() -> list.getAdapter().getCount() == 2);
        // lastRequest gives the latest recorded request for the path.
        StandInServer.Recorded sent = server.lastRequest("/m/i/getRoundDy");
        assertEquals("121.25", sent.query.get("lon"));
        assertEquals("31.5", sent.query.get("lat"));
        assertEquals("1", sent.query.get("page"));

        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A second fragment instance runs its location lookup again, this time with both providers
        // off.
        show();
        Waits.until(() -> "定位失败，请开启定位服务".equals(ShadowToast.getTextOfLatestToast()));
    }
}
