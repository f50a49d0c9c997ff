/*
 * Checks that the works tab of SpaceActivity keeps paging from getUserContents, starting from the
 * nextPage that arrived inside the profile reply. The profile carries 20 works with nextPage 2,
 * and the works endpoint answers with one more work and nextPage 0, so the tab should end with 21
 * items. The activity is only created at first; the rest of its lifecycle runs after the profile
 * has arrived, which fixes the order in which the tabs receive the data.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.newPullRefresh.EasyRecyclerView;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * A user's space: the works tab shows the works that came with the profile and takes their next page
 * from the works endpoint (not from the dynamics one that the next tab reads).
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceWorksPagingTest {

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
    public void worksTabPagesFromTheWorksEndpoint() throws Exception {
        // Twenty rows with ids 1 to 20, written with single quotes that the replace below turns
        // into double quotes. Only the first row has no leading comma.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i > 1 ? "," : "").append("{'id':'").append(i).append("','txt_content':'笑话").append(i).append("'}");
        }
        server.reply("/m/i/getUserInfos", ("{'status':1,'data':{'user_info':{'uid':'8','nick_name':'小明'},"
                + "'contents':{'nextPage':2,'dataList':[" + rows + "]}}}").replace('\'', '"'));
        // A single item with nextPage 0, so after this page the tab has nothing more to request.
        server.reply("/m/i/getUserContents", "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":[{\"id\":\"21\",\"txt_content\":\"笑话21\"}]}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceActivity.class).putExtra("uid", "8");
        // the profile (page 1 of the works, nextPage 2) comes back before the pager lays out its tabs
        ActivityController<SpaceActivity> controller = Robolectric.buildActivity(SpaceActivity.class, intent).create();
        SpaceActivity space = controller.get();
        Waits.until(() -> "小明".equals(((TextView) space.findViewById(R.id.space_user_name)).getText().toString()));
        // The pager creates its tab fragments only now, after the profile has already arrived.
        controller.start().postCreate(null).resume().visible();
        // Fragment 0 is taken as the works tab, the first page of the pager.
        RecyclerView works = ((EasyRecyclerView) space.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recyclerView)).getRecyclerView();
        // the works tab then asks for page 2
        Waits.until(() -> works.getAdapter().getItemCount() == 21);
        assertEquals("8", server.lastRequest("/m/i/getUserContents").query.get("uid"));
        assertEquals("2", server.lastRequest("/m/i/getUserContents").query.get("page"));
        // Dynamics requests may appear, but each must ask for page 1. A page 2 there would mean
        // the works nextPage had reached the dynamics tab.
        for (StandInServer.Recorded r : server.getRequests()) {
            if (r.path.equals("/m/i/getUserDynamics")) {
                assertEquals("the dynamics tab reads its own first page only", "1", r.query.get("page"));
            }
        }
    }
}
