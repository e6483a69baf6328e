/*
 * Maps CalAccount beans to the CAL_ACCOUNT SQLite table for greenDAO, which calls these overrides
 * while inserting, updating and loading rows. Properties fixes each field's ordinal and column
 * name, createTable lays out columns in that order, bindValues writes fields to statement slot
 * ordinal plus one, and readEntity reads cursor column offset plus ordinal. These three orderings
 * must stay aligned, because a mismatch shifts values into neighbouring columns without any error.
 * The key is the nullable id, which is filled from the SQLite row id after insert.
 */
package cn.cynevik.caldav.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.caldav.entity.CalAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CAL_ACCOUNT".
 */
public class CalAccountDao extends AbstractDao<CalAccount, Long> {

    /**
     * The same name is also written literally inside the createTable and dropTable SQL, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "CAL_ACCOUNT";

    /**
     * Properties of entity CalAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 are the cursor offsets used in readEntity and, plus one, the bind slots
         * in bindValues; only Id is the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Server = new Property(3, String.class, "server", false, "SERVER");
        public final static Property Principal = new Property(4, String.class, "principal", false, "PRINCIPAL");
        public final static Property CalendarHome = new Property(5, String.class, "calendarHome", false, "CALENDAR_HOME");
        public final static Property Bounded = new Property(6, boolean.class, "bounded", false, "BOUNDED");
        public final static Property Deleted = new Property(7, boolean.class, "deleted", false, "DELETED");
        public final static Property LastSyncTime = new Property(8, long.class, "lastSyncTime", false, "LAST_SYNC_TIME");
    }


    public CalAccountDao(DaoConfig config) {
        super(config);
    }

    public CalAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "CAL_ACCOUNT", so
        // a second call does nothing; with false it fails if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT lets SQLite pick the row id when _id is bound as NULL; the two boolean
        // fields are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"CAL_ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT\" TEXT NOT NULL ," + // 1: account
                "\"PASSWORD\" TEXT NOT NULL ," + // 2: password
                "\"SERVER\" TEXT NOT NULL ," + // 3: server
                "\"PRINCIPAL\" TEXT," + // 4: principal
                "\"CALENDAR_HOME\" TEXT," + // 5: calendarHome
                "\"BOUNDED\" INTEGER NOT NULL ," + // 6: bounded
                "\"DELETED\" INTEGER NOT NULL ," + // 7: deleted
                "\"LAST_SYNC_TIME\" INTEGER NOT NULL );"); // 8: lastSyncTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAL_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CalAccount entity) {
        // Clearing first resets every slot to NULL, so a skipped bind for a null id, principal or
        // calendarHome writes NULL instead of a value left over from a previous entity on a reused
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id unbound on insert lets AUTOINCREMENT assign it, and updateKeyAfterInsert then
        // copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Account, password and server are bound with no null check, so they must be set before an
        // insert or update, matching their NOT NULL columns.
        stmt.bindString(2, entity.getAccount());
        stmt.bindString(3, entity.getPassword());
        stmt.bindString(4, entity.getServer());

        String principal = entity.getPrincipal();
        if (principal != null) {
            stmt.bindString(5, principal);
        }

        String calendarHome = entity.getCalendarHome();
        if (calendarHome != null) {
            stmt.bindString(6, calendarHome);
        }
        // true becomes 1 and false becomes 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getBounded() ? 1L : 0L);
        stmt.bindLong(8, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(9, entity.getLastSyncTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CalAccount entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getAccount());
        stmt.bindString(3, entity.getPassword());
        stmt.bindString(4, entity.getServer());

        String principal = entity.getPrincipal();
        if (principal != null) {
            stmt.bindString(5, principal);
        }

        String calendarHome = entity.getCalendarHome();
        if (calendarHome != null) {
            stmt.bindString(6, calendarHome);
        }
        stmt.bindLong(7, entity.getBounded() ? 1L : 0L);
        stmt.bindLong(8, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(9, entity.getLastSyncTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CalAccount readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start partway along the row: with offset 3, id is read from
        // column 3 and account from column 4.
        CalAccount entity = new CalAccount(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // account
                cursor.getString(offset + 2), // password
                cursor.getString(offset + 3), // server
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // principal
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // calendarHome
                cursor.getShort(offset + 6) != 0, // bounded
                cursor.getShort(offset + 7) != 0, // deleted
                cursor.getLong(offset + 8) // lastSyncTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CalAccount entity, int offset) {
        // Refills an existing bean in place, using the same column order and null handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.getString(offset + 1));
        entity.setPassword(cursor.getString(offset + 2));
        entity.setServer(cursor.getString(offset + 3));
        entity.setPrincipal(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCalendarHome(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBounded(cursor.getShort(offset + 6) != 0);
        entity.setDeleted(cursor.getShort(offset + 7) != 0);
        entity.setLastSyncTime(cursor.getLong(offset + 8));
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CalAccount entity) {
        // Returns null for a null entity, whereas hasKey below expects a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CalAccount entity) {
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(CalAccount entity, long rowId) {
        // Writes the SQLite row id into the bean so later update or delete calls find the row, and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows greenDAO to run updates on existing rows of this table.
        return true;
    }

}
