package com.cyvevex.funny.funny.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.cyvevex.funny.funny.model.database.UserISend;

/** 
 * DAO for table "USER_ISEND" (用户信息).
 * Written in the form greenDAO 3.2.2 generates (the entity carries no greenDAO annotations).
*/
public class UserISendDao extends AbstractDao<UserISend, Long> {

    public static final String TABLENAME = "USER_ISEND";

    /**
     * Properties of entity UserISend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Pw = new Property(3, String.class, "pw", false, "PW");
        public final static Property Zfpw = new Property(4, String.class, "zfpw", false, "ZFPW");
        public final static Property Point = new Property(5, String.class, "point", false, "POINT");
        public final static Property Modify = new Property(6, int.class, "modify", false, "MODIFY");
    }


    public UserISendDao(DaoConfig config) {
        super(config);
    }
    
    public UserISendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ISEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT ," + // 1: uid
                "\"PHONE\" TEXT ," + // 2: phone
                "\"PW\" TEXT ," + // 3: pw
                "\"ZFPW\" TEXT ," + // 4: zfpw
                "\"POINT\" TEXT ," + // 5: point
                "\"MODIFY\" INTEGER NOT NULL );"); // 6: modify
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ISEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserISend entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String pw = entity.getPw();
        if (pw != null) {
            stmt.bindString(4, pw);
        }
 
        String zfpw = entity.getZfpw();
        if (zfpw != null) {
            stmt.bindString(5, zfpw);
        }
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(6, point);
        }
 
        stmt.bindLong(7, entity.getModify());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserISend entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String pw = entity.getPw();
        if (pw != null) {
            stmt.bindString(4, pw);
        }
 
        String zfpw = entity.getZfpw();
        if (zfpw != null) {
            stmt.bindString(5, zfpw);
        }
 
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(6, point);
        }
 
        stmt.bindLong(7, entity.getModify());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserISend readEntity(Cursor cursor, int offset) {
        UserISend entity = new UserISend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pw
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // zfpw
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // point
            cursor.getInt(offset + 6) // modify
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserISend entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPw(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setZfpw(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPoint(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModify(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserISend entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserISend entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserISend entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
