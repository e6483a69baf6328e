/*
 * Maps GoalDay objects to and from rows of the GOAL_DAY SQLite table through greenDAO's
 * AbstractDao. The table has twenty columns, and one column order is shared by createTable, the
 * Properties ordinals, both bindValues methods and both readEntity methods, so all of them must
 * change together. Writes go through bindValues, and reads rebuild or refill entities from a
 * cursor. After an insert, updateKeyAfterInsert copies the generated row id back into the entity.
 * queryByGoalId builds one parameterised query on its first call and then reuses it for every
 * call.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.goals.entity.GoalDay;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import app.dao2.DaoSession2;

/**
 * Uses GoalDay's Long id as the primary key, so a null id means the entity has not been inserted
 * yet.
 */
public class GoalDayDao extends org.greenrobot.greendao.AbstractDao<GoalDay, Long> {

    /**
     * Holds the same table name that the SQL in createTable and dropTable writes out literally, so
     * a rename has to touch all three.
     */
    public static final String TABLENAME = "GOAL_DAY";
    /**
     * Kept so that attachEntity can hand the session to each entity it loads or inserts.
     */
    private DaoSession2 daoSession;

    public GoalDayDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when ifNotExists is true, so callers can run this safely on a
        // database that may already have the table, while false makes a second call fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns declared NOT NULL match the primitive long, int and boolean properties, plus
        // SID; the nullable columns match the boxed Long, Date and String properties.
        db.execSQL("CREATE TABLE " + constraint + "\"GOAL_DAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 1: record_id
                "\"INTERVAL_ID\" INTEGER," + // 2: interval_id
                "\"GOAL_ID\" INTEGER," + // 3: goalId
                "\"USER_ID\" INTEGER NOT NULL ," + // 4: user_id
                "\"SID\" TEXT NOT NULL ," + // 5: sid
                "\"BELONG_TIME\" INTEGER," + // 6: belong_time
                "\"GOAL_TIME\" INTEGER," + // 7: goalTime
                "\"PUNCH_STATE\" INTEGER NOT NULL ," + // 8: punchState
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 9: isDelete
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 10: isModified
                "\"MODIFY_ID\" INTEGER," + // 11: modifyId
                "\"MODIFIED_ON\" INTEGER," + // 12: modified_on
                "\"CREATED_ON\" INTEGER," + // 13: created_on
                "\"UPDATED_ON\" INTEGER," + // 14: updated_on
                "\"DELETED_ON\" INTEGER," + // 15: deleted_on
                "\"SERVER_INTERVAL_ID\" INTEGER NOT NULL ," + // 16: server_interval_id
                "\"SERVER_GOAL_ID\" INTEGER NOT NULL ," + // 17: server_goal_id
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 18: is_dirty
                "\"IMAGE\" TEXT);"); // 19: image
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOAL_DAY\"";
        db.execSQL(sql);
    }


    /**
     * Properties of entity GoalDay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor column offset used in readEntity and is one less than the
         * 1-based bind index in bindValues; for example Image has ordinal 19, cursor offset+19 and
         * bind index 20.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Record_id = new Property(1, long.class, "record_id", false, "RECORD_ID");
        public final static Property Interval_id = new Property(2, Long.class, "interval_id", false, "INTERVAL_ID");
        public final static Property GoalId = new Property(3, Long.class, "goalId", false, "GOAL_ID");
        public final static Property User_id = new Property(4, int.class, "user_id", false, "USER_ID");
        public final static Property Sid = new Property(5, String.class, "sid", false, "SID");
        /**
         * Date properties are stored as INTEGER epoch milliseconds, not as text.
         */
        public final static Property Belong_time = new Property(6, Date.class, "belong_time", false, "BELONG_TIME");
        public final static Property GoalTime = new Property(7, Long.class, "goalTime", false, "GOAL_TIME");
        public final static Property PunchState = new Property(8, int.class, "punchState", false, "PUNCH_STATE");
        /**
         * Booleans are stored as 1 or 0 in INTEGER columns.
         */
        public final static Property IsDelete = new Property(9, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property IsModified = new Property(10, boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property ModifyId = new Property(11, Long.class, "modifyId", false, "MODIFY_ID");
        public final static Property Modified_on = new Property(12, Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(13, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(14, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(15, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Server_interval_id = new Property(16, long.class, "server_interval_id", false, "SERVER_INTERVAL_ID");
        public final static Property Server_goal_id = new Property(17, long.class, "server_goal_id", false, "SERVER_GOAL_ID");
        public final static Property Is_dirty = new Property(18, boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property Image = new Property(19, String.class, "image", false, "IMAGE");
    }

    /**
     * Returns the days of the given goal, ordered by belong time.
     */
    public List<GoalDay> queryByGoalId(Long goalId) {
        // The lock makes the query object get built only once, even when several threads make
        // their first call together.
        synchronized (this) {
            if (goalIdQuery == null) {
                QueryBuilder<GoalDay> queryBuilder = queryBuilder();
                // Passes eq(null) only to reserve parameter slot 0, which each call fills with the
                // real goalId through setParameter.
                queryBuilder.where(Properties.GoalId.eq(null));
                // T is the table alias that greenDAO's QueryBuilder gives to the entity table, so
                // this sorts rows by BELONG_TIME, earliest first.
                queryBuilder.orderRaw("T.\'BELONG_TIME\' ASC");
                goalIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the query, so setting the parameter
        // here does not change a query another thread is running.
        Query<GoalDay> query = goalIdQuery.forCurrentThread();
        // Index 0 is the single placeholder reserved by the eq(null) condition above.
        query.setParameter(0, goalId);
        return query.list();
    }

    /**
     * Starts as null and is filled on the first queryByGoalId call, then reused for every later
     * call.
     */
    private Query<GoalDay> goalIdQuery;

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoalDay entity) {
        // Clearing first matters because null fields below are skipped rather than bound; without
        // the clear, a reused statement would keep the previous entity's value in those slots
        // instead of NULL.
        stmt.clearBindings();

        // When the id is null it stays unbound, and SQLite's AUTOINCREMENT primary key gives the
        // row a new id, which updateKeyAfterInsert then writes back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound without a null check because their getters cannot return
        // null.
        stmt.bindLong(2, entity.getRecord_id());

        Long interval_id = entity.getInterval_id();
        if (interval_id != null) {
            stmt.bindLong(3, interval_id);
        }

        Long goalId = entity.getGoalId();
        if (goalId != null) {
            stmt.bindLong(4, goalId);
        }
        stmt.bindLong(5, entity.getUser_id());
        // SID is NOT NULL in the schema, so this is bound with no null check, unlike the other
        // String column, IMAGE.
        stmt.bindString(6, entity.getSid());

        // A Date is stored as getTime() milliseconds, so a Date 1000 ms after the epoch is written
        // as 1000.
        Date belong_time = entity.getBelong_time();
        if (belong_time != null) {
            stmt.bindLong(7, belong_time.getTime());
        }

        Long goalTime = entity.getGoalTime();
        if (goalTime != null) {
            stmt.bindLong(8, goalTime);
        }
        stmt.bindLong(9, entity.getPunchState());
        // A true flag becomes 1 and a false flag becomes 0; readEntity treats any nonzero value as
        // true.
        stmt.bindLong(10, entity.getIsDelete() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsModified() ? 1L : 0L);

        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(12, modifyId);
        }

        Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(13, modified_on.getTime());
        }

        Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(14, created_on.getTime());
        }

        Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(15, updated_on.getTime());
        }

        Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(16, deleted_on.getTime());
        }
        stmt.bindLong(17, entity.getServer_interval_id());
        stmt.bindLong(18, entity.getServer_goal_id());
        stmt.bindLong(19, entity.getIs_dirty() ? 1L : 0L);

        // IMAGE is the last column, at bind index 20, and stays NULL when the entity has no image.
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(20, image);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoalDay entity) {
        // Binds the same values in the same slots as the SQLiteStatement overload, but through
        // greenDAO's DatabaseStatement wrapper; the two methods must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRecord_id());

        Long interval_id = entity.getInterval_id();
        if (interval_id != null) {
            stmt.bindLong(3, interval_id);
        }

        Long goalId = entity.getGoalId();
        if (goalId != null) {
            stmt.bindLong(4, goalId);
        }
        stmt.bindLong(5, entity.getUser_id());
        stmt.bindString(6, entity.getSid());

        Date belong_time = entity.getBelong_time();
        if (belong_time != null) {
            stmt.bindLong(7, belong_time.getTime());
        }

        Long goalTime = entity.getGoalTime();
        if (goalTime != null) {
            stmt.bindLong(8, goalTime);
        }
        stmt.bindLong(9, entity.getPunchState());
        stmt.bindLong(10, entity.getIsDelete() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsModified() ? 1L : 0L);

        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(12, modifyId);
        }

        Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(13, modified_on.getTime());
        }

        Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(14, created_on.getTime());
        }

        Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(15, updated_on.getTime());
        }

        Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(16, deleted_on.getTime());
        }
        stmt.bindLong(17, entity.getServer_interval_id());
        stmt.bindLong(18, entity.getServer_goal_id());
        stmt.bindLong(19, entity.getIs_dirty() ? 1L : 0L);

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(20, image);
        }
    }

    @Override
    protected final void attachEntity(GoalDay entity) {
        // Lets the base class register the entity first, then gives the entity the session so it
        // can reach other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset and returns null for a NULL id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoalDay readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order, and offset shifts every column so the
        // entity's fields can start partway through a wider cursor row; with offset 5, sid would
        // be read from column 10.
        GoalDay entity = new GoalDay( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // record_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // interval_id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // goalId
                cursor.getInt(offset + 4), // user_id
                cursor.getString(offset + 5), // sid
                cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // belong_time
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // goalTime
                cursor.getInt(offset + 8), // punchState
                cursor.getShort(offset + 9) != 0, // isDelete
                cursor.getShort(offset + 10) != 0, // isModified
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // modifyId
                cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // modified_on
                cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // created_on
                cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // updated_on
                cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // deleted_on
                cursor.getLong(offset + 16), // server_interval_id
                cursor.getLong(offset + 17), // server_goal_id
                cursor.getShort(offset + 18) != 0, // is_dirty
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // image
        );
        // Builds a new entity; the three-argument readEntity below refills an existing instance
        // with the same conversions.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoalDay entity, int offset) {
        // Sets every field, including the nullable ones, so no value from the entity's earlier
        // state is left behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecord_id(cursor.getLong(offset + 1));
        entity.setInterval_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGoalId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUser_id(cursor.getInt(offset + 4));
        entity.setSid(cursor.getString(offset + 5));
        entity.setBelong_time(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setGoalTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPunchState(cursor.getInt(offset + 8));
        entity.setIsDelete(cursor.getShort(offset + 9) != 0);
        entity.setIsModified(cursor.getShort(offset + 10) != 0);
        entity.setModifyId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setModified_on(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setCreated_on(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setUpdated_on(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setDeleted_on(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        entity.setServer_interval_id(cursor.getLong(offset + 16));
        entity.setServer_goal_id(cursor.getLong(offset + 17));
        entity.setIs_dirty(cursor.getShort(offset + 18) != 0);
        entity.setImage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }
     
    @Override
    protected final Long updateKeyAfterInsert(GoalDay entity, long rowId) {
        // Stores SQLite's row id as the entity's id, so after an insert hasKey returns true and
        // later updates can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoalDay entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoalDay entity) {
        // Unlike getKey, this reads entity directly, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated and
        // refreshed, not only inserted and deleted.
        return true;
    }
    
}
