/*
 * Maps HuangLiEntity objects to the HUANG_LI_ENTITY table for greenDAO, with an auto-assigned _id,
 * two optional text columns AVOID and SUIT and a required integer DATE. bindValues writes an
 * entity's fields into statement positions 1 to 4, and readEntity builds or refills an entity from
 * cursor columns offset to offset+3. After an insert, updateKeyAfterInsert copies the new row id
 * back so getKey and hasKey see the row as stored. The column order in createTable, the Properties
 * ordinals and these positions must match one to one.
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
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;

/**
 * DAO for table "HUANG_LI_ENTITY".
 */
public class HuangLiEntityDao extends AbstractDao<HuangLiEntity, Long> {

    public static final String TABLENAME = "HUANG_LI_ENTITY";

    /**
     * Properties of entity HuangLiEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor offsets readEntity uses; bind positions are these plus
         * one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Avoid = new Property(1, String.class, "avoid", false, "AVOID");
        public final static Property Suit = new Property(2, String.class, "suit", false, "SUIT");
        public final static Property Date = new Property(3, long.class, "date", false, "DATE");
    }

    public HuangLiEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AVOID and SUIT have no NOT NULL, so null strings survive a round trip; DATE is NOT NULL
        // and always gets the primitive value.
        db.execSQL("CREATE TABLE " + constraint + "\"HUANG_LI_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AVOID\" TEXT," + // 1: avoid
                "\"SUIT\" TEXT," + // 2: suit
                "\"DATE\" INTEGER NOT NULL );"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HUANG_LI_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HuangLiEntity entity) {
        // Clearing the reused statement makes a skipped null id, avoid or suit bind as NULL rather
        // than a value left from the previous entity.
        stmt.clearBindings();

        // Leaving position 1 NULL lets SQLite assign the AUTOINCREMENT key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null avoid is stored as SQL NULL and read back as null, not as an empty string.
        String avoid = entity.getAvoid();
        if (avoid != null) {
            stmt.bindString(2, avoid);
        }

        String suit = entity.getSuit();
        if (suit != null) {
            stmt.bindString(3, suit);
        }
        // getDate returns a primitive long, so no null check is needed and the NOT NULL column is
        // always filled.
        stmt.bindLong(4, entity.getDate());
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement; both must bind the
     * same positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HuangLiEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String avoid = entity.getAvoid();
        if (avoid != null) {
            stmt.bindString(2, avoid);
        }

        String suit = entity.getSuit();
        if (suit != null) {
            stmt.bindString(3, suit);
        }
        stmt.bindLong(4, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HuangLiEntity readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull first so SQL NULL becomes Java null; date is
        // read directly because its column cannot be NULL.
        HuangLiEntity entity = new HuangLiEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // avoid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // suit
            cursor.getLong(offset + 3) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HuangLiEntity entity, int offset) {
        // Refills an existing instance from the same four columns in the same order as the
        // constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvoid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSuit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(HuangLiEntity entity, long rowId) {
        // Writes the SQLite row id into the entity; for example a new row numbered 12 leaves getId
        // returning 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HuangLiEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HuangLiEntity entity) {
        // A non-null id means the entity is treated as stored, so greenDAO's save updates instead
        // of inserting.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write values such as the inserted row id into existing
        // HuangLiEntity instances.
        return true;
    }

}
