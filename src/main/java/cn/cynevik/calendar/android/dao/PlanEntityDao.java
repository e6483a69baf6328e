/*
 * Maps PlanEntity objects to rows of the PLAN_ENTITY SQLite table for greenDAO's AbstractDao,
 * which calls these overrides when it inserts, updates and loads rows. createTable and dropTable
 * manage the schema. One column order ties the parts together: Properties ordinal n is CREATE
 * TABLE column n, cursor offset n in readEntity and bind position n + 1 in bindValues. After an
 * insert, updateKeyAfterInsert writes the new row id back into the entity, and attachEntity hands
 * each attached entity the session held in daoSession. Dates are stored as epoch milliseconds and
 * booleans as 0 or 1.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import app.dao2.DaoSession2;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "PLAN_ENTITY".
*/
public class PlanEntityDao extends AbstractDao<PlanEntity, Long> {

    /**
     * The same name appears quoted inside the SQL of createTable and dropTable, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "PLAN_ENTITY";

    /**
     * Properties of entity PlanEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, and Id is the only property where it is true.
         * Each ordinal here must equal the column's position in createTable and its cursor offset
         * in readEntity, and it must be one less than its bind position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Date properties are stored as INTEGER columns holding Date.getTime() milliseconds, and
         * they are read back with new Date(long).
         */
        public final static Property CreateTime = new Property(2, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property FinishTime = new Property(3, java.util.Date.class, "finishTime", false, "FINISH_TIME");
        /**
         * Boolean properties are written as 1L or 0L and read back as getShort(...) != 0, so any
         * nonzero stored value loads as true.
         */
        public final static Property Done = new Property(4, boolean.class, "done", false, "DONE");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property TopLevel = new Property(7, int.class, "topLevel", false, "TOP_LEVEL");
        public final static Property NotifyTime = new Property(8, long.class, "notifyTime", false, "NOTIFY_TIME");
        public final static Property Notify = new Property(9, int.class, "notify", false, "NOTIFY");
        public final static Property IsSetTime = new Property(10, int.class, "isSetTime", false, "IS_SET_TIME");
        public final static Property IsCollect = new Property(11, boolean.class, "isCollect", false, "IS_COLLECT");
        public final static Property RepeatMode = new Property(12, int.class, "repeatMode", false, "REPEAT_MODE");
        public final static Property AlarmMode = new Property(13, int.class, "alarmMode", false, "ALARM_MODE");
        public final static Property Sid = new Property(14, String.class, "sid", false, "SID");
        public final static Property Filed = new Property(15, boolean.class, "filed", false, "FILED");
        /**
         * Properties typed Long, String or Date map to columns without NOT NULL and are bound only
         * when non-null. Primitive int and boolean properties map to NOT NULL columns, except
         * Content and CreateTime, which are non-primitive but NOT NULL as well.
         */
        public final static Property CategoryId = new Property(16, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property DailyType = new Property(17, int.class, "dailyType", false, "DAILY_TYPE");
        public final static Property IsDelete = new Property(18, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property IsModified = new Property(19, boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property ModifyId = new Property(20, Long.class, "modifyId", false, "MODIFY_ID");
        public final static Property ServerId = new Property(21, Long.class, "serverId", false, "SERVER_ID");
        public final static Property ServerCateId = new Property(22, Long.class, "serverCateId", false, "SERVER_CATE_ID");
        public final static Property IsDirty = new Property(23, boolean.class, "isDirty", false, "IS_DIRTY");
        public final static Property UpdatedOn = new Property(24, java.util.Date.class, "updatedOn", false, "UPDATED_ON");
        public final static Property ModifyOn = new Property(25, java.util.Date.class, "modifyOn", false, "MODIFY_ON");
        public final static Property DeletedOn = new Property(26, java.util.Date.class, "deletedOn", false, "DELETED_ON");
        public final static Property TempletId = new Property(27, Long.class, "templetId", false, "TEMPLET_ID");
        public final static Property ServerTempletId = new Property(28, Long.class, "serverTempletId", false, "SERVER_TEMPLET_ID");
        public final static Property User_id = new Property(29, int.class, "user_id", false, "USER_ID");
        public final static Property IsRead = new Property(30, boolean.class, "isRead", false, "IS_READ");
        /**
         * Ordinal 31 is the last one, so a row has 32 columns and the highest bind position is 32.
         * A new property must continue this sequence here, in createTable, in both bindValues
         * methods and in both readEntity methods.
         */
        public final static Property RemindTime = new Property(31, int.class, "remindTime", false, "REMIND_TIME");
    }

    /**
     * Kept only so that attachEntity can give the same session to every entity this DAO attaches.
     */
    private DaoSession2 daoSession;


    /**
     * The session goes both to the base class and into the field, because attachEntity needs the
     * concrete DaoSession2 type.
     */
    public PlanEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL markers must agree with bindValues. Every NOT NULL column is bound
        // unconditionally, and every nullable column is skipped when its value is null, which
        // leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT NOT NULL ," + // 1: content
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"FINISH_TIME\" INTEGER," + // 3: finishTime
                "\"DONE\" INTEGER NOT NULL ," + // 4: done
                "\"REMARK\" TEXT," + // 5: remark
                "\"LEVEL\" INTEGER NOT NULL ," + // 6: level
                "\"TOP_LEVEL\" INTEGER NOT NULL ," + // 7: topLevel
                "\"NOTIFY_TIME\" INTEGER NOT NULL ," + // 8: notifyTime
                "\"NOTIFY\" INTEGER NOT NULL ," + // 9: notify
                "\"IS_SET_TIME\" INTEGER NOT NULL ," + // 10: isSetTime
                "\"IS_COLLECT\" INTEGER NOT NULL ," + // 11: isCollect
                "\"REPEAT_MODE\" INTEGER NOT NULL ," + // 12: repeatMode
                "\"ALARM_MODE\" INTEGER NOT NULL ," + // 13: alarmMode
                "\"SID\" TEXT," + // 14: sid
                "\"FILED\" INTEGER NOT NULL ," + // 15: filed
                "\"CATEGORY_ID\" INTEGER," + // 16: categoryId
                "\"DAILY_TYPE\" INTEGER NOT NULL ," + // 17: dailyType
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 18: isDelete
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 19: isModified
                "\"MODIFY_ID\" INTEGER," + // 20: modifyId
                "\"SERVER_ID\" INTEGER," + // 21: serverId
                "\"SERVER_CATE_ID\" INTEGER," + // 22: serverCateId
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 23: isDirty
                "\"UPDATED_ON\" INTEGER," + // 24: updatedOn
                "\"MODIFY_ON\" INTEGER," + // 25: modifyOn
                "\"DELETED_ON\" INTEGER," + // 26: deletedOn
                "\"TEMPLET_ID\" INTEGER," + // 27: templetId
                "\"SERVER_TEMPLET_ID\" INTEGER," + // 28: serverTempletId
                "\"USER_ID\" INTEGER NOT NULL ," + // 29: user_id
                "\"IS_READ\" INTEGER NOT NULL ," + // 30: isRead
                "\"REMIND_TIME\" INTEGER NOT NULL );"); // 31: remindTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent fails at the database.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a compiled INSERT or UPDATE statement from the entity using 1-based positions equal to
     * property ordinal plus one, for example Remark with ordinal 5 goes to position 6. Clearing
     * first matters because the statement may be reused: a null field skips its bind, and without
     * the clear it would keep the previous entity's value instead of becoming NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanEntity entity) {
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so SQLite's AUTOINCREMENT chooses the key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Content and createTime are bound without a null check, which matches their NOT NULL
        // columns. getCreateTime() must be non-null here because getTime() is called on it
        // directly.
        stmt.bindString(2, entity.getContent());
        // The Date is stored as epoch milliseconds, for example Date(0) becomes 0 and one second
        // later becomes 1000.
        stmt.bindLong(3, entity.getCreateTime().getTime());
 
        java.util.Date finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(4, finishTime.getTime());
        }
        // true is stored as 1L and false as 0L, and the same pattern is used for every boolean
        // column.
        stmt.bindLong(5, entity.getDone() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getTopLevel());
        // notifyTime is already a primitive long, so it is bound as is rather than converted from
        // a Date like createTime.
        stmt.bindLong(9, entity.getNotifyTime());
        stmt.bindLong(10, entity.getNotify());
        stmt.bindLong(11, entity.getIsSetTime());
        stmt.bindLong(12, entity.getIsCollect() ? 1L: 0L);
        stmt.bindLong(13, entity.getRepeatMode());
        stmt.bindLong(14, entity.getAlarmMode());
 
        // sid, categoryId, modifyId, serverId, serverCateId, the three dates that follow and both
        // templet ids all use the same rule: they are bound only when non-null, so a null is
        // stored as NULL.
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(15, sid);
        }
        stmt.bindLong(16, entity.getFiled() ? 1L: 0L);
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(17, categoryId);
        }
        stmt.bindLong(18, entity.getDailyType());
        stmt.bindLong(19, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsModified() ? 1L: 0L);
 
        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(21, modifyId);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(22, serverId);
        }
 
        Long serverCateId = entity.getServerCateId();
        if (serverCateId != null) {
            stmt.bindLong(23, serverCateId);
        }
        stmt.bindLong(24, entity.getIsDirty() ? 1L: 0L);
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(25, updatedOn.getTime());
        }
 
        java.util.Date modifyOn = entity.getModifyOn();
        if (modifyOn != null) {
            stmt.bindLong(26, modifyOn.getTime());
        }
 
        java.util.Date deletedOn = entity.getDeletedOn();
        if (deletedOn != null) {
            stmt.bindLong(27, deletedOn.getTime());
        }
 
        Long templetId = entity.getTempletId();
        if (templetId != null) {
            stmt.bindLong(28, templetId);
        }
 
        Long serverTempletId = entity.getServerTempletId();
        if (serverTempletId != null) {
            stmt.bindLong(29, serverTempletId);
        }
        // The last three columns are NOT NULL primitives and are bound unconditionally at
        // positions 30 to 32.
        stmt.bindLong(30, entity.getUser_id());
        stmt.bindLong(31, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(32, entity.getRemindTime());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but against a raw Android
     * SQLiteStatement. The two bodies must stay identical in positions and null handling, or rows
     * written through one path would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getContent());
        stmt.bindLong(3, entity.getCreateTime().getTime());
 
        java.util.Date finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(4, finishTime.getTime());
        }
        stmt.bindLong(5, entity.getDone() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getTopLevel());
        stmt.bindLong(9, entity.getNotifyTime());
        stmt.bindLong(10, entity.getNotify());
        stmt.bindLong(11, entity.getIsSetTime());
        stmt.bindLong(12, entity.getIsCollect() ? 1L: 0L);
        stmt.bindLong(13, entity.getRepeatMode());
        stmt.bindLong(14, entity.getAlarmMode());
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(15, sid);
        }
        stmt.bindLong(16, entity.getFiled() ? 1L: 0L);
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(17, categoryId);
        }
        stmt.bindLong(18, entity.getDailyType());
        stmt.bindLong(19, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsModified() ? 1L: 0L);
 
        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(21, modifyId);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(22, serverId);
        }
 
        Long serverCateId = entity.getServerCateId();
        if (serverCateId != null) {
            stmt.bindLong(23, serverCateId);
        }
        stmt.bindLong(24, entity.getIsDirty() ? 1L: 0L);
 
        java.util.Date updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindLong(25, updatedOn.getTime());
        }
 
        java.util.Date modifyOn = entity.getModifyOn();
        if (modifyOn != null) {
            stmt.bindLong(26, modifyOn.getTime());
        }
 
        java.util.Date deletedOn = entity.getDeletedOn();
        if (deletedOn != null) {
            stmt.bindLong(27, deletedOn.getTime());
        }
 
        Long templetId = entity.getTempletId();
        if (templetId != null) {
            stmt.bindLong(28, templetId);
        }
 
        Long serverTempletId = entity.getServerTempletId();
        if (serverTempletId != null) {
            stmt.bindLong(29, serverTempletId);
        }
        stmt.bindLong(30, entity.getUser_id());
        stmt.bindLong(31, entity.getIsRead() ? 1L: 0L);
        stmt.bindLong(32, entity.getRemindTime());
    }

    /**
     * The base class handles attaching first, and then the entity receives the DAO session through
     * __setDaoSession.
     */
    @Override
    protected final void attachEntity(PlanEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, and a NULL id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlanEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the cursor columns offset through offset + 31, passing them in
        // PlanEntity's constructor argument order. The offset lets the row start at a column other
        // than 0. Nullable columns are checked with isNull so that they become null rather than 0
        // or an empty value. Content, createTime and the primitive columns are read directly,
        // which relies on their NOT NULL constraint.
        PlanEntity entity = new PlanEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // content
            new java.util.Date(cursor.getLong(offset + 2)), // createTime
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // finishTime
            cursor.getShort(offset + 4) != 0, // done
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.getInt(offset + 6), // level
            cursor.getInt(offset + 7), // topLevel
            cursor.getLong(offset + 8), // notifyTime
            cursor.getInt(offset + 9), // notify
            cursor.getInt(offset + 10), // isSetTime
            cursor.getShort(offset + 11) != 0, // isCollect
            cursor.getInt(offset + 12), // repeatMode
            cursor.getInt(offset + 13), // alarmMode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sid
            cursor.getShort(offset + 15) != 0, // filed
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // categoryId
            cursor.getInt(offset + 17), // dailyType
            cursor.getShort(offset + 18) != 0, // isDelete
            cursor.getShort(offset + 19) != 0, // isModified
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // modifyId
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // serverId
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // serverCateId
            cursor.getShort(offset + 23) != 0, // isDirty
            cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)), // updatedOn
            cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)), // modifyOn
            cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)), // deletedOn
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // templetId
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // serverTempletId
            cursor.getInt(offset + 29), // user_id
            cursor.getShort(offset + 30) != 0, // isRead
            cursor.getInt(offset + 31) // remindTime
        );
        // The new entity is returned to the caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlanEntity entity, int offset) {
        // Overwrites every field of an existing entity in place from the same column layout as the
        // constructor-based readEntity. The two methods must map the same offsets to the same
        // fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.getString(offset + 1));
        entity.setCreateTime(new java.util.Date(cursor.getLong(offset + 2)));
        entity.setFinishTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDone(cursor.getShort(offset + 4) != 0);
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setTopLevel(cursor.getInt(offset + 7));
        entity.setNotifyTime(cursor.getLong(offset + 8));
        entity.setNotify(cursor.getInt(offset + 9));
        entity.setIsSetTime(cursor.getInt(offset + 10));
        entity.setIsCollect(cursor.getShort(offset + 11) != 0);
        entity.setRepeatMode(cursor.getInt(offset + 12));
        entity.setAlarmMode(cursor.getInt(offset + 13));
        entity.setSid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFiled(cursor.getShort(offset + 15) != 0);
        entity.setCategoryId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setDailyType(cursor.getInt(offset + 17));
        entity.setIsDelete(cursor.getShort(offset + 18) != 0);
        entity.setIsModified(cursor.getShort(offset + 19) != 0);
        entity.setModifyId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setServerId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setServerCateId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setIsDirty(cursor.getShort(offset + 23) != 0);
        entity.setUpdatedOn(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
        entity.setModifyOn(cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)));
        entity.setDeletedOn(cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)));
        entity.setTempletId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setServerTempletId(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setUser_id(cursor.getInt(offset + 29));
        entity.setIsRead(cursor.getShort(offset + 30) != 0);
        entity.setRemindTime(cursor.getInt(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PlanEntity entity, long rowId) {
        // The row id from the insert becomes the entity's key, so inserting a row that receives
        // row id 7 sets id to 7 and returns 7 for the base class to use.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlanEntity entity) {
        // A null entity yields a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PlanEntity entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // entity. It reports false for an entity that has not been inserted or given an id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that PlanEntity instances may be changed after they are created. This
        // agrees with the setter-based readEntity and with updateKeyAfterInsert, which writes the
        // id into the entity.
        return true;
    }
    
}
