/*
 * Stores SubscribeIcsCalendar objects in the SUBSCRIBE_ICS_CALENDAR table through greenDAO. Each
 * row holds an auto-assigned _id, a long USER_ID, an optional URL text, a DELETED flag stored as 1
 * or 0 and a long LAST_SYNC_TIME. bindValues writes an entity into statement positions 1 to 5,
 * readEntity reads cursor columns offset to offset+4 back, and updateKeyAfterInsert copies the
 * SQLite row id into the entity so getKey and hasKey treat it as stored. The createTable column
 * order, the Properties ordinals and these indexes must stay aligned.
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
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;

/**
 * DAO for table "SUBSCRIBE_ICS_CALENDAR".
 */
public class SubscribeIcsCalendarDao extends AbstractDao<SubscribeIcsCalendar, Long> {

    public static final String TABLENAME = "SUBSCRIBE_ICS_CALENDAR";

    /**
     * Properties of entity SubscribeIcsCalendar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals double as cursor offsets in readEntity; only Url is nullable among the
         * non-key properties.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Deleted = new Property(3, boolean.class, "deleted", false, "DELETED");
        public final static Property LastSyncTime = new Property(4, long.class, "lastSyncTime", false, "LAST_SYNC_TIME");
    }

    public SubscribeIcsCalendarDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // URL is the one column without NOT NULL; USER_ID, DELETED and LAST_SYNC_TIME always
        // receive the primitive values bindValues binds.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBE_ICS_CALENDAR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"URL\" TEXT," + // 2: url
                "\"DELETED\" INTEGER NOT NULL ," + // 3: deleted
                "\"LAST_SYNC_TIME\" INTEGER NOT NULL );"); // 4: lastSyncTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBE_ICS_CALENDAR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubscribeIcsCalendar entity) {
        // Clearing the reused statement ensures a skipped null id or url is bound as NULL instead
        // of a stale value.
        stmt.clearBindings();

        // No id bound means _id is NULL and SQLite assigns the AUTOINCREMENT key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        // A null url is stored as SQL NULL and comes back from readEntity as null.
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // deleted is written as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(4, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(5, entity.getLastSyncTime());
    }

    /**
     * Mirrors the SQLiteStatement overload; greenDAO may run either, so both must bind the same
     * positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SubscribeIcsCalendar entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(5, entity.getLastSyncTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubscribeIcsCalendar readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; only id and url are checked for NULL because
        // the other columns are NOT NULL.
        SubscribeIcsCalendar entity = new SubscribeIcsCalendar( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.getShort(offset + 3) != 0, // deleted
            cursor.getLong(offset + 4) // lastSyncTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubscribeIcsCalendar entity, int offset) {
        // Overwrites every field, id included, of an existing instance from the row at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeleted(cursor.getShort(offset + 3) != 0);
        entity.setLastSyncTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SubscribeIcsCalendar entity, long rowId) {
        // The entity's id becomes the new row id; a subscription inserted as row 4 then returns 4
        // from getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubscribeIcsCalendar entity) {
        // Returns null when given no entity; hasKey has no such guard.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubscribeIcsCalendar entity) {
        // greenDAO's save inserts entities without an id and updates those that have one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to write the inserted row id and re-read values into existing instances.
        return true;
    }

}
