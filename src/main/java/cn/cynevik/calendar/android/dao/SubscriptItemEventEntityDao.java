/*
 * Maps SubscriptItemEventEntity objects to the SQLite table named by TABLENAME through greenDAO's
 * AbstractDao. createTable defines 12 columns whose order matches the Properties ordinals, the
 * bind slots in both bindValues overloads (ordinal + 1) and the cursor positions in both
 * readEntity overloads (offset + ordinal). Strings are nullable and int and long fields are NOT
 * NULL. An insert leaves _id to SQLite, and updateKeyAfterInsert stores the resulting row id on
 * the entity.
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
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

/**
 * DAO for table "SubscriptEvent".
 */
public class SubscriptItemEventEntityDao extends AbstractDao<SubscriptItemEventEntity, Long> {

    /**
     * The table name differs from the entity class name and is repeated literally in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "SubscriptEvent";

    /**
     * Properties of entity SubscriptItemEventEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property ItemId = new Property(2, int.class, "itemId", false, "ITEM_ID");
        public final static Property ItemEventId = new Property(3, int.class, "itemEventId", false, "ITEM_EVENT_ID");
        /**
         * Time and AddTime are primitive longs in NOT NULL columns; their unit is not set here.
         */
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Event = new Property(5, String.class, "event", false, "EVENT");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
        public final static Property AddTime = new Property(7, long.class, "addTime", false, "ADD_TIME");
        public final static Property RemindType = new Property(8, int.class, "remindType", false, "REMIND_TYPE");
        public final static Property User_id = new Property(9, int.class, "user_id", false, "USER_ID");
        public final static Property Match_id = new Property(10, String.class, "match_id", false, "MATCH_ID");
        /**
         * Match_peroid keeps its spelling, which also appears in its column name, MATCH_PEROID.
         */
        public final static Property Match_peroid = new Property(11, int.class, "match_peroid", false, "MATCH_PEROID");
    }

    /**
     * Forwards config and session to the base class.
     */
    public SubscriptItemEventEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes repeated creation harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so leaving it unbound on insert yields a new
        // key that is not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"SubscriptEvent\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"ITEM_ID\" INTEGER NOT NULL ," + // 2: itemId
                "\"ITEM_EVENT_ID\" INTEGER NOT NULL ," + // 3: itemEventId
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"EVENT\" TEXT," + // 5: event
                "\"REMARK\" TEXT," + // 6: remark
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 7: addTime
                "\"REMIND_TYPE\" INTEGER NOT NULL ," + // 8: remindType
                "\"USER_ID\" INTEGER NOT NULL ," + // 9: user_id
                "\"MATCH_ID\" TEXT," + // 10: match_id
                "\"MATCH_PEROID\" INTEGER NOT NULL );"); // 11: match_peroid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true skips the error when the table is absent; the table's rows are discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SubscriptEvent\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubscriptItemEventEntity entity) {
        // Clearing resets all 12 slots to NULL, so a null field skipped below is stored as NULL
        // rather than a value left from an earlier bind.
        stmt.clearBindings();

        // A null id is left unbound so SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        // Slots are ordinal + 1: itemId (ordinal 2) in slot 3, itemEventId in 4, time in 5.
        stmt.bindLong(3, entity.getItemId());
        stmt.bindLong(4, entity.getItemEventId());
        stmt.bindLong(5, entity.getTime());

        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(6, event);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
        stmt.bindLong(8, entity.getAddTime());
        stmt.bindLong(9, entity.getRemindType());
        stmt.bindLong(10, entity.getUser_id());

        String match_id = entity.getMatch_id();
        if (match_id != null) {
            stmt.bindString(11, match_id);
        }
        // match_peroid, ordinal 11, takes the last slot, 12.
        stmt.bindLong(12, entity.getMatch_peroid());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubscriptItemEventEntity entity) {
        // Same values and slots as the SQLiteStatement overload, through greenDAO's
        // DatabaseStatement wrapper; keep both in step.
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
        stmt.bindLong(4, entity.getItemEventId());
        stmt.bindLong(5, entity.getTime());

        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(6, event);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
        stmt.bindLong(8, entity.getAddTime());
        stmt.bindLong(9, entity.getRemindType());
        stmt.bindLong(10, entity.getUser_id());

        String match_id = entity.getMatch_id();
        if (match_id != null) {
            stmt.bindString(11, match_id);
        }
        stmt.bindLong(12, entity.getMatch_peroid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubscriptItemEventEntity readEntity(Cursor cursor, int offset) {
        // Argument n comes from cursor column offset + n. Only the text columns and id are checked
        // with isNull, because the rest are NOT NULL.
        SubscriptItemEventEntity entity = new SubscriptItemEventEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.getInt(offset + 2), // itemId
            cursor.getInt(offset + 3), // itemEventId
            cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // event
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
            cursor.getLong(offset + 7), // addTime
            cursor.getInt(offset + 8), // remindType
            cursor.getInt(offset + 9), // user_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // match_id
            cursor.getInt(offset + 11) // match_peroid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubscriptItemEventEntity entity, int offset) {
        // Refills an existing entity in place from the same cursor positions as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemId(cursor.getInt(offset + 2));
        entity.setItemEventId(cursor.getInt(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setEvent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddTime(cursor.getLong(offset + 7));
        entity.setRemindType(cursor.getInt(offset + 8));
        entity.setUser_id(cursor.getInt(offset + 9));
        entity.setMatch_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMatch_peroid(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(SubscriptItemEventEntity entity, long rowId) {
        // Writes the row id SQLite produced for the insert back to the entity and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubscriptItemEventEntity entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubscriptItemEventEntity entity) {
        // The entity must be non-null here; a null id means it has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows rows to be updated by key.
        return true;
    }

}
