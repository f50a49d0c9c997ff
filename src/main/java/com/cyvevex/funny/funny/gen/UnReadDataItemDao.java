package com.cyvevex.funny.funny.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.cyvevex.funny.funny.model.database.UnReadDataItem;

/** 
 * DAO for table "UN_READ_DATA_ITEM" (未读消息).
 * Written in the form greenDAO 3.2.2 generates (the entity carries no greenDAO annotations).
*/
public class UnReadDataItemDao extends AbstractDao<UnReadDataItem, Long> {

    public static final String TABLENAME = "UN_READ_DATA_ITEM";

    /**
     * Properties of entity UnReadDataItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property Nick_name = new Property(3, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Header_path = new Property(4, String.class, "header_path", false, "HEADER_PATH");
        public final static Property Last_content = new Property(5, String.class, "last_content", false, "LAST_CONTENT");
        public final static Property Last_at = new Property(6, String.class, "last_at", false, "LAST_AT");
        public final static Property Count = new Property(7, String.class, "count", false, "COUNT");
    }


    public UnReadDataItemDao(DaoConfig config) {
        super(config);
    }
    
    public UnReadDataItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UN_READ_DATA_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT ," + // 1: uid
                "\"MID\" TEXT ," + // 2: mid
                "\"NICK_NAME\" TEXT ," + // 3: nick_name
                "\"HEADER_PATH\" TEXT ," + // 4: header_path
                "\"LAST_CONTENT\" TEXT ," + // 5: last_content
                "\"LAST_AT\" TEXT ," + // 6: last_at
                "\"COUNT\" TEXT );"); // 7: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_READ_DATA_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnReadDataItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(4, nick_name);
        }
 
        String header_path = entity.getHeader_path();
        if (header_path != null) {
            stmt.bindString(5, header_path);
        }
 
        String last_content = entity.getLast_content();
        if (last_content != null) {
            stmt.bindString(6, last_content);
        }
 
        String last_at = entity.getLast_at();
        if (last_at != null) {
            stmt.bindString(7, last_at);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(8, count);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnReadDataItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(4, nick_name);
        }
 
        String header_path = entity.getHeader_path();
        if (header_path != null) {
            stmt.bindString(5, header_path);
        }
 
        String last_content = entity.getLast_content();
        if (last_content != null) {
            stmt.bindString(6, last_content);
        }
 
        String last_at = entity.getLast_at();
        if (last_at != null) {
            stmt.bindString(7, last_at);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(8, count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UnReadDataItem readEntity(Cursor cursor, int offset) {
        UnReadDataItem entity = new UnReadDataItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nick_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // header_path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // last_content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // last_at
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // count
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UnReadDataItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNick_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeader_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLast_content(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLast_at(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UnReadDataItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UnReadDataItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UnReadDataItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
