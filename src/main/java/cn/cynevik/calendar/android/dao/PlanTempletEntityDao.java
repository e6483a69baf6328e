/*
 * Maps PlanTempletEntity objects to and from rows of the PLAN_TEMPLET_ENTITY SQLite table through
 * the greenDAO AbstractDao base class. Each field has a fixed column index from 0 to 26, and that
 * order is repeated in the Properties constants, the CREATE TABLE statement, both bindValues
 * overloads (parameter = index + 1) and both readEntity methods (cursor column = offset + index).
 * Adding, removing or reordering a column means editing all six places together. Writes bind each
 * field in turn, reads rebuild or refill an entity from a cursor row, and attachEntity hands
 * loaded entities the session this DAO was built with.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import app.dao2.DaoSession2;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The Long type argument is the primary key type, matched by readKey, getKey and
 * updateKeyAfterInsert below.
 */
public class PlanTempletEntityDao extends AbstractDao<PlanTempletEntity, Long> {

    /**
     * createTable and dropTable spell the table name out in their own SQL strings rather than
     * using this constant, so a rename must change all three.
     */
    public static final String TABLENAME = "PLAN_TEMPLET_ENTITY";

    /**
     * Properties of entity PlanTempletEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks this property as the primary key, and it maps to the "_id"
         * column rather than an upper-cased name like the other properties.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Date properties are stored as INTEGER epoch milliseconds: bindValues writes getTime()
         * and readEntity wraps the long in a new Date.
         */
        public final static Property CreateTime = new Property(2, java.util.Date.class, "createTime", false, "CREATE_TIME");
        /**
         * Wrapper types such as Long mark nullable columns, while primitive types such as int and
         * long below map to NOT NULL columns in createTable.
         */
        public final static Property LastChildEndTime = new Property(3, Long.class, "lastChildEndTime", false, "LAST_CHILD_END_TIME");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property Level = new Property(5, int.class, "level", false, "LEVEL");
        public final static Property TopLevel = new Property(6, int.class, "topLevel", false, "TOP_LEVEL");
        public final static Property NotifyTime = new Property(7, long.class, "notifyTime", false, "NOTIFY_TIME");
        public final static Property Notify = new Property(8, int.class, "notify", false, "NOTIFY");
        public final static Property IsSetTime = new Property(9, int.class, "isSetTime", false, "IS_SET_TIME");
        /**
         * Booleans are stored as INTEGER 1 or 0 and read back as true for any non-zero value.
         */
        public final static Property IsCollect = new Property(10, boolean.class, "isCollect", false, "IS_COLLECT");
        public final static Property RepeatMode = new Property(11, int.class, "repeatMode", false, "REPEAT_MODE");
        public final static Property AlarmMode = new Property(12, int.class, "alarmMode", false, "ALARM_MODE");
        public final static Property Sid = new Property(13, String.class, "sid", false, "SID");
        public final static Property CategoryId = new Property(14, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property DailyType = new Property(15, int.class, "dailyType", false, "DAILY_TYPE");
        public final static Property RemindTime = new Property(16, int.class, "remindTime", false, "REMIND_TIME");
        public final static Property IsDelete = new Property(17, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property IsModified = new Property(18, boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property ModifyId = new Property(19, Long.class, "modifyId", false, "MODIFY_ID");
        public final static Property ServerId = new Property(20, Long.class, "serverId", false, "SERVER_ID");
        public final static Property ServerCateId = new Property(21, Long.class, "serverCateId", false, "SERVER_CATE_ID");
        public final static Property IsDirty = new Property(22, boolean.class, "isDirty", false, "IS_DIRTY");
        public final static Property UpdatedOn = new Property(23, java.util.Date.class, "updatedOn", false, "UPDATED_ON");
        public final static Property ModifyOn = new Property(24, java.util.Date.class, "modifyOn", false, "MODIFY_ON");
        public final static Property DeletedOn = new Property(25, java.util.Date.class, "deletedOn", false, "DELETED_ON");
        /**
         * The last property, index 26, is bound as statement parameter 27.
         */
        public final static Property User_id = new Property(26, int.class, "user_id", false, "USER_ID");
    }

    /**
     * Kept only so attachEntity can pass it to each entity; the base class receives the same
     * session through super.
     */
    private DaoSession2 daoSession;


    public PlanTempletEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL appears on content, createTime and every primitive-typed field. Every column
        // declared without it corresponds to a field that bindValues may leave unbound and that
        // readEntity checks with isNull.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_TEMPLET_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT NOT NULL ," + // 1: content
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"LAST_CHILD_END_TIME\" INTEGER," + // 3: lastChildEndTime
                "\"REMARK\" TEXT," + // 4: remark
                "\"LEVEL\" INTEGER NOT NULL ," + // 5: level
                "\"TOP_LEVEL\" INTEGER NOT NULL ," + // 6: topLevel
                "\"NOTIFY_TIME\" INTEGER NOT NULL ," + // 7: notifyTime
                "\"NOTIFY\" INTEGER NOT NULL ," + // 8: notify
                "\"IS_SET_TIME\" INTEGER NOT NULL ," + // 9: isSetTime
                "\"IS_COLLECT\" INTEGER NOT NULL ," + // 10: isCollect
                "\"REPEAT_MODE\" INTEGER NOT NULL ," + // 11: repeatMode
                "\"ALARM_MODE\" INTEGER NOT NULL ," + // 12: alarmMode
                "\"SID\" TEXT," + // 13: sid
                "\"CATEGORY_ID\" INTEGER," + // 14: categoryId
                "\"DAILY_TYPE\" INTEGER NOT NULL ," + // 15: dailyType
                "\"REMIND_TIME\" INTEGER NOT NULL ," + // 16: remindTime
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 17: isDelete
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 18: isModified
                "\"MODIFY_ID\" INTEGER," + // 19: modifyId
                "\"SERVER_ID\" INTEGER," + // 20: serverId
                "\"SERVER_CATE_ID\" INTEGER," + // 21: serverCateId
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 22: isDirty
                "\"UPDATED_ON\" INTEGER," + // 23: updatedOn
                "\"MODIFY_ON\" INTEGER," + // 24: modifyOn
                "\"DELETED_ON\" INTEGER," + // 25: deletedOn
                "\"USER_ID\" INTEGER NOT NULL );"); // 26: user_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_TEMPLET_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanTempletEntity entity) {
        // Nullable fields are skipped rather than bound when null, so clearing first ensures a
        // skipped parameter is SQL NULL. Without it, a reused statement would keep a value bound
        // for an earlier entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT key on
        // insert. updateKeyAfterInsert then copies that key back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // content and createTime are bound without null checks, matching their NOT NULL columns. A
        // null createTime throws NullPointerException from getTime(), so callers must set both
        // before saving.
        stmt.bindString(2, entity.getContent());
        stmt.bindLong(3, entity.getCreateTime().getTime());

        Long lastChildEndTime = entity.getLastChildEndTime();
        if (lastChildEndTime != null) {
            stmt.bindLong(4, lastChildEndTime);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
        // Primitive int fields widen to long for bindLong. For example, level 3 is stored as
        // INTEGER 3.
        stmt.bindLong(6, entity.getLevel());
        stmt.bindLong(7, entity.getTopLevel());
        stmt.bindLong(8, entity.getNotifyTime());
        stmt.bindLong(9, entity.getNotify());
        stmt.bindLong(10, entity.getIsSetTime());
        // isCollect true binds 1 and false binds 0. isDelete, isModified and isDirty below use the
        // same encoding.
        stmt.bindLong(11, entity.getIsCollect() ? 1L : 0L);
        stmt.bindLong(12, entity.getRepeatMode());
        stmt.bindLong(13, entity.getAlarmMode());

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(14, sid);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(15, categoryId);
        }
        stmt.bindLong(16, entity.getDailyType());
        stmt.bindLong(17, entity.getRemindTime());
        stmt.bindLong(18, entity.getIsDelete() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsModified() ? 1L : 0L);

        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(20, modifyId);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(21, serverId);
        }

        Long serverCateId = entity.getServerCateId();
        if (serverCateId != null) {
            stmt.bindLong(22, serverCateId);
        }
        stmt.bindLong(23, entity.getIsDirty() ? 1L : 0L);

        // A null updatedOn leaves parameter 24 NULL. Otherwise the Date becomes its millisecond
        // value, so a Date at epoch + 1000 ms is stored as 1000.
        Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(24, updatedOn.getTime());
        }

        Date modifyOn = entity.getModifyOn();
        if (modifyOn != null) {
            stmt.bindLong(25, modifyOn.getTime());
        }

        Date deletedOn = entity.getDeletedOn();
        if (deletedOn != null) {
            stmt.bindLong(26, deletedOn.getTime());
        }
        // user_id is an int and is always bound, matching its NOT NULL column.
        stmt.bindLong(27, entity.getUser_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanTempletEntity entity) {
        // Same binding as the DatabaseStatement overload above but for the platform
        // SQLiteStatement type. The two must stay identical, or rows written through one path
        // would differ from rows written through the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getContent());
        stmt.bindLong(3, entity.getCreateTime().getTime());

        Long lastChildEndTime = entity.getLastChildEndTime();
        if (lastChildEndTime != null) {
            stmt.bindLong(4, lastChildEndTime);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
        stmt.bindLong(6, entity.getLevel());
        stmt.bindLong(7, entity.getTopLevel());
        stmt.bindLong(8, entity.getNotifyTime());
        stmt.bindLong(9, entity.getNotify());
        stmt.bindLong(10, entity.getIsSetTime());
        stmt.bindLong(11, entity.getIsCollect() ? 1L : 0L);
        stmt.bindLong(12, entity.getRepeatMode());
        stmt.bindLong(13, entity.getAlarmMode());

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(14, sid);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(15, categoryId);
        }
        stmt.bindLong(16, entity.getDailyType());
        stmt.bindLong(17, entity.getRemindTime());
        stmt.bindLong(18, entity.getIsDelete() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsModified() ? 1L : 0L);

        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(20, modifyId);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(21, serverId);
        }

        Long serverCateId = entity.getServerCateId();
        if (serverCateId != null) {
            stmt.bindLong(22, serverCateId);
        }
        stmt.bindLong(23, entity.getIsDirty() ? 1L : 0L);

        Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(24, updatedOn.getTime());
        }

        Date modifyOn = entity.getModifyOn();
        if (modifyOn != null) {
            stmt.bindLong(25, modifyOn.getTime());
        }

        Date deletedOn = entity.getDeletedOn();
        if (deletedOn != null) {
            stmt.bindLong(26, deletedOn.getTime());
        }
        stmt.bindLong(27, entity.getUser_id());
    }

    @Override
    protected final void attachEntity(PlanTempletEntity entity) {
        // The base class step runs first, then the entity receives this DAO's session through its
        // own __setDaoSession method.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so if this entity's columns start at cursor
        // column 4, the id is read from column 4. A NULL value yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PlanTempletEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing every column, in index order, to the entity's all-fields
        // constructor, so the argument order must match that constructor's parameter order
        // exactly. Nullable columns are checked with isNull and become null. NOT NULL columns are
        // read directly, for example content from offset + 1 and createTime as new
        // Date(getLong(offset + 2)).
        PlanTempletEntity entity = new PlanTempletEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // content
                new Date(cursor.getLong(offset + 2)), // createTime
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastChildEndTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
                cursor.getInt(offset + 5), // level
                cursor.getInt(offset + 6), // topLevel
                cursor.getLong(offset + 7), // notifyTime
                cursor.getInt(offset + 8), // notify
                cursor.getInt(offset + 9), // isSetTime
                cursor.getShort(offset + 10) != 0, // isCollect
                cursor.getInt(offset + 11), // repeatMode
                cursor.getInt(offset + 12), // alarmMode
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sid
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // categoryId
                cursor.getInt(offset + 15), // dailyType
                cursor.getInt(offset + 16), // remindTime
                cursor.getShort(offset + 17) != 0, // isDelete
                cursor.getShort(offset + 18) != 0, // isModified
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // modifyId
                cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // serverId
                cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // serverCateId
                cursor.getShort(offset + 22) != 0, // isDirty
                cursor.isNull(offset + 23) ? null : new Date(cursor.getLong(offset + 23)), // updatedOn
                cursor.isNull(offset + 24) ? null : new Date(cursor.getLong(offset + 24)), // modifyOn
                cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)), // deletedOn
                cursor.getInt(offset + 26) // user_id
        );
        // The entity returned here is not yet attached. attachEntity is a separate override that
        // gives it the session.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PlanTempletEntity entity, int offset) {
        // Refills an existing entity in place from the row instead of allocating a new one, using
        // the same column offsets and null handling as the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.getString(offset + 1));
        // createTime is read without an isNull check because its column is NOT NULL and bindValues
        // always writes it.
        entity.setCreateTime(new Date(cursor.getLong(offset + 2)));
        entity.setLastChildEndTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLevel(cursor.getInt(offset + 5));
        entity.setTopLevel(cursor.getInt(offset + 6));
        entity.setNotifyTime(cursor.getLong(offset + 7));
        entity.setNotify(cursor.getInt(offset + 8));
        entity.setIsSetTime(cursor.getInt(offset + 9));
        // The stored 0 or 1 is read as a short and compared with zero, so any non-zero integer
        // reads back as true.
        entity.setIsCollect(cursor.getShort(offset + 10) != 0);
        entity.setRepeatMode(cursor.getInt(offset + 11));
        entity.setAlarmMode(cursor.getInt(offset + 12));
        entity.setSid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCategoryId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setDailyType(cursor.getInt(offset + 15));
        entity.setRemindTime(cursor.getInt(offset + 16));
        entity.setIsDelete(cursor.getShort(offset + 17) != 0);
        entity.setIsModified(cursor.getShort(offset + 18) != 0);
        entity.setModifyId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setServerId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setServerCateId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setIsDirty(cursor.getShort(offset + 22) != 0);
        // A NULL updatedOn stays null on the entity instead of becoming a Date at epoch zero.
        entity.setUpdatedOn(cursor.isNull(offset + 23) ? null : new Date(cursor.getLong(offset + 23)));
        entity.setModifyOn(cursor.isNull(offset + 24) ? null : new Date(cursor.getLong(offset + 24)));
        entity.setDeletedOn(cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)));
        // user_id is the last column, at offset + 26, matching its property index.
        entity.setUser_id(cursor.getInt(offset + 26));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PlanTempletEntity entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so the insert's row id is the new
        // _id value. Storing it on the entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PlanTempletEntity entity) {
        // A null entity yields a null key here instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(PlanTempletEntity entity) {
        // Unlike getKey, this dereferences the entity directly, so the argument must be non-null.
        // An entity whose id was never set or assigned reports false.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations for this entity type, as well
        // as inserts and deletes.
        return true;
    }

}
