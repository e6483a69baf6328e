/*
 * Maps NoteMemberEntity objects to rows of the SQLite table NoteMembers through greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the 1-based bind indexes
 * in bindValues and the cursor offsets in readEntity all follow one sequence, so column n is bound
 * at index n+1 and read at offset+n. Writes go through bindValues and reads go through readKey and
 * the two readEntity methods. After an insert, updateKeyAfterInsert copies the generated row id
 * back into the entity. Dates are stored as epoch milliseconds and booleans as 1 or 0.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/**
 * The key type Long matches the nullable id, which stays null until the database assigns it on
 * insert.
 */
public class NoteMemberEntityDao extends AbstractDao<NoteMemberEntity, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, because those build their SQL
     * from literals rather than from this constant.
     */
    public static final String TABLENAME = "NoteMembers";

    /**
     * Properties of entity NoteMemberEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
         * this is the only one flagged as primary key, and its column _id is the AUTOINCREMENT key
         * in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive types here (long, int, boolean) pair with NOT NULL columns, while reference
         * types (Long, String, Date) pair with nullable ones.
         */
        public final static Property History_id = new Property(1, long.class, "history_id", false, "HISTORY_ID");
        public final static Property User_id = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property Member_id = new Property(3, int.class, "member_id", false, "MEMBER_ID");
        public final static Property Member_username = new Property(4, String.class, "member_username", false, "MEMBER_USERNAME");
        public final static Property Member_avatar = new Property(5, String.class, "member_avatar", false, "MEMBER_AVATAR");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Value = new Property(7, String.class, "value", false, "VALUE");
        public final static Property Modify_id = new Property(8, long.class, "modify_id", false, "MODIFY_ID");
        /**
         * Boolean properties are kept in INTEGER columns as 1 or 0.
         */
        public final static Property Is_modified = new Property(9, boolean.class, "is_modified", false, "IS_MODIFIED");
        /**
         * Date properties are kept in INTEGER columns as the milliseconds returned by
         * Date.getTime().
         */
        public final static Property Modified_on = new Property(10, Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(11, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(12, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(13, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_deleted = new Property(14, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(15, boolean.class, "is_dirty", false, "IS_DIRTY");
    }


    /**
     * Both arguments go unchanged to AbstractDao, which keeps the table configuration and the
     * session.
     */
    public NoteMemberEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay in step with Properties, bindValues and readEntity;
        // inserting a column in the middle shifts every later index in all of them.
        db.execSQL("CREATE TABLE " + constraint + "\"NoteMembers\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HISTORY_ID\" INTEGER NOT NULL ," + // 1: history_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"MEMBER_ID\" INTEGER NOT NULL ," + // 3: member_id
                "\"MEMBER_USERNAME\" TEXT," + // 4: member_username
                "\"MEMBER_AVATAR\" TEXT," + // 5: member_avatar
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"VALUE\" TEXT," + // 7: value
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 8: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 9: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 10: modified_on
                "\"CREATED_ON\" INTEGER," + // 11: created_on
                "\"UPDATED_ON\" INTEGER," + // 12: updated_on
                "\"DELETED_ON\" INTEGER," + // 13: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 14: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL );"); // 15: is_dirty
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NoteMembers\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteMemberEntity entity) {
        // The statement is reused across entities, and a null field below is skipped rather than
        // bound; clearing first makes such a skipped parameter NULL instead of the value left from
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT column assigns a new key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is ordinal plus one because SQLite parameters start at 1; history_id
        // with ordinal 1 binds at index 2.
        stmt.bindLong(2, entity.getHistory_id());
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindLong(4, entity.getMember_id());
 
        String member_username = entity.getMember_username();
        if (member_username != null) {
            stmt.bindString(5, member_username);
        }
 
        String member_avatar = entity.getMember_avatar();
        if (member_avatar != null) {
            stmt.bindString(6, member_avatar);
        }
        stmt.bindLong(7, entity.getType());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }
        stmt.bindLong(9, entity.getModify_id());
        // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(10, entity.getIs_modified() ? 1L: 0L);
 
        // A Date holding 1500 ms is bound as 1500 and read back as new Date(1500); a null Date
        // leaves the column NULL.
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(11, modified_on.getTime());
        }
 
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(12, created_on.getTime());
        }
 
        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(13, updated_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(14, deleted_on.getTime());
        }
        stmt.bindLong(15, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(16, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteMemberEntity entity) {
        // Same bindings as the SQLiteStatement overload but against greenDAO's DatabaseStatement
        // wrapper; a change to one must be repeated in the other, or rows written through the two
        // paths will differ.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHistory_id());
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindLong(4, entity.getMember_id());
 
        String member_username = entity.getMember_username();
        if (member_username != null) {
            stmt.bindString(5, member_username);
        }
 
        String member_avatar = entity.getMember_avatar();
        if (member_avatar != null) {
            stmt.bindString(6, member_avatar);
        }
        stmt.bindLong(7, entity.getType());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }
        stmt.bindLong(9, entity.getModify_id());
        stmt.bindLong(10, entity.getIs_modified() ? 1L: 0L);
 
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(11, modified_on.getTime());
        }
 
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(12, created_on.getTime());
        }
 
        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(13, updated_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(14, deleted_on.getTime());
        }
        stmt.bindLong(15, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(16, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, at offset 0 relative to where its columns start
        // in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoteMemberEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset+15; with offset 3, for example,
        // member_username is read from column 7. Nullable columns are checked with isNull first so
        // SQL NULL becomes Java null, while NOT NULL columns are read directly into primitives.
        NoteMemberEntity entity = new NoteMemberEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // history_id
            cursor.getInt(offset + 2), // user_id
            cursor.getInt(offset + 3), // member_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // member_username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // member_avatar
            cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // value
            cursor.getLong(offset + 8), // modify_id
            cursor.getShort(offset + 9) != 0, // is_modified
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // modified_on
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // created_on
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // updated_on
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // deleted_on
            cursor.getShort(offset + 14) != 0, // is_deleted
            cursor.getShort(offset + 15) != 0 // is_dirty
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoteMemberEntity entity, int offset) {
        // Refills an existing entity with the same column mapping as the constructor-based
        // readEntity, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistory_id(cursor.getLong(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setMember_id(cursor.getInt(offset + 3));
        entity.setMember_username(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMember_avatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setModify_id(cursor.getLong(offset + 8));
        // The stored 1 or 0 is read as a short and compared with zero to recover the boolean.
        entity.setIs_modified(cursor.getShort(offset + 9) != 0);
        entity.setModified_on(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setCreated_on(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setUpdated_on(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setDeleted_on(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setIs_deleted(cursor.getShort(offset + 14) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NoteMemberEntity entity, long rowId) {
        // Receives the row id SQLite assigned during insert and stores it in the entity, so later
        // updates and deletes by key find the row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoteMemberEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NoteMemberEntity entity) {
        // Unlike getKey this calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be changed in place,
        // such as having their id set after insert.
        return true;
    }
    

}
