/*
 * Stores SubscriptItemEntity objects in the SQLite table named by TABLENAME through greenDAO's
 * AbstractDao, converting between Java fields and 20 columns. Strings and the three Date fields
 * may be NULL, while ints, longs and booleans are NOT NULL. Dates travel as millisecond timestamps
 * and booleans as 1 or 0. The Properties ordinals, the createTable column order, the bind slots
 * (ordinal + 1) and the cursor positions (offset + ordinal) must stay aligned across createTable,
 * both bindValues overloads and both readEntity overloads. After an insert, updateKeyAfterInsert
 * writes the assigned row id back into the entity.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.dao2.DaoSession2;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

/**
 * DAO for table "SubscriptItem".
 */
public class SubscriptItemEntityDao extends AbstractDao<SubscriptItemEntity, Long> {

    /**
     * The table name differs from the entity class name; the same literal is repeated in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "SubscriptItem";

    /**
     * Properties of entity SubscriptItemEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Queries refer to columns through these constants, and only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        /**
         * The int properties map to INTEGER NOT NULL columns; they are bound widened through
         * bindLong and read back with getInt.
         */
        public final static Property ItemId = new Property(2, int.class, "itemId", false, "ITEM_ID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property PName = new Property(5, String.class, "pName", false, "P_NAME");
        public final static Property TypeId = new Property(6, int.class, "typeId", false, "TYPE_ID");
        public final static Property TypeName = new Property(7, String.class, "typeName", false, "TYPE_NAME");
        public final static Property Icon = new Property(8, String.class, "icon", false, "ICON");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property AddTime = new Property(10, long.class, "addTime", false, "ADD_TIME");
        /**
         * Server_id, User_id and Modify_id keep their underscore names because the entity's
         * accessors use them as they stand.
         */
        public final static Property Server_id = new Property(11, long.class, "server_id", false, "SERVER_ID");
        public final static Property User_id = new Property(12, int.class, "user_id", false, "USER_ID");
        public final static Property Modify_id = new Property(13, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(14, boolean.class, "is_modified", false, "IS_MODIFIED");
        /**
         * Modified_on, Updated_on and Deleted_on are the only nullable non-text properties; their
         * columns hold the Date as an INTEGER millisecond count.
         */
        public final static Property Modified_on = new Property(15, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Updated_on = new Property(16, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(17, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        /**
         * Is_deleted and Is_dirty, like Is_modified, are booleans stored as 1 or 0.
         */
        public final static Property Is_deleted = new Property(18, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(19, boolean.class, "is_dirty", false, "IS_DIRTY");
    }

    /**
     * config supplies the table metadata, and the session goes to the base class.
     */
    public SubscriptItemEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns creation into a no-op when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means an insert with no bound id receives a new key from SQLite
        // that is not reused. The trailing numbers are the ordinals that bind slots and cursor
        // positions depend on.
        db.execSQL("CREATE TABLE " + constraint + "\"SubscriptItem\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"ITEM_ID\" INTEGER NOT NULL ," + // 2: itemId
                "\"PID\" INTEGER NOT NULL ," + // 3: pid
                "\"NAME\" TEXT," + // 4: name
                "\"P_NAME\" TEXT," + // 5: pName
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 6: typeId
                "\"TYPE_NAME\" TEXT," + // 7: typeName
                "\"ICON\" TEXT," + // 8: icon
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 9: updateTime
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 10: addTime
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 11: server_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 12: user_id
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 13: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 14: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 15: modified_on
                "\"UPDATED_ON\" INTEGER," + // 16: updated_on
                "\"DELETED_ON\" INTEGER," + // 17: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 18: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL );"); // 19: is_dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error; either way all stored
        // items are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SubscriptItem\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubscriptItemEntity entity) {
        // Resetting every slot to NULL first means any field skipped below because it is null is
        // stored as NULL, not as a value left over from the previous entity bound to this
        // statement.
        stmt.clearBindings();

        // Leaving a null id unbound makes the insert take a fresh key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        // itemId has ordinal 2 and therefore slot 3; each slot below is its ordinal plus one.
        stmt.bindLong(3, entity.getItemId());
        stmt.bindLong(4, entity.getPid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String pName = entity.getPName();
        if (pName != null) {
            stmt.bindString(6, pName);
        }
        stmt.bindLong(7, entity.getTypeId());

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(8, typeName);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        stmt.bindLong(10, entity.getUpdateTime());
        stmt.bindLong(11, entity.getAddTime());
        stmt.bindLong(12, entity.getServer_id());
        stmt.bindLong(13, entity.getUser_id());
        stmt.bindLong(14, entity.getModify_id());
        // is_modified, ordinal 14, goes to slot 15 as 1L or 0L.
        stmt.bindLong(15, entity.getIs_modified() ? 1L: 0L);

        // A Date is stored as getTime(), the milliseconds since the epoch; new Date(1000) binds
        // 1000. A null Date leaves slot 16 NULL.
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(16, modified_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(17, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(18, deleted_on.getTime());
        }
        // Slots 19 and 20 close the row, so the 20 slots cover the 20 columns of createTable.
        stmt.bindLong(19, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(20, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubscriptItemEntity entity) {
        // Mirror of the SQLiteStatement overload for greenDAO's DatabaseStatement wrapper; any
        // change must be made to both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.getItemId());
        stmt.bindLong(4, entity.getPid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String pName = entity.getPName();
        if (pName != null) {
            stmt.bindString(6, pName);
        }
        stmt.bindLong(7, entity.getTypeId());

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(8, typeName);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        stmt.bindLong(10, entity.getUpdateTime());
        stmt.bindLong(11, entity.getAddTime());
        stmt.bindLong(12, entity.getServer_id());
        stmt.bindLong(13, entity.getUser_id());
        stmt.bindLong(14, entity.getModify_id());
        stmt.bindLong(15, entity.getIs_modified() ? 1L: 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(16, modified_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(17, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(18, deleted_on.getTime());
        }
        stmt.bindLong(19, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(20, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at offset + 0 and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubscriptItemEntity readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n. Text and Date columns are checked with
        // isNull so NULL stays null, while primitive columns are read directly.
        SubscriptItemEntity entity = new SubscriptItemEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.getInt(offset + 2), // itemId
            cursor.getInt(offset + 3), // pid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pName
            cursor.getInt(offset + 6), // typeId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // typeName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon
            cursor.getLong(offset + 9), // updateTime
            cursor.getLong(offset + 10), // addTime
            cursor.getLong(offset + 11), // server_id
            cursor.getInt(offset + 12), // user_id
            cursor.getLong(offset + 13), // modify_id
            cursor.getShort(offset + 14) != 0, // is_modified
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // modified_on
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // updated_on
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // deleted_on
            cursor.getShort(offset + 18) != 0, // is_deleted
            cursor.getShort(offset + 19) != 0 // is_dirty
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubscriptItemEntity entity, int offset) {
        // Overwrites every field of an existing entity, using the same positions as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemId(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTypeId(cursor.getInt(offset + 6));
        entity.setTypeName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
        entity.setAddTime(cursor.getLong(offset + 10));
        entity.setServer_id(cursor.getLong(offset + 11));
        entity.setUser_id(cursor.getInt(offset + 12));
        entity.setModify_id(cursor.getLong(offset + 13));
        // getShort(...) != 0 treats any nonzero stored value as true.
        entity.setIs_modified(cursor.getShort(offset + 14) != 0);
        // A stored millisecond count becomes a new Date; a stored 1000 yields new Date(1000), and
        // NULL yields null, matching how bindValues wrote it.
        entity.setModified_on(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setUpdated_on(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setDeleted_on(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setIs_deleted(cursor.getShort(offset + 18) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 19) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SubscriptItemEntity entity, long rowId) {
        // Copies the row id SQLite returned for the insert into the entity, so later updates and
        // deletes address the right _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubscriptItemEntity entity) {
        // Tolerates a null entity by returning null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubscriptItemEntity entity) {
        // Requires a non-null entity, unlike getKey; a null id marks an entity that has not been
        // stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true permits updating existing rows by key.
        return true;
    }

}
