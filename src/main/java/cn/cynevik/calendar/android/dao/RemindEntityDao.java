/*
 * Maps RemindEntity objects to rows of the SQLite "Reminder" table through greenDAO's AbstractDao,
 * with the Long "_id" column as the key. The static createTable and dropTable methods build or
 * remove the schema. The two bindValues overloads write an entity's 24 fields into statement
 * parameters 1–24, and the readEntity overloads read columns offset+0 to offset+23 back into an
 * entity. One column order is shared by the Properties ordinals, the CREATE TABLE list, the bind
 * indexes (ordinal + 1) and the cursor offsets, so adding or moving a field means changing all
 * four together.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.Date;

import app.dao2.DaoSession2;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "Reminder".
 */
public class RemindEntityDao extends AbstractDao<RemindEntity, Long> {

    /**
     * The same name is also written out literally in the SQL of createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "Reminder";

    /**
     * Properties of entity RemindEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which equals the cursor offset read in
         * readEntity and is one less than the parameter index used in bindValues. Only Id is
         * flagged as primary key, and it is stored in the column "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Remark = new Property(3, String.class, "remark", false, "REMARK");
        /**
         * Boolean properties such as this one live in INTEGER columns as 1 or 0, because SQLite
         * has no boolean type.
         */
        public final static Property Lunar = new Property(4, boolean.class, "lunar", false, "LUNAR");
        public final static Property RepeatType = new Property(5, int.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property RemindType = new Property(6, String.class, "remindType", false, "REMIND_TYPE");
        public final static Property Sticky = new Property(7, boolean.class, "sticky", false, "STICKY");
        public final static Property Cate = new Property(8, int.class, "cate", false, "CATE");
        public final static Property CalcType = new Property(9, int.class, "calcType", false, "CALC_TYPE");
        public final static Property RemindTime = new Property(10, int.class, "remindTime", false, "REMIND_TIME");
        public final static Property Server_id = new Property(11, long.class, "server_id", false, "SERVER_ID");
        public final static Property Is_modified = new Property(12, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Server_modify_id = new Property(13, long.class, "server_modify_id", false, "SERVER_MODIFY_ID");
        public final static Property Is_deleted = new Property(14, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(15, boolean.class, "is_dirty", false, "IS_DIRTY");
        /**
         * Date properties live in INTEGER columns as milliseconds since the epoch, as produced by
         * Date.getTime() in bindValues.
         */
        public final static Property Content_date = new Property(16, Date.class, "content_date", false, "CONTENT_DATE");
        public final static Property Created_on = new Property(17, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(18, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(19, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Modify_on = new Property(20, Date.class, "modify_on", false, "MODIFY_ON");
        public final static Property Is_allday = new Property(21, boolean.class, "is_allday", false, "IS_ALLDAY");
        public final static Property Background = new Property(22, String.class, "background", false, "BACKGROUND");
        public final static Property User_id = new Property(23, int.class, "user_id", false, "USER_ID");
    }


    /**
     * Passes the config and the session straight to AbstractDao; this class keeps no state of its
     * own beyond what AbstractDao holds.
     */
    public RemindEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS "Reminder" (...), so
        // the call does nothing when the table is already there; with false, it fails on an
        // existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL columns are the ones backed by primitive fields, plus SID, CONTENT_DATE and
        // CREATED_ON; the nullable columns are exactly those that bindValues skips when the field
        // is null. AUTOINCREMENT on _id lets SQLite assign the key when parameter 1 is left
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"Reminder\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT NOT NULL ," + // 1: sid
                "\"CONTENT\" TEXT," + // 2: content
                "\"REMARK\" TEXT," + // 3: remark
                "\"LUNAR\" INTEGER NOT NULL ," + // 4: lunar
                "\"REPEAT_TYPE\" INTEGER NOT NULL ," + // 5: repeatType
                "\"REMIND_TYPE\" TEXT," + // 6: remindType
                "\"STICKY\" INTEGER NOT NULL ," + // 7: sticky
                "\"CATE\" INTEGER NOT NULL ," + // 8: cate
                "\"CALC_TYPE\" INTEGER NOT NULL ," + // 9: calcType
                "\"REMIND_TIME\" INTEGER NOT NULL ," + // 10: remindTime
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 11: server_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 12: is_modified
                "\"SERVER_MODIFY_ID\" INTEGER NOT NULL ," + // 13: server_modify_id
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 14: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 15: is_dirty
                "\"CONTENT_DATE\" INTEGER NOT NULL ," + // 16: content_date
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 17: created_on
                "\"UPDATED_ON\" INTEGER," + // 18: updated_on
                "\"DELETED_ON\" INTEGER," + // 19: deleted_on
                "\"MODIFY_ON\" INTEGER," + // 20: modify_on
                "\"IS_ALLDAY\" INTEGER NOT NULL ," + // 21: is_allday
                "\"BACKGROUND\" TEXT," + // 22: background
                "\"USER_ID\" INTEGER NOT NULL );"); // 23: user_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the SQL becomes DROP TABLE IF EXISTS "Reminder", which is silent
        // when the table is absent; with false, a missing table is an error. Either way all
        // reminder rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Reminder\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RemindEntity entity) {
        // Clearing first resets every parameter to NULL. A reused statement would otherwise keep
        // the previous entity's value in any nullable slot that this entity skips below.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so SQLite generates the key on insert; a non-null
        // id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // sid is bound without a null check, matching the NOT NULL SID column.
        stmt.bindString(2, entity.getSid());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }
        // true becomes 1 and false becomes 0. readEntity turns any nonzero value back into true.
        stmt.bindLong(5, entity.getLunar() ? 1L : 0L);
        stmt.bindLong(6, entity.getRepeatType());

        String remindType = entity.getRemindType();
        if (remindType != null) {
            stmt.bindString(7, remindType);
        }
        stmt.bindLong(8, entity.getSticky() ? 1L : 0L);
        stmt.bindLong(9, entity.getCate());
        stmt.bindLong(10, entity.getCalcType());
        stmt.bindLong(11, entity.getRemindTime());
        stmt.bindLong(12, entity.getServer_id());
        stmt.bindLong(13, entity.getIs_modified() ? 1L : 0L);
        stmt.bindLong(14, entity.getServer_modify_id());
        stmt.bindLong(15, entity.getIs_deleted() ? 1L : 0L);
        stmt.bindLong(16, entity.getIs_dirty() ? 1L : 0L);
        // content_date and created_on must be non-null here, since getTime() is called on them
        // directly. A Date 1500 ms after the epoch is stored as 1500.
        stmt.bindLong(17, entity.getContent_date().getTime());
        stmt.bindLong(18, entity.getCreated_on().getTime());

        // Each of the three optional dates is written only when present; otherwise its parameter
        // stays NULL from clearBindings.
        Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(19, updated_on.getTime());
        }

        Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(20, deleted_on.getTime());
        }

        Date modify_on = entity.getModify_on();
        if (modify_on != null) {
            stmt.bindLong(21, modify_on.getTime());
        }
        stmt.bindLong(22, entity.getIs_allday() ? 1L : 0L);

        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(23, background);
        }
        // user_id is the last parameter, 24, matching column ordinal 23.
        stmt.bindLong(24, entity.getUser_id());
    }

    /**
     * This overload does the same binding for greenDAO's DatabaseStatement wrapper, with identical
     * indexes. Any change to the SQLiteStatement version must be mirrored here.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RemindEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSid());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }
        stmt.bindLong(5, entity.getLunar() ? 1L : 0L);
        stmt.bindLong(6, entity.getRepeatType());

        String remindType = entity.getRemindType();
        if (remindType != null) {
            stmt.bindString(7, remindType);
        }
        stmt.bindLong(8, entity.getSticky() ? 1L : 0L);
        stmt.bindLong(9, entity.getCate());
        stmt.bindLong(10, entity.getCalcType());
        stmt.bindLong(11, entity.getRemindTime());
        stmt.bindLong(12, entity.getServer_id());
        stmt.bindLong(13, entity.getIs_modified() ? 1L : 0L);
        stmt.bindLong(14, entity.getServer_modify_id());
        stmt.bindLong(15, entity.getIs_deleted() ? 1L : 0L);
        stmt.bindLong(16, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(17, entity.getContent_date().getTime());
        stmt.bindLong(18, entity.getCreated_on().getTime());

        Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(19, updated_on.getTime());
        }

        Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(20, deleted_on.getTime());
        }

        Date modify_on = entity.getModify_on();
        if (modify_on != null) {
            stmt.bindLong(21, modify_on.getTime());
        }
        stmt.bindLong(22, entity.getIs_allday() ? 1L : 0L);

        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(23, background);
        }
        stmt.bindLong(24, entity.getUser_id());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset+0 is read. The offset lets the entity's columns start
        // after other columns in a wider cursor. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RemindEntity readEntity(Cursor cursor, int offset) {
        // The arguments are positional and must follow RemindEntity's constructor parameter order,
        // which matches the column order. Booleans are read as getShort != 0, so any nonzero
        // stored value gives true. Nullable columns are tested with isNull first so that they come
        // back as null instead of a default.
        RemindEntity entity = new RemindEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // sid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // remark
                cursor.getShort(offset + 4) != 0, // lunar
                cursor.getInt(offset + 5), // repeatType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remindType
                cursor.getShort(offset + 7) != 0, // sticky
                cursor.getInt(offset + 8), // cate
                cursor.getInt(offset + 9), // calcType
                cursor.getInt(offset + 10), // remindTime
                cursor.getLong(offset + 11), // server_id
                cursor.getShort(offset + 12) != 0, // is_modified
                cursor.getLong(offset + 13), // server_modify_id
                cursor.getShort(offset + 14) != 0, // is_deleted
                cursor.getShort(offset + 15) != 0, // is_dirty
                new Date(cursor.getLong(offset + 16)), // content_date
                new Date(cursor.getLong(offset + 17)), // created_on
                cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)), // updated_on
                cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)), // deleted_on
                cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)), // modify_on
                cursor.getShort(offset + 21) != 0, // is_allday
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // background
                cursor.getInt(offset + 23) // user_id
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RemindEntity entity, int offset) {
        // This fills an existing object in place, overwriting every field including id. It uses
        // the same offsets and null handling as the constructing readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLunar(cursor.getShort(offset + 4) != 0);
        entity.setRepeatType(cursor.getInt(offset + 5));
        entity.setRemindType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSticky(cursor.getShort(offset + 7) != 0);
        entity.setCate(cursor.getInt(offset + 8));
        entity.setCalcType(cursor.getInt(offset + 9));
        entity.setRemindTime(cursor.getInt(offset + 10));
        entity.setServer_id(cursor.getLong(offset + 11));
        entity.setIs_modified(cursor.getShort(offset + 12) != 0);
        entity.setServer_modify_id(cursor.getLong(offset + 13));
        entity.setIs_deleted(cursor.getShort(offset + 14) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 15) != 0);
        entity.setContent_date(new Date(cursor.getLong(offset + 16)));
        entity.setCreated_on(new Date(cursor.getLong(offset + 17)));
        entity.setUpdated_on(cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)));
        entity.setDeleted_on(cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)));
        entity.setModify_on(cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)));
        entity.setIs_allday(cursor.getShort(offset + 21) != 0);
        entity.setBackground(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUser_id(cursor.getInt(offset + 23));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RemindEntity entity, long rowId) {
        // The row id that SQLite generated on insert is written into the entity, so later updates
        // and deletes find the row. For example, the first insert into an empty table returns
        // rowId 1, and the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RemindEntity entity) {
        // Returns null for a null entity, and for an entity that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RemindEntity entity) {
        // Unlike getKey, this calls getId() on the entity directly, so it expects a non-null
        // entity. It returns true once an id has been set, whether by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that this entity type accepts a key after insert, so
        // the generated row id is passed to updateKeyAfterInsert.
        return true;
    }

}
