/*
 * Maps SummaryEntity objects onto rows of the CONTACT_REQUEST_ENTITY SQLite table for greenDAO's
 * AbstractDao, which drives the calls made here. The static createTable and dropTable build and
 * remove the 18-column schema, and the table must exist before any insert or query. On writes,
 * AbstractDao calls one of the bindValues overloads to fill a prepared statement's parameters in
 * column order, then calls updateKeyAfterInsert to copy the generated row id back onto the entity.
 * On reads, readKey and the readEntity overloads decode a cursor row starting at a column offset
 * chosen by the caller. The Properties ordinals fix the column order that binding, reading and the
 * CREATE statement all share.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;
import app.model2.SummaryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CONTACT_REQUEST_ENTITY".
*/
public class ContactRequestEntityDao extends AbstractDao<SummaryEntity, Long> {

    /**
     * greenDAO's DaoConfig reads this static field by name to build its statements, so it must
     * equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CONTACT_REQUEST_ENTITY";

    /**
     * Properties of entity SummaryEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, flagged true, in column "_id". It is a nullable Long so
         * that an entity not yet inserted can carry null and let SQLite assign the id. Every
         * ordinal here is the cursor offset used in readEntity and is one less than the parameter
         * index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive type such as long or int maps to an INTEGER NOT NULL column, while the
         * nullable types String, Long and Date map to columns that may hold NULL.
         */
        public final static Property Request_id = new Property(1, long.class, "request_id", false, "REQUEST_ID");
        public final static Property Owner_id = new Property(2, int.class, "owner_id", false, "OWNER_ID");
        public final static Property User_id = new Property(3, int.class, "user_id", false, "USER_ID");
        public final static Property Wm_id = new Property(4, String.class, "wm_id", false, "WM_ID");
        public final static Property Username = new Property(5, String.class, "username", false, "USERNAME");
        public final static Property Alias = new Property(6, String.class, "alias", false, "ALIAS");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
        public final static Property Message = new Property(8, String.class, "message", false, "MESSAGE");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        /**
         * Booleans are stored as INTEGER 1 or 0 and are read back as true for any nonzero value.
         */
        public final static Property Is_deleted = new Property(10, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_modified = new Property(11, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modify_id = new Property(12, long.class, "modify_id", false, "MODIFY_ID");
        /**
         * Date columns hold epoch milliseconds taken from Date.getTime(), and a null Date leaves
         * the column NULL.
         */
        public final static Property Modify_on = new Property(13, Date.class, "modify_on", false, "MODIFY_ON");
        public final static Property Created_on = new Property(14, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(15, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(16, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Expired_on = new Property(17, Date.class, "expired_on", false, "EXPIRED_ON");
    }


    /**
     * The DaoConfig carries the table metadata and prepared statements for this DAO, and the
     * session is handed to the base class unchanged.
     */
    public ContactRequestEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals noted in the trailing comments,
        // because binding and reading both address columns by position.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_REQUEST_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REQUEST_ID\" INTEGER NOT NULL ," + // 1: request_id
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 2: owner_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: user_id
                "\"WM_ID\" TEXT," + // 4: wm_id
                "\"USERNAME\" TEXT," + // 5: username
                "\"ALIAS\" TEXT," + // 6: alias
                "\"AVATAR\" TEXT," + // 7: avatar
                "\"MESSAGE\" TEXT," + // 8: message
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 10: is_deleted
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 11: is_modified
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 12: modify_id
                "\"MODIFY_ON\" INTEGER," + // 13: modify_on
                "\"CREATED_ON\" INTEGER," + // 14: created_on
                "\"UPDATED_ON\" INTEGER," + // 15: updated_on
                "\"DELETED_ON\" INTEGER," + // 16: deleted_on
                "\"EXPIRED_ON\" INTEGER);"); // 17: expired_on
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite throws if the table is absent, so pass true when the table
        // may not have been created yet.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_REQUEST_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Parameter indexes in SQLite statements start at 1, so the column at ordinal n binds at index
     * n + 1. For example, STATUS at ordinal 9 binds at index 10.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SummaryEntity entity) {
        // Statements are reused across entities. Without clearing, a null field would keep the
        // previous entity's bound value instead of being written as NULL.
        stmt.clearBindings();
 
        // If the id is null, parameter 1 stays unbound and _id receives NULL, which makes SQLite
        // assign the next AUTOINCREMENT value.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Values from primitive getters are bound without a null check because their columns are
        // NOT NULL.
        stmt.bindLong(2, entity.getRank());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getFlags());
 
        // Each String is bound only when it is non-null. Skipping the bind leaves the parameter
        // NULL after clearBindings.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String subtitle = entity.getIconUrl();
        if (subtitle != null) {
            stmt.bindString(8, subtitle);
        }
 
        String summary = entity.getLocation();
        if (summary != null) {
            stmt.bindString(9, summary);
        }
        stmt.bindLong(10, entity.getPriority());
        // Booleans are written as 1L or 0L to fit the INTEGER columns.
        stmt.bindLong(11, entity.isStarred() ? 1L: 0L);
        stmt.bindLong(12, entity.isPinned() ? 1L: 0L);
        stmt.bindLong(13, entity.getUpdatedAt());
 
        // Dates are bound as milliseconds, so new Date(1000) is stored as 1000. A null date leaves
        // its parameter NULL.
        Date createdOn = entity.getCreatedDate();
        if (createdOn != null) {
            stmt.bindLong(14, createdOn.getTime());
        }
 
        Date modifyOn = entity.getModifiedDate();
        if (modifyOn != null) {
            stmt.bindLong(15, modifyOn.getTime());
        }
 
        Date deletedOn = entity.getDeletedDate();
        if (deletedOn != null) {
            stmt.bindLong(16, deletedOn.getTime());
        }
 
        Date expiredOn = entity.getExpireDate();
        if (expiredOn != null) {
            stmt.bindLong(17, expiredOn.getTime());
        }
 
        Date lastUsedOn = entity.getLastUsed();
        if (lastUsedOn != null) {
            stmt.bindLong(18, lastUsedOn.getTime());
        }
    }

    /**
     * This overload does the same work through greenDAO's Database wrapper statement instead of
     * the Android SQLiteStatement. The two must list the same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SummaryEntity entity) {
        // This clears values bound for the previous entity, for the same reason as in the other
        // overload.
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRank());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getFlags());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String subtitle = entity.getIconUrl();
        if (subtitle != null) {
            stmt.bindString(8, subtitle);
        }
 
        String summary = entity.getLocation();
        if (summary != null) {
            stmt.bindString(9, summary);
        }
        stmt.bindLong(10, entity.getPriority());
        stmt.bindLong(11, entity.isStarred() ? 1L: 0L);
        stmt.bindLong(12, entity.isPinned() ? 1L: 0L);
        stmt.bindLong(13, entity.getUpdatedAt());
 
        Date createdOn = entity.getCreatedDate();
        if (createdOn != null) {
            stmt.bindLong(14, createdOn.getTime());
        }
 
        Date modifyOn = entity.getModifiedDate();
        if (modifyOn != null) {
            stmt.bindLong(15, modifyOn.getTime());
        }
 
        Date deletedOn = entity.getDeletedDate();
        if (deletedOn != null) {
            stmt.bindLong(16, deletedOn.getTime());
        }
 
        Date expiredOn = entity.getExpireDate();
        if (expiredOn != null) {
            stmt.bindLong(17, expiredOn.getTime());
        }
 
        Date lastUsedOn = entity.getLastUsed();
        if (lastUsedOn != null) {
            stmt.bindLong(18, lastUsedOn.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset + 0. A NULL key is returned as null instead of getLong's
        // 0, which would look like a real id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SummaryEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order starting at offset, so one cursor row can hold several
        // tables' columns. For example, with offset 18 the id is read from cursor column 18. NOT
        // NULL columns are read directly, and nullable ones are checked with isNull first.
        SummaryEntity entity = new SummaryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // request_id
            cursor.getInt(offset + 2), // owner_id
            cursor.getInt(offset + 3), // user_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wm_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // alias
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatar
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // message
            cursor.getInt(offset + 9), // status
            cursor.getShort(offset + 10) != 0, // is_deleted
            cursor.getShort(offset + 11) != 0, // is_modified
            cursor.getLong(offset + 12), // modify_id
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // modify_on
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // created_on
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // updated_on
            cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // deleted_on
            cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)) // expired_on
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SummaryEntity entity, int offset) {
        // Refreshes an existing instance in place from the same column offsets, instead of
        // allocating a new entity.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRank(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setFlags(cursor.getInt(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubtitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSummary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPriority(cursor.getInt(offset + 9));
        // Any nonzero stored value reads as true, so a value of 2 also yields true.
        entity.setStarred(cursor.getShort(offset + 10) != 0);
        entity.setPinned(cursor.getShort(offset + 11) != 0);
        entity.setUpdatedAt(cursor.getLong(offset + 12));
        // NULL date columns become null. Otherwise the stored milliseconds are wrapped in a new
        // Date.
        entity.setCreatedDate(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setModifiedDate(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setDeletedDate(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        entity.setExpireDate(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setLastUsed(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SummaryEntity entity, long rowId) {
        // Stores the id that SQLite generated on the entity, so that later calls to getKey and
        // hasKey see it. The same value is returned to AbstractDao as the entity's key.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SummaryEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SummaryEntity entity) {
        // Unlike getKey, this dereferences the entity directly, so a null argument throws a
        // NullPointerException. A null row id means the entity has not been inserted.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations for this entity type.
        return true;
    }
    
}
