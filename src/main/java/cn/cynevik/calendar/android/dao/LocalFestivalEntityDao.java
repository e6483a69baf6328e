/*
 * Stores AnniversaryEntity objects in the LOCAL_FESTIVAL_ENTITY table through greenDAO. Each row
 * holds an auto-assigned _id, an int YEAR, an optional F_NAME text, a long F_DAY and an int MARK.
 * bindValues maps the entity getters onto statement positions 1 to 5, readEntity maps cursor
 * columns offset to offset+4 back through the constructor or setters, and updateKeyAfterInsert
 * records the row id SQLite assigns. createTable's column order, the Properties ordinals and these
 * indexes must stay aligned.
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
import festival.AnniversaryEntity;

/**
 * DAO for table "LOCAL_FESTIVAL_ENTITY".
 */
public class LocalFestivalEntityDao extends AbstractDao<AnniversaryEntity, Long> {

    public static final String TABLENAME = "LOCAL_FESTIVAL_ENTITY";

    /**
     * Properties of entity AnniversaryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Year and Mark are int properties while FDay is long; the ordinals give each column's
         * cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property FName = new Property(2, String.class, "fName", false, "F_NAME");
        public final static Property FDay = new Property(3, long.class, "fDay", false, "F_DAY");
        public final static Property Mark = new Property(4, int.class, "mark", false, "MARK");
    }

    public LocalFestivalEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only F_NAME may be NULL; YEAR, F_DAY and MARK are NOT NULL, matching the primitive
        // getters that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FESTIVAL_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"F_NAME\" TEXT," + // 2: fName
                "\"F_DAY\" INTEGER NOT NULL ," + // 3: fDay
                "\"MARK\" INTEGER NOT NULL );"); // 4: mark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FESTIVAL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnniversaryEntity entity) {
        // Clearing first keeps a skipped null id or fName from inheriting a binding left on the
        // reused statement.
        stmt.clearBindings();

        // With no id bound, _id is NULL and SQLite assigns the next AUTOINCREMENT value on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int year widens to long for bindLong and is read back with getInt, so every int
        // value round-trips unchanged.
        stmt.bindLong(2, entity.getYear());

        // A null fName stays SQL NULL; readEntity turns it back into null.
        String fName = entity.getFName();
        if (fName != null) {
            stmt.bindString(3, fName);
        }
        stmt.bindLong(4, entity.getFDay());
        stmt.bindLong(5, entity.getMark());
    }

    /**
     * Must bind exactly what the SQLiteStatement overload binds, since greenDAO may use either
     * statement type.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AnniversaryEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getYear());

        String fName = entity.getFName();
        if (fName != null) {
            stmt.bindString(3, fName);
        }
        stmt.bindLong(4, entity.getFDay());
        stmt.bindLong(5, entity.getMark());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, so a row with no key is not mistaken for key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnniversaryEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; year and mark are read as int and fDay as
        // long, matching their property types.
        AnniversaryEntity entity = new AnniversaryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // year
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fName
            cursor.getLong(offset + 3), // fDay
            cursor.getInt(offset + 4) // mark
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AnniversaryEntity entity, int offset) {
        // Overwrites every field of the given instance, including the id, from the row at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setFName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFDay(cursor.getLong(offset + 3));
        entity.setMark(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(AnniversaryEntity entity, long rowId) {
        // The new row id becomes the entity's id; a row inserted as number 3 gives getId 3 and
        // hasKey true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnniversaryEntity entity) {
        // Yields null for a null entity; hasKey below dereferences its argument without this
        // check.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AnniversaryEntity entity) {
        // greenDAO's save uses this to pick update for entities with an id and insert for those
        // without.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks the entity as writable after construction, which is what lets updateKeyAfterInsert
        // set its id.
        return true;
    }

}
