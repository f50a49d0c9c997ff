package com.cyvevex.funny.funny.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.cyvevex.funny.funny.model.database.PubishVideoItem;

/** 
 * DAO for table "PUBISH_VIDEO_ITEM" (发布的视频).
 * Written in the form greenDAO 3.2.2 generates (the entity carries no greenDAO annotations).
*/
public class PubishVideoItemDao extends AbstractDao<PubishVideoItem, Long> {

    public static final String TABLENAME = "PUBISH_VIDEO_ITEM";

    /**
     * Properties of entity PubishVideoItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property VideoPath = new Property(3, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Topic = new Property(5, String.class, "topic", false, "TOPIC");
        public final static Property SortId = new Property(6, String.class, "sortId", false, "SORT_ID");
    }


    public PubishVideoItemDao(DaoConfig config) {
        super(config);
    }
    
    public PubishVideoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUBISH_VIDEO_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT ," + // 1: uid
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"VIDEO_PATH\" TEXT ," + // 3: videoPath
                "\"TIME\" TEXT ," + // 4: time
                "\"TOPIC\" TEXT ," + // 5: topic
                "\"SORT_ID\" TEXT );"); // 6: sortId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBISH_VIDEO_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PubishVideoItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        stmt.bindLong(3, entity.getStatus());
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(4, videoPath);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(6, topic);
        }
 
        String sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindString(7, sortId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PubishVideoItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        stmt.bindLong(3, entity.getStatus());
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(4, videoPath);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(6, topic);
        }
 
        String sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindString(7, sortId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PubishVideoItem readEntity(Cursor cursor, int offset) {
        PubishVideoItem entity = new PubishVideoItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // topic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // sortId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PubishVideoItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setVideoPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTopic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PubishVideoItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PubishVideoItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PubishVideoItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
