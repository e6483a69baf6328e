/*
 * Maps NoteOTEntity objects to rows of the SQLite table NoteOT through greenDAO's AbstractDao,
 * with 17 columns from _id to LOCAL_NOTE_ID. Property ordinals, createTable's column order,
 * bindValues' parameter indexes and readEntity's cursor offsets share one sequence, so column n is
 * bound at n+1 and read at offset+n. Writes pass through bindValues, reads through readKey and the
 * two readEntity methods, and updateKeyAfterInsert writes the generated row id back after an
 * insert. Dates become epoch milliseconds, booleans become 1 or 0, and the int is_shared is stored
 * unchanged.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.NoteOTEntity;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/**
 * Long is the key type because id is null until the database assigns it on insert.
 */
public class NoteOTEntityDao extends AbstractDao<NoteOTEntity, Long> {

    /**
     * Has to match the quoted name "NoteOT" written out in createTable and dropTable, which do not
     * use this constant.
     */
    public static final String TABLENAME = "NoteOT";

    /**
     * Properties of entity NoteOTEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name; only Id is marked as primary key, backed by the AUTOINCREMENT _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable String columns such as share_id, server, base and client are left NULL when the
         * entity field is null.
         */
        public final static Property Share_id = new Property(1, String.class, "share_id", false, "SHARE_ID");
        public final static Property User_id = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property Server = new Property(3, String.class, "server", false, "SERVER");
        public final static Property Base = new Property(4, String.class, "base", false, "BASE");
        public final static Property Client = new Property(5, String.class, "client", false, "CLIENT");
        public final static Property Modify_id = new Property(6, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(7, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modified_on = new Property(8, Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(9, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(10, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(11, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_deleted = new Property(12, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(13, boolean.class, "is_dirty", false, "IS_DIRTY");
        /**
         * note_id is a primitive long with a NOT NULL column, so it is always bound and read
         * without a null check.
         */
        public final static Property Note_id = new Property(14, long.class, "note_id", false, "NOTE_ID");
        /**
         * Unlike the boolean flags, is_shared is an int stored and read as is, so values other
         * than 0 and 1 survive a round trip.
         */
        public final static Property Is_shared = new Property(15, int.class, "is_shared", false, "IS_SHARED");
        /**
         * The property name localNoteId differs in form from its column LOCAL_NOTE_ID; queries
         * must use the column name, and the Long type makes this the one nullable number column
         * after the timestamps.
         */
        public final static Property LocalNoteId = new Property(16, Long.class, "localNoteId", false, "LOCAL_NOTE_ID");
    }


    /**
     * Passes the configuration and session straight to AbstractDao.
     */
    public NoteOTEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL gains IF NOT EXISTS, so running it against an existing
        // table is harmless rather than an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Any column added or moved here must be mirrored in Properties, both bindValues overloads
        // and both readEntity methods, since all rely on the same positions.
        db.execSQL("CREATE TABLE " + constraint + "\"NoteOT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SHARE_ID\" TEXT," + // 1: share_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"SERVER\" TEXT," + // 3: server
                "\"BASE\" TEXT," + // 4: base
                "\"CLIENT\" TEXT," + // 5: client
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 6: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 7: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 8: modified_on
                "\"CREATED_ON\" INTEGER," + // 9: created_on
                "\"UPDATED_ON\" INTEGER," + // 10: updated_on
                "\"DELETED_ON\" INTEGER," + // 11: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 12: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 13: is_dirty
                "\"NOTE_ID\" INTEGER NOT NULL ," + // 14: note_id
                "\"IS_SHARED\" INTEGER NOT NULL ," + // 15: is_shared
                "\"LOCAL_NOTE_ID\" INTEGER);"); // 16: localNoteId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NoteOT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteOTEntity entity) {
        // Because the statement is reused, clearing it first ensures a skipped null field ends up
        // as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays unbound and the AUTOINCREMENT column generates the
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String share_id = entity.getShare_id();
        if (share_id != null) {
            stmt.bindString(2, share_id);
        }
        // user_id is an int widened to long for binding and read back with getInt; its ordinal 2
        // gives parameter index 3.
        stmt.bindLong(3, entity.getUser_id());
 
        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(4, server);
        }
 
        String base = entity.getBase();
        if (base != null) {
            stmt.bindString(5, base);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(6, client);
        }
        stmt.bindLong(7, entity.getModify_id());
        // true binds as 1 and false as 0; on read, any non-zero short counts as true.
        stmt.bindLong(8, entity.getIs_modified() ? 1L: 0L);
 
        // Timestamps are bound as milliseconds, so a Date of 2000 ms is stored as 2000 and rebuilt
        // as new Date(2000).
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(9, modified_on.getTime());
        }
 
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(10, created_on.getTime());
        }
 
        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(11, updated_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(12, deleted_on.getTime());
        }
        stmt.bindLong(13, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(14, entity.getIs_dirty() ? 1L: 0L);
        // note_id and is_shared are bound unconditionally because their columns are NOT NULL.
        stmt.bindLong(15, entity.getNote_id());
        // The int is bound as a long with no conversion, so whatever number the entity holds is
        // stored.
        stmt.bindLong(16, entity.getIs_shared());
 
        // localNoteId has the highest ordinal, 16, and therefore binds at index 17; a null value
        // leaves the column NULL.
        Long localNoteId = entity.getLocalNoteId();
        if (localNoteId != null) {
            stmt.bindLong(17, localNoteId);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteOTEntity entity) {
        // Mirrors the SQLiteStatement overload through greenDAO's DatabaseStatement wrapper; the
        // two must bind identically or rows will differ depending on which statement type
        // AbstractDao uses.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String share_id = entity.getShare_id();
        if (share_id != null) {
            stmt.bindString(2, share_id);
        }
        stmt.bindLong(3, entity.getUser_id());
 
        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(4, server);
        }
 
        String base = entity.getBase();
        if (base != null) {
            stmt.bindString(5, base);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(6, client);
        }
        stmt.bindLong(7, entity.getModify_id());
        stmt.bindLong(8, entity.getIs_modified() ? 1L: 0L);
 
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(9, modified_on.getTime());
        }
 
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(10, created_on.getTime());
        }
 
        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(11, updated_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(12, deleted_on.getTime());
        }
        stmt.bindLong(13, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(14, entity.getIs_dirty() ? 1L: 0L);
        stmt.bindLong(15, entity.getNote_id());
        stmt.bindLong(16, entity.getIs_shared());
 
        Long localNoteId = entity.getLocalNoteId();
        if (localNoteId != null) {
            stmt.bindLong(17, localNoteId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, returning null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoteOTEntity readEntity(Cursor cursor, int offset) {
        // Creates a new entity from columns offset through offset+16; with offset 2, for example,
        // client is read from column 7 and localNoteId from column 18. Nullable columns go through
        // isNull so SQL NULL becomes Java null, and NOT NULL columns are read straight into
        // primitives.
        NoteOTEntity entity = new NoteOTEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // share_id
            cursor.getInt(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // server
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // base
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // client
            cursor.getLong(offset + 6), // modify_id
            cursor.getShort(offset + 7) != 0, // is_modified
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // modified_on
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // created_on
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updated_on
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // deleted_on
            cursor.getShort(offset + 12) != 0, // is_deleted
            cursor.getShort(offset + 13) != 0, // is_dirty
            cursor.getLong(offset + 14), // note_id
            cursor.getInt(offset + 15), // is_shared
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // localNoteId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoteOTEntity entity, int offset) {
        // Overwrites every field of the given entity, id included, using the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShare_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setServer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBase(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClient(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModify_id(cursor.getLong(offset + 6));
        // Recovers the boolean by reading the stored 1 or 0 as a short and testing it against
        // zero.
        entity.setIs_modified(cursor.getShort(offset + 7) != 0);
        entity.setModified_on(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setCreated_on(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUpdated_on(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeleted_on(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setIs_deleted(cursor.getShort(offset + 12) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 13) != 0);
        entity.setNote_id(cursor.getLong(offset + 14));
        // Read with getInt, matching the plain int bound in bindValues, rather than converted to a
        // boolean.
        entity.setIs_shared(cursor.getInt(offset + 15));
        // The isNull check keeps a NULL LOCAL_NOTE_ID as null instead of the 0 that getLong would
        // give.
        entity.setLocalNoteId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NoteOTEntity entity, long rowId) {
        // Gets the row id produced by the insert, stores it as the entity's id and returns it as
        // the key, so later operations by key reach the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoteOTEntity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NoteOTEntity entity) {
        // getId is called without a null check, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao change entities in place, for example setting the id after insert.
        return true;
    }
    

}
