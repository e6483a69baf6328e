/*
 * Maps ListItem objects to the "REMINDER_CARD_WIDGET_SETTING" table through greenDAO's
 * AbstractDao, with a Long "_id" key. Nine ListItem values are stored by position: parentId is the
 * key; startTime, endTime and duration fill columns 2–4; priority and viewType are ints; label is
 * the only text; expanded and selected are 0/1 flags. readEntity reads the nine columns back in
 * the same order, and updateKeyAfterInsert writes the new row id into parentId. The Properties
 * ordinals, the CREATE TABLE order, the bind indexes and the cursor offsets must stay aligned.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import layoutitem.ListItem;

import app.dao2.DaoSession2;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "REMINDER_CARD_WIDGET_SETTING".
*/
public class ReminderCardWidgetSettingDao extends AbstractDao<ListItem, Long> {

    /**
     * The same name is also written out literally in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "REMINDER_CARD_WIDGET_SETTING";

    /**
     * Properties of entity ListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal of each Property equals its cursor offset and is one less than its bind
         * index. The property names describe the columns, while the ListItem accessors used in
         * bindValues and readEntity decide which values actually fill them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property AppWidgetId = new Property(2, long.class, "appWidgetId", false, "APP_WIDGET_ID");
        public final static Property RemindId = new Property(3, long.class, "remindId", false, "REMIND_ID");
        public final static Property Style = new Property(4, int.class, "style", false, "STYLE");
        public final static Property BackgroundUri = new Property(5, String.class, "backgroundUri", false, "BACKGROUND_URI");
        public final static Property TextShadowEnabled = new Property(6, boolean.class, "textShadowEnabled", false, "TEXT_SHADOW_ENABLED");
        public final static Property TextColor = new Property(7, int.class, "textColor", false, "TEXT_COLOR");
        public final static Property Deleted = new Property(8, boolean.class, "deleted", false, "DELETED");
    }


    /**
     * Passes the config and the session straight to AbstractDao; this class keeps no state of its
     * own.
     */
    public ReminderCardWidgetSettingDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement is skipped when the table already exists; with
        // false, creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REMINDER_CARD_WIDGET_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"APP_WIDGET_ID\" INTEGER NOT NULL ," + // 2: appWidgetId
                "\"REMIND_ID\" INTEGER NOT NULL ," + // 3: remindId
                "\"STYLE\" INTEGER NOT NULL ," + // 4: style
                "\"BACKGROUND_URI\" TEXT," + // 5: backgroundUri
                "\"TEXT_SHADOW_ENABLED\" INTEGER NOT NULL ," + // 6: textShadowEnabled
                "\"TEXT_COLOR\" INTEGER NOT NULL ," + // 7: textColor
                "\"DELETED\" INTEGER NOT NULL );"); // 8: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is ignored; with false, it is an error. All stored
        // widget settings are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMINDER_CARD_WIDGET_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ListItem entity) {
        // Resetting all parameters to NULL first stops a reused statement from keeping the
        // previous item's label or id when this item's value is null.
        stmt.clearBindings();
 
        // parentId is the primary key. When it is null, parameter 1 stays NULL and SQLite's
        // AUTOINCREMENT assigns the id on insert.
        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // startTime, endTime and duration go to parameters 2–4 (USER_ID, APP_WIDGET_ID, REMIND_ID)
        // and priority goes to 5 (STYLE). These columns are NOT NULL.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getPriority());
 
        // label goes to parameter 6 (BACKGROUND_URI), the only nullable column apart from the key,
        // and is bound only when non-null.
        String backgroundUri = entity.getLabel();
        if (backgroundUri != null) {
            stmt.bindString(6, backgroundUri);
        }
        // expanded and selected are stored as 1 or 0 in parameters 7 and 9; viewType goes to
        // parameter 8 (TEXT_COLOR).
        stmt.bindLong(7, entity.isExpanded() ? 1L: 0L);
        stmt.bindLong(8, entity.getViewType());
        stmt.bindLong(9, entity.isSelected() ? 1L: 0L);
    }

    /**
     * This overload does the same binding for greenDAO's DatabaseStatement wrapper, so any change
     * to the SQLiteStatement version must be repeated here.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ListItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getPriority());
 
        String backgroundUri = entity.getLabel();
        if (backgroundUri != null) {
            stmt.bindString(6, backgroundUri);
        }
        stmt.bindLong(7, entity.isExpanded() ? 1L: 0L);
        stmt.bindLong(8, entity.getViewType());
        stmt.bindLong(9, entity.isSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0 and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ListItem readEntity(Cursor cursor, int offset) {
        // The values are passed positionally to ListItem's constructor; which fields they land in
        // depends on that constructor's parameter order. Flags are read as getShort != 0.
        ListItem entity = new ListItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // appWidgetId
            cursor.getLong(offset + 3), // remindId
            cursor.getInt(offset + 4), // style
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // backgroundUri
            cursor.getShort(offset + 6) != 0, // textShadowEnabled
            cursor.getInt(offset + 7), // textColor
            cursor.getShort(offset + 8) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListItem entity, int offset) {
        // This is the in-place inverse of bindValues: column 1 goes back into startTime, 2 into
        // endTime, 3 into duration, 4 into priority, 5 into label, 6 into expanded, 7 into
        // viewType and 8 into selected.
        entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setPriority(cursor.getInt(offset + 4));
        entity.setLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExpanded(cursor.getShort(offset + 6) != 0);
        entity.setViewType(cursor.getInt(offset + 7));
        entity.setSelected(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ListItem entity, long rowId) {
        // The generated row id is stored in parentId, the field that getKey and hasKey use as the
        // key.
        entity.setParentId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ListItem entity) {
        // Returns null both for a null item and for one whose parentId is still unset.
        if(entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ListItem entity) {
        // This calls getParentId() on the item directly, so it expects a non-null item; it returns
        // true once parentId holds a key.
        return entity.getParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao hand the new row id to updateKeyAfterInsert after each
        // insert.
        return true;
    }
    
}
