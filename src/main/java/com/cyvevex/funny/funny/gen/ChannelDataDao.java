/*
 * Maps each ChannelData to a three-column row (id, CODE and RESULT), keyed by the "_id" INTEGER
 * PRIMARY KEY. The Properties ordinals, createTable, the bind indexes (ordinal + 1) and the cursor
 * offsets (offset + ordinal) all share one column order, so all of them must change together. Null
 * fields are skipped on bind and left as NULL. After an insert, the row id is copied back into the
 * entity.
 */
package com.cyvevex.funny.funny.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.cyvevex.funny.funny.model.database.ChannelData;

/** 
 * DAO for table "CHANNEL_DATA" (栏目数据缓存).
 * Written in the form greenDAO 3.2.2 generates (the entity carries no greenDAO annotations).
*/
public class ChannelDataDao extends AbstractDao<ChannelData, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "CHANNEL_DATA";

    /**
     * Properties of entity ChannelData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to the column "_id", not "ID"; a null id means the entity has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Result = new Property(2, String.class, "result", false, "RESULT");
    }


    public ChannelDataDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call harmless when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" as INTEGER PRIMARY KEY is an alias for SQLite's rowid, so an insert with no bound
        // id gets a new id. CODE and RESULT accept NULL, and nothing keeps CODE unique.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" TEXT ," + // 1: code
                "\"RESULT\" TEXT );"); // 2: result
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelData entity) {
        // Cleared first because null fields are skipped below; otherwise a reused statement would
        // keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            // Index 2 for ordinal 1. For example, an entity with a null id and a set code binds
            // only slot 2, plus slot 3 if result is set, and leaves slot 1 NULL so SQLite picks
            // the id.
            stmt.bindString(2, code);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at the start of the row window, so offset must point at the "_id"
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChannelData readEntity(Cursor cursor, int offset) {
        // Values are passed in column order (id, code, result), and each is read as null when its
        // column is NULL.
        ChannelData entity = new ChannelData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // result
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChannelData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResult(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChannelData entity, long rowId) {
        // Copies the new row id into the entity, so hasKey turns true and the entity can be
        // updated by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChannelData entity) {
        // Tolerates a null entity, unlike hasKey, which dereferences it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChannelData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
