/*
 * Stores CalEvent entities in a SQLite table through greenDAO's AbstractDao, one row per event,
 * with its sync fields first and its content fields after them. createTable and dropTable manage
 * the schema; the two bindValues methods copy an entity into a reused insert or update statement,
 * and readKey and the two readEntity methods read a cursor row back. The same twenty-column order
 * runs through Properties, the CREATE TABLE text, the bind indices 1 to 20 and the cursor offsets
 * 0 to 19, so a change to one must be made in all of them. The key is the long row id, which
 * SQLite assigns on insert when the entity has none.
 */
package cn.cynevik.caldav.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.caldav.entity.CalEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CAL_EVENT": the events of a CalDAV calendar. Columns follow the entity's fields in declaration order, as
 * CalAccountDao does for the accounts.
 */
public class CalEventDao extends AbstractDao<CalEvent, Long> {

    /**
     * Matches the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "CAL_EVENT";

    /**
     * Ordinal n is read at offset + n and bound at index n + 1, and the last argument is the SQL
     * column name. Example: Summary has ordinal 11, is read at offset + 11 and bound at index 12.
     */
    public static class Properties {
        /**
         * The only primary-key property; its column is named _id, while the others use the
         * upper-case field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountId = new Property(1, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property AccountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
        /**
         * A nullable Long stored as a plain INTEGER column with no constraint in createTable, so a
         * row may hold any value or none here.
         */
        public final static Property CalendarId = new Property(3, Long.class, "calendarId", false, "CALENDAR_ID");
        public final static Property Href = new Property(4, String.class, "href", false, "HREF");
        public final static Property ETag = new Property(5, String.class, "eTag", false, "E_TAG");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        /**
         * Primitive boolean, long and int properties become NOT NULL columns; the Long and String
         * ones stay nullable.
         */
        public final static Property Deleted = new Property(7, boolean.class, "deleted", false, "DELETED");
        public final static Property SyncVersion = new Property(8, long.class, "syncVersion", false, "SYNC_VERSION");
        public final static Property Modified = new Property(9, boolean.class, "modified", false, "MODIFIED");
        public final static Property ModifyAction = new Property(10, int.class, "modifyAction", false, "MODIFY_ACTION");
        public final static Property Summary = new Property(11, String.class, "summary", false, "SUMMARY");
        public final static Property Description = new Property(12, String.class, "description", false, "DESCRIPTION");
        public final static Property Location = new Property(13, String.class, "location", false, "LOCATION");
        /**
         * The three long times are NOT NULL, so every row holds a number for each and readEntity
         * reads them without an isNull check.
         */
        public final static Property DtStart = new Property(14, long.class, "dtStart", false, "DT_START");
        public final static Property DtEnd = new Property(15, long.class, "dtEnd", false, "DT_END");
        public final static Property LastModified = new Property(16, long.class, "lastModified", false, "LAST_MODIFIED");
        /**
         * Stored as INTEGER 0 or 1, like the other booleans.
         */
        public final static Property AllDay = new Property(17, boolean.class, "allDay", false, "ALL_DAY");
        public final static Property Timezone = new Property(18, String.class, "timezone", false, "TIMEZONE");
        public final static Property Rrule = new Property(19, String.class, "rrule", false, "RRULE");
    }

    public CalEventDao(DaoConfig config) {
        super(config);
    }

    public CalEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so an existing table
     * is left alone instead of causing an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Names are quoted and listed in ordinal order; AUTOINCREMENT has SQLite assign ids to
        // rows inserted without one and never reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"CAL_EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ACCOUNT_ID\" INTEGER ," +
                "\"ACCOUNT_NAME\" TEXT ," +
                "\"CALENDAR_ID\" INTEGER ," +
                "\"HREF\" TEXT ," +
                "\"E_TAG\" TEXT ," +
                "\"FILE_PATH\" TEXT ," +
                "\"DELETED\" INTEGER NOT NULL ," +
                "\"SYNC_VERSION\" INTEGER NOT NULL ," +
                "\"MODIFIED\" INTEGER NOT NULL ," +
                "\"MODIFY_ACTION\" INTEGER NOT NULL ," +
                "\"SUMMARY\" TEXT ," +
                "\"DESCRIPTION\" TEXT ," +
                "\"LOCATION\" TEXT ," +
                "\"DT_START\" INTEGER NOT NULL ," +
                "\"DT_END\" INTEGER NOT NULL ," +
                "\"LAST_MODIFIED\" INTEGER NOT NULL ," +
                "\"ALL_DAY\" INTEGER NOT NULL ," +
                "\"TIMEZONE\" TEXT ," +
                "\"RRULE\" TEXT );");
    }

    /**
     * With ifExists false, dropping a table that is not there raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAL_EVENT\"");
    }

    /**
     * One of two binders with the same mapping; this one takes greenDAO's statement wrapper, the
     * other an android SQLiteStatement, and both must keep the twenty indices in step with the
     * columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CalEvent entity) {
        // The statement is reused for many entities, so clearing first makes each null field bind
        // as SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 NULL, so on insert SQLite picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(2, accountId);
        }
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }
        Long calendarId = entity.getCalendarId();
        if (calendarId != null) {
            stmt.bindLong(4, calendarId);
        }
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(5, href);
        }
        String eTag = entity.getETag();
        if (eTag != null) {
            stmt.bindString(6, eTag);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
        // From index 8 to 11 the sync fields are primitives and always bound, booleans as 1 or 0
        // to match the getShort(...) != 0 reads below.
        stmt.bindLong(8, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(9, entity.getSyncVersion());
        stmt.bindLong(10, entity.getModified() ? 1L : 0L);
        stmt.bindLong(11, entity.getModifyAction());
        // The content fields follow; each null string leaves its index NULL, so an event without a
        // location has NULL at index 14.
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(12, summary);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(14, location);
        }
        // The three times are bound as the entity holds them, with no conversion.
        stmt.bindLong(15, entity.getDtStart());
        stmt.bindLong(16, entity.getDtEnd());
        stmt.bindLong(17, entity.getLastModified());
        stmt.bindLong(18, entity.getAllDay() ? 1L : 0L);
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(19, timezone);
        }
        // rrule is the last column, so the statement has twenty parameters.
        String rrule = entity.getRrule();
        if (rrule != null) {
            stmt.bindString(20, rrule);
        }
    }

    /**
     * Same mapping as the binder above, for the android SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CalEvent entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(2, accountId);
        }
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }
        Long calendarId = entity.getCalendarId();
        if (calendarId != null) {
            stmt.bindLong(4, calendarId);
        }
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(5, href);
        }
        String eTag = entity.getETag();
        if (eTag != null) {
            stmt.bindString(6, eTag);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
        stmt.bindLong(8, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(9, entity.getSyncVersion());
        stmt.bindLong(10, entity.getModified() ? 1L : 0L);
        stmt.bindLong(11, entity.getModifyAction());
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(12, summary);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(14, location);
        }
        stmt.bindLong(15, entity.getDtStart());
        stmt.bindLong(16, entity.getDtEnd());
        stmt.bindLong(17, entity.getLastModified());
        stmt.bindLong(18, entity.getAllDay() ? 1L : 0L);
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(19, timezone);
        }
        String rrule = entity.getRrule();
        if (rrule != null) {
            stmt.bindString(20, rrule);
        }
    }

    /**
     * Reads only the key column at offset, giving null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the index of this entity's first column, so its columns can start later in a wider
     * cursor; with offset 2 the id is read from column 2 and dtStart from column 16. Nullable
     * columns are checked with isNull first so a NULL gives a null field.
     */
    @Override
    public CalEvent readEntity(Cursor cursor, int offset) {
        return new CalEvent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getShort(offset + 7) != 0,
                cursor.getLong(offset + 8),
                cursor.getShort(offset + 9) != 0,
                cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.getLong(offset + 14),
                cursor.getLong(offset + 15),
                cursor.getLong(offset + 16),
                cursor.getShort(offset + 17) != 0,
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /**
     * Fills an existing instance in place, column by column in the same order as the constructor
     * call above.
     */
    @Override
    public void readEntity(Cursor cursor, CalEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCalendarId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setHref(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setETag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any nonzero stored value reads as true, here and for modified and allDay.
        entity.setDeleted(cursor.getShort(offset + 7) != 0);
        entity.setSyncVersion(cursor.getLong(offset + 8));
        entity.setModified(cursor.getShort(offset + 9) != 0);
        entity.setModifyAction(cursor.getInt(offset + 10));
        entity.setSummary(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocation(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDtStart(cursor.getLong(offset + 14));
        entity.setDtEnd(cursor.getLong(offset + 15));
        entity.setLastModified(cursor.getLong(offset + 16));
        entity.setAllDay(cursor.getShort(offset + 17) != 0);
        entity.setTimezone(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRrule(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /**
     * After an insert, copies the row id SQLite assigned into the entity and returns it as the
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CalEvent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Gives null both for a null entity and for one without an id yet.
     */
    @Override
    public Long getKey(CalEvent entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * True once the entity has an id, whether set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(CalEvent entity) {
        return entity.getId() != null;
    }

    /**
     * Tells greenDAO that readEntity(cursor, entity, offset) is available, so existing instances
     * can be reloaded from a row.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
