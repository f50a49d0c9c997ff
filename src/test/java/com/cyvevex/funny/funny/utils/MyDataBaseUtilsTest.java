/*
 * Checks MyDataBaseUtils' local storage for three kinds of row: chat messages, unread-message
 * counters and published-video records. Each test inserts rows, then reads them back through the
 * matching query methods. The chat test deletes a row it got from a query and the unread test
 * updates one, so each write path is checked against a later read. The exact sizes asserted assume
 * the store holds only the rows that test inserted.
 */
package com.cyvevex.funny.funny.utils;

import com.cyvevex.funny.funny.model.database.ChatItem;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.model.database.UnReadDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyDataBaseUtilsTest {

    /**
     * Builds a chat row with only id, sender (src_uid), receiver (to_uid) and text set; every
     * other field keeps its default.
     */
    private static ChatItem chat(String id, String from, String to, String text) {
        ChatItem item = new ChatItem();
        item.setId(id);
        item.setSrc_uid(from);
        item.setTo_uid(to);
        item.setTxt_content(text);
        return item;
    }

    @Test
    public void chatItemsOfOneConversationComeBackAndGo() {
        MyDataBaseUtils.insertChatData(chat("1", "a", "b", "你好"));
        MyDataBaseUtils.insertChatData(chat("2", "b", "a", "在吗"));
        MyDataBaseUtils.insertChatData(chat("3", "a", "c", "别人"));

        // The two-argument query is directional. Of the three rows only id 1 goes from a to b, so
        // row 2 (b to a) and row 3 (a to c) must be left out, giving size 1.
        List<ChatItem> aToB = MyDataBaseUtils.queryChatDataList("a", "b");
        assertEquals(1, aToB.size());
        assertEquals("你好", aToB.get(0).getTxt_content());
        // The one-argument form finds the row whose id is "2", the message from b to a.
        assertEquals("在吗", MyDataBaseUtils.queryChatDataList("2").get(0).getTxt_content());

        // Deleting with the object the query returned must remove that row, so the same a-to-b
        // query comes back empty.
        MyDataBaseUtils.deleteChatData(aToB.get(0));
        assertTrue(MyDataBaseUtils.queryChatDataList("a", "b").isEmpty());
    }

    @Test
    public void unreadCountsAreKeptByUidAndMid() {
        MyDataBaseUtils.insertMsgData(new UnReadDataItem(null, "me", "friend", "友", "", "hi", "", "2"));
        // Both rows share "friend" as the second key but differ in the first. The two-key query
        // must pick only the "me" row, while the one-key query on "friend" finds both (size 2).
        MyDataBaseUtils.insertMsgData(new UnReadDataItem(null, "other", "friend", "友", "", "yo", "", "5"));

        UnReadDataItem mine = MyDataBaseUtils.queryMsgDataList("me", "friend").get(0);
        mine.setCount("3");
        // The count is a string. After the update, the same query must return "3" rather than the
        // inserted "2".
        MyDataBaseUtils.updateMsgData(mine);

        assertEquals("3", MyDataBaseUtils.queryMsgDataList("me", "friend").get(0).getCount());
        assertEquals(2, MyDataBaseUtils.queryMsgDataList("friend").size());
    }

    @Test
    public void videoDraftsAreFoundByUidAndStatus() {
        // The int third argument is the status: "me" gets rows with status 0 and 2, "you" one with
        // status 2.
        MyDataBaseUtils.insertVideoData(new PubishVideoItem(null, "me", 0, "/v/1.mp4", "1", "", ""));
        MyDataBaseUtils.insertVideoData(new PubishVideoItem(null, "me", 2, "/v/2.mp4", "2", "", ""));
        MyDataBaseUtils.insertVideoData(new PubishVideoItem(null, "you", 2, "/v/3.mp4", "3", "", ""));

        // The count covers every row of a uid whatever its status (2 for "me"). The two-argument
        // query also filters by status, leaving only /v/2.mp4.
        assertEquals(2, MyDataBaseUtils.queryVideoDataListCount("me"));
        List<PubishVideoItem> stopped = MyDataBaseUtils.queryVideoDataList("me", 2);
        assertEquals(1, stopped.size());
        assertEquals("/v/2.mp4", stopped.get(0).getVideoPath());
    }
}
