/*
 * Maps SubscribeIcsCalendarEvent objects to rows of one SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the table itself. The Properties list, the column
 * list in createTable, the bind slots in both bindValues methods and the cursor positions in both
 * readEntity methods all follow one column order, from ordinal 0 (id) to 12 (deleted), so a change
 * to one must be repeated in all of them. On insert the base class binds values, runs the
 * statement and then calls updateKeyAfterInsert to copy the new row id back into the entity. Loads
 * go through readKey and readEntity.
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
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendarEvent;

/**
 * DAO for table "SUBSCRIBE_ICS_CALENDAR_EVENT".
 */
public class SubscribeIcsCalendarEventDao extends AbstractDao<SubscribeIcsCalendarEvent, Long> {

    /**
     * Table name; it must match the quoted literal used in createTable and dropTable.
     */
    public static final String TABLENAME = "SUBSCRIBE_ICS_CALENDAR_EVENT";

    /**
     * Properties of entity SubscribeIcsCalendarEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal that fixes its cursor position and bind slot (ordinal +
         * 1), the Java type, the field name, a primary-key flag and the column name. Only Id is
         * the key, and its boxed Long may be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property CalendarUrl = new Property(2, String.class, "calendarUrl", false, "CALENDAR_URL");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property Summary = new Property(4, String.class, "summary", false, "SUMMARY");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        /**
         * DtStart and DtEnd are primitive longs backed by NOT NULL columns, so a stored row has
         * both values; their unit is not fixed here.
         */
        public final static Property DtStart = new Property(7, long.class, "dtStart", false, "DT_START");
        public final static Property DtEnd = new Property(8, long.class, "dtEnd", false, "DT_END");
        /**
         * AllDay and Deleted are booleans stored in INTEGER columns as 1 or 0.
         */
        public final static Property AllDay = new Property(9, boolean.class, "allDay", false, "ALL_DAY");
        public final static Property Timezone = new Property(10, String.class, "timezone", false, "TIMEZONE");
        public final static Property Rrule = new Property(11, String.class, "rrule", false, "RRULE");
        public final static Property Deleted = new Property(12, boolean.class, "deleted", false, "DELETED");
    }

    /**
     * config carries the table metadata; the session is handed to the base class unchanged.
     */
    public SubscribeIcsCalendarEventDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // String fields become nullable TEXT, and primitive fields become NOT NULL INTEGER.
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting with the id left unbound
        // makes SQLite assign a fresh key that is not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBE_ICS_CALENDAR_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"CALENDAR_URL\" TEXT," + // 2: calendarUrl
                "\"UID\" TEXT," + // 3: uid
                "\"SUMMARY\" TEXT," + // 4: summary
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"LOCATION\" TEXT," + // 6: location
                "\"DT_START\" INTEGER NOT NULL ," + // 7: dtStart
                "\"DT_END\" INTEGER NOT NULL ," + // 8: dtEnd
                "\"ALL_DAY\" INTEGER NOT NULL ," + // 9: allDay
                "\"TIMEZONE\" TEXT," + // 10: timezone
                "\"RRULE\" TEXT," + // 11: rrule
                "\"DELETED\" INTEGER NOT NULL );"); // 12: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table is missing; dropping discards every stored
        // event.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBE_ICS_CALENDAR_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubscribeIcsCalendarEvent entity) {
        // Clearing first resets every slot to NULL. A field skipped below because it is null is
        // therefore written as NULL, and no value bound for an earlier entity on the same reused
        // statement is carried over.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite chooses the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The slot is the ordinal plus one: userId has ordinal 1 and so goes in slot 2.
        stmt.bindLong(2, entity.getUserId());

        String calendarUrl = entity.getCalendarUrl();
        if (calendarUrl != null) {
            stmt.bindString(3, calendarUrl);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
        stmt.bindLong(8, entity.getDtStart());
        stmt.bindLong(9, entity.getDtEnd());
        // true binds 1L and false binds 0L; slot 10 is ALL_DAY, ordinal 9.
        stmt.bindLong(10, entity.getAllDay() ? 1L: 0L);

        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(11, timezone);
        }

        String rrule = entity.getRrule();
        if (rrule != null) {
            stmt.bindString(12, rrule);
        }
        // DELETED is the last slot, 13, matching ordinal 12; 13 slots equal the 13 columns of
        // createTable.
        stmt.bindLong(13, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubscribeIcsCalendarEvent entity) {
        // Same binding as the overload above, but through greenDAO's DatabaseStatement wrapper;
        // the two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String calendarUrl = entity.getCalendarUrl();
        if (calendarUrl != null) {
            stmt.bindString(3, calendarUrl);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
        stmt.bindLong(8, entity.getDtStart());
        stmt.bindLong(9, entity.getDtEnd());
        stmt.bindLong(10, entity.getAllDay() ? 1L: 0L);

        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(11, timezone);
        }

        String rrule = entity.getRrule();
        if (rrule != null) {
            stmt.bindString(12, rrule);
        }
        stmt.bindLong(13, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, at offset + 0. A nonzero offset serves rows where these
        // columns start later, for example offset 5 reads the id from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubscribeIcsCalendarEvent readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. Nullable columns are tested with isNull
        // first, so SQL NULL comes back as Java null rather than as an empty string.
        SubscribeIcsCalendarEvent entity = new SubscribeIcsCalendarEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // calendarUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // summary
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // location
            cursor.getLong(offset + 7), // dtStart
            cursor.getLong(offset + 8), // dtEnd
            cursor.getShort(offset + 9) != 0, // allDay
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // timezone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rrule
            cursor.getShort(offset + 12) != 0 // deleted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubscribeIcsCalendarEvent entity, int offset) {
        // Refills an existing entity in place, reading the same positions as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setCalendarUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDtStart(cursor.getLong(offset + 7));
        entity.setDtEnd(cursor.getLong(offset + 8));
        // Any nonzero stored value reads back as true, not just 1.
        entity.setAllDay(cursor.getShort(offset + 9) != 0);
        entity.setTimezone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRrule(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDeleted(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(SubscribeIcsCalendarEvent entity, long rowId) {
        // Runs after an insert with SQLite's row id, which equals _id for this table; storing it
        // lets later updates and deletes locate the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubscribeIcsCalendarEvent entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubscribeIcsCalendarEvent entity) {
        // Unlike getKey, this dereferences entity, so the entity must be non-null. A null id means
        // the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets existing rows be updated by key.
        return true;
    }

}
