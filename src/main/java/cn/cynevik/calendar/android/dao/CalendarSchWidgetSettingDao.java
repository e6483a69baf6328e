/*
 * Maps rows of the CALENDAR_SCH_WIDGET_SETTING table to ItemStyle objects through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and refreshes rows.
 * createTable and dropTable manage the schema. bindValues writes an entity into statement slots 1
 * to 7. readKey and both readEntity overloads read the same seven columns back from a cursor at a
 * given offset, and updateKeyAfterInsert stores the generated row id on the entity. Every step
 * addresses columns by position only, so the Properties ordinals, the CREATE TABLE column order,
 * the bind slots and the cursor offsets must stay aligned.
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
import layoutitem.ItemStyle;

/**
 * DAO for table "CALENDAR_SCH_WIDGET_SETTING".
 */
public class CalendarSchWidgetSettingDao extends AbstractDao<ItemStyle, Long> {

    public static final String TABLENAME = "CALENDAR_SCH_WIDGET_SETTING";

    /**
     * Properties of entity ItemStyle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a property name, a primary-key flag and a
         * column name. The ordinal equals the column's position, so Id at 0 is read at cursor
         * offset+0 and bound to slot 1. Only Id uses the object type Long, which lets it be null
         * before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property AppWidgetId = new Property(2, long.class, "appWidgetId", false, "APP_WIDGET_ID");
        public final static Property Style = new Property(3, int.class, "style", false, "STYLE");
        public final static Property BackgroundAlpha = new Property(4, float.class, "backgroundAlpha", false, "BACKGROUND_ALPHA");
        public final static Property DarkBackgroundAlpha = new Property(5, float.class, "darkBackgroundAlpha", false, "DARK_BACKGROUND_ALPHA");
        public final static Property Deleted = new Property(6, boolean.class, "deleted", false, "DELETED");
    }

    public CalendarSchWidgetSettingDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every database open without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_SCH_WIDGET_SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"APP_WIDGET_ID\" INTEGER NOT NULL ," + // 2: appWidgetId
                "\"STYLE\" INTEGER NOT NULL ," + // 3: style
                "\"BACKGROUND_ALPHA\" REAL NOT NULL ," + // 4: backgroundAlpha
                "\"DARK_BACKGROUND_ALPHA\" REAL NOT NULL ," + // 5: darkBackgroundAlpha
                "\"DELETED\" INTEGER NOT NULL );"); // 6: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_SCH_WIDGET_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemStyle entity) {
        // The base class may reuse a prepared statement. Clearing it first makes slot 1 NULL when
        // the id is null, instead of keeping the previous entity's id, and a NULL key lets
        // SQLite's AUTOINCREMENT choose a new row id.
        stmt.clearBindings();

        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind slots are 1-based, one above the column ordinal: getStartTime fills slot 2, the
        // USER_ID column, and each later getter fills the next column up to slot 7.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getSortOrder());
        stmt.bindDouble(5, entity.getAlpha());
        stmt.bindDouble(6, entity.getScale());
        // Booleans are stored as INTEGER 1 or 0; readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(7, entity.isVisible() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemStyle entity) {
        stmt.clearBindings();

        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getSortOrder());
        stmt.bindDouble(5, entity.getAlpha());
        stmt.bindDouble(6, entity.getScale());
        stmt.bindLong(7, entity.isVisible() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset shifts every column index. When this table's columns start at position 7 of a
        // wider row, the key is read from column 7 and STYLE from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ItemStyle readEntity(Cursor cursor, int offset) {
        // Builds a fresh instance for a loaded row; the three-argument overload below overwrites
        // an existing instance instead, for example on refresh.
        ItemStyle entity = new ItemStyle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // appWidgetId
            cursor.getInt(offset + 3), // style
            cursor.getFloat(offset + 4), // backgroundAlpha
            cursor.getFloat(offset + 5), // darkBackgroundAlpha
            cursor.getShort(offset + 6) != 0 // deleted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemStyle entity, int offset) {
        entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
        entity.setSortOrder(cursor.getInt(offset + 3));
        entity.setAlpha(cursor.getFloat(offset + 4));
        entity.setScale(cursor.getFloat(offset + 5));
        entity.setVisible(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ItemStyle entity, long rowId) {
        // Called after an insert with the row id SQLite assigned; storing it on the entity lets
        // later updates and deletes find that row.
        entity.setParentId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ItemStyle entity) {
        if (entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ItemStyle entity) {
        // greenDAO's save uses this check to choose between an update (key present) and an insert
        // (key absent).
        return entity.getParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write generated keys back through
        // updateKeyAfterInsert after inserts.
        return true;
    }

}
