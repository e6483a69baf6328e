/*
 * Persists CategoryItem objects in the NOTE_WIDGET_SETTING SQLite table through greenDAO's
 * AbstractDao, keyed by the entity's nullable Long parentId stored in the _id column. Accessors
 * are paired with columns by position: parentId to _id, startTime to USER_ID, endTime to
 * APP_WIDGET_ID, sortOrder to STYLE, the four padding values to the four alpha columns, categoryId
 * to NOTE_CATEGORY_ID and enabled to DELETED. bindValues, both readEntity overloads and
 * updateKeyAfterInsert all depend on this same pairing. Changing one side alone would store or
 * restore values in the wrong fields.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import layoutitem.CategoryItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/**
 * DAO for table "NOTE_WIDGET_SETTING".
 */
public class NoteWidgetSettingDao extends AbstractDao<CategoryItem, Long> {

    /**
     * Must match the quoted table name used literally in createTable and dropTable.
     */
    public static final String TABLENAME = "NOTE_WIDGET_SETTING";

    /**
     * Properties of entity CategoryItem.
     */
    public static class Properties {
        /**
         * Id is the only primary key and is read and written through the entity's parentId
         * accessors. The names of the other properties describe columns, not the CategoryItem
         * fields that fill them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property AppWidgetId = new Property(2, long.class, "appWidgetId", false, "APP_WIDGET_ID");
        public final static Property Style = new Property(3, int.class, "style", false, "STYLE");
        /**
         * These four float properties become REAL columns. They are written with bindDouble and
         * read back with getFloat, so each value is widened to double on the way in and narrowed
         * to float on the way out.
         */
        public final static Property TitleBarAlpha = new Property(4, float.class, "titleBarAlpha", false, "TITLE_BAR_ALPHA");
        public final static Property BackgroundAlpha = new Property(5, float.class, "backgroundAlpha", false, "BACKGROUND_ALPHA");
        public final static Property DarkTitleBarAlpha = new Property(6, float.class, "darkTitleBarAlpha", false, "DARK_TITLE_BAR_ALPHA");
        public final static Property DarkBackgroundAlpha = new Property(7, float.class, "darkBackgroundAlpha", false, "DARK_BACKGROUND_ALPHA");
        public final static Property NoteCategoryId = new Property(8, long.class, "noteCategoryId", false, "NOTE_CATEGORY_ID");
        /**
         * This boolean is stored as INTEGER: 1 for true, 0 for false.
         */
        public final static Property Deleted = new Property(9, boolean.class, "deleted", false, "DELETED");
    }


    public NoteWidgetSettingDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so running the call again on an existing
        // table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An AUTOINCREMENT primary key on _id lets SQLite generate the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_WIDGET_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"APP_WIDGET_ID\" INTEGER NOT NULL ," + // 2: appWidgetId
                "\"STYLE\" INTEGER NOT NULL ," + // 3: style
                "\"TITLE_BAR_ALPHA\" REAL NOT NULL ," + // 4: titleBarAlpha
                "\"BACKGROUND_ALPHA\" REAL NOT NULL ," + // 5: backgroundAlpha
                "\"DARK_TITLE_BAR_ALPHA\" REAL NOT NULL ," + // 6: darkTitleBarAlpha
                "\"DARK_BACKGROUND_ALPHA\" REAL NOT NULL ," + // 7: darkBackgroundAlpha
                "\"NOTE_CATEGORY_ID\" INTEGER NOT NULL ," + // 8: noteCategoryId
                "\"DELETED\" INTEGER NOT NULL );"); // 9: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw; with it the call does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_WIDGET_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryItem entity) {
        // The statement is reused between entities, so all parameters are reset to NULL first.
        // Otherwise an unbound _id would carry over the previous entity's key.
        stmt.clearBindings();

        Long id = entity.getParentId();
        // A null parentId leaves _id unbound, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getSortOrder());
        // The float padding values are widened to double for bindDouble; for example, 0.5f is
        // bound as 0.5.
        stmt.bindDouble(5, entity.getPaddingTop());
        stmt.bindDouble(6, entity.getPaddingBottom());
        stmt.bindDouble(7, entity.getPaddingLeft());
        stmt.bindDouble(8, entity.getPaddingRight());
        stmt.bindLong(9, entity.getCategoryId());
        // isEnabled true binds 1 and false binds 0 into the DELETED column. readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(10, entity.isEnabled() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryItem entity) {
        // Mirrors the SQLiteStatement overload through greenDAO's Database statement wrapper. Keep
        // both overloads in step.
        stmt.clearBindings();

        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getSortOrder());
        stmt.bindDouble(5, entity.getPaddingTop());
        stmt.bindDouble(6, entity.getPaddingBottom());
        stmt.bindDouble(7, entity.getPaddingLeft());
        stmt.bindDouble(8, entity.getPaddingRight());
        stmt.bindLong(9, entity.getCategoryId());
        stmt.bindLong(10, entity.isEnabled() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The column at offset + 0 is the key; a NULL value gives null, meaning the row has no
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CategoryItem readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in column order 0 to 9, so the constructor's parameters
        // must follow that order.
        CategoryItem entity = new CategoryItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // userId
                cursor.getLong(offset + 2), // appWidgetId
                cursor.getInt(offset + 3), // style
                cursor.getFloat(offset + 4), // titleBarAlpha
                cursor.getFloat(offset + 5), // backgroundAlpha
                cursor.getFloat(offset + 6), // darkTitleBarAlpha
                cursor.getFloat(offset + 7), // darkBackgroundAlpha
                cursor.getLong(offset + 8), // noteCategoryId
                cursor.getShort(offset + 9) != 0 // deleted
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryItem entity, int offset) {
        // Refills an existing CategoryItem with the same pairing that bindValues uses. For
        // example, the USER_ID column is read into startTime and APP_WIDGET_ID into endTime.
        entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
        entity.setSortOrder(cursor.getInt(offset + 3));
        entity.setPaddingTop(cursor.getFloat(offset + 4));
        entity.setPaddingBottom(cursor.getFloat(offset + 5));
        entity.setPaddingLeft(cursor.getFloat(offset + 6));
        entity.setPaddingRight(cursor.getFloat(offset + 7));
        entity.setCategoryId(cursor.getLong(offset + 8));
        // getShort(...) != 0 turns a stored 1 into true and 0 into false.
        entity.setEnabled(cursor.getShort(offset + 9) != 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CategoryItem entity, long rowId) {
        // Writes the SQLite-assigned rowid into parentId, so getKey and hasKey afterwards see the
        // entity as saved.
        entity.setParentId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CategoryItem entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CategoryItem entity) {
        // There is no null check here, so the entity must be non-null.
        return entity.getParentId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks CategoryItem objects as writable by greenDAO, which the in-place
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }

}
