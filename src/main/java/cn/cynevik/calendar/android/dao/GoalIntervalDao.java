/*
 * Maps GoalInterval entities to the GOAL_INTERVAL SQLite table for greenDAO, converting each field
 * to and from one column. The static createTable and dropTable build and remove the table. The two
 * bindValues overloads write an entity's fields into a prepared statement, and readKey and the two
 * readEntity methods rebuild keys and entities from cursor rows. Every method relies on one fixed
 * column order: Properties ordinal n is SQL column n, statement parameter n + 1 and cursor
 * position offset + n, so adding or moving a column means changing all of these places together.
 * The nullable _id is the key; when it is null on insert, SQLite assigns one and
 * updateKeyAfterInsert writes it back into the entity.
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
import cn.cynevik.assistant.android.goals.entity.GoalInterval;

/**
 * DAO for table "GOAL_INTERVAL".
 */
public class GoalIntervalDao extends AbstractDao<GoalInterval, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "GOAL_INTERVAL";

    /**
     * Properties of entity GoalInterval.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 14 give each field's column position, and the true flag marks Id as the
         * primary key. Long and Date types mark the columns that may hold NULL, and primitive
         * types mark the NOT NULL ones, matching the clauses in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Interval_id = new Property(1, long.class, "interval_id", false, "INTERVAL_ID");
        public final static Property Goal_id = new Property(2, Long.class, "goal_id", false, "GOAL_ID");
        public final static Property User_id = new Property(3, int.class, "user_id", false, "USER_ID");
        public final static Property Start_time = new Property(4, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(5, long.class, "end_time", false, "END_TIME");
        public final static Property Is_deleted = new Property(6, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Modify_id = new Property(7, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(8, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modified_on = new Property(9, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(10, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(11, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(12, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Server_goal_id = new Property(13, long.class, "server_goal_id", false, "SERVER_GOAL_ID");
        public final static Property Is_dirty = new Property(14, boolean.class, "is_dirty", false, "IS_DIRTY");
    }

    /**
     * Hands the table metadata in config and the owning session to the greenDAO base class; no
     * table work happens here.
     */
    public GoalIntervalDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing _id values of deleted rows. Date columns are
        // plain INTEGER values holding milliseconds, and booleans are INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"GOAL_INTERVAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INTERVAL_ID\" INTEGER NOT NULL ," + // 1: interval_id
                "\"GOAL_ID\" INTEGER," + // 2: goal_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: user_id
                "\"START_TIME\" INTEGER NOT NULL ," + // 4: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 5: end_time
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 6: is_deleted
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 7: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 8: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 9: modified_on
                "\"CREATED_ON\" INTEGER," + // 10: created_on
                "\"UPDATED_ON\" INTEGER," + // 11: updated_on
                "\"DELETED_ON\" INTEGER," + // 12: deleted_on
                "\"SERVER_GOAL_ID\" INTEGER NOT NULL ," + // 13: server_goal_id
                "\"IS_DIRTY\" INTEGER NOT NULL );"); // 14: is_dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present raises an SQL error; with true
        // the drop is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOAL_INTERVAL\"";
        db.execSQL(sql);
    }

    /**
     * Binds all 15 columns into an Android SQLiteStatement, using parameter = Properties ordinal +
     * 1 because SQLite numbers parameters from 1.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoalInterval entity) {
        // The same statement may be bound for several entities, so earlier values are cleared
        // first. Any nullable field skipped below then stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // A null id is left unbound, so the insert stores NULL in _id and SQLite generates the
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInterval_id());

        // Besides the key, goal_id is the only nullable numeric field; when it is null, parameter
        // 3 stays NULL after the clear above.
        Long goal_id = entity.getGoal_id();
        if (goal_id != null) {
            stmt.bindLong(3, goal_id);
        }
        // user_id is an int widened to long for binding; readEntity reads it back with getInt.
        stmt.bindLong(4, entity.getUser_id());
        stmt.bindLong(5, entity.getStart_time());
        stmt.bindLong(6, entity.getEnd_time());
        // Booleans are stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(7, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(8, entity.getModify_id());
        stmt.bindLong(9, entity.getIs_modified() ? 1L: 0L);

        // Dates are stored as getTime milliseconds: a Date whose getTime is 1500 is bound as 1500
        // and read back as new Date(1500). A null date leaves the column NULL.
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(10, modified_on.getTime());
        }

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(11, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(12, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(13, deleted_on.getTime());
        }
        // server_goal_id and is_dirty fill the last two parameters, 14 and 15, matching columns 13
        // and 14.
        stmt.bindLong(14, entity.getServer_goal_id());
        stmt.bindLong(15, entity.getIs_dirty() ? 1L: 0L);
    }

    /**
     * Binds the same way as the SQLiteStatement overload, but through greenDAO's DatabaseStatement
     * wrapper. Both overloads must keep the same order and null handling, or rows written through
     * the two paths would differ.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GoalInterval entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInterval_id());

        Long goal_id = entity.getGoal_id();
        if (goal_id != null) {
            stmt.bindLong(3, goal_id);
        }
        stmt.bindLong(4, entity.getUser_id());
        stmt.bindLong(5, entity.getStart_time());
        stmt.bindLong(6, entity.getEnd_time());
        stmt.bindLong(7, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(8, entity.getModify_id());
        stmt.bindLong(9, entity.getIs_modified() ? 1L: 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(10, modified_on.getTime());
        }

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(11, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(12, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(13, deleted_on.getTime());
        }
        stmt.bindLong(14, entity.getServer_goal_id());
        stmt.bindLong(15, entity.getIs_dirty() ? 1L: 0L);
    }

    /**
     * The key is always the column at offset + 0; a NULL _id yields a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row whose first column for this table sits at offset, so a
     * cursor may carry other columns before these; with offset 3, interval_id is read from cursor
     * column 4. The constructor takes many long values in a row, so swapped arguments would still
     * compile; their order must follow the table exactly.
     */
    @Override
    public GoalInterval readEntity(Cursor cursor, int offset) {
        GoalInterval entity = new GoalInterval( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // interval_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // goal_id
            cursor.getInt(offset + 3), // user_id
            cursor.getLong(offset + 4), // start_time
            cursor.getLong(offset + 5), // end_time
            cursor.getShort(offset + 6) != 0, // is_deleted
            cursor.getLong(offset + 7), // modify_id
            cursor.getShort(offset + 8) != 0, // is_modified
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // modified_on
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // created_on
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // updated_on
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // deleted_on
            cursor.getLong(offset + 13), // server_goal_id
            cursor.getShort(offset + 14) != 0 // is_dirty
        );
        return entity;
    }

    /**
     * Refreshes an existing entity in place, using the same offsets as the constructing
     * readEntity, so the two methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, GoalInterval entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInterval_id(cursor.getLong(offset + 1));
        entity.setGoal_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUser_id(cursor.getInt(offset + 3));
        entity.setStart_time(cursor.getLong(offset + 4));
        entity.setEnd_time(cursor.getLong(offset + 5));
        entity.setIs_deleted(cursor.getShort(offset + 6) != 0);
        entity.setModify_id(cursor.getLong(offset + 7));
        entity.setIs_modified(cursor.getShort(offset + 8) != 0);
        entity.setModified_on(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setCreated_on(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUpdated_on(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setDeleted_on(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setServer_goal_id(cursor.getLong(offset + 13));
        entity.setIs_dirty(cursor.getShort(offset + 14) != 0);
    }

    /**
     * Receives the rowid that SQLite produced for the insert. Because _id is an INTEGER PRIMARY
     * KEY the rowid equals _id, so storing it lets later updates and deletes address the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(GoalInterval entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(GoalInterval entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads the entity directly, so callers must pass a non-null entity; an
     * entity whose id is still null reports false.
     */
    @Override
    public boolean hasKey(GoalInterval entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO write generated keys back into inserted entities through
     * updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
