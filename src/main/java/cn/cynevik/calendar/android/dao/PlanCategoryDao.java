/*
 * Persists PlanCategory objects in the PLAN_CATEGORY table through greenDAO and keeps a reference
 * to the session so every attached entity receives it. The fifteen columns cover text fields,
 * nullable Long ids, int counters, boolean flags stored as 1 or 0 and three java.util.Date fields
 * stored as millisecond integers. bindValues writes an entity into statement positions 1 to 15,
 * skipping null values so they stay SQL NULL, while readEntity reverses each conversion from
 * cursor columns offset to offset+14. updateKeyAfterInsert, getKey and hasKey keep the _id key in
 * step with the entity, and the createTable column order, Properties ordinals and these positions
 * must all line up.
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
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

/**
 * DAO for table "PLAN_CATEGORY".
 */
public class PlanCategoryDao extends AbstractDao<PlanCategory, Long> {

    public static final String TABLENAME = "PLAN_CATEGORY";

    /**
     * Properties of entity PlanCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset used in readEntity and one less than the bind
         * position; Long, String and Date properties may be null, while int and boolean ones may
         * not.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Sid = new Property(3, String.class, "sid", false, "SID");
        public final static Property Icon_type = new Property(4, int.class, "icon_type", false, "ICON_TYPE");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property IsDelete = new Property(6, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property IsModified = new Property(7, boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property ModifyId = new Property(8, Long.class, "modifyId", false, "MODIFY_ID");
        public final static Property ServerId = new Property(9, Long.class, "serverId", false, "SERVER_ID");
        public final static Property IsDirty = new Property(10, boolean.class, "isDirty", false, "IS_DIRTY");
        /**
         * The three Date properties are kept in INTEGER columns as milliseconds since the epoch,
         * converted in bindValues and readEntity.
         */
        public final static Property UpdatedOn = new Property(11, java.util.Date.class, "updatedOn", false, "UPDATED_ON");
        public final static Property ModifyOn = new Property(12, java.util.Date.class, "modifyOn", false, "MODIFY_ON");
        public final static Property DeletedOn = new Property(13, java.util.Date.class, "deletedOn", false, "DELETED_ON");
        public final static Property User_id = new Property(14, int.class, "user_id", false, "USER_ID");
    }

    /**
     * Kept so attachEntity can hand this session to each entity the DAO attaches.
     */
    private DaoSession2 daoSession;

    public PlanCategoryDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        // Stored in addition to passing it to the base class, because attachEntity needs the
        // subclass type DaoSession2.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL applies only to ICON_TYPE, the three boolean flags and USER_ID, matching the
        // primitive getters that bindValues always binds; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"SID\" TEXT," + // 3: sid
                "\"ICON_TYPE\" INTEGER NOT NULL ," + // 4: icon_type
                "\"REMARK\" TEXT," + // 5: remark
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 6: isDelete
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 7: isModified
                "\"MODIFY_ID\" INTEGER," + // 8: modifyId
                "\"SERVER_ID\" INTEGER," + // 9: serverId
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 10: isDirty
                "\"UPDATED_ON\" INTEGER," + // 11: updatedOn
                "\"MODIFY_ON\" INTEGER," + // 12: modifyOn
                "\"DELETED_ON\" INTEGER," + // 13: deletedOn
                "\"USER_ID\" INTEGER NOT NULL );"); // 14: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS makes dropping an absent table a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanCategory entity) {
        // The statement is reused across entities, and with eight nullable fields, clearing is
        // what makes every skipped field bind as NULL.
        stmt.clearBindings();

        // A null id leaves position 1 NULL so the AUTOINCREMENT key is assigned by SQLite on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // createTime is a nullable Long, unlike the Date fields below, and is bound as its raw
        // value.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(4, sid);
        }
        // icon_type is a primitive int widened to long, so it is always bound.
        stmt.bindLong(5, entity.getIcon_type());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        // Flags are stored as 1L or 0L; readEntity turns any nonzero value back into true.
        stmt.bindLong(7, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsModified() ? 1L: 0L);

        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(9, modifyId);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(10, serverId);
        }
        stmt.bindLong(11, entity.getIsDirty() ? 1L: 0L);

        // A Date is stored as getTime() milliseconds; for instance a Date of 1500 ms after the
        // epoch is written as 1500 and read back as the same instant.
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(12, updatedOn.getTime());
        }

        java.util.Date modifyOn = entity.getModifyOn();
        if (modifyOn != null) {
            stmt.bindLong(13, modifyOn.getTime());
        }

        java.util.Date deletedOn = entity.getDeletedOn();
        if (deletedOn != null) {
            stmt.bindLong(14, deletedOn.getTime());
        }
        // user_id is a primitive int and fills the NOT NULL USER_ID column.
        stmt.bindLong(15, entity.getUser_id());
    }

    /**
     * Same fifteen bindings as the SQLiteStatement overload through greenDAO's DatabaseStatement;
     * the two must be kept identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanCategory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(4, sid);
        }
        stmt.bindLong(5, entity.getIcon_type());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsModified() ? 1L: 0L);

        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(9, modifyId);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(10, serverId);
        }
        stmt.bindLong(11, entity.getIsDirty() ? 1L: 0L);

        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(12, updatedOn.getTime());
        }

        java.util.Date modifyOn = entity.getModifyOn();
        if (modifyOn != null) {
            stmt.bindLong(13, modifyOn.getTime());
        }

        java.util.Date deletedOn = entity.getDeletedOn();
        if (deletedOn != null) {
            stmt.bindLong(14, deletedOn.getTime());
        }
        stmt.bindLong(15, entity.getUser_id());
    }

    @Override
    protected final void attachEntity(PlanCategory entity) {
        // The base attach runs first, then the entity receives the session this DAO was built
        // with.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at offset, returning null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlanCategory readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; nullable columns are checked with isNull first, Date
        // columns are rebuilt from milliseconds, and flags are true for any nonzero short.
        PlanCategory entity = new PlanCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sid
            cursor.getInt(offset + 4), // icon_type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.getShort(offset + 6) != 0, // isDelete
            cursor.getShort(offset + 7) != 0, // isModified
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // modifyId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // serverId
            cursor.getShort(offset + 10) != 0, // isDirty
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // updatedOn
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // modifyOn
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // deletedOn
            cursor.getInt(offset + 14) // user_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlanCategory entity, int offset) {
        // Refills all fifteen fields of an existing instance with the same conversions as the
        // constructor path, so both readers produce equal entities from one row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon_type(cursor.getInt(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsDelete(cursor.getShort(offset + 6) != 0);
        entity.setIsModified(cursor.getShort(offset + 7) != 0);
        entity.setModifyId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setServerId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIsDirty(cursor.getShort(offset + 10) != 0);
        // A NULL timestamp becomes a null Date; any stored number becomes a new Date with that
        // many milliseconds.
        entity.setUpdatedOn(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setModifyOn(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setDeletedOn(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setUser_id(cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlanCategory entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity; a first insert numbered 1 leaves
        // getId returning 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlanCategory entity) {
        // Null-safe for the entity itself, unlike hasKey below.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlanCategory entity) {
        // An entity with an id is treated as stored, so greenDAO's save updates it rather than
        // inserting a new row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the new id and re-read values into existing
        // PlanCategory instances.
        return true;
    }

}
