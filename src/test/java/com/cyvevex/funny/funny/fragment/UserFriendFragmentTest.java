/*
 * Walks MainActivity to its message page and second tab, where friends arrive page by page and are
 * grouped under letter titles. friendsTab gets there and waits for the expected row count. shown
 * reads the rows back as titles or names, and row finds a friend's on-screen SwipeMenuLayout.
 * Replies from StandInServer can be bound to one path with its query or to the bare path. The
 * tests cover opening a chat from a row, the swipe-delete unfollow, and the friend search with its
 * empty-input refusal.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.Chat2Activity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.SearchMyFriendsActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.FriendItem;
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

import java.util.ArrayList;
import java.util.List;

import static com.cyvevex.funny.funny.Screens.main;
import static com.cyvevex.funny.funny.Screens.page;
import static com.cyvevex.funny.funny.Screens.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 好友 tab of MainActivity's 消息 page: friends by letter over pages, a chat from a row, swipe delete, the friend search. */
@RunWith(RobolectricTestRunner.class)
public class UserFriendFragmentTest {

    /**
     * Bare path; a reply set on it alone serves every page, while appending a query binds a reply
     * to one page.
     */
    private static final String FRIENDS = "/m/u/getMyFriends";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        SPUtils.setUserId("7", app);
        SPUtils.setToken("tk", app);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /**
     * Takes flat triples of fid, nick_name and nick_name_sort. For example, ("22","x","xs") gives
     * one row with fid 22, and page() wraps the rows with the nextPage value.
     */
    private static String friends(int nextPage, String... fidNickSort) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < fidNickSort.length; i += 3) {
            rows.append(i > 0 ? "," : "").append("{\"fid\":\"").append(fidNickSort[i]).append("\",\"nick_name\":\"")
                    .append(fidNickSort[i + 1]).append("\",\"nick_name_sort\":\"").append(fidNickSort[i + 2]).append("\"}");
        }
        return page(nextPage, rows.toString());
    }

    /** MainActivity, the 消息 tab, then its 好友 tab; waits until the list shows rows friends and titles. */
    private ListView friendsTab(MainActivity main, int rows) throws Exception {
        main.findViewById(R.id.main_message_layout).performClick();
        Waits.until(() -> main.findViewById(R.id.message_tabs) != null);
        // The tab strip's first child holds the tab views, and index 1 is the friends tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.message_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        ListView list = (ListView) main.findViewById(R.id.name_list);
        // The row count is friends plus one title per letter, with header and footer excluded. The
        // second condition waits until rows beyond the header are laid out, so row() can find them
        // among the children.
        Waits.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows
                && list.getLastVisiblePosition() > list.getHeaderViewsCount());
        return list;
    }

    /** The rows as shown: a letter title or a friend's name. */
    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        // Positions before the headers and after the footers hold no FriendItem, so the loop skips
        // them.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            FriendItem item = (FriendItem) list.getItemAtPosition(i);
            // Title rows have a titleName and friend rows don't, which is how the two kinds are
            // told apart here.
            names.add(item.getTitleName() != null ? item.getTitleName() : item.getNick_name());
        }
        return names;
    }

    /** The on-screen row of the friend called name (a SwipeMenuLayout: content, then menu). */
    private static ViewGroup row(ListView list, String name) {
        // Only laid-out children are scanned, so a friend scrolled off screen ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.friend_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                return (ViewGroup) list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void friendsComeByLetterOverPagesAndARowOpensItsChat() throws Exception {
        // nextPage 2 on the first page makes the fragment fetch page 2, whose nextPage 0 ends the
        // loading; each reply is bound to its exact query.
        server.reply(FRIENDS + "?page=1", friends(2, "21", "张三", "zhangsan", "22", "阿明", "aming"));
        server.reply(FRIENDS + "?page=2", friends(0, "23", "3D", "3d", "24", "白云", "baiyun"));
        MainActivity main = main();
        // 8 rows are the four friends plus the titles A, B, Z and #.
        ListView list = friendsTab(main, 8);

        // Letters come from nick_name_sort, so the friends end up sorted by that key. A sort key
        // starting with a digit lands under #, and # is placed after every letter.
        assertEquals("[A, 阿明, B, 白云, Z, 张三, #, 3D]", shown(list).toString());
        ((ViewGroup) row(list, "阿明")).getChildAt(0).performClick();
        // Child 0 of the SwipeMenuLayout is the content, and clicking it starts the chat with the
        // row's fid as uid and its nick as src_name.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Chat2Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("22", chat.getStringExtra("uid"));
        assertEquals("阿明", chat.getStringExtra("src_name"));
    }

    @Test
    public void swipeDeleteUnfollowsAndDropsTheRow() throws Exception {
        // Bound to the bare path, so the reply serves whatever page is asked.
        server.reply(FRIENDS, friends(0, "21", "张三", "zhangsan", "22", "阿明", "aming"));
        server.reply("/m/u/follow", "{\"status\":1}");
        MainActivity main = main();
        ListView list = friendsTab(main, 4);

        ViewGroup row = row(list, "阿明");
        swipeLeft(list, row);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        Waits.until(() -> server.lastRequest("/m/u/follow") != null && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting a friend is an unfollow: the follow endpoint with cancel=1 and that row's fid.
        assertEquals("22", server.lastRequest("/m/u/follow").form.get("fid"));
        assertEquals("1", server.lastRequest("/m/u/follow").form.get("cancel"));
        // The swiped friend was the only one under A, so both the row and its A title disappear,
        // leaving 3 rows.
        assertEquals("[A, Z, 张三]", shown(list).toString());
    }

    @Test
    public void friendSearchRefusesAnEmptyOneAndListsMatches() throws Exception {
        server.reply(FRIENDS, friends(0, "22", "阿明", "aming"));
        server.reply("/m/u/searchFriend", "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":["
                + "{\"uid\":\"22\",\"nick_name\":\"阿明\"},{\"uid\":\"25\",\"nick_name\":\"阿芳\"}]}}");
        MainActivity main = main();
        ListView list = friendsTab(main, 2);
        // This child of the list starts SearchMyFriendsActivity; the test builds that activity
        // from the started intent.
        list.getChildAt(1).performClick();
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        SearchMyFriendsActivity search = Robolectric.buildActivity(SearchMyFriendsActivity.class, toSearch).setup().get();

        // With empty input the search only toasts, and no request reaches the server.
        search.findViewById(R.id.add_search_tv).performClick();
        assertEquals("请输入搜索好友用昵称、昵称拼音首字母", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/m/u/searchFriend"));

        ((EditText) search.findViewById(R.id.search_input)).setText("a");
        search.findViewById(R.id.add_search_tv).performClick();
        ListView results = (ListView) search.findViewById(R.id.search_result);
        // Results are counted as on-screen children, so both rows must be laid out.
        Waits.until(() -> results.getChildCount() == 2);
        assertEquals("a", server.lastRequest("/m/u/searchFriend").form.get("name"));
        // A new search always asks page 1, and the typed text goes in the name field.
        assertEquals("1", server.lastRequest("/m/u/searchFriend").form.get("page"));
        // The second result carries uid 25, which the space screen receives.
        results.getChildAt(1).performClick();
        Intent space = shadowOf(search).getNextStartedActivity();
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("25", space.getStringExtra("uid"));
    }
}
