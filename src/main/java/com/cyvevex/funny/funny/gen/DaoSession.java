/*
 * Builds and holds one data-access object for each of six entity types: ChannelData, ChatItem,
 * DataMenu, PubishVideoItem, UnReadDataItem and UserISend. All six share the Database passed to
 * the constructor. For each type, the constructor clones the configuration from the supplied map
 * and gives the copy its own identity scope. It then builds the DAO on that copy and registers it
 * under its entity class. clear() empties all six scopes, and the getters hand out the DAOs built
 * once at construction.
 */
package com.cyvevex.funny.funny.gen;

import com.cyvevex.funny.funny.model.database.ChannelData;
import com.cyvevex.funny.funny.model.database.ChatItem;
import com.cyvevex.funny.funny.model.database.DataMenu;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.model.database.UnReadDataItem;
import com.cyvevex.funny.funny.model.database.UserISend;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final ChannelDataDao channelDataDao;
    private final ChatItemDao chatItemDao;
    private final DataMenuDao dataMenuDao;
    private final PubishVideoItemDao pubishVideoItemDao;
    private final UnReadDataItemDao unReadDataItemDao;
    private final UserISendDao userISendDao;

    /**
     * These are this session's own clones, so the identity scope each one carries belongs to this
     * session and not to the entries in the shared map.
     */
    private final DaoConfig channelDataDaoConfig;
    private final DaoConfig chatItemDaoConfig;
    private final DaoConfig dataMenuDaoConfig;
    private final DaoConfig pubishVideoItemDaoConfig;
    private final DaoConfig unReadDataItemDaoConfig;
    private final DaoConfig userISendDaoConfig;

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes, because a missing entry
     * makes get return null and the clone call throw NullPointerException. type picks the identity
     * scope kind, for example None for no entity caching or Session for one cache per session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The entry is cloned before initIdentityScope, so the scope is set on this session's copy
        // and the shared map entry is left untouched.
        channelDataDaoConfig = daoConfigMap.get(ChannelDataDao.class).clone();
        channelDataDaoConfig.initIdentityScope(type);

        chatItemDaoConfig = daoConfigMap.get(ChatItemDao.class).clone();
        chatItemDaoConfig.initIdentityScope(type);

        dataMenuDaoConfig = daoConfigMap.get(DataMenuDao.class).clone();
        dataMenuDaoConfig.initIdentityScope(type);

        pubishVideoItemDaoConfig = daoConfigMap.get(PubishVideoItemDao.class).clone();
        pubishVideoItemDaoConfig.initIdentityScope(type);

        unReadDataItemDaoConfig = daoConfigMap.get(UnReadDataItemDao.class).clone();
        unReadDataItemDaoConfig.initIdentityScope(type);

        userISendDaoConfig = daoConfigMap.get(UserISendDao.class).clone();
        userISendDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and each one keeps a reference to
        // this session.
        channelDataDao = new ChannelDataDao(channelDataDaoConfig, this);
        chatItemDao = new ChatItemDao(chatItemDaoConfig, this);
        dataMenuDao = new DataMenuDao(dataMenuDaoConfig, this);
        pubishVideoItemDao = new PubishVideoItemDao(pubishVideoItemDaoConfig, this);
        unReadDataItemDao = new UnReadDataItemDao(unReadDataItemDaoConfig, this);
        userISendDao = new UserISendDao(userISendDaoConfig, this);

        // registerDao maps each entity class to its DAO. AbstractDaoSession's generic insert,
        // update, delete and load calls use this mapping, so an entity class not registered here
        // cannot go through them.
        registerDao(ChannelData.class, channelDataDao);
        registerDao(ChatItem.class, chatItemDao);
        registerDao(DataMenu.class, dataMenuDao);
        registerDao(PubishVideoItem.class, pubishVideoItemDao);
        registerDao(UnReadDataItem.class, unReadDataItemDao);
        registerDao(UserISend.class, userISendDao);
    }
    
    /**
     * Empties the entity cache of each of the six configs, so later loads read rows from the
     * database again. Objects already handed out keep their current field values.
     */
    public void clear() {
        channelDataDaoConfig.clearIdentityScope();
        chatItemDaoConfig.clearIdentityScope();
        dataMenuDaoConfig.clearIdentityScope();
        pubishVideoItemDaoConfig.clearIdentityScope();
        unReadDataItemDaoConfig.clearIdentityScope();
        userISendDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single instance built in the constructor and never creates a DAO on
     * demand.
     */
    public ChannelDataDao getChannelDataDao() {
        return channelDataDao;
    }

    public ChatItemDao getChatItemDao() {
        return chatItemDao;
    }

    public DataMenuDao getDataMenuDao() {
        return dataMenuDao;
    }

    public PubishVideoItemDao getPubishVideoItemDao() {
        return pubishVideoItemDao;
    }

    public UnReadDataItemDao getUnReadDataItemDao() {
        return unReadDataItemDao;
    }

    public UserISendDao getUserISendDao() {
        return userISendDao;
    }

}
