/*
 * Maps NoteAttachmentEntity objects to rows of the NoteAttachment SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id held in the _id column. createTable and dropTable manage the
 * schema. The two bindValues methods write an entity's 29 fields into a statement, and readKey and
 * both readEntity methods read them back from a cursor. All these parts share one column order:
 * Properties ordinal n, createTable column n, statement bind index n+1 and cursor position
 * offset+n all name the same field, so adding or moving a field means changing each of them
 * together. Booleans are stored as 1 or 0, and dates as epoch milliseconds.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.dao2.DaoSession2;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long type argument is the key type, stored in _id. The overrides below are the callbacks
 * AbstractDao uses whenever it turns an entity into statement parameters or a cursor row into an
 * entity.
 */
public class NoteAttachmentEntityDao extends AbstractDao<NoteAttachmentEntity, Long> {

    /**
     * The same table name also appears as a quoted literal in createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "NoteAttachment";


    /**
     * Each Property gives the ordinal, Java type, entity field name, primary-key flag and column
     * name. Only Id is flagged as the key, and its column is _id rather than ID. Primitive types
     * here (long, int, boolean) pair with NOT NULL columns in createTable, while boxed Long,
     * String and Date pair with nullable ones.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Server_id = new Property(1, long.class, "server_id", false, "SERVER_ID");
        public final static Property Server_note_id = new Property(2, long.class, "server_note_id", false, "SERVER_NOTE_ID");
        public final static Property Modify_id = new Property(3, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Note_id = new Property(4, Long.class, "note_id", false, "NOTE_ID");
        public final static Property Sid = new Property(5, String.class, "sid", false, "SID");
        public final static Property File_name = new Property(6, String.class, "file_name", false, "FILE_NAME");
        public final static Property File_size = new Property(7, int.class, "file_size", false, "FILE_SIZE");
        public final static Property File_path = new Property(8, String.class, "file_path", false, "FILE_PATH");
        public final static Property File_ext = new Property(9, String.class, "file_ext", false, "FILE_EXT");
        public final static Property Storage_type = new Property(10, int.class, "storage_type", false, "STORAGE_TYPE");
        public final static Property Storage_bucket = new Property(11, String.class, "storage_bucket", false, "STORAGE_BUCKET");
        public final static Property Storage_id = new Property(12, String.class, "storage_id", false, "STORAGE_ID");
        public final static Property Is_voice = new Property(13, boolean.class, "is_voice", false, "IS_VOICE");
        public final static Property Is_attachment = new Property(14, boolean.class, "is_attachment", false, "IS_ATTACHMENT");
        public final static Property Is_deleted = new Property(15, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_trash = new Property(16, boolean.class, "is_trash", false, "IS_TRASH");
        public final static Property Created_on = new Property(17, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(18, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(19, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Modify_on = new Property(20, Date.class, "modify_on", false, "MODIFY_ON");
        public final static Property Is_modified = new Property(21, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Is_dirty = new Property(22, boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property User_id = new Property(23, int.class, "user_id", false, "USER_ID");
        public final static Property File_id = new Property(24, String.class, "file_id", false, "FILE_ID");
        public final static Property Is_shared = new Property(25, boolean.class, "is_shared", false, "IS_SHARED");
        public final static Property Share_id = new Property(26, String.class, "share_id", false, "SHARE_ID");
        public final static Property Share_owner_id = new Property(27, int.class, "share_owner_id", false, "SHARE_OWNER_ID");
        public final static Property BackupComplete = new Property(28, boolean.class, "backupComplete", false, "BACKUP_COMPLETE");
    }


    /**
     * Both arguments go to AbstractDao unchanged. The config supplies the table statements and
     * column information that the inherited insert, update and load methods use.
     */
    public NoteAttachmentEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS
        // "NoteAttachment" (...), so running it against an existing table does nothing. When it is
        // false, SQLite reports an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order, shown by the trailing comments. The NOT NULL
        // columns are exactly those backed by primitive fields, which bindValues binds
        // unconditionally. AUTOINCREMENT on _id lets SQLite choose the id for an entity inserted
        // with a null id.
        db.execSQL("CREATE TABLE " + constraint + "\"NoteAttachment\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 1: server_id
                "\"SERVER_NOTE_ID\" INTEGER NOT NULL ," + // 2: server_note_id
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 3: modify_id
                "\"NOTE_ID\" INTEGER," + // 4: note_id
                "\"SID\" TEXT," + // 5: sid
                "\"FILE_NAME\" TEXT," + // 6: file_name
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 7: file_size
                "\"FILE_PATH\" TEXT," + // 8: file_path
                "\"FILE_EXT\" TEXT," + // 9: file_ext
                "\"STORAGE_TYPE\" INTEGER NOT NULL ," + // 10: storage_type
                "\"STORAGE_BUCKET\" TEXT," + // 11: storage_bucket
                "\"STORAGE_ID\" TEXT," + // 12: storage_id
                "\"IS_VOICE\" INTEGER NOT NULL ," + // 13: is_voice
                "\"IS_ATTACHMENT\" INTEGER NOT NULL ," + // 14: is_attachment
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 15: is_deleted
                "\"IS_TRASH\" INTEGER NOT NULL ," + // 16: is_trash
                "\"CREATED_ON\" INTEGER," + // 17: created_on
                "\"UPDATED_ON\" INTEGER," + // 18: updated_on
                "\"DELETED_ON\" INTEGER," + // 19: deleted_on
                "\"MODIFY_ON\" INTEGER," + // 20: modify_on
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 21: is_modified
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 22: is_dirty
                "\"USER_ID\" INTEGER NOT NULL ," + // 23: user_id
                "\"FILE_ID\" TEXT," + // 24: file_id
                "\"IS_SHARED\" INTEGER NOT NULL ," + // 25: is_shared
                "\"SHARE_ID\" TEXT," + // 26: share_id
                "\"SHARE_OWNER_ID\" INTEGER NOT NULL ," + // 27: share_owner_id
                "\"BACKUP_COMPLETE\" INTEGER NOT NULL );"); // 28: backupComplete
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NoteAttachment\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement from the entity for the Android SQLiteStatement path. Bind indexes are
     * 1-based, so the field with ordinal n goes to index n+1; for example, file_size (ordinal 7)
     * binds at 8 and backupComplete (ordinal 28) at 29.
     */
    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, NoteAttachmentEntity entity) {
        // The statement may be reused across entities. Nullable fields that are null are simply
        // skipped below, and a cleared parameter binds as NULL, so clearing keeps a previous
        // entity's value out of this row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL; on insert, the AUTOINCREMENT _id column then takes
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These are primitive longs, so they are always bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getServer_id());
        stmt.bindLong(3, entity.getServer_note_id());
        stmt.bindLong(4, entity.getModify_id());

        Long note_id = entity.getNote_id();
        if (note_id != null) {
            stmt.bindLong(5, note_id);
        }

        // A null string is skipped and stored as NULL, whereas an empty string is bound as a value
        // and stays distinct from NULL when read back.
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(6, sid);
        }

        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(7, file_name);
        }
        stmt.bindLong(8, entity.getFile_size());

        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(9, file_path);
        }

        String file_ext = entity.getFile_ext();
        if (file_ext != null) {
            stmt.bindString(10, file_ext);
        }
        stmt.bindLong(11, entity.getStorage_type());

        String storage_bucket = entity.getStorage_bucket();
        if (storage_bucket != null) {
            stmt.bindString(12, storage_bucket);
        }

        String storage_id = entity.getStorage_id();
        if (storage_id != null) {
            stmt.bindString(13, storage_id);
        }
        // Booleans are written as 1L for true and 0L for false; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(14, entity.getIs_voice() ? 1L : 0L);
        stmt.bindLong(15, entity.getIs_attachment() ? 1L : 0L);
        stmt.bindLong(16, entity.getIs_deleted() ? 1L : 0L);
        stmt.bindLong(17, entity.getIs_trash() ? 1L : 0L);

        // Dates are stored as milliseconds since the epoch via getTime(); for example, a Date 1.5
        // seconds after the epoch is stored as 1500. A null Date stays NULL.
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(18, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(19, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(20, deleted_on.getTime());
        }

        java.util.Date modify_on = entity.getModify_on();
        if (modify_on != null) {
            stmt.bindLong(21, modify_on.getTime());
        }
        stmt.bindLong(22, entity.getIs_modified() ? 1L : 0L);
        stmt.bindLong(23, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(24, entity.getUser_id());

        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(25, file_id);
        }
        stmt.bindLong(26, entity.getIs_shared() ? 1L : 0L);

        String share_id = entity.getShare_id();
        if (share_id != null) {
            stmt.bindString(27, share_id);
        }
        stmt.bindLong(28, entity.getShare_owner_id());
        // backupComplete is the last of the 29 parameters, matching ordinal 28 and the last column
        // in createTable.
        stmt.bindLong(29, entity.getBackupComplete() ? 1L : 0L);
    }

    /**
     * Performs the same mapping as the SQLiteStatement overload above, for statements reached
     * through greenDAO's Database abstraction. Both overloads must bind the same indexes in the
     * same way, so any change to one must also be made in the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteAttachmentEntity entity) {
        // Clears the statement before binding, for the same reason as in the overload above:
        // skipped nulls must end up as NULL rather than as leftover values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServer_id());
        stmt.bindLong(3, entity.getServer_note_id());
        stmt.bindLong(4, entity.getModify_id());

        Long note_id = entity.getNote_id();
        if (note_id != null) {
            stmt.bindLong(5, note_id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(6, sid);
        }

        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(7, file_name);
        }
        stmt.bindLong(8, entity.getFile_size());

        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(9, file_path);
        }

        String file_ext = entity.getFile_ext();
        if (file_ext != null) {
            stmt.bindString(10, file_ext);
        }
        stmt.bindLong(11, entity.getStorage_type());

        String storage_bucket = entity.getStorage_bucket();
        if (storage_bucket != null) {
            stmt.bindString(12, storage_bucket);
        }

        String storage_id = entity.getStorage_id();
        if (storage_id != null) {
            stmt.bindString(13, storage_id);
        }
        stmt.bindLong(14, entity.getIs_voice() ? 1L : 0L);
        stmt.bindLong(15, entity.getIs_attachment() ? 1L : 0L);
        stmt.bindLong(16, entity.getIs_deleted() ? 1L : 0L);
        stmt.bindLong(17, entity.getIs_trash() ? 1L : 0L);

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(18, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(19, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(20, deleted_on.getTime());
        }

        java.util.Date modify_on = entity.getModify_on();
        if (modify_on != null) {
            stmt.bindLong(21, modify_on.getTime());
        }
        stmt.bindLong(22, entity.getIs_modified() ? 1L : 0L);
        stmt.bindLong(23, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(24, entity.getUser_id());

        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(25, file_id);
        }
        stmt.bindLong(26, entity.getIs_shared() ? 1L : 0L);

        String share_id = entity.getShare_id();
        if (share_id != null) {
            stmt.bindString(27, share_id);
        }
        stmt.bindLong(28, entity.getShare_owner_id());
        // The last parameter here must also be index 29, matching the column count in createTable.
        stmt.bindLong(29, entity.getBackupComplete() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor index of this entity's first column, so the same code works
        // when the row's columns do not start at position 0. A NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the 29 columns at offset+0 through offset+28, in ordinal order.
     * Nullable columns are checked with isNull first so they come back as null, while primitive
     * columns are read directly.
     */
    @Override
    public NoteAttachmentEntity readEntity(Cursor cursor, int offset) {
        // The values are passed positionally to the entity's all-fields constructor, so this
        // argument order must match that constructor's parameter order exactly. A booleans stored
        // as 1 reads back through getShort != 0 as true, and 0 reads back as false.
        NoteAttachmentEntity entity = new NoteAttachmentEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // server_id
                cursor.getLong(offset + 2), // server_note_id
                cursor.getLong(offset + 3), // modify_id
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // note_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // file_name
                cursor.getInt(offset + 7), // file_size
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // file_path
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // file_ext
                cursor.getInt(offset + 10), // storage_type
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // storage_bucket
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // storage_id
                cursor.getShort(offset + 13) != 0, // is_voice
                cursor.getShort(offset + 14) != 0, // is_attachment
                cursor.getShort(offset + 15) != 0, // is_deleted
                cursor.getShort(offset + 16) != 0, // is_trash
                cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // created_on
                cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // updated_on
                cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // deleted_on
                cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // modify_on
                cursor.getShort(offset + 21) != 0, // is_modified
                cursor.getShort(offset + 22) != 0, // is_dirty
                cursor.getInt(offset + 23), // user_id
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // file_id
                cursor.getShort(offset + 25) != 0, // is_shared
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // share_id
                cursor.getInt(offset + 27), // share_owner_id
                cursor.getShort(offset + 28) != 0 // backupComplete
        );
        // The returned entity carries the id read from _id, so hasKey and getKey work on it
        // straight away.
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, including its id, using the same column layout
     * as the constructor path, so the caller can reuse an instance instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, NoteAttachmentEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.getLong(offset + 1));
        entity.setServer_note_id(cursor.getLong(offset + 2));
        entity.setModify_id(cursor.getLong(offset + 3));
        entity.setNote_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFile_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFile_size(cursor.getInt(offset + 7));
        entity.setFile_path(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFile_ext(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStorage_type(cursor.getInt(offset + 10));
        entity.setStorage_bucket(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStorage_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Uses the same decoding as the constructor path: any non-zero stored value becomes true.
        entity.setIs_voice(cursor.getShort(offset + 13) != 0);
        entity.setIs_attachment(cursor.getShort(offset + 14) != 0);
        entity.setIs_deleted(cursor.getShort(offset + 15) != 0);
        entity.setIs_trash(cursor.getShort(offset + 16) != 0);
        // A NULL column gives a null Date; otherwise the stored milliseconds become a new Date, so
        // 1500 becomes 1.5 seconds after the epoch.
        entity.setCreated_on(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setUpdated_on(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setDeleted_on(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setModify_on(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setIs_modified(cursor.getShort(offset + 21) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 22) != 0);
        entity.setUser_id(cursor.getInt(offset + 23));
        entity.setFile_id(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIs_shared(cursor.getShort(offset + 25) != 0);
        entity.setShare_id(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setShare_owner_id(cursor.getInt(offset + 27));
        // This setter must stay last and read offset+28, the final column.
        entity.setBackupComplete(cursor.getShort(offset + 28) != 0);
    }

    /**
     * After an insert, greenDAO passes in the SQLite row id. Because _id is an INTEGER PRIMARY
     * KEY, that row id is the _id value, so storing it on the entity gives it the key that later
     * updates and deletes use.
     */
    @Override
    protected final Long updateKeyAfterInsert(NoteAttachmentEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for an entity not yet inserted whose id is still
     * null.
     */
    @Override
    public Long getKey(NoteAttachmentEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns true once the entity has an id, whether the caller set it or updateKeyAfterInsert
     * did. It does not check that a row with that id exists.
     */
    @Override
    public boolean hasKey(NoteAttachmentEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the inherited update methods write changes back to rows of this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


}
