package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import layoutitem.PlanItemExtended;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.dao2.DaoSession2;

/**
 * DAO for table "TODO_WIDGET_SETTING".
*/
public class TodoWidgetSettingDao extends AbstractDao<PlanItemExtended, Long> {

    /**
     * Matches the table name used in the SQL that createTable and dropTable build.
     */
    public static final String TABLENAME = "TODO_WIDGET_SETTING";

    /**
     * Properties of entity PlanItemExtended.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which is the cursor offset
         * readEntity uses and one less than the bind index in bindValues; only Id is flagged as
         * primary key (true), and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property AppWidgetId = new Property(2, long.class, "appWidgetId", false, "APP_WIDGET_ID");
        public final static Property Style = new Property(3, int.class, "style", false, "STYLE");
        public final static Property BackgroundAlpha = new Property(4, float.class, "backgroundAlpha", false, "BACKGROUND_ALPHA");
        public final static Property GroupTitleAlpha = new Property(5, float.class, "groupTitleAlpha", false, "GROUP_TITLE_ALPHA");
        public final static Property DarkBackgroundAlpha = new Property(6, float.class, "darkBackgroundAlpha", false, "DARK_BACKGROUND_ALPHA");
        public final static Property DarkGroupTitleAlpha = new Property(7, float.class, "darkGroupTitleAlpha", false, "DARK_GROUP_TITLE_ALPHA");
        public final static Property TextStyle = new Property(8, int.class, "textStyle", false, "TEXT_STYLE");
        public final static Property PlanCategoryId = new Property(9, long.class, "planCategoryId", false, "PLAN_CATEGORY_ID");
        public final static Property ShowExpired = new Property(10, boolean.class, "showExpired", false, "SHOW_EXPIRED");
        public final static Property ShowFinished = new Property(11, boolean.class, "showFinished", false, "SHOW_FINISHED");
        public final static Property ShowTime = new Property(12, boolean.class, "showTime", false, "SHOW_TIME");
        public final static Property ShowPriority = new Property(13, boolean.class, "showPriority", false, "SHOW_PRIORITY");
        public final static Property SoundEnabled = new Property(14, boolean.class, "soundEnabled", false, "SOUND_ENABLED");
        public final static Property Deleted = new Property(15, boolean.class, "deleted", false, "DELETED");
        public final static Property SortOrder = new Property(16, int.class, "sortOrder", false, "SORT_ORDER");
    }


    public TodoWidgetSettingDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this runs CREATE TABLE IF NOT EXISTS, so calling it on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a new
        // row id from SQLite; every other column is NOT NULL, with booleans stored as INTEGER 0/1
        // and the float fields as REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"TODO_WIDGET_SETTING\" (" +
               "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
               "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
               "\"APP_WIDGET_ID\" INTEGER NOT NULL ," + // 2: appWidgetId
               "\"STYLE\" INTEGER NOT NULL ," + // 3: style
               "\"BACKGROUND_ALPHA\" REAL NOT NULL ," + // 4: backgroundAlpha
               "\"GROUP_TITLE_ALPHA\" REAL NOT NULL ," + // 5: groupTitleAlpha
               "\"DARK_BACKGROUND_ALPHA\" REAL NOT NULL ," + // 6: darkBackgroundAlpha
               "\"DARK_GROUP_TITLE_ALPHA\" REAL NOT NULL ," + // 7: darkGroupTitleAlpha
               "\"TEXT_STYLE\" INTEGER NOT NULL ," + // 8: textStyle
               "\"PLAN_CATEGORY_ID\" INTEGER NOT NULL ," + // 9: planCategoryId
               "\"SHOW_EXPIRED\" INTEGER NOT NULL ," + // 10: showExpired
               "\"SHOW_FINISHED\" INTEGER NOT NULL ," + // 11: showFinished
               "\"SHOW_TIME\" INTEGER NOT NULL ," + // 12: showTime
               "\"SHOW_PRIORITY\" INTEGER NOT NULL ," + // 13: showPriority
               "\"SOUND_ENABLED\" INTEGER NOT NULL ," + // 14: soundEnabled
               "\"DELETED\" INTEGER NOT NULL ," + // 15: deleted
               "\"SORT_ORDER\" INTEGER NOT NULL );"); // 16: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODO_WIDGET_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanItemExtended entity) {
        // Clearing first matters because the id slot is bound only when non-null: a reused
        // statement would otherwise keep an earlier entity's id, while a cleared slot stays NULL
        // so SQLite assigns a fresh _id.
        stmt.clearBindings();
 
        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based and follow the CREATE TABLE order, so index 2 is USER_ID
        // (ordinal 1) and, for example, getSortOrder() fills STYLE at index 4.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getSortOrder());
        // Float values are widened to double for the REAL columns; readEntity narrows them back
        // with getFloat, so a value such as 0.5f round-trips unchanged.
        stmt.bindDouble(5, entity.getOffsetX());
        stmt.bindDouble(6, entity.getOffsetY());
        stmt.bindDouble(7, entity.getWidth());
        stmt.bindDouble(8, entity.getHeight());
        stmt.bindLong(9, entity.getColorIndex());
        stmt.bindLong(10, entity.getCategoryId());
        // Booleans are written as 1 or 0; the readers treat any non-zero value as true.
        stmt.bindLong(11, entity.isShowBadge() ? 1L: 0L);
        stmt.bindLong(12, entity.isShowTitle() ? 1L: 0L);
        stmt.bindLong(13, entity.isShowTime() ? 1L: 0L);
        stmt.bindLong(14, entity.isShowIcon() ? 1L: 0L);
        stmt.bindLong(15, entity.isShowDate() ? 1L: 0L);
        stmt.bindLong(16, entity.isEnabled() ? 1L: 0L);
        stmt.bindLong(17, entity.getLevel());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanItemExtended entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; both
        // must keep the same order, or rows written through one path would be read back shifted.
        stmt.clearBindings();
 
        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getSortOrder());
        stmt.bindDouble(5, entity.getOffsetX());
        stmt.bindDouble(6, entity.getOffsetY());
        stmt.bindDouble(7, entity.getWidth());
        stmt.bindDouble(8, entity.getHeight());
        stmt.bindLong(9, entity.getColorIndex());
        stmt.bindLong(10, entity.getCategoryId());
        stmt.bindLong(11, entity.isShowBadge() ? 1L: 0L);
        stmt.bindLong(12, entity.isShowTitle() ? 1L: 0L);
        stmt.bindLong(13, entity.isShowTime() ? 1L: 0L);
        stmt.bindLong(14, entity.isShowIcon() ? 1L: 0L);
        stmt.bindLong(15, entity.isShowDate() ? 1L: 0L);
        stmt.bindLong(16, entity.isEnabled() ? 1L: 0L);
        stmt.bindLong(17, entity.getLevel());
    }

    
    @Override
    public Long getKey(PlanItemExtended entity) {
        // A null entity gives a null key rather than throwing, and so does an entity whose id is
        // still null.
        if(entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlanItemExtended entity) {
        // The id stays null until updateKeyAfterInsert stores the row id, so this tells a
        // not-yet-inserted entity from a stored one.
        return entity.getParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public PlanItemExtended readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor in column order, each shifted by offset; with offset 3,
        // for example, _id comes from cursor column 3 and SORT_ORDER from column 19. A NULL _id
        // becomes a null Long instead of being read with getLong.
        PlanItemExtended entity = new PlanItemExtended(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // appWidgetId
            cursor.getInt(offset + 3), // style
            cursor.getFloat(offset + 4), // backgroundAlpha
            cursor.getFloat(offset + 5), // groupTitleAlpha
            cursor.getFloat(offset + 6), // darkBackgroundAlpha
            cursor.getFloat(offset + 7), // darkGroupTitleAlpha
            cursor.getInt(offset + 8), // textStyle
            cursor.getLong(offset + 9), // planCategoryId
            cursor.getShort(offset + 10) != 0, // showExpired
            cursor.getShort(offset + 11) != 0, // showFinished
            cursor.getShort(offset + 12) != 0, // showTime
            cursor.getShort(offset + 13) != 0, // showPriority
            cursor.getShort(offset + 14) != 0, // soundEnabled
            cursor.getShort(offset + 15) != 0, // deleted
            cursor.getInt(offset + 16) // sortOrder
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlanItemExtended entity, int offset) {
        // Refills an existing entity in place from the same column layout, so the setter order
        // mirrors the constructor arguments above and the bind order in bindValues.
        entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
        entity.setSortOrder(cursor.getInt(offset + 3));
        entity.setOffsetX(cursor.getFloat(offset + 4));
        entity.setOffsetY(cursor.getFloat(offset + 5));
        entity.setWidth(cursor.getFloat(offset + 6));
        entity.setHeight(cursor.getFloat(offset + 7));
        entity.setColorIndex(cursor.getInt(offset + 8));
        entity.setCategoryId(cursor.getLong(offset + 9));
        // getShort(...) != 0 turns the stored 0/1 back into a boolean.
        entity.setShowBadge(cursor.getShort(offset + 10) != 0);
        entity.setShowTitle(cursor.getShort(offset + 11) != 0);
        entity.setShowTime(cursor.getShort(offset + 12) != 0);
        entity.setShowIcon(cursor.getShort(offset + 13) != 0);
        entity.setShowDate(cursor.getShort(offset + 14) != 0);
        entity.setEnabled(cursor.getShort(offset + 15) != 0);
        entity.setLevel(cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PlanItemExtended entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later getKey and hasKey calls see
        // it; for example, the first insert into an empty table gets row id 1.
        entity.setParentId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, with the same NULL handling as readEntity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
