/*
 * Maps each ChatItem to one row of a 27-column table keyed by N_ID, an INTEGER PRIMARY KEY, while
 * the text ID column is an ordinary value. The Properties ordinals, the column order in
 * createTable, the 1-based bind indexes and the 0-based cursor offsets must all stay in step:
 * ordinal n is bound at n + 1 and read at offset + n. The two bindValues overloads are
 * line-for-line copies for greenDAO's two statement types. The two readEntity overloads either
 * build a new entity or fill an existing one. After an insert, the new row id is written back to
 * n_id.
 */
package com.cyvevex.funny.funny.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.cyvevex.funny.funny.model.database.ChatItem;

/** 
 * DAO for table "CHAT_ITEM" (聊天消息).
 * Written in the form greenDAO 3.2.2 generates (the entity carries no greenDAO annotations).
*/
public class ChatItemDao extends AbstractDao<ChatItem, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, which do not read this
     * constant.
     */
    public static final String TABLENAME = "CHAT_ITEM";

    /**
     * Properties of entity ChatItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. It is a Long, so null marks an entity not yet inserted,
         * and hasKey tests exactly that.
         */
        public final static Property N_id = new Property(0, Long.class, "n_id", true, "N_ID");
        /**
         * A text column separate from the key; nothing in this DAO makes it unique or uses it for
         * lookup.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Txt_content = new Property(2, String.class, "txt_content", false, "TXT_CONTENT");
        public final static Property Img_path = new Property(3, String.class, "img_path", false, "IMG_PATH");
        public final static Property Voice_path = new Property(4, String.class, "voice_path", false, "VOICE_PATH");
        /**
         * Stored as TEXT like the other string fields, so whatever the entity holds here is kept
         * as text, not as a number.
         */
        public final static Property Voice_leng = new Property(5, String.class, "voice_leng", false, "VOICE_LENG");
        public final static Property Video_path = new Property(6, String.class, "video_path", false, "VIDEO_PATH");
        public final static Property Video_img_path = new Property(7, String.class, "video_img_path", false, "VIDEO_IMG_PATH");
        public final static Property Src_uid = new Property(8, String.class, "src_uid", false, "SRC_UID");
        public final static Property To_uid = new Property(9, String.class, "to_uid", false, "TO_UID");
        public final static Property Src_nick_name = new Property(10, String.class, "src_nick_name", false, "SRC_NICK_NAME");
        public final static Property Src_header_path = new Property(11, String.class, "src_header_path", false, "SRC_HEADER_PATH");
        public final static Property To_nick_name = new Property(12, String.class, "to_nick_name", false, "TO_NICK_NAME");
        public final static Property To_header_path = new Property(13, String.class, "to_header_path", false, "TO_HEADER_PATH");
        public final static Property Create_at = new Property(14, String.class, "create_at", false, "CREATE_AT");
        /**
         * Declared as a primitive boolean, unlike the String columns, so it cannot be null and the
         * table marks it NOT NULL; it is stored as 1 or 0.
         */
        public final static Property IsUpload = new Property(15, boolean.class, "isUpload", false, "IS_UPLOAD");
        /**
         * A primitive long that is also NOT NULL, so bindValues binds it unconditionally.
         */
        public final static Property FileSize = new Property(16, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property M_type = new Property(17, String.class, "m_type", false, "M_TYPE");
        public final static Property Go_type = new Property(18, String.class, "go_type", false, "GO_TYPE");
        public final static Property Rel_id = new Property(19, String.class, "rel_id", false, "REL_ID");
        public final static Property Title = new Property(20, String.class, "title", false, "TITLE");
        public final static Property Link_path = new Property(21, String.class, "link_path", false, "LINK_PATH");
        public final static Property Zb_id = new Property(22, String.class, "zb_id", false, "ZB_ID");
        public final static Property Send_uid = new Property(23, String.class, "send_uid", false, "SEND_UID");
        public final static Property Show_name = new Property(24, String.class, "show_name", false, "SHOW_NAME");
        public final static Property Show_img_path = new Property(25, String.class, "show_img_path", false, "SHOW_IMG_PATH");
        /**
         * The last ordinal, 26. Adding a column means a new Property at 27, a new column in
         * createTable, a bind at index 28 and a read at offset 27, in both bind methods and both
         * read methods.
         */
        public final static Property Rel_hb_id = new Property(26, String.class, "rel_hb_id", false, "REL_HB_ID");
    }


    public ChatItemDao(DaoConfig config) {
        super(config);
    }
    
    public ChatItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // N_ID as INTEGER PRIMARY KEY is an alias for SQLite's rowid, so an insert with n_id
        // unbound lets SQLite assign the next id. Only IS_UPLOAD and FILE_SIZE are NOT NULL; every
        // other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ITEM\" (" + //
                "\"N_ID\" INTEGER PRIMARY KEY ," + // 0: n_id
                "\"ID\" TEXT ," + // 1: id
                "\"TXT_CONTENT\" TEXT ," + // 2: txt_content
                "\"IMG_PATH\" TEXT ," + // 3: img_path
                "\"VOICE_PATH\" TEXT ," + // 4: voice_path
                "\"VOICE_LENG\" TEXT ," + // 5: voice_leng
                "\"VIDEO_PATH\" TEXT ," + // 6: video_path
                "\"VIDEO_IMG_PATH\" TEXT ," + // 7: video_img_path
                "\"SRC_UID\" TEXT ," + // 8: src_uid
                "\"TO_UID\" TEXT ," + // 9: to_uid
                "\"SRC_NICK_NAME\" TEXT ," + // 10: src_nick_name
                "\"SRC_HEADER_PATH\" TEXT ," + // 11: src_header_path
                "\"TO_NICK_NAME\" TEXT ," + // 12: to_nick_name
                "\"TO_HEADER_PATH\" TEXT ," + // 13: to_header_path
                "\"CREATE_AT\" TEXT ," + // 14: create_at
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 15: isUpload
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 16: fileSize
                "\"M_TYPE\" TEXT ," + // 17: m_type
                "\"GO_TYPE\" TEXT ," + // 18: go_type
                "\"REL_ID\" TEXT ," + // 19: rel_id
                "\"TITLE\" TEXT ," + // 20: title
                "\"LINK_PATH\" TEXT ," + // 21: link_path
                "\"ZB_ID\" TEXT ," + // 22: zb_id
                "\"SEND_UID\" TEXT ," + // 23: send_uid
                "\"SHOW_NAME\" TEXT ," + // 24: show_name
                "\"SHOW_IMG_PATH\" TEXT ," + // 25: show_img_path
                "\"REL_HB_ID\" TEXT );"); // 26: rel_hb_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw instead of
        // ignoring it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatItem entity) {
        // Bindings are cleared first because every nullable field below is skipped when null;
        // without this, a reused statement would keep the previous entity's value in that slot
        // instead of NULL.
        stmt.clearBindings();
        Long n_id = entity.getN_id();
        if (n_id != null) {
            // Index 1 for ordinal 0; a null n_id leaves the slot NULL, which on insert makes
            // SQLite choose the row id.
            stmt.bindLong(1, n_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            // From here on, each string field follows the same pattern: it is skipped when null so
            // the column stays NULL, otherwise it is bound at ordinal + 1. For example, id has
            // ordinal 1 and goes to index 2.
            stmt.bindString(2, id);
        }
 
        String txt_content = entity.getTxt_content();
        if (txt_content != null) {
            stmt.bindString(3, txt_content);
        }
 
        String img_path = entity.getImg_path();
        if (img_path != null) {
            stmt.bindString(4, img_path);
        }
 
        String voice_path = entity.getVoice_path();
        if (voice_path != null) {
            stmt.bindString(5, voice_path);
        }
 
        String voice_leng = entity.getVoice_leng();
        if (voice_leng != null) {
            stmt.bindString(6, voice_leng);
        }
 
        String video_path = entity.getVideo_path();
        if (video_path != null) {
            stmt.bindString(7, video_path);
        }
 
        String video_img_path = entity.getVideo_img_path();
        if (video_img_path != null) {
            stmt.bindString(8, video_img_path);
        }
 
        String src_uid = entity.getSrc_uid();
        if (src_uid != null) {
            // src_uid has ordinal 8 and so binds at 9; the sender and recipient fields run from
            // index 9 to 14 in column order.
            stmt.bindString(9, src_uid);
        }
 
        String to_uid = entity.getTo_uid();
        if (to_uid != null) {
            stmt.bindString(10, to_uid);
        }
 
        String src_nick_name = entity.getSrc_nick_name();
        if (src_nick_name != null) {
            stmt.bindString(11, src_nick_name);
        }
 
        String src_header_path = entity.getSrc_header_path();
        if (src_header_path != null) {
            stmt.bindString(12, src_header_path);
        }
 
        String to_nick_name = entity.getTo_nick_name();
        if (to_nick_name != null) {
            stmt.bindString(13, to_nick_name);
        }
 
        String to_header_path = entity.getTo_header_path();
        if (to_header_path != null) {
            stmt.bindString(14, to_header_path);
        }
 
        String create_at = entity.getCreate_at();
        if (create_at != null) {
            // create_at is stored as text exactly as the entity holds it; the column has no date
            // type, so sorting on it compares strings.
            stmt.bindString(15, create_at);
        }
 
        // The two primitive fields are bound without a null check; true becomes 1L and false
        // becomes 0L at index 16, matching ordinal 15.
        stmt.bindLong(16, entity.getIsUpload() ? 1L: 0L);
 
        // fileSize goes to index 17 as it is, so zero or negative values are stored unchanged.
        stmt.bindLong(17, entity.getFileSize());
 
        String m_type = entity.getM_type();
        if (m_type != null) {
            // After the primitives the null-skipping pattern resumes, with m_type at index 18 for
            // ordinal 17.
            stmt.bindString(18, m_type);
        }
 
        String go_type = entity.getGo_type();
        if (go_type != null) {
            stmt.bindString(19, go_type);
        }
 
        String rel_id = entity.getRel_id();
        if (rel_id != null) {
            stmt.bindString(20, rel_id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(21, title);
        }
 
        String link_path = entity.getLink_path();
        if (link_path != null) {
            stmt.bindString(22, link_path);
        }
 
        String zb_id = entity.getZb_id();
        if (zb_id != null) {
            stmt.bindString(23, zb_id);
        }
 
        String send_uid = entity.getSend_uid();
        if (send_uid != null) {
            stmt.bindString(24, send_uid);
        }
 
        String show_name = entity.getShow_name();
        if (show_name != null) {
            stmt.bindString(25, show_name);
        }
 
        String show_img_path = entity.getShow_img_path();
        if (show_img_path != null) {
            stmt.bindString(26, show_img_path);
        }
 
        String rel_hb_id = entity.getRel_hb_id();
        if (rel_hb_id != null) {
            // The last slot, index 27 for ordinal 26, matching the 27 columns of the table.
            stmt.bindString(27, rel_hb_id);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, index for index. A change to one overload
     * has to be made in the other, or rows written through the two statement types will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatItem entity) {
        stmt.clearBindings();
        Long n_id = entity.getN_id();
        if (n_id != null) {
            stmt.bindLong(1, n_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String txt_content = entity.getTxt_content();
        if (txt_content != null) {
            stmt.bindString(3, txt_content);
        }
 
        String img_path = entity.getImg_path();
        if (img_path != null) {
            stmt.bindString(4, img_path);
        }
 
        String voice_path = entity.getVoice_path();
        if (voice_path != null) {
            stmt.bindString(5, voice_path);
        }
 
        String voice_leng = entity.getVoice_leng();
        if (voice_leng != null) {
            stmt.bindString(6, voice_leng);
        }
 
        String video_path = entity.getVideo_path();
        if (video_path != null) {
            stmt.bindString(7, video_path);
        }
 
        String video_img_path = entity.getVideo_img_path();
        if (video_img_path != null) {
            stmt.bindString(8, video_img_path);
        }
 
        String src_uid = entity.getSrc_uid();
        if (src_uid != null) {
            stmt.bindString(9, src_uid);
        }
 
        String to_uid = entity.getTo_uid();
        if (to_uid != null) {
            stmt.bindString(10, to_uid);
        }
 
        String src_nick_name = entity.getSrc_nick_name();
        if (src_nick_name != null) {
            stmt.bindString(11, src_nick_name);
        }
 
        String src_header_path = entity.getSrc_header_path();
        if (src_header_path != null) {
            stmt.bindString(12, src_header_path);
        }
 
        String to_nick_name = entity.getTo_nick_name();
        if (to_nick_name != null) {
            stmt.bindString(13, to_nick_name);
        }
 
        String to_header_path = entity.getTo_header_path();
        if (to_header_path != null) {
            stmt.bindString(14, to_header_path);
        }
 
        String create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindString(15, create_at);
        }
 
        stmt.bindLong(16, entity.getIsUpload() ? 1L: 0L);
 
        stmt.bindLong(17, entity.getFileSize());
 
        String m_type = entity.getM_type();
        if (m_type != null) {
            stmt.bindString(18, m_type);
        }
 
        String go_type = entity.getGo_type();
        if (go_type != null) {
            stmt.bindString(19, go_type);
        }
 
        String rel_id = entity.getRel_id();
        if (rel_id != null) {
            stmt.bindString(20, rel_id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(21, title);
        }
 
        String link_path = entity.getLink_path();
        if (link_path != null) {
            stmt.bindString(22, link_path);
        }
 
        String zb_id = entity.getZb_id();
        if (zb_id != null) {
            stmt.bindString(23, zb_id);
        }
 
        String send_uid = entity.getSend_uid();
        if (send_uid != null) {
            stmt.bindString(24, send_uid);
        }
 
        String show_name = entity.getShow_name();
        if (show_name != null) {
            stmt.bindString(25, show_name);
        }
 
        String show_img_path = entity.getShow_img_path();
        if (show_img_path != null) {
            stmt.bindString(26, show_img_path);
        }
 
        String rel_hb_id = entity.getRel_hb_id();
        if (rel_hb_id != null) {
            stmt.bindString(27, rel_hb_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at the start of the row window, so offset must point at N_ID; a NULL
        // there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatItem readEntity(Cursor cursor, int offset) {
        // Passes all 27 values to the entity constructor in column order. String columns are
        // checked with isNull first. The two NOT NULL columns at offsets 15 and 16 are read
        // directly, and isUpload reads any nonzero short as true.
        ChatItem entity = new ChatItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // n_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // txt_content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img_path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // voice_path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // voice_leng
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // video_path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // video_img_path
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // src_uid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // to_uid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // src_nick_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // src_header_path
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // to_nick_name
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // to_header_path
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // create_at
            cursor.getShort(offset + 15) != 0, // isUpload
            cursor.getLong(offset + 16), // fileSize
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // m_type
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // go_type
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // rel_id
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // title
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // link_path
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // zb_id
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // send_uid
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // show_name
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // show_img_path
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // rel_hb_id
        );
        // Returns a fresh entity and does not move the cursor; advancing it is left to the caller.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatItem entity, int offset) {
        // Refills an existing entity field by field, using the same offsets as the constructor
        // path, so a held instance can be updated in place. Every field is overwritten, including
        // those now NULL.
        entity.setN_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTxt_content(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVoice_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVoice_leng(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideo_path(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideo_img_path(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSrc_uid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTo_uid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSrc_nick_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSrc_header_path(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTo_nick_name(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTo_header_path(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreate_at(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any nonzero value reads as true, so a stored 1 gives true and 0 gives false, the reverse
        // of the 1L/0L written in bindValues.
        entity.setIsUpload(cursor.getShort(offset + 15) != 0);
        // Read with no isNull check because the column is NOT NULL.
        entity.setFileSize(cursor.getLong(offset + 16));
        entity.setM_type(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGo_type(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRel_id(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTitle(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLink_path(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setZb_id(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSend_uid(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setShow_name(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setShow_img_path(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRel_hb_id(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatItem entity, long rowId) {
        // Writes SQLite's new row id into n_id after an insert, so the same object now has a key
        // and later updates and deletes of it by key target that row.
        entity.setN_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatItem entity) {
        // Tolerates a null entity by returning null, unlike hasKey below, which dereferences it.
        if(entity != null) {
            return entity.getN_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatItem entity) {
        // True once n_id is set, either by the caller or by updateKeyAfterInsert; a null entity
        // throws NullPointerException here.
        return entity.getN_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
