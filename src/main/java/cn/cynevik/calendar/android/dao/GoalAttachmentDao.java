/*
 * Maps rows of the SQLite table "goals_attachment" to GoalAttachment objects and back, through
 * greenDAO's AbstractDao. Each of the 21 fields has one position shared by four places: its
 * Properties ordinal, its column in createTable, its bind index (ordinal plus one) and its cursor
 * offset. Any column change must touch all four. Booleans are stored as 1/0 integers and Dates as
 * epoch milliseconds; bindValues converts them on the way in and readEntity on the way out.
 * Inserts leave _id to SQLite when the entity has none, and updateKeyAfterInsert writes the new
 * row id back.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.goals.entity.GoalAttachment;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.dao2.DaoSession2;

/**
* DAO for table "goals_attachment".
*/
public class GoalAttachmentDao extends AbstractDao<GoalAttachment, Long> {

    public static final String TABLENAME = "goals_attachment";

    /**
     * Column properties of entity GoalAttachment.
     */
    public static class Properties {
        /**
         * Id is the primary key (fourth argument true) and maps to "_id". As a boxed Long it is
         * null for an attachment that has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Record_id is a boxed Long and its column is nullable. This differs from the primitive
         * long and int properties below, whose columns are all NOT NULL.
         */
        public final static Property Record_id = new Property(1, Long.class, "record_id", false, "RECORD_ID");
        public final static Property Server_id = new Property(2, long.class, "server_id", false, "SERVER_ID");
        public final static Property Server_record_id = new Property(3, long.class, "server_record_id", false, "SERVER_RECORD_ID");
        public final static Property User_id = new Property(4, int.class, "user_id", false, "USER_ID");
        public final static Property File_id = new Property(5, String.class, "file_id", false, "FILE_ID");
        public final static Property File_name = new Property(6, String.class, "file_name", false, "FILE_NAME");
        public final static Property File_size = new Property(7, long.class, "file_size", false, "FILE_SIZE");
        public final static Property File_path = new Property(8, String.class, "file_path", false, "FILE_PATH");
        public final static Property File_ext = new Property(9, String.class, "file_ext", false, "FILE_EXT");
        public final static Property Storage_type = new Property(10, int.class, "storage_type", false, "STORAGE_TYPE");
        public final static Property Storage_bucket = new Property(11, String.class, "storage_bucket", false, "STORAGE_BUCKET");
        public final static Property Storage_id = new Property(12, String.class, "storage_id", false, "STORAGE_ID");
        /**
         * The boolean properties map to INTEGER NOT NULL columns that hold 1 or 0.
         */
        public final static Property Is_deleted = new Property(13, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Modify_id = new Property(14, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(15, boolean.class, "is_modified", false, "IS_MODIFIED");
        /**
         * The Date properties map to nullable INTEGER columns that hold milliseconds since the
         * epoch.
         */
        public final static Property Modified_on = new Property(16, Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(17, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(18, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(19, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_dirty = new Property(20, boolean.class, "is_dirty", false, "IS_DIRTY");
    }


    public GoalAttachmentDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals. The NOT NULL columns are exactly
        // those backed by primitive properties. The nullable ones are those that bindValues binds
        // only when the value is non-null.
        db.execSQL("CREATE TABLE " + constraint + "\"goals_attachment\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER," + // 1: record_id
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 2: server_id
                "\"SERVER_RECORD_ID\" INTEGER NOT NULL ," + // 3: server_record_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 4: user_id
                "\"FILE_ID\" TEXT," + // 5: file_id
                "\"FILE_NAME\" TEXT," + // 6: file_name
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 7: file_size
                "\"FILE_PATH\" TEXT," + // 8: file_path
                "\"FILE_EXT\" TEXT," + // 9: file_ext
                "\"STORAGE_TYPE\" INTEGER NOT NULL ," + // 10: storage_type
                "\"STORAGE_BUCKET\" TEXT," + // 11: storage_bucket
                "\"STORAGE_ID\" TEXT," + // 12: storage_id
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 13: is_deleted
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 14: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 15: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 16: modified_on
                "\"CREATED_ON\" INTEGER," + // 17: created_on
                "\"UPDATED_ON\" INTEGER," + // 18: updated_on
                "\"DELETED_ON\" INTEGER," + // 19: deleted_on
                "\"IS_DIRTY\" INTEGER NOT NULL );"); // 20: is_dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"goals_attachment\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoalAttachment entity) {
        // Nullable fields are skipped rather than bound, and statements can be reused across
        // entities. Clearing first sets every parameter to NULL, so a null file_path cannot carry
        // over the previous attachment's path.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column receives a fresh row id
        // from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long record_id = entity.getRecord_id();
        // A null record_id leaves parameter 2 NULL, which its nullable column accepts.
        if (record_id != null) {
            stmt.bindLong(2, record_id);
        }
        // Primitive fields are bound unconditionally because they cannot be null; the int user_id
        // is widened to long for bindLong.
        stmt.bindLong(3, entity.getServer_id());
        stmt.bindLong(4, entity.getServer_record_id());
        stmt.bindLong(5, entity.getUser_id());

        String file_id = entity.getFile_id();
        // Each nullable string is bound only when present, at its ordinal plus one; for example,
        // file_id has ordinal 5 and goes to parameter 6.
        if (file_id != null) {
            stmt.bindString(6, file_id);
        }

        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(7, file_name);
        }
        // file_size is a primitive long bound unconditionally into its NOT NULL column.
        stmt.bindLong(8, entity.getFile_size());

        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(9, file_path);
        }

        String file_ext = entity.getFile_ext();
        if (file_ext != null) {
            stmt.bindString(10, file_ext);
        }
        // storage_type is an int bound as a long into parameter 11, its ordinal 10 plus one.
        stmt.bindLong(11, entity.getStorage_type());

        String storage_bucket = entity.getStorage_bucket();
        if (storage_bucket != null) {
            stmt.bindString(12, storage_bucket);
        }

        String storage_id = entity.getStorage_id();
        if (storage_id != null) {
            stmt.bindString(13, storage_id);
        }
        // Booleans are written as 1L or 0L; for example, is_deleted true stores 1, which
        // readEntity turns back into true.
        stmt.bindLong(14, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(15, entity.getModify_id());
        stmt.bindLong(16, entity.getIs_modified() ? 1L: 0L);

        // A Date is stored as getTime() milliseconds; a Date 1500 ms after the epoch is stored as
        // 1500. A null date leaves the column NULL.
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(17, modified_on.getTime());
        }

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
        // is_dirty takes parameter 21, the last one, matching the 21 columns of the table.
        stmt.bindLong(21, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoalAttachment entity) {
        // Performs the same binding as the SQLiteStatement overload, through greenDAO's
        // DatabaseStatement wrapper; any change to one must be made to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long record_id = entity.getRecord_id();
        if (record_id != null) {
            stmt.bindLong(2, record_id);
        }
        stmt.bindLong(3, entity.getServer_id());
        stmt.bindLong(4, entity.getServer_record_id());
        stmt.bindLong(5, entity.getUser_id());

        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(6, file_id);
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
        stmt.bindLong(14, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(15, entity.getModify_id());
        stmt.bindLong(16, entity.getIs_modified() ? 1L: 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(17, modified_on.getTime());
        }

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
        stmt.bindLong(21, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoalAttachment readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so the same code works
        // when these columns do not start at 0. Nullable columns are tested with isNull before
        // reading, and primitives are read directly. Booleans are read as getShort != 0, so any
        // nonzero value becomes true. A stored 1500 in modified_on becomes new Date(1500).
        GoalAttachment entity = new GoalAttachment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // record_id
            cursor.getLong(offset + 2), // server_id
            cursor.getLong(offset + 3), // server_record_id
            cursor.getInt(offset + 4), // user_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // file_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // file_name
            cursor.getLong(offset + 7), // file_size
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // file_path
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // file_ext
            cursor.getInt(offset + 10), // storage_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // storage_bucket
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // storage_id
            cursor.getShort(offset + 13) != 0, // is_deleted
            cursor.getLong(offset + 14), // modify_id
            cursor.getShort(offset + 15) != 0, // is_modified
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // modified_on
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // created_on
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // updated_on
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // deleted_on
            cursor.getShort(offset + 20) != 0 // is_dirty
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoalAttachment entity, int offset) {
        // Refills an existing entity in place, using the same offsets and conversions as the
        // constructor form above; the two readers must stay aligned.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecord_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setServer_id(cursor.getLong(offset + 2));
        entity.setServer_record_id(cursor.getLong(offset + 3));
        entity.setUser_id(cursor.getInt(offset + 4));
        entity.setFile_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFile_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFile_size(cursor.getLong(offset + 7));
        entity.setFile_path(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFile_ext(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStorage_type(cursor.getInt(offset + 10));
        entity.setStorage_bucket(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStorage_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // A stored 1 reads as true and 0 as false; the value is never null because the column is
        // NOT NULL.
        entity.setIs_deleted(cursor.getShort(offset + 13) != 0);
        entity.setModify_id(cursor.getLong(offset + 14));
        entity.setIs_modified(cursor.getShort(offset + 15) != 0);
        // A NULL column gives a null Date. Otherwise the stored milliseconds are wrapped in a new
        // Date, reversing the getTime() call made when binding.
        entity.setModified_on(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setCreated_on(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setUpdated_on(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setDeleted_on(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setIs_dirty(cursor.getShort(offset + 20) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GoalAttachment entity, long rowId) {
        // The row id SQLite assigned on insert becomes the entity's id, so later updates and
        // deletes address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoalAttachment entity) {
        // Null-safe: a null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoalAttachment entity) {
        // Expects a non-null entity; true means it already has a row key from an insert or a load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
