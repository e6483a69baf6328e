/*
 * Maps CalCalendar entities to rows of a SQLite table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues methods copy an entity into a reused insert
 * or update statement, and readKey and the two readEntity methods turn a cursor row back into an
 * entity. The Properties ordinals, the CREATE TABLE column order, the bind indices 1 to 14 and the
 * cursor offsets 0 to 13 all describe the same column sequence, so a field added or moved must
 * change in every one of them. The key is the long row id, which SQLite assigns on insert when the
 * entity has none.
 */
package cn.cynevik.caldav.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.caldav.entity.CalCalendar;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CAL_CALENDAR": the calendars of a CalDAV account. Columns follow the entity's fields in declaration order, as
 * CalAccountDao does for the accounts.
 */
public class CalCalendarDao extends AbstractDao<CalCalendar, Long> {

    /**
     * Matches the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "CAL_CALENDAR";

    /**
     * Each ordinal is the cursor column index read by readEntity and one less than the bind index
     * used by bindValues; the last argument is the SQL column name. Example: Href has ordinal 6,
     * is read at offset + 6 and bound at index 7.
     */
    public static class Properties {
        /**
         * The only primary-key property; its column is named _id, while the other columns use the
         * upper-case field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountId = new Property(1, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property AccountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        /**
         * Primitive int, boolean and long properties become NOT NULL columns; the Long and String
         * ones stay nullable.
         */
        public final static Property Order = new Property(5, int.class, "order", false, "ORDER");
        public final static Property Href = new Property(6, String.class, "href", false, "HREF");
        public final static Property CTag = new Property(7, String.class, "cTag", false, "C_TAG");
        public final static Property SyncToken = new Property(8, String.class, "syncToken", false, "SYNC_TOKEN");
        /**
         * Booleans are stored as INTEGER 0 or 1.
         */
        public final static Property EventLoaded = new Property(9, boolean.class, "eventLoaded", false, "EVENT_LOADED");
        public final static Property Deleted = new Property(10, boolean.class, "deleted", false, "DELETED");
        public final static Property SyncVersion = new Property(11, long.class, "syncVersion", false, "SYNC_VERSION");
        public final static Property Modified = new Property(12, boolean.class, "modified", false, "MODIFIED");
        public final static Property ModifyAction = new Property(13, int.class, "modifyAction", false, "MODIFY_ACTION");
    }

    public CalCalendarDao(DaoConfig config) {
        super(config);
    }

    public CalCalendarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so an existing table
     * is left alone instead of causing an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column names are quoted, which ORDER needs because it is an SQL keyword; AUTOINCREMENT
        // has SQLite assign ids to rows inserted without one and never reuse the id of a deleted
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"CAL_CALENDAR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ACCOUNT_ID\" INTEGER ," +
                "\"ACCOUNT_NAME\" TEXT ," +
                "\"DISPLAY_NAME\" TEXT ," +
                "\"COLOR\" TEXT ," +
                "\"ORDER\" INTEGER NOT NULL ," +
                "\"HREF\" TEXT ," +
                "\"C_TAG\" TEXT ," +
                "\"SYNC_TOKEN\" TEXT ," +
                "\"EVENT_LOADED\" INTEGER NOT NULL ," +
                "\"DELETED\" INTEGER NOT NULL ," +
                "\"SYNC_VERSION\" INTEGER NOT NULL ," +
                "\"MODIFIED\" INTEGER NOT NULL ," +
                "\"MODIFY_ACTION\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists false, dropping a table that is not there raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAL_CALENDAR\"");
    }

    /**
     * One of two binders with the same mapping; this one takes greenDAO's statement wrapper, the
     * other an android SQLiteStatement, and both must keep the column order in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CalCalendar entity) {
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
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
        // order is a primitive int and is always bound, since it cannot be null.
        stmt.bindLong(6, entity.getOrder());
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(7, href);
        }
        String cTag = entity.getCTag();
        if (cTag != null) {
            stmt.bindString(8, cTag);
        }
        String syncToken = entity.getSyncToken();
        if (syncToken != null) {
            stmt.bindString(9, syncToken);
        }
        // true is written as 1 and false as 0, matching the getShort(...) != 0 reads below.
        stmt.bindLong(10, entity.getEventLoaded() ? 1L : 0L);
        stmt.bindLong(11, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(12, entity.getSyncVersion());
        stmt.bindLong(13, entity.getModified() ? 1L : 0L);
        stmt.bindLong(14, entity.getModifyAction());
    }

    /**
     * Same mapping as the binder above, for the android SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CalCalendar entity) {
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
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
        stmt.bindLong(6, entity.getOrder());
        String href = entity.getHref();
        if (href != null) {
            stmt.bindString(7, href);
        }
        String cTag = entity.getCTag();
        if (cTag != null) {
            stmt.bindString(8, cTag);
        }
        String syncToken = entity.getSyncToken();
        if (syncToken != null) {
            stmt.bindString(9, syncToken);
        }
        stmt.bindLong(10, entity.getEventLoaded() ? 1L : 0L);
        stmt.bindLong(11, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(12, entity.getSyncVersion());
        stmt.bindLong(13, entity.getModified() ? 1L : 0L);
        stmt.bindLong(14, entity.getModifyAction());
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
     * cursor; with offset 3 the id is read from column 3 and href from column 9. Nullable columns
     * are checked with isNull first so a NULL gives a null field.
     */
    @Override
    public CalCalendar readEntity(Cursor cursor, int offset) {
        return new CalCalendar(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.getShort(offset + 9) != 0,
                cursor.getShort(offset + 10) != 0,
                cursor.getLong(offset + 11),
                cursor.getShort(offset + 12) != 0,
                cursor.getInt(offset + 13));
    }

    /**
     * Fills an existing instance in place, column by column in the same order as the constructor
     * call above.
     */
    @Override
    public void readEntity(Cursor cursor, CalCalendar entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrder(cursor.getInt(offset + 5));
        entity.setHref(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCTag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSyncToken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero stored value reads as true.
        entity.setEventLoaded(cursor.getShort(offset + 9) != 0);
        entity.setDeleted(cursor.getShort(offset + 10) != 0);
        entity.setSyncVersion(cursor.getLong(offset + 11));
        entity.setModified(cursor.getShort(offset + 12) != 0);
        entity.setModifyAction(cursor.getInt(offset + 13));
    }

    /**
     * After an insert, copies the row id SQLite assigned into the entity and returns it as the
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CalCalendar entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Gives null both for a null entity and for one without an id yet.
     */
    @Override
    public Long getKey(CalCalendar entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * True once the entity has an id, whether set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(CalCalendar entity) {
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
