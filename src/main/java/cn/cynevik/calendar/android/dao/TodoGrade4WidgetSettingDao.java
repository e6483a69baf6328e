package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.dao2.DaoSession2;
import layoutitem.PlanItem;

/**
 * DAO for table "TODO_GRADE4_WIDGET_SETTING".
 */
public class TodoGrade4WidgetSettingDao extends AbstractDao<PlanItem, Long> {

    /**
     * DaoConfig reads this field by reflection to name the table in the SQL it builds; it must
     * match the name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TODO_GRADE4_WIDGET_SETTING";

    /**
     * Properties of entity PlanItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property whose value comes from PlanItem's getParentId and goes back through
         * setParentId; it is a Long so an unsaved item can hold null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property AppWidgetId = new Property(2, long.class, "appWidgetId", false, "APP_WIDGET_ID");
        public final static Property Style = new Property(3, int.class, "style", false, "STYLE");
        /**
         * Float properties are written with bindDouble and read with getFloat; widening a float to
         * double is exact, so 0.8f reads back as the same 0.8f.
         */
        public final static Property BackgroundAlpha = new Property(4, float.class, "backgroundAlpha", false, "BACKGROUND_ALPHA");
        public final static Property GroupTitleAlpha = new Property(5, float.class, "groupTitleAlpha", false, "GROUP_TITLE_ALPHA");
        public final static Property DarkBackgroundAlpha = new Property(6, float.class, "darkBackgroundAlpha", false, "DARK_BACKGROUND_ALPHA");
        public final static Property DarkGroupTitleAlpha = new Property(7, float.class, "darkGroupTitleAlpha", false, "DARK_GROUP_TITLE_ALPHA");
        public final static Property TextStyle = new Property(8, int.class, "textStyle", false, "TEXT_STYLE");
        public final static Property PlanCategoryId = new Property(9, long.class, "planCategoryId", false, "PLAN_CATEGORY_ID");
        /**
         * Booleans live in INTEGER columns as 1 or 0.
         */
        public final static Property ShowExpired = new Property(10, boolean.class, "showExpired", false, "SHOW_EXPIRED");
        public final static Property ShowFinished = new Property(11, boolean.class, "showFinished", false, "SHOW_FINISHED");
        public final static Property ShowTime = new Property(12, boolean.class, "showTime", false, "SHOW_TIME");
        public final static Property SoundEnabled = new Property(13, boolean.class, "soundEnabled", false, "SOUND_ENABLED");
        public final static Property Deleted = new Property(14, boolean.class, "deleted", false, "DELETED");
    }

    public TodoGrade4WidgetSettingDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The fourteen settings columns are all NOT NULL, matching primitive values that the bind
        // methods always write.
        db.execSQL("CREATE TABLE " + constraint + "\"TODO_GRADE4_WIDGET_SETTING\" (" + //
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
                "\"SOUND_ENABLED\" INTEGER NOT NULL ," + // 13: soundEnabled
                "\"DELETED\" INTEGER NOT NULL );"); // 14: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; true makes it a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODO_GRADE4_WIDGET_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanItem entity) {
        // Clearing drops the previous entity's values, which matters only for the key here, since
        // every other parameter is bound on each call.
        stmt.clearBindings();

        // Bound only when set; otherwise the cleared parameter is NULL and SQLite assigns the key
        // on insert.
        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is column index plus one, so USER_ID, column 1, takes getStartTime at index
        // 2.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getSortOrder());
        // The four float values widen to double for the REAL columns.
        stmt.bindDouble(5, entity.getOffsetX());
        stmt.bindDouble(6, entity.getOffsetY());
        stmt.bindDouble(7, entity.getWidth());
        stmt.bindDouble(8, entity.getHeight());
        stmt.bindLong(9, entity.getColorIndex());
        stmt.bindLong(10, entity.getCategoryId());
        // true becomes 1 and false 0; readEntity treats any non-zero as true, so a stored 2 would
        // also read as true.
        stmt.bindLong(11, entity.isShowBadge() ? 1L: 0L);
        stmt.bindLong(12, entity.isShowTitle() ? 1L: 0L);
        stmt.bindLong(13, entity.isShowTime() ? 1L: 0L);
        stmt.bindLong(14, entity.isShowIcon() ? 1L: 0L);
        stmt.bindLong(15, entity.isEnabled() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanItem entity) {
        // Binds the same values in the same order as the SQLiteStatement overload, through
        // greenDAO's Database statement type; the two must change together.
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
        stmt.bindLong(15, entity.isEnabled() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlanItem readEntity(Cursor cursor, int offset) {
        // Arguments follow column order starting at offset, so with offset 2 the key comes from
        // column 2 and the DELETED flag from column 16; each boolean is true for any non-zero
        // stored value.
        PlanItem entity = new PlanItem( //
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
            cursor.getShort(offset + 13) != 0, // soundEnabled
            cursor.getShort(offset + 14) != 0 // deleted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlanItem entity, int offset) {
        // Refills an existing PlanItem with the setters that pair with the getters bindValues
        // uses, so an insert followed by a read gives back each field.
        entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
        entity.setSortOrder(cursor.getInt(offset + 3));
        entity.setOffsetX(cursor.getFloat(offset + 4));
        entity.setOffsetY(cursor.getFloat(offset + 5));
        entity.setWidth(cursor.getFloat(offset + 6));
        entity.setHeight(cursor.getFloat(offset + 7));
        entity.setColorIndex(cursor.getInt(offset + 8));
        // PLAN_CATEGORY_ID is read as a long, matching the bindLong of getCategoryId.
        entity.setCategoryId(cursor.getLong(offset + 9));
        entity.setShowBadge(cursor.getShort(offset + 10) != 0);
        entity.setShowTitle(cursor.getShort(offset + 11) != 0);
        entity.setShowTime(cursor.getShort(offset + 12) != 0);
        entity.setShowIcon(cursor.getShort(offset + 13) != 0);
        entity.setEnabled(cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(PlanItem entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets later updates and deletes find
        // the row and makes hasKey return true.
        entity.setParentId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlanItem entity) {
        // A null entity yields a null key instead of a call on null.
        if (entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlanItem entity) {
        // A null key marks a PlanItem that has not been inserted yet.
        return entity.getParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements keyed on _id for this entity.
        return true;
    }

}
