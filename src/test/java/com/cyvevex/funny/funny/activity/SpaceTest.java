/*
 * Drives SpaceActivity under Robolectric against a local HTTP server that is started for each
 * test; the app finds the server through a system property. setUp logs the user in as uid 7, so a
 * space for uid 8 belongs to someone else and a space opened from the Me screen is one's own. Each
 * test queues canned JSON replies before the screen asks for them, clicks through the screen and
 * waits for asynchronous results. It then checks both the views and the form or query values the
 * server recorded. spaceOfAFan is the shared path into a fan's space: the fans list, its first
 * row, then the space that row started.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.fragment.SpaceInfoFragment;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvevex.funny.funny.Screens.fromMe;
import static com.cyvevex.funny.funny.Screens.json;
import static com.cyvevex.funny.funny.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A user's space: its header and tabs, follow/unfollow, whisper, blacklist, the own space, and the remark on the info tab. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTest {

    /**
     * Recreated and started for each test in setUp and stopped in tearDown, so queued replies and
     * recorded requests do not carry over between tests.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Set before any activity is built, because the screens take the server address from this
        // property; tearDown clears it again.
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        // Uid 7 is the logged-in user. Only the own-space test answers with a profile of uid 7;
        // the fan spaces are uid 8.
        SPUtils.setUserId("7", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** a fan's row in my fans list opens the fan's space */
    private SpaceActivity spaceOfAFan() throws Exception {
        // Both replies are queued before MeFansActivity is built, because it asks for the fans
        // list during setup and the space it opens asks for the profile right after.
        server.reply("/m/u/getMyFans", json("{'status':1,'data':{'nextPage':0,'dataList':[{'uid':'8','nick_name':'小红'},{'uid':'9','nick_name':'小刚'}]}}"));
        // content_num 2, dy_num 4 and photo_num 5 are the tab counts asserted later, and
        // has_follow false makes the follow button start with the unfollowed label.
        server.reply("/m/i/getUserInfos", json("{'status':1,'data':{'user_info':{'uid':'8','nick_name':'小红','header_path':'/img/h8.jpg',"
                + "'sex':'2','age':'20','address':'北京','attentions':'5','fans':'6','constellation':'白羊','marital':'1','online_status':'1',"
                + "'content_num':'2','dy_num':'4','photo_num':'5','has_follow':false},"
                + "'contents':{'nextPage':0,'dataList':[{'id':'1','txt_content':'笑话1'},{'id':'2','txt_content':'笑话2'}]}}}"));
        Activity fans = Robolectric.buildActivity(MeFansActivity.class).setup().get();
        ListView list = (ListView) fans.findViewById(R.id.me_fans_listview);
        // The adapter fills asynchronously; clicking before both rows arrive would find an empty
        // list.
        Waits.until(() -> list.getAdapter().getCount() == 2);
        // getView builds row 0, the fan with uid 8, outside the list, and clicking that row starts
        // the fan's space.
        list.getAdapter().getView(0, null, list).performClick();
        // Robolectric only records started activities, so the recorded intent is replayed into a
        // freshly built SpaceActivity.
        SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class, shadowOf(fans).getNextStartedActivity()).setup().get();
        // The name appears only after the profile reply has been applied, so every later header
        // assertion depends on this wait.
        Waits.until(() -> "小红".equals(text(space, R.id.space_user_name)));
        return space;
    }

    private void replyFollow(boolean followed) {
        // The has_follow value in this reply decides the label after the click: true gives the
        // followed label, false the unfollowed one.
        server.reply("/m/u/follow", "{\"status\":1,\"data\":{\"has_follow\":" + followed + "}}");
    }

    private void waitToast(String text) throws Exception {
        // The toast comes only after the request finishes. Resetting afterwards keeps a later wait
        // from matching this same toast.
        Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void othersSpaceFollowWhisperAndBlacklist() throws Exception {
        SpaceActivity space = spaceOfAFan();
        assertEquals("20岁", text(space, R.id.space_user_age));
        // The line joins attentions 5, fans 6, the constellation and marital '1' shown as text,
        // with the exact spacing the screen produces.
        assertEquals("关注 : 5   粉丝 : 6  白羊  未婚", text(space, R.id.space_user_info));
        assertEquals("在线", text(space, R.id.space_on_line));
        // Four tabs: the three counted ones checked below, plus the info tab at index 3 that the
        // remark test opens.
        assertEquals(4, ((ViewPager) space.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("2", text(space, R.id.zuopin_no));
        assertEquals("4", text(space, R.id.dongtai_no));
        assertEquals("5", text(space, R.id.phone_no));
        assertEquals("+ 关注", text(space, R.id.space_guanzhu));

        replyFollow(true);
        space.findViewById(R.id.space_guanzhu).performClick();
        waitToast("关注成功");
        // fid carries the followed uid, and a missing cancel field marks a follow rather than an
        // unfollow.
        assertEquals("8", server.lastRequest("/m/u/follow").form.get("fid"));
        assertNull(server.lastRequest("/m/u/follow").form.get("cancel"));
        assertEquals("已关注", text(space, R.id.space_guanzhu));

        replyFollow(false);
        space.findViewById(R.id.space_guanzhu).performClick();
        // Unfollowing goes through a confirmation dialog that names the user. Its positive button
        // sends the request with cancel set to 1.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消关注小红", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("取消关注成功");
        assertEquals("1", server.lastRequest("/m/u/follow").form.get("cancel"));
        assertEquals("+ 关注", text(space, R.id.space_guanzhu));

        space.findViewById(R.id.space_qiaoqiaohua).performClick();
        // The whisper button starts the chat screen with uid, nick name and header path, all taken
        // from the profile reply.
        Intent chat = shadowOf(space).getNextStartedActivity();
        assertEquals(Chat2Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("8", chat.getStringExtra("uid"));
        assertEquals("小红", chat.getStringExtra("src_name"));
        assertEquals("/img/h8.jpg", chat.getStringExtra("src_img"));

        server.reply("/m/u/black", "{\"status\":1}");
        space.findViewById(R.id.space_show_more_iv).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.listview);
        // Position 1 in the more menu is the blacklist entry; it posts to_uid 8 to the black
        // endpoint.
        items.performItemClick(null, 1, 1);
        waitToast("加入黑名单成功");
        assertEquals("8", server.lastRequest("/m/u/black").form.get("to_uid"));
    }

    @Test
    public void ownSpaceRefusesFollowingAndChattingWithOneself() throws Exception {
        // getMyInfo is answered for both screens built below; getUserInfos is queued only after
        // the first screen.
        server.reply("/m/u/getMyInfo", json("{'status':1,'data':{'nick_name':'我'}}"));
        // before the profile has come, following and chatting do nothing
        SpaceActivity early = Robolectric.buildActivity(SpaceActivity.class, fromMe(R.id.my_kj_lay)).setup().get();
        early.findViewById(R.id.space_guanzhu).performClick();
        early.findViewById(R.id.space_qiaoqiaohua).performClick();
        // Neither click starts an activity. The check on the follow endpoint further down also
        // shows that neither screen sent a follow request.
        assertNull(shadowOf(early).getNextStartedActivity());

        server.reply("/m/i/getUserInfos", json("{'status':1,'data':{'user_info':{'uid':'7','nick_name':'我'}}}"));
        // Opened as from the Me screen's space row. The profile reply's uid 7 matches the user set
        // in setUp, which turns on the self checks below.
        SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class, fromMe(R.id.my_kj_lay)).setup().get();
        Waits.until(() -> "我".equals(text(space, R.id.space_user_name)));
        assertNull(server.lastRequest("/m/i/getUserInfos").query.get("uid"));

        space.findViewById(R.id.space_guanzhu).performClick();
        // The toast is read right away without waitToast, because the refusal happens on the click
        // itself and no request is made.
        assertEquals("您不能关注自己吆！", ShadowToast.getTextOfLatestToast());
        space.findViewById(R.id.space_qiaoqiaohua).performClick();
        assertEquals("您不能跟自己聊天吆！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(space).getNextStartedActivity());
        assertNull(server.lastRequest("/m/u/follow"));
        // one's own space offers editing the profile, not reporting or blacklisting oneself
        assertEquals(View.GONE, space.findViewById(R.id.space_show_more_iv).getVisibility());
        // With the more icon hidden, the more area opens the profile editor instead.
        space.findViewById(R.id.space_show_more).performClick();
        assertEquals(EditUserInfoActivity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remarkNameOnTheInfoTab() throws Exception {
        // Queued ahead of spaceOfAFan so the info tab finds a reply once the pager creates it.
        server.reply("/m/i/getUserInfo", json("{'status':1,'data':{'uid':'8','nick_name':'小红','remark':''}}"));
        SpaceActivity space = spaceOfAFan();
        ((ViewPager) space.findViewById(R.id.view_pager)).setCurrentItem(3);
        SpaceInfoFragment info = null;
        for (Fragment f : space.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpaceInfoFragment) info = (SpaceInfoFragment) f;
        }
        View tab = info.getView();
        Waits.until(() -> "小红".equals(((TextView) tab.findViewById(R.id.info_nick)).getText().toString()));
        tab.findViewById(R.id.info_layout).performClick();
        // has_follow was false, so the remark row refuses with a toast instead of opening the
        // remark screen.
        assertEquals("请先关注", ShadowToast.getTextOfLatestToast());

        replyFollow(true);
        // Following from the header unlocks the info tab's remark row, so the tab sees the follow
        // state the activity now holds.
        space.findViewById(R.id.space_guanzhu).performClick();
        waitToast("关注成功");
        tab.findViewById(R.id.info_layout).performClick();
        // Started for a result, so the new remark can flow back into the tab through receiveResult
        // at the end.
        ShadowActivity.IntentForResult toRemark = shadowOf(space).getNextStartedActivityForResult();
        assertEquals("8", toRemark.intent.getStringExtra("userID"));
        UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class, toRemark.intent).setup().get();
        EditText input = (EditText) remark.findViewById(R.id.et_nick_input);
        // Whitespace alone counts as empty and is refused on the device, with no request sent.
        input.setText("  ");
        remark.findViewById(R.id.base_publish).performClick();
        assertEquals("备注内容不能为空", ShadowToast.getTextOfLatestToast());

        server.reply("/m/u/updateFollowName", "{\"status\":1}");
        // The surrounding spaces are trimmed before sending, as the recorded name shows.
        input.setText(" 老同学 ");
        remark.findViewById(R.id.base_publish).performClick();
        Waits.until(remark::isFinishing);
        assertEquals("老同学", server.lastRequest("/m/u/updateFollowName").form.get("name"));
        assertEquals("8", server.lastRequest("/m/u/updateFollowName").form.get("fid"));
        // Robolectric does not pass results between separately built activities, so the remark
        // screen's result code and intent are handed to the space by hand. The tab then shows the
        // trimmed remark.
        shadowOf(space).receiveResult(toRemark.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("老同学", ((TextView) tab.findViewById(R.id.info_remark)).getText().toString());
    }
}
