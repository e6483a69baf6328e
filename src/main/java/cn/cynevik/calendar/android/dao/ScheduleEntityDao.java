/*
 * Maps ScheduleEntity objects to rows of the 28-column Schedule SQLite table through greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the bind indexes (ordinal
 * plus one) and the cursor positions (offset plus ordinal) share one order. Any column change must
 * therefore be made in all four places, and in both bindValues overloads. bindValues turns an
 * entity into statement parameters, the readEntity overloads build or refill an entity from a
 * cursor row, and updateKeyAfterInsert writes SQLite's new row id back as the entity's key.
 * Booleans are stored as 0 or 1 and Date fields as epoch milliseconds. Nullable strings and dates
 * are stored as SQL NULL.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;

/**
 * DAO for table "Schedule".
*/
public class ScheduleEntityDao extends AbstractDao<ScheduleEntity, Long> {

    /**
     * Name of the table; createTable and dropTable spell it out literally in their SQL, so a
     * rename must change them as well.
     */
    public static final String TABLENAME = "Schedule";

    /**
     * Properties of entity ScheduleEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key column _id; the boxed Long lets an entity not yet inserted carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * sid and content are required strings: their columns are NOT NULL, and bindValues binds
         * them with no null check, so both must be set before an entity is written.
         */
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Color = new Property(3, int.class, "color", false, "COLOR");
        /**
         * allDay is stored as 1 or 0 and reads back as true for any non-zero value; is_modified,
         * is_deleted, is_dirty and illegal are handled the same way.
         */
        public final static Property AllDay = new Property(4, boolean.class, "allDay", false, "ALL_DAY");
        public final static Property StartTime = new Property(5, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, long.class, "endTime", false, "END_TIME");
        public final static Property RepeatType = new Property(7, int.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property RemindType = new Property(8, int.class, "remindType", false, "REMIND_TYPE");
        public final static Property Location = new Property(9, String.class, "location", false, "LOCATION");
        public final static Property Remark = new Property(10, String.class, "remark", false, "REMARK");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(12, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property RepeatEndTime = new Property(13, long.class, "repeatEndTime", false, "REPEAT_END_TIME");
        public final static Property RemindTime = new Property(14, int.class, "remindTime", false, "REMIND_TIME");
        public final static Property Server_id = new Property(15, long.class, "server_id", false, "SERVER_ID");
        /**
         * user_id is an int property in an INTEGER column, so it is written with bindLong and read
         * back with getInt.
         */
        public final static Property User_id = new Property(16, int.class, "user_id", false, "USER_ID");
        public final static Property Modify_id = new Property(17, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(18, boolean.class, "is_modified", false, "IS_MODIFIED");
        /**
         * modified_on and deleted_on are java.util.Date values stored as their millisecond time;
         * unlike the long time fields above, their columns allow NULL and a null Date round-trips
         * as null.
         */
        public final static Property Modified_on = new Property(19, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Deleted_on = new Property(20, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_deleted = new Property(21, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(22, boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property Rrule = new Property(23, String.class, "rrule", false, "RRULE");
        public final static Property Illegal = new Property(24, boolean.class, "illegal", false, "ILLEGAL");
        public final static Property Timezone = new Property(25, String.class, "timezone", false, "TIMEZONE");
        /**
         * serverCategoryId sits in CATEGORY_ID and categoryId in _CATEGORY_ID, the same column
         * names ScheduleCategory uses for its server id and its local key; the schema declares no
         * foreign key between the two tables.
         */
        public final static Property ServerCategoryId = new Property(26, long.class, "serverCategoryId", false, "CATEGORY_ID");
        public final static Property CategoryId = new Property(27, long.class, "categoryId", false, "_CATEGORY_ID");
    }


    public ScheduleEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so the call is a no-op
        // when Schedule already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite gives out ever-increasing ids and
        // never reuses the id of a deleted row, unlike the ScheduleCategory key.
        db.execSQL("CREATE TABLE " + constraint + "\"Schedule\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT NOT NULL ," + // 1: sid
                "\"CONTENT\" TEXT NOT NULL ," + // 2: content
                "\"COLOR\" INTEGER NOT NULL ," + // 3: color
                "\"ALL_DAY\" INTEGER NOT NULL ," + // 4: allDay
                "\"START_TIME\" INTEGER NOT NULL ," + // 5: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 6: endTime
                "\"REPEAT_TYPE\" INTEGER NOT NULL ," + // 7: repeatType
                "\"REMIND_TYPE\" INTEGER NOT NULL ," + // 8: remindType
                "\"LOCATION\" TEXT," + // 9: location
                "\"REMARK\" TEXT," + // 10: remark
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 11: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 12: updateTime
                "\"REPEAT_END_TIME\" INTEGER NOT NULL ," + // 13: repeatEndTime
                "\"REMIND_TIME\" INTEGER NOT NULL ," + // 14: remindTime
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 15: server_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 16: user_id
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 17: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 18: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 19: modified_on
                "\"DELETED_ON\" INTEGER," + // 20: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 21: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 22: is_dirty
                "\"RRULE\" TEXT," + // 23: rrule
                "\"ILLEGAL\" INTEGER NOT NULL ," + // 24: illegal
                "\"TIMEZONE\" TEXT," + // 25: timezone
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 26: serverCategoryId
                "\"_CATEGORY_ID\" INTEGER NOT NULL );"); // 27: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Schedule\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleEntity entity) {
        // The statement is reused, so clearing first makes every skipped nullable parameter (id,
        // location, remark, modified_on, deleted_on, rrule, timezone) go in as SQL NULL rather
        // than keep the last entity's value.
        stmt.clearBindings();
 
        // A null id leaves index 1 as NULL, and SQLite then picks the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here, matching the NOT NULL columns; a missing sid or content is not
        // turned into NULL.
        stmt.bindString(2, entity.getSid());
        stmt.bindString(3, entity.getContent());
        stmt.bindLong(4, entity.getColor());
        // Booleans are written by hand as 1L or 0L; for example, allDay true binds 1 at index 5,
        // which is ordinal 4 plus one.
        stmt.bindLong(5, entity.getAllDay() ? 1L: 0L);
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getRepeatType());
        stmt.bindLong(9, entity.getRemindType());
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(11, remark);
        }
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
        stmt.bindLong(14, entity.getRepeatEndTime());
        stmt.bindLong(15, entity.getRemindTime());
        stmt.bindLong(16, entity.getServer_id());
        // user_id is an int and is widened to long for binding.
        stmt.bindLong(17, entity.getUser_id());
        stmt.bindLong(18, entity.getModify_id());
        stmt.bindLong(19, entity.getIs_modified() ? 1L: 0L);
 
        // A Date is stored as getTime(), its milliseconds since the epoch; a null Date leaves
        // index 20 unbound, and so NULL.
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(20, modified_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(21, deleted_on.getTime());
        }
        stmt.bindLong(22, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(23, entity.getIs_dirty() ? 1L: 0L);
 
        // rrule and timezone are optional text; null leaves indexes 24 and 26 unbound.
        String rrule = entity.getRrule();
        if (rrule != null) {
            stmt.bindString(24, rrule);
        }
        stmt.bindLong(25, entity.getIllegal() ? 1L: 0L);
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(26, timezone);
        }
        // The last two indexes, 27 and 28, are ordinals 26 and 27 plus one and fill CATEGORY_ID
        // and _CATEGORY_ID in that order.
        stmt.bindLong(27, entity.getServerCategoryId());
        stmt.bindLong(28, entity.getCategoryId());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleEntity entity) {
        // Mirrors the SQLiteStatement overload through greenDAO's Database wrapper; any change to
        // one must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSid());
        stmt.bindString(3, entity.getContent());
        stmt.bindLong(4, entity.getColor());
        stmt.bindLong(5, entity.getAllDay() ? 1L: 0L);
        stmt.bindLong(6, entity.getStartTime());
        stmt.bindLong(7, entity.getEndTime());
        stmt.bindLong(8, entity.getRepeatType());
        stmt.bindLong(9, entity.getRemindType());
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(11, remark);
        }
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
        stmt.bindLong(14, entity.getRepeatEndTime());
        stmt.bindLong(15, entity.getRemindTime());
        stmt.bindLong(16, entity.getServer_id());
        stmt.bindLong(17, entity.getUser_id());
        stmt.bindLong(18, entity.getModify_id());
        stmt.bindLong(19, entity.getIs_modified() ? 1L: 0L);
 
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(20, modified_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(21, deleted_on.getTime());
        }
        stmt.bindLong(22, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(23, entity.getIs_dirty() ? 1L: 0L);
 
        String rrule = entity.getRrule();
        if (rrule != null) {
            stmt.bindString(24, rrule);
        }
        stmt.bindLong(25, entity.getIllegal() ? 1L: 0L);
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(26, timezone);
        }
        stmt.bindLong(27, entity.getServerCategoryId());
        stmt.bindLong(28, entity.getCategoryId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks this entity's first column in the cursor; a NULL _id returns null instead
        // of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScheduleEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row. With offset 0, sid is column 1 and categoryId is
        // column 27; with offset 3 they move to columns 4 and 30. Only the columns that allow NULL
        // are checked with isNull first.
        ScheduleEntity entity = new ScheduleEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // sid
            cursor.getString(offset + 2), // content
            cursor.getInt(offset + 3), // color
            cursor.getShort(offset + 4) != 0, // allDay
            cursor.getLong(offset + 5), // startTime
            cursor.getLong(offset + 6), // endTime
            cursor.getInt(offset + 7), // repeatType
            cursor.getInt(offset + 8), // remindType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // location
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // remark
            cursor.getLong(offset + 11), // createTime
            cursor.getLong(offset + 12), // updateTime
            cursor.getLong(offset + 13), // repeatEndTime
            cursor.getInt(offset + 14), // remindTime
            cursor.getLong(offset + 15), // server_id
            cursor.getInt(offset + 16), // user_id
            cursor.getLong(offset + 17), // modify_id
            cursor.getShort(offset + 18) != 0, // is_modified
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // modified_on
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // deleted_on
            cursor.getShort(offset + 21) != 0, // is_deleted
            cursor.getShort(offset + 22) != 0, // is_dirty
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // rrule
            cursor.getShort(offset + 24) != 0, // illegal
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // timezone
            cursor.getLong(offset + 26), // serverCategoryId
            cursor.getLong(offset + 27) // categoryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScheduleEntity entity, int offset) {
        // Refills an existing entity in place, column for column in the same order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // sid and content are read with no isNull check, relying on their NOT NULL columns.
        entity.setSid(cursor.getString(offset + 1));
        entity.setContent(cursor.getString(offset + 2));
        entity.setColor(cursor.getInt(offset + 3));
        // Any non-zero stored value reads back as true, so only 0 means false.
        entity.setAllDay(cursor.getShort(offset + 4) != 0);
        entity.setStartTime(cursor.getLong(offset + 5));
        entity.setEndTime(cursor.getLong(offset + 6));
        entity.setRepeatType(cursor.getInt(offset + 7));
        entity.setRemindType(cursor.getInt(offset + 8));
        entity.setLocation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setUpdateTime(cursor.getLong(offset + 12));
        entity.setRepeatEndTime(cursor.getLong(offset + 13));
        entity.setRemindTime(cursor.getInt(offset + 14));
        entity.setServer_id(cursor.getLong(offset + 15));
        // The INTEGER column is read with getInt, so only int-sized values come back intact.
        entity.setUser_id(cursor.getInt(offset + 16));
        entity.setModify_id(cursor.getLong(offset + 17));
        entity.setIs_modified(cursor.getShort(offset + 18) != 0);
        // NULL dates come back as null; otherwise the stored milliseconds are wrapped in a new
        // Date, so a stored 0 gives the epoch instant.
        entity.setModified_on(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setDeleted_on(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setIs_deleted(cursor.getShort(offset + 21) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 22) != 0);
        entity.setRrule(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIllegal(cursor.getShort(offset + 24) != 0);
        entity.setTimezone(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setServerCategoryId(cursor.getLong(offset + 26));
        entity.setCategoryId(cursor.getLong(offset + 27));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScheduleEntity entity, long rowId) {
        // rowId is the row id SQLite gave the inserted row; because _id aliases it, it becomes the
        // entity's id, and hasKey is true from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScheduleEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleEntity entity) {
        // Reads entity with no null check, so the argument must be non-null; true means the entity
        // already has an _id.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Reports to greenDAO that Schedule entities can be changed in place, as
        // updateKeyAfterInsert and the refilling readEntity do.
        return true;
    }
    
}
