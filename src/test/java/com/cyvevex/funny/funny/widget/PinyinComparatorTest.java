/*
 * Sorts seven FriendItems, whose sort letter is the first character of their fid, with
 * PinyinComparator and checks the resulting order.
 */
package com.cyvevex.funny.funny.widget;

import com.cyvevex.funny.funny.model.FriendItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PinyinComparatorTest {

    /** 好友列表按首字母 A..Z 分组，“#”组在最后，同一字母的好友保持服务器给的先后 */
    @Test
    public void friendsSortAtoZWithHashLastAndTiesInPlace() {
        List<FriendItem> items = new ArrayList<>();
        for (String s : new String[]{"C1", "#1", "A1", "Z1", "B1", "#2", "A2"}) {
            FriendItem item = new FriendItem();
            item.setSortLetters(s.substring(0, 1));
            item.setFid(s);
            items.add(item);
        }
        // Collections.sort is stable, so items whose letters compare equal (A1 and A2, #1 and #2)
        // keep their input order, provided the comparator returns 0 for them.
        Collections.sort(items, new PinyinComparator());

        List<String> order = new ArrayList<>();
        for (FriendItem item : items) {
            order.add(item.getFid());
        }
        assertEquals("[A1, A2, B1, C1, Z1, #1, #2]", order.toString());
    }
}
