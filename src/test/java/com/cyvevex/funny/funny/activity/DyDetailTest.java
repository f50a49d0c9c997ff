package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post (动态) opened from its row in 我的动态: its pictures, and sharing one of them. */
@RunWith(RobolectricTestRunner.class)
public class DyDetailTest {
    private static final String PICS = "http://img.example/a.jpg,http://img.example/b.jpg,http://img.example/c.jpg";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** 三张图的动态：点一张图，大图页的分享按“动态”（stype=dy）取链接，交给系统分享并回报 */
    @Test
    public void pictureOfAPostIsSharedAsAPost() throws Exception {
        DyDetail2Activity detail = openPost();
        GridView grid = (GridView) detail.findViewById(R.id.item3_show_img);
        Waits.until(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        BigPicActivity pic = Robolectric.buildActivity(BigPicActivity.class, big).setup().get();
        server.reply("/m/i/getShareInfo", "{\"status\":1,\"data\":{\"link_url\":\"http://s.example/dy/21\",\"title\":\"t\",\"desc\":\"d\"}}");
        server.reply("/m/i/shareSuccess", "{\"status\":1}");
        pic.findViewById(R.id.share_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weifriend_lay).performClick();
        Waits.until(() -> server.lastRequest("/m/i/shareSuccess") != null);
        StandInServer.Recorded ask = server.lastRequest("/m/i/getShareInfo");
        assertEquals("21", ask.query.get("cid"));
        assertEquals("WEIXIN", ask.query.get("share_to"));
        assertEquals("dy", ask.query.get("stype"));
        Intent chooser = shadowOf(pic).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://s.example/dy/21"));
        assertEquals("21", server.lastRequest("/m/i/shareSuccess").form.get("cid"));
    }

    private DyDetail2Activity openPost() throws Exception {
        server.reply("/m/i/getUserDynamics", ("{'status':1,'data':{'nextPage':0,'dataList':[" + row("21", PICS) + "," + row("22", "") + "]}}").replace('\'', '"'));
        server.reply("/m/i/viewDynamic", ("{'status':1,'data':{'dynamic':{'id':'21','uid':'7','nick_name':'我','content':'三张图',"
                + "'img_path':'" + PICS + "','create_at':'2026-12-01 10:00'},'like_users':[],'like_user_count':'0','topics':[],"
                + "'comments':{'dataList':[],'totalCount':'0','totalPage':1}}}").replace('\'', '"'));
        MeDyActivity me = Robolectric.buildActivity(MeDyActivity.class).setup().get();
        ListView rows = (ListView) me.findViewById(R.id.dy_list_view);
        Waits.until(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.conver_layout).performClick();
        Intent open = shadowOf(me).getNextStartedActivity();
        assertEquals(DyDetail2Activity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(DyDetail2Activity.class, open).setup().get();
    }

    private static String row(String id, String pics) {
        return "{'dynamic':{'id':'" + id + "','uid':'7','nick_name':'我','content':'动态" + id + "','img_path':'" + pics + "'},"
                + "'comments':{'dataList':[],'totalCount':'0'},'like_users':[],'like_user_count':'0'}";
    }
}
