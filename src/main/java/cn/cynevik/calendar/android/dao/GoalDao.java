/*
 * Maps Goal objects to rows of the SQLite table GOAL through greenDAO, with 30 columns whose
 * positions are shared by the Properties ordinals, the CREATE TABLE column order, the 1-based
 * statement bind indices and the 0-based cursor offsets. On writes, the base class calls one of
 * the bindValues methods to turn an entity into statement parameters. For inserts it then calls
 * updateKeyAfterInsert to copy the generated row id back. On reads, readEntity rebuilds or refills
 * a Goal from a cursor row, and attachEntity hands the session to it. queryByGoalCategoryId lazily
 * builds one shared query and reuses it across calls.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.dao2.DaoSession2;

import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "GOAL".
*/
public class GoalDao extends AbstractDao<Goal, Long> {

    /**
     * Table name used in the generated SQL, which also spells it out literally as "GOAL".
     */
    public static final String TABLENAME = "GOAL";

    /**
     * Properties of entity Goal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal is the cursor offset from the row start and one less than the bind index.
         * Primitive classes such as long.class mark NOT NULL columns, and boxed ones such as
         * Long.class mark nullable ones.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Goal_id = new Property(1, long.class, "goal_id", false, "GOAL_ID");
        public final static Property User_id = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property Interval_id = new Property(3, Long.class, "interval_id", false, "INTERVAL_ID");
        public final static Property Icon = new Property(4, int.class, "icon", false, "ICON");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property GoalCategoryId = new Property(6, Long.class, "goalCategoryId", false, "GOAL_CATEGORY_ID");
        public final static Property IsCollected = new Property(7, boolean.class, "isCollected", false, "IS_COLLECTED");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property RepeatMode = new Property(9, int.class, "repeatMode", false, "REPEAT_MODE");
        public final static Property Repeat_property = new Property(10, String.class, "repeat_property", false, "REPEAT_PROPERTY");
        public final static Property AlarmTime = new Property(11, Long.class, "alarmTime", false, "ALARM_TIME");
        public final static Property ColorId = new Property(12, int.class, "colorId", false, "COLOR_ID");
        public final static Property StartTimeMill = new Property(13, Long.class, "startTimeMill", false, "START_TIME_MILL");
        public final static Property EndTimeMill = new Property(14, Long.class, "endTimeMill", false, "END_TIME_MILL");
        public final static Property IsActivated = new Property(15, boolean.class, "isActivated", false, "IS_ACTIVATED");
        public final static Property ActivateTime = new Property(16, Long.class, "activateTime", false, "ACTIVATE_TIME");
        public final static Property IsDefault = new Property(17, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Sid = new Property(18, String.class, "sid", false, "SID");
        public final static Property SortIndex = new Property(19, int.class, "sortIndex", false, "SORT_INDEX");
        public final static Property IsDelete = new Property(20, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property IsModified = new Property(21, boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property ModifyId = new Property(22, Long.class, "modifyId", false, "MODIFY_ID");
        /**
         * The four Date properties are stored as INTEGER columns holding epoch milliseconds,
         * converted by getTime() on write and new Date(long) on read.
         */
        public final static Property Modified_on = new Property(23, Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(24, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(25, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(26, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Server_category_id = new Property(27, long.class, "server_category_id", false, "SERVER_CATEGORY_ID");
        public final static Property Is_dirty = new Property(28, boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property Template_id = new Property(29, int.class, "template_id", false, "TEMPLATE_ID");
    }

    /**
     * Kept so that attachEntity can give every loaded or inserted Goal a reference to this
     * session.
     */
    private DaoSession2 daoSession;

    /**
     * Built on the first queryByGoalCategoryId call and then shared by all threads; creation is
     * guarded by synchronizing on this DAO.
     */
    private Query<Goal> goalCategoryQuery;

    /**
     * The session goes both to the base class and to the local field that attachEntity reads.
     */
    public GoalDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has GOAL is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay in step with the Property ordinals, the bind indices and
        // readEntity. For example, NAME is column 5, bind index 6 and cursor offset + 5. Inserting
        // a column in the middle without renumbering all four would shift every later value.
        db.execSQL("CREATE TABLE " + constraint + "\"GOAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GOAL_ID\" INTEGER NOT NULL ," + // 1: goal_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"INTERVAL_ID\" INTEGER," + // 3: interval_id
                "\"ICON\" INTEGER NOT NULL ," + // 4: icon
                "\"NAME\" TEXT NOT NULL ," + // 5: name
                "\"GOAL_CATEGORY_ID\" INTEGER," + // 6: goalCategoryId
                "\"IS_COLLECTED\" INTEGER NOT NULL ," + // 7: isCollected
                "\"REMARK\" TEXT," + // 8: remark
                "\"REPEAT_MODE\" INTEGER NOT NULL ," + // 9: repeatMode
                "\"REPEAT_PROPERTY\" TEXT," + // 10: repeat_property
                "\"ALARM_TIME\" INTEGER," + // 11: alarmTime
                "\"COLOR_ID\" INTEGER NOT NULL ," + // 12: colorId
                "\"START_TIME_MILL\" INTEGER," + // 13: startTimeMill
                "\"END_TIME_MILL\" INTEGER," + // 14: endTimeMill
                "\"IS_ACTIVATED\" INTEGER NOT NULL ," + // 15: isActivated
                "\"ACTIVATE_TIME\" INTEGER," + // 16: activateTime
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 17: isDefault
                "\"SID\" TEXT NOT NULL ," + // 18: sid
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 19: sortIndex
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 20: isDelete
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 21: isModified
                "\"MODIFY_ID\" INTEGER," + // 22: modifyId
                "\"MODIFIED_ON\" INTEGER," + // 23: modified_on
                "\"CREATED_ON\" INTEGER," + // 24: created_on
                "\"UPDATED_ON\" INTEGER," + // 25: updated_on
                "\"DELETED_ON\" INTEGER," + // 26: deleted_on
                "\"SERVER_CATEGORY_ID\" INTEGER NOT NULL ," + // 27: server_category_id
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 28: is_dirty
                "\"TEMPLATE_ID\" INTEGER NOT NULL );"); // 29: template_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true, the call is
        // a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOAL\"";
        db.execSQL(sql);
    }

    /**
     * Variant for greenDAO's DatabaseStatement wrapper; the SQLiteStatement overload below binds
     * the same values in the same order and must be changed in lockstep with it.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Goal entity) {
        // Statements are reused across entities, and nullable fields are skipped rather than bound
        // when null. Clearing first turns every skipped index into NULL instead of leaving the
        // previous entity's value in place.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, so it is written as NULL and SQLite's AUTOINCREMENT on
        // _id assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is the Property ordinal plus one: goal_id has ordinal 1 and goes to index 2.
        stmt.bindLong(2, entity.getGoal_id());
        stmt.bindLong(3, entity.getUser_id());
 
        Long interval_id = entity.getInterval_id();
        if (interval_id != null) {
            stmt.bindLong(4, interval_id);
        }
        stmt.bindLong(5, entity.getIcon());
        // Name is bound without a null check, so callers must supply a non-null value to match the
        // NOT NULL NAME column. The same applies to sid at index 19.
        stmt.bindString(6, entity.getName());
 
        Long goalCategoryId = entity.getGoalCategoryId();
        if (goalCategoryId != null) {
            stmt.bindLong(7, goalCategoryId);
        }
        // Booleans are stored as INTEGER 1 or 0; readEntity turns them back with getShort(...) !=
        // 0, so any non-zero value reads as true.
        stmt.bindLong(8, entity.getIsCollected() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        stmt.bindLong(10, entity.getRepeatMode());
 
        String repeat_property = entity.getRepeat_property();
        if (repeat_property != null) {
            stmt.bindString(11, repeat_property);
        }
 
        Long alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            stmt.bindLong(12, alarmTime);
        }
        stmt.bindLong(13, entity.getColorId());
 
        Long startTimeMill = entity.getStartTimeMill();
        if (startTimeMill != null) {
            stmt.bindLong(14, startTimeMill);
        }
 
        Long endTimeMill = entity.getEndTimeMill();
        if (endTimeMill != null) {
            stmt.bindLong(15, endTimeMill);
        }
        stmt.bindLong(16, entity.getIsActivated() ? 1L: 0L);
 
        Long activateTime = entity.getActivateTime();
        if (activateTime != null) {
            stmt.bindLong(17, activateTime);
        }
        stmt.bindLong(18, entity.getIsDefault() ? 1L: 0L);
        stmt.bindString(19, entity.getSid());
        stmt.bindLong(20, entity.getSortIndex());
        stmt.bindLong(21, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsModified() ? 1L: 0L);
 
        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(23, modifyId);
        }
 
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            // Dates are stored as milliseconds since the epoch; a Date of 1500 ms is written as
            // 1500 and read back as new Date(1500).
            stmt.bindLong(24, modified_on.getTime());
        }
 
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(25, created_on.getTime());
        }
 
        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(26, updated_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(27, deleted_on.getTime());
        }
        stmt.bindLong(28, entity.getServer_category_id());
        stmt.bindLong(29, entity.getIs_dirty() ? 1L: 0L);
        stmt.bindLong(30, entity.getTemplate_id());
    }

    /**
     * Same bindings as the DatabaseStatement overload, written for Android's SQLiteStatement; any
     * change to column order must be mirrored in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Goal entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGoal_id());
        stmt.bindLong(3, entity.getUser_id());
 
        Long interval_id = entity.getInterval_id();
        if (interval_id != null) {
            stmt.bindLong(4, interval_id);
        }
        stmt.bindLong(5, entity.getIcon());
        stmt.bindString(6, entity.getName());
 
        Long goalCategoryId = entity.getGoalCategoryId();
        if (goalCategoryId != null) {
            stmt.bindLong(7, goalCategoryId);
        }
        stmt.bindLong(8, entity.getIsCollected() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        stmt.bindLong(10, entity.getRepeatMode());
 
        String repeat_property = entity.getRepeat_property();
        if (repeat_property != null) {
            stmt.bindString(11, repeat_property);
        }
 
        Long alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            stmt.bindLong(12, alarmTime);
        }
        stmt.bindLong(13, entity.getColorId());
 
        Long startTimeMill = entity.getStartTimeMill();
        if (startTimeMill != null) {
            stmt.bindLong(14, startTimeMill);
        }
 
        Long endTimeMill = entity.getEndTimeMill();
        if (endTimeMill != null) {
            stmt.bindLong(15, endTimeMill);
        }
        stmt.bindLong(16, entity.getIsActivated() ? 1L: 0L);
 
        Long activateTime = entity.getActivateTime();
        if (activateTime != null) {
            stmt.bindLong(17, activateTime);
        }
        stmt.bindLong(18, entity.getIsDefault() ? 1L: 0L);
        stmt.bindString(19, entity.getSid());
        stmt.bindLong(20, entity.getSortIndex());
        stmt.bindLong(21, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsModified() ? 1L: 0L);
 
        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(23, modifyId);
        }
 
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(24, modified_on.getTime());
        }
 
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(25, created_on.getTime());
        }
 
        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(26, updated_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(27, deleted_on.getTime());
        }
        stmt.bindLong(28, entity.getServer_category_id());
        stmt.bindLong(29, entity.getIs_dirty() ? 1L: 0L);
        stmt.bindLong(30, entity.getTemplate_id());
    }

    /**
     * The base class attaches the entity first, then the entity receives the session so its own
     * methods can reach other DAOs.
     */
    @Override
    protected final void attachEntity(Goal entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The primary key _id sits at offset + 0. A NULL there yields a null key, since getLong cannot
     * signal NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Offset is the index of the _id column within the cursor row. It is 0 for a plain GOAL query
     * and larger when other columns come first, and every field is read at offset plus its
     * ordinal.
     */
    @Override
    public Goal readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, since getLong or getString alone would
        // not keep NULL distinct. NOT NULL columns such as goal_id, name and sid are read
        // directly. Argument order must match the Goal constructor's parameter order.
        Goal entity = new Goal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // goal_id
            cursor.getInt(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // interval_id
            cursor.getInt(offset + 4), // icon
            cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // goalCategoryId
            cursor.getShort(offset + 7) != 0, // isCollected
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.getInt(offset + 9), // repeatMode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // repeat_property
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // alarmTime
            cursor.getInt(offset + 12), // colorId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // startTimeMill
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // endTimeMill
            cursor.getShort(offset + 15) != 0, // isActivated
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // activateTime
            cursor.getShort(offset + 17) != 0, // isDefault
            cursor.getString(offset + 18), // sid
            cursor.getInt(offset + 19), // sortIndex
            cursor.getShort(offset + 20) != 0, // isDelete
            cursor.getShort(offset + 21) != 0, // isModified
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // modifyId
            cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)), // modified_on
            cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)), // created_on
            cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)), // updated_on
            cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)), // deleted_on
            cursor.getLong(offset + 27), // server_category_id
            cursor.getShort(offset + 28) != 0, // is_dirty
            cursor.getInt(offset + 29) // template_id
        );
        // Returns a fresh Goal; the base class, not this method, decides whether it is attached or
        // cached.
        return entity;
    }
     
    /**
     * Refills an existing Goal in place using the same offsets and NULL rules as the
     * constructor-based readEntity. This keeps an already held instance in step with the database
     * row.
     */
    @Override
    public void readEntity(Cursor cursor, Goal entity, int offset) {
        // Each setter mirrors one constructor argument; a new column has to be added both here and
        // in the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoal_id(cursor.getLong(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setInterval_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIcon(cursor.getInt(offset + 4));
        // Read without an isNull check because NAME is declared NOT NULL.
        entity.setName(cursor.getString(offset + 5));
        entity.setGoalCategoryId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        // isCollected is read as 1/0 integer: 0 gives false, anything else true.
        entity.setIsCollected(cursor.getShort(offset + 7) != 0);
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRepeatMode(cursor.getInt(offset + 9));
        entity.setRepeat_property(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAlarmTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setColorId(cursor.getInt(offset + 12));
        entity.setStartTimeMill(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setEndTimeMill(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setIsActivated(cursor.getShort(offset + 15) != 0);
        entity.setActivateTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setIsDefault(cursor.getShort(offset + 17) != 0);
        entity.setSid(cursor.getString(offset + 18));
        entity.setSortIndex(cursor.getInt(offset + 19));
        entity.setIsDelete(cursor.getShort(offset + 20) != 0);
        entity.setIsModified(cursor.getShort(offset + 21) != 0);
        entity.setModifyId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        // The four Date columns come back as new Date objects built from stored milliseconds, or
        // null when the column is NULL.
        entity.setModified_on(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
        entity.setCreated_on(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
        entity.setUpdated_on(cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)));
        entity.setDeleted_on(cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)));
        entity.setServer_category_id(cursor.getLong(offset + 27));
        entity.setIs_dirty(cursor.getShort(offset + 28) != 0);
        entity.setTemplate_id(cursor.getInt(offset + 29));
     }
    
    /**
     * After an insert, the base class passes the SQLite row id. Because _id is INTEGER PRIMARY
     * KEY, that row id is the _id value, so a Goal inserted with a null id and assigned row 7 ends
     * up with getId() == 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(Goal entity, long rowId) {
        // Writing the id back lets later updates and deletes on the same instance find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Tolerates a null entity and returns null for it, as well as for an entity that has not been
     * inserted yet.
     */
    @Override
    public Long getKey(Goal entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so the argument has to be non-null.
     */
    @Override
    public boolean hasKey(Goal entity) {
        // An id is set only once the entity has been inserted or loaded, so a null id means the
        // entity has no row yet.
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that entities of this type may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Lists the goals whose goal category id matches the given one; the query is built once and reused. */
    public List<Goal> queryByGoalCategoryId(Long goalCategoryId) {
        // Only the lazy build is synchronized. Once goalCategoryQuery is set, callers read it
        // without locking and rely on forCurrentThread for isolation.
        synchronized (this) {
            if (goalCategoryQuery == null) {
                QueryBuilder<Goal> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0; each call replaces it through
                // setParameter before the query runs.
                queryBuilder.where(Properties.GoalCategoryId.eq(null));
                goalCategoryQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread. Setting the
        // parameter on it does not disturb another thread using the shared goalCategoryQuery at
        // the same time.
        Query<Goal> query = goalCategoryQuery.forCurrentThread();
        // Index 0 is the single ? produced by the GoalCategoryId condition above. A goalCategoryId
        // of 3 makes the query return the goals whose GOAL_CATEGORY_ID equals 3.
        query.setParameter(0, goalCategoryId);
        return query.list();
    }

}
