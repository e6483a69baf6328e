/*
 * Maps WidgetItem objects to rows of the seven-column TOOLS_WIDGET_SETTING table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, the bindValues overloads
 * write an entity into a statement, and readEntity and readKey rebuild it from a cursor. The
 * getParentId/setParentId value holds the _id primary key and is filled by updateKeyAfterInsert
 * after an insert. Ordinals in Properties, the CREATE TABLE order, bind indexes (ordinal plus one)
 * and cursor offsets must stay aligned.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import layoutitem.WidgetItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.dao2.DaoSession2;

/**
 * DAO for table "TOOLS_WIDGET_SETTING".
*/
public class ToolsWidgetSettingDao extends AbstractDao<WidgetItem, Long> {

    public static final String TABLENAME = "TOOLS_WIDGET_SETTING";

    /**
     * Properties of entity WidgetItem.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal used as cursor offset; Id alone is the primary
         * key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property AppWidgetId = new Property(2, long.class, "appWidgetId", false, "APP_WIDGET_ID");
        public final static Property Style = new Property(3, int.class, "style", false, "STYLE");
        public final static Property BackgroundAlpha = new Property(4, float.class, "backgroundAlpha", false, "BACKGROUND_ALPHA");
        public final static Property DarkBackgroundAlpha = new Property(5, float.class, "darkBackgroundAlpha", false, "DARK_BACKGROUND_ALPHA");
        public final static Property Deleted = new Property(6, boolean.class, "deleted", false, "DELETED");
    }


    public ToolsWidgetSettingDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call on an existing table do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite assign _id when the insert leaves it NULL; the two alpha
        // fields are REAL and DELETED holds a 0/1 boolean.
        db.execSQL("CREATE TABLE " + constraint + "\"TOOLS_WIDGET_SETTING\" (" +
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOOLS_WIDGET_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WidgetItem entity) {
        // Needed because the id is bound only when non-null; a cleared slot stays NULL so SQLite
        // assigns a new _id instead of reusing a previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is the column ordinal plus one: index 2 is USER_ID and index 7 is DELETED;
        // the floats at 5 and 6 are widened to double for the REAL columns.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getSortOrder());
        stmt.bindDouble(5, entity.getAlpha());
        stmt.bindDouble(6, entity.getScale());
        // isVisible() is stored as 1 or 0 in the DELETED column.
        stmt.bindLong(7, entity.isVisible() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WidgetItem entity) {
        // Must bind in the same order as the DatabaseStatement overload above, so rows read back
        // the same whichever statement type wrote them.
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
    public Long getKey(WidgetItem entity) {
        // A null entity, or one not yet inserted, gives a null key rather than an exception.
        if(entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WidgetItem entity) {
        // False until updateKeyAfterInsert has stored a row id in the entity.
        return entity.getParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public WidgetItem readEntity(Cursor cursor, int offset) {
        // Values are read in column order shifted by offset; with offset 2, _id comes from cursor
        // column 2 and DELETED from column 8, and a NULL _id becomes a null Long.
        WidgetItem entity = new WidgetItem(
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
    public void readEntity(Cursor cursor, WidgetItem entity, int offset) {
        // Updates an existing entity in place using the same column positions as the constructor
        // call above.
        entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
        entity.setSortOrder(cursor.getInt(offset + 3));
        entity.setAlpha(cursor.getFloat(offset + 4));
        entity.setScale(cursor.getFloat(offset + 5));
        // Any non-zero stored value reads as true.
        entity.setVisible(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WidgetItem entity, long rowId) {
        // Writes the SQLite-assigned row id back so getKey and hasKey reflect the inserted row.
        entity.setParentId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column, returning null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
