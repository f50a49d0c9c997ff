/*
 * Wraps the app's local database access behind static calls. Each call fetches the shared DAO
 * session from FunApplication.getDaoInstant() and acts on one table: channels, menu entries,
 * UserISend records, chat items, unread message items or published videos. Callers keep no state
 * of their own, because insert, update, delete and query pass straight through to that table's
 * DAO. Queries build a where clause on the generated property columns, and conditions passed
 * together must all match. Every call runs synchronously on the calling thread.
 */
package com.cyvevex.funny.funny.utils;

import com.cyvevex.funny.funny.gen.ChannelDataDao;
import com.cyvevex.funny.funny.gen.ChatItemDao;
import com.cyvevex.funny.funny.gen.PubishVideoItemDao;
import com.cyvevex.funny.funny.gen.UnReadDataItemDao;
import com.cyvevex.funny.funny.model.database.ChannelData;
import com.cyvevex.funny.funny.model.database.ChatItem;
import com.cyvevex.funny.funny.model.database.DataMenu;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.model.database.UnReadDataItem;
import com.cyvevex.funny.funny.model.database.UserISend;
import com.cyvevex.funny.funny.widget.FunApplication;

import java.util.List;

/**
 * 类的介绍： 实现数据库的工具类
 */
public class MyDataBaseUtils {

    /**
     * 实现插入一个栏目的功能
     */
    public static void insertChannelData(ChannelData data) {
        // Every method reaches the session through FunApplication.getDaoInstant(), so the
        // application must have set it up before any call.
        FunApplication.getDaoInstant().getChannelDataDao().insert(data);
    }

    /**
     * 实现更新一个栏目的功能
     */
    public static void updateChannelData(ChannelData data) {
        // update finds the stored row by the entity's key, so data must already have been
        // inserted.
        FunApplication.getDaoInstant().getChannelDataDao().update(data);
    }

    /**
     * 实现栏目查询功能
     */
    public static List<ChannelData> queryChannelDataList(String id) {
        // Matches channels whose Code column equals id; the result is a list, empty when nothing
        // matches.
        return FunApplication.getDaoInstant().getChannelDataDao().queryBuilder().where(ChannelDataDao.Properties.Code.eq(id)).list();
    }

    /**
     * 插入DataMenu
     */
    public static void insertDataMenu(DataMenu data) {
        FunApplication.getDaoInstant().getDataMenuDao().insert(data);
    }

    /**
     * 删除
     */
    public static void deleteDataMenuLisyt() {
        // Removes every DataMenu row at once, with no filter.
        FunApplication.getDaoInstant().getDataMenuDao().deleteAll();
    }

    /**
     * 查询DataMenu
     */
    public static List<DataMenu> queryDataMenuList() {
        // Returns all DataMenu rows, with no filter or ordering.
        return FunApplication.getDaoInstant().getDataMenuDao().queryBuilder().list();
    }

    /**
     * 插入UserISend
     */
    public static void insertUserISend(UserISend data) {
        FunApplication.getDaoInstant().getUserISendDao().insert(data);
    }

    /**
     * 更新UserISend
     */
    public static void updateUserISend(UserISend data) {
        FunApplication.getDaoInstant().getUserISendDao().update(data);
    }

    /**
     * 查询UserISend
     */
    public static List<UserISend> queryUserISendList() {
        return FunApplication.getDaoInstant().getUserISendDao().queryBuilder().list();
    }

    /**
     * 插入ChatItem
     */
    public static void insertChatData(ChatItem data) {
        FunApplication.getDaoInstant().getChatItemDao().insert(data);
    }

    /**
     * 插入ChatItem集合
     */
    public static void insertChatDataList(List<ChatItem> datas) {
        // insertInTx writes the whole list in one transaction, so either all items are stored or
        // none are.
        FunApplication.getDaoInstant().getChatItemDao().insertInTx(datas);
    }

    /**
     * 根据id删除ChatItem
     */
    public static void deleteChatData(long id) {
        // Deletes by primary key; the overload below deletes by passing the entity itself.
        FunApplication.getDaoInstant().getChatItemDao().deleteByKey(id);
    }

    /**
     * 删除ChatItem
     */
    public static void deleteChatData(ChatItem data) {
        FunApplication.getDaoInstant().getChatItemDao().delete(data);
    }

    /**
     * 删除ChatItem集合
     */
    public static void deleteChatDataList(List<ChatItem> datas) {
        // deleteInTx removes the whole list within one transaction.
        FunApplication.getDaoInstant().getChatItemDao().deleteInTx(datas);
    }

    /**
     * 更新数据
     */
    public static void updateChatItem(ChatItem data) {
        FunApplication.getDaoInstant().getChatItemDao().update(data);
    }

    /**
     * 查询ChatItem集合
     */
    public static List<ChatItem> queryChatDataList(String src_uid, String to_uid) {
        // Both conditions must match, so only messages sent from src_uid to to_uid are returned.
        // Messages in the other direction need a second call with the two ids swapped.
        return FunApplication.getDaoInstant().getChatItemDao().queryBuilder().where(ChatItemDao.Properties.Src_uid.eq(src_uid), ChatItemDao.Properties.To_uid.eq(to_uid)).list();
    }

    /**
     * 根据id查询一条数据
     */
    public static List<ChatItem> queryChatDataList(String id) {
        // Matches on the Id column and returns a list, which is empty when no row has that id.
        return FunApplication.getDaoInstant().getChatItemDao().queryBuilder().where(ChatItemDao.Properties.Id.eq(id)).list();
    }

    /**
     * 插入MessageData
     */
    public static void insertMsgData(UnReadDataItem data) {
        FunApplication.getDaoInstant().getUnReadDataItemDao().insert(data);
    }

    /**
     * 插入MessageDataList
     */
    public static void insertMsgDataList(List<UnReadDataItem> datas) {
        // Like insertChatDataList, the whole list is written in one transaction.
        FunApplication.getDaoInstant().getUnReadDataItemDao().insertInTx(datas);
    }

    /**
     * 删除MessageData
     */
    public static void deleteMsgData(UnReadDataItem data) {
        FunApplication.getDaoInstant().getUnReadDataItemDao().delete(data);
    }

    /**
     * 查询MessageData
     */
    public static List<UnReadDataItem> queryMsgDataList(String mid) {
        return FunApplication.getDaoInstant().getUnReadDataItemDao().queryBuilder().where(UnReadDataItemDao.Properties.Mid.eq(mid)).list();
    }

    /**
     * 查询MessageData
     */
    public static List<UnReadDataItem> queryMsgDataList(String uid, String mid) {
        // Narrows queryMsgDataList(mid) to the rows that also carry the given uid.
        return FunApplication.getDaoInstant().getUnReadDataItemDao().queryBuilder().where(UnReadDataItemDao.Properties.Uid.eq(uid), UnReadDataItemDao.Properties.Mid.eq(mid)).list();
    }

    /**
     * 更新MessageData
     */
    public static void updateMsgData(UnReadDataItem data) {
        FunApplication.getDaoInstant().getUnReadDataItemDao().update(data);
    }

    /**
     * 添加发送视频
     */
    public static void insertVideoData(PubishVideoItem data) {
        FunApplication.getDaoInstant().getPubishVideoItemDao().insert(data);
    }

    /**
     * 查询我发布的视频
     */
    public static List<PubishVideoItem> queryVideoDataList(String uid) {
        return FunApplication.getDaoInstant().getPubishVideoItemDao().queryBuilder().where(PubishVideoItemDao.Properties.Uid.eq(uid)).list();
    }

    /**
     * 查询我发布的视频
     */
    public static long queryVideoDataListCount(String uid) {
        // Counts the same rows that queryVideoDataList(uid) returns, without loading them.
        return FunApplication.getDaoInstant().getPubishVideoItemDao().queryBuilder().where(PubishVideoItemDao.Properties.Uid.eq(uid)).count();
    }

    /**
     * 查询我发布的视频不同状态
     */
    public static List<PubishVideoItem> queryVideoDataList(String uid, int status) {
        // status is matched against the Status column, so only the videos in that one state are
        // returned.
        return FunApplication.getDaoInstant().getPubishVideoItemDao().queryBuilder().where(PubishVideoItemDao.Properties.Uid.eq(uid), PubishVideoItemDao.Properties.Status.eq(status)).list();
    }

    /**
     * 更新添加的数据
     */
    public static void updateVideoData(PubishVideoItem data) {
        // As with the other updates, the item is located by its key.
        FunApplication.getDaoInstant().getPubishVideoItemDao().update(data);
    }


}
