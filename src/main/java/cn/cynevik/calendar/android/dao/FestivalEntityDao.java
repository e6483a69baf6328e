/*
 * Maps rows of the SQLite table "Festival" to FestivalEntity objects and back, as greenDAO's
 * AbstractDao requires. Four places share one seven-column order: the Properties ordinals, the
 * column order in createTable, the bind indexes (each ordinal plus one) and the cursor offsets.
 * Changing a column therefore means editing all four together. Writes go through bindValues, reads
 * through readKey and readEntity, and after an insert updateKeyAfterInsert copies SQLite's new row
 * id back into the entity.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import festival.FestivalEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.dao2.DaoSession2;

/**
 * DAO for table "Festival".
 */
public class FestivalEntityDao extends AbstractDao<FestivalEntity, Long> {

    public static final String TABLENAME = "Festival";

    /**
     * Column properties of entity FestivalEntity.
     */
    public static class Properties {
        /**
         * Id is the primary key (fourth argument true) and maps to "_id". It is a boxed Long so an
         * entity that has not been saved yet can have no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property FName = new Property(2, String.class, "fName", false, "F_NAME");
        /**
         * fDay and createTime are stored as plain INTEGER longs; this class converts neither of
         * them to or from a date.
         */
        public final static Property FDay = new Property(3, long.class, "fDay", false, "F_DAY");
        public final static Property Holiday = new Property(4, String.class, "holiday", false, "HOLIDAY");
        public final static Property Workday = new Property(5, String.class, "workday", false, "WORKDAY");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
    }


    public FestivalEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Festival\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"F_NAME\" TEXT NOT NULL ," + // 2: fName
                "\"F_DAY\" INTEGER NOT NULL ," + // 3: fDay
                "\"HOLIDAY\" TEXT," + // 4: holiday
                "\"WORKDAY\" TEXT," + // 5: workday
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 6: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Festival\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FestivalEntity entity) {
        // Null holiday and workday values are skipped rather than bound, and statements can be
        // reused for one entity after another. Clearing first resets every parameter to NULL, so a
        // null holiday cannot keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key column receives a new row id
        // from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind index is the Property ordinal plus one; for example, year has ordinal 1 and
        // goes to parameter 2.
        stmt.bindLong(2, entity.getYear());
        // fName is bound without a null check, matching its NOT NULL column, so the entity must
        // supply a name; Android's bindString rejects null.
        stmt.bindString(3, entity.getFName());
        stmt.bindLong(4, entity.getFDay());

        String holiday = entity.getHoliday();
        if (holiday != null) {
            stmt.bindString(5, holiday);
        }

        String workday = entity.getWorkday();
        if (workday != null) {
            stmt.bindString(6, workday);
        }
        stmt.bindLong(7, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FestivalEntity entity) {
        // Performs the same binding as the SQLiteStatement overload, through greenDAO's
        // DatabaseStatement wrapper; the two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindString(3, entity.getFName());
        stmt.bindLong(4, entity.getFDay());

        String holiday = entity.getHoliday();
        if (holiday != null) {
            stmt.bindString(5, holiday);
        }

        String workday = entity.getWorkday();
        if (workday != null) {
            stmt.bindString(6, workday);
        }
        stmt.bindLong(7, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FestivalEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; with offset 3, holiday is
        // read from cursor column 7. Nullable text columns are checked with isNull, while NOT NULL
        // columns are read directly.
        FestivalEntity entity = new FestivalEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // year
                cursor.getString(offset + 2), // fName
                cursor.getLong(offset + 3), // fDay
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // holiday
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // workday
                cursor.getLong(offset + 6) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FestivalEntity entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setFName(cursor.getString(offset + 2));
        entity.setFDay(cursor.getLong(offset + 3));
        entity.setHoliday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWorkday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(FestivalEntity entity, long rowId) {
        // The row id SQLite assigned on insert becomes the entity's id, so a later update or
        // delete can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FestivalEntity entity) {
        // Null-safe: a null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FestivalEntity entity) {
        // Expects a non-null entity; true means it already carries a row key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


}
