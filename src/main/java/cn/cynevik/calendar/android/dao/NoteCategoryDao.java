/*
 * Maps NoteCategory objects to and from a 19-column SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. Both bindValues overloads copy entity fields into
 * statement slots 1 to 19, and readKey and the two readEntity methods read the same columns back
 * from a cursor at positions offset+0 to offset+18. After an insert, updateKeyAfterInsert stores
 * the generated row id on the entity. The CREATE TABLE column order, the bind indices, the cursor
 * offsets and the Properties ordinals all have to stay aligned. Booleans are stored as 0/1
 * integers and dates as epoch milliseconds.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.NoteCategory;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

public class NoteCategoryDao extends AbstractDao<NoteCategory, Long> {
    /**
     * The SQL strings below repeat this literal table name instead of using the constant, so a
     * rename has to change them too.
     */
    public static final String TABLENAME = "NoteCategory";

    public NoteCategoryDao(DaoConfig config, DaoSession2 sess2) {
        // AbstractDao keeps the config, which holds the table metadata, and the session that owns
        // this DAO.
        super(config, sess2);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With the IF NOT EXISTS clause, calling this on a database that already has the table
        // does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so it aliases the SQLite rowid. Only the four time
        // columns allow NULL; every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NoteCategory\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT NOT NULL ,\"SID\" TEXT NOT NULL ,\"SERVER_ID\" INTEGER NOT NULL ,\"IS_MODIFIED\" INTEGER NOT NULL ,\"MODIFY_ID\" INTEGER NOT NULL ,\"SORT\" INTEGER NOT NULL ,\"IS_TRASH\" INTEGER NOT NULL ,\"IS_DELETED\" INTEGER NOT NULL ,\"CREATE_TIME\" INTEGER,\"UPDATE_TIME\" INTEGER,\"DELETE_TIME\" INTEGER,\"MODIFY_TIME\" INTEGER,\"USER_ID\" INTEGER NOT NULL ,\"IS_DIRTY\" INTEGER NOT NULL ,\"COLOR_TYPE\" INTEGER NOT NULL ,\"PID\" INTEGER NOT NULL ,\"SERVER_PID\" INTEGER NOT NULL ,\"BACKUP_COMPLETE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets this run on a database where the table was never created.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NoteCategory\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteCategory entity) {
        // Statements are reused across entities. Clearing leaves every skipped nullable slot as
        // NULL instead of the previous entity's value. A null id therefore binds NULL, and SQLite
        // assigns the next AUTOINCREMENT key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // NAME and SID are NOT NULL columns, so these getters must return non-null strings.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getSid());
        stmt.bindLong(4, entity.getServer_id());
        // Boolean fields are written as 1 for true and 0 for false, matching the INTEGER columns.
        stmt.bindLong(5, entity.getIs_modified() ? 1L : 0L);
        stmt.bindLong(6, entity.getModify_id());
        stmt.bindLong(7, (long) entity.getSort());
        stmt.bindLong(8, entity.getIs_trash() ? 1L : 0L);
        stmt.bindLong(9, entity.getIs_deleted() ? 1L : 0L);
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // A Date is stored as milliseconds since the epoch. For example, a Date 1500 ms after
            // the epoch is stored as 1500, and readEntity turns it back into an equal Date.
            stmt.bindLong(10, createTime.getTime());
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime.getTime());
        }
        Date deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(12, deleteTime.getTime());
        }
        Date modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(13, modifyTime.getTime());
        }
        stmt.bindLong(14, entity.getUser_id());
        stmt.bindLong(15, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(16, (long) entity.getColorType());
        stmt.bindLong(17, entity.getPid());
        stmt.bindLong(18, entity.getServer_pid());
        stmt.bindLong(19, entity.getBackupComplete() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteCategory entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getSid());
        stmt.bindLong(4, entity.getServer_id());
        stmt.bindLong(5, entity.getIs_modified() ? 1L : 0L);
        stmt.bindLong(6, entity.getModify_id());
        stmt.bindLong(7, (long) entity.getSort());
        stmt.bindLong(8, entity.getIs_trash() ? 1L : 0L);
        stmt.bindLong(9, entity.getIs_deleted() ? 1L : 0L);
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime.getTime());
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime.getTime());
        }
        Date deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(12, deleteTime.getTime());
        }
        Date modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(13, modifyTime.getTime());
        }
        stmt.bindLong(14, entity.getUser_id());
        stmt.bindLong(15, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(16, (long) entity.getColorType());
        stmt.bindLong(17, entity.getPid());
        stmt.bindLong(18, entity.getServer_pid());
        stmt.bindLong(19, entity.getBackupComplete() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the row has no _id, for example a NULL key column in a joined or outer
        // query.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public NoteCategory readEntity(Cursor cursor, int offset) {
        Long id = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        String name = cursor.getString(offset + 1);
        String sid = cursor.getString(offset + 2);
        long serverId = cursor.getLong(offset + 3);
        // Any nonzero stored value counts as true, not only 1.
        boolean isModified = cursor.getShort(offset + 4) != 0;
        long modifyId = cursor.getLong(offset + 5);
        int sort = cursor.getInt(offset + 6);
        boolean isTrash = cursor.getShort(offset + 7) != 0;
        boolean isDeleted = cursor.getShort(offset + 8) != 0;
        // A NULL column yields a null Date; otherwise the stored milliseconds become a Date.
        Date date = cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9));
        Date date2 = cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10));
        Date date3 = cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11));
        Date date4 = cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12));
        long userId = cursor.getLong(offset + 13);
        boolean isDirty = cursor.getShort(offset + 14) != 0;
        int colorType = cursor.getInt(offset + 15);
        long pid = cursor.getLong(offset + 16);
        long serverPid = cursor.getLong(offset + 17);
        boolean backupComplete = cursor.getShort(offset + 18) != 0;
        // Values are passed in column order, so this argument list has to track both the schema
        // and the NoteCategory constructor.
        return new NoteCategory(id, name, sid, serverId, isModified, modifyId, sort, isTrash, isDeleted, date, date2, date3, date4, userId, isDirty, colorType, pid, serverPid, backupComplete);
    }

    @Override
    public void readEntity(Cursor cursor, NoteCategory entity, int offset) {
        boolean flag;
        // isDeleted starts false and is set only when the stored value is nonzero. flag is reused
        // for the IS_MODIFIED and IS_TRASH columns.
        boolean isDeleted = false;
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setName(cursor.getString(offset + 1));
        entity.setSid(cursor.getString(offset + 2));
        entity.setServer_id(cursor.getLong(offset + 3));
        if (cursor.getShort(offset + 4) != 0) {
            flag = true;
        } else {
            flag = false;
        }
        entity.setIs_modified(flag);
        entity.setModify_id(cursor.getLong(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
        if (cursor.getShort(offset + 7) != 0) {
            flag = true;
        } else {
            flag = false;
        }
        entity.setIs_trash(flag);
        if (cursor.getShort(offset + 8) != 0) {
            isDeleted = true;
        }
        entity.setIs_deleted(isDeleted);
        // The one date variable is reassigned for each of the four timestamp columns, in order:
        // create, update, delete, modify.
        Date date = cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9));
        entity.setCreateTime(date);
        date = cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10));
        entity.setUpdateTime(date);
        date = cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11));
        entity.setDeleteTime(date);
        date = cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12));
        entity.setModifyTime(date);
        entity.setUser_id(cursor.getLong(offset + 13));
        entity.setIs_dirty(cursor.getShort(offset + 14) != 0);
        entity.setColorType(cursor.getInt(offset + 15));
        entity.setPid(cursor.getLong(offset + 16));
        entity.setServer_pid(cursor.getLong(offset + 17));
        entity.setBackupComplete(cursor.getShort(offset + 18) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteCategory entity, long rowId) {
        entity.setId(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(NoteCategory entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(NoteCategory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Describes each column for greenDAO queries. The first argument is the cursor offset, which
     * is the bind index minus one, and the boolean marks the primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Sid = new Property(2, String.class, "sid", false, "SID");
        /**
         * For example, Server_id has ordinal 3: it is read at offset+3 and bound at index 4.
         */
        public static final Property Server_id = new Property(3, long.class, "server_id", false, "SERVER_ID");
        public static final Property Is_modified = new Property(4, boolean.class, "is_modified", false, "IS_MODIFIED");
        public static final Property Modify_id = new Property(5, long.class, "modify_id", false, "MODIFY_ID");
        public static final Property Sort = new Property(6, int.class, "sort", false, "SORT");
        public static final Property Is_trash = new Property(7, boolean.class, "is_trash", false, "IS_TRASH");
        public static final Property Is_deleted = new Property(8, boolean.class, "is_deleted", false, "IS_DELETED");
        /**
         * The Date-typed properties correspond to the nullable INTEGER columns that hold epoch
         * milliseconds.
         */
        public static final Property CreateTime = new Property(9, Date.class, "createTime", false, "CREATE_TIME");
        public static final Property UpdateTime = new Property(10, Date.class, "updateTime", false, "UPDATE_TIME");
        public static final Property DeleteTime = new Property(11, Date.class, "deleteTime", false, "DELETE_TIME");
        public static final Property ModifyTime = new Property(12, Date.class, "modifyTime", false, "MODIFY_TIME");
        public static final Property User_id = new Property(13, long.class, "user_id", false, "USER_ID");
        public static final Property Is_dirty = new Property(14, boolean.class, "is_dirty", false, "IS_DIRTY");
        public static final Property ColorType = new Property(15, int.class, "colorType", false, "COLOR_TYPE");
        public static final Property Pid = new Property(16, long.class, "pid", false, "PID");
        public static final Property Server_pid = new Property(17, long.class, "server_pid", false, "SERVER_PID");
        /**
         * BackupComplete is the last of the 19 columns, ordinal 18, bound at index 19.
         */
        public static final Property BackupComplete = new Property(18, boolean.class, "backupComplete", false, "BACKUP_COMPLETE");
    }
}
