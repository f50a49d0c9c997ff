/*
 * Orders friends by their sort letters with String.compareTo, except that an item whose letters
 * are exactly "#" goes after all others and ties with other "#" items.
 */
package com.cyvevex.funny.funny.widget;

import com.cyvevex.funny.funny.model.FriendItem;

import java.util.Comparator;

/**
 * 好友按拼音首字母（sortLetters）排序：A到Z，“#”排在最后；首字母相同的保持原有顺序。
 */
public class PinyinComparator implements Comparator<FriendItem> {

    @Override
    public int compare(FriendItem o1, FriendItem o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 || other2) {
            // “#”组放在最后
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return l1.compareTo(l2);
    }
}
