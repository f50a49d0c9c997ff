/*
 * Builds a PullToRefreshSwipeMenuListView in a bare activity, configured as the friends tab
 * configures it: a search header, one red delete item per row, pull refresh on and load-more off.
 * It then checks that a row's delete item reports only after the row is swiped open. The listener
 * records the data position and the item index, and the menu closes again after the click.
 */
package com.cyvevex.funny.funny.message_swipe;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.FriendsListAdapter;
import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenu;
import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenuItem;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.OnMenuItemClickListener;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.SwipeMenuCreator;
import com.cyvevex.funny.funny.message_swipe.swipemenu.view.SwipeMenuLayout;
import com.cyvevex.funny.funny.model.FriendItem;
import com.cyvevex.funny.funny.utils.IntegerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.cyvevex.funny.funny.Screens.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshSwipeMenuListViewTest {

    /**
     * The listener writes one "position:index" string per menu click into this list.
     */
    private final List<String> clicks = new ArrayList<>();

    /** 好友列表：左滑一行露出“删除”，点它得到这一行在数据里的位置和按钮序号 0，随后菜单收起；未滑开时点不到 */
    @Test
    public void swipedRowsDeleteItemReportsItsPosition() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshSwipeMenuListView list = new PullToRefreshSwipeMenuListView(activity);
        activity.setContentView(list);
        // 与 UserFriendFragment 一样配置
        list.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.message_search_view, null));
        // Each row gets exactly one menu item, so any reported index can only be 0.
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(activity);
                openItem.setBackground(R.color.red);
                openItem.setWidth(IntegerUtils.dp2px(100, activity));
                openItem.setIcon(R.mipmap.unread_delete);
                menu.addMenuItem(openItem);
            }
        });
        list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(position + ":" + index);
            }
        });
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(false);
        // The one-letter "A" becomes a title row, so the data rows are: title at 0, first friend
        // at 1, second friend at 2.
        list.setAdapter(new FriendsListAdapter(activity, friends("A", "阿一", "阿二")));
        // Idling the main looper lets the list lay out its children before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();

        // 数据第 2 行（阿一）
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(list.getHeaderViewsCount() + 1);
        View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        delete.performClick();
        // The menu of a closed row takes no clicks, so nothing is recorded yet.
        assertTrue(clicks.isEmpty());

        swipeLeft(list, row);
        assertTrue(row.isOpen());
        delete.performClick();
        // The position is 1, counted over data rows with headers excluded, and the item index is
        // 0.
        assertEquals("[1:0]", clicks.toString());
        assertFalse(row.isOpen());
    }

    /**
     * One-character names become title rows, and others become friends whose fid equals the name.
     * Every item gets sort letter A, so all of them fall in one group.
     */
    private static List<FriendItem> friends(String... names) {
        List<FriendItem> items = new ArrayList<>();
        for (String name : names) {
            FriendItem item = new FriendItem();
            item.setSortLetters("A");
            if (name.length() == 1) {
                item.setTitleName(name);
            } else {
                item.setNick_name(name);
                item.setFid(name);
            }
            items.add(item);
        }
        return items;
    }
}
