/*
 * Maps NoteItem objects to the six-column GOAL_LIST_WIDGET_SETTING table for greenDAO. Accessors
 * are paired with columns by position rather than by name: getParentId supplies the _id key,
 * getStartTime USER_ID, getEndTime APP_WIDGET_ID, getTitle GOAL_IDS, isVisible SOUND_ENABLED and
 * isEnabled DELETED. The bindValues overloads, both readEntity methods and the Properties ordinals
 * all use this one order, so they must change together. A null parentId on insert lets SQLite
 * generate the key, which updateKeyAfterInsert stores back through setParentId.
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
import layoutitem.NoteItem;

/**
 * DAO for table "GOAL_LIST_WIDGET_SETTING".
 */
public class GoalListWidgetSettingDao extends AbstractDao<NoteItem, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "GOAL_LIST_WIDGET_SETTING";

    /**
     * Properties of entity NoteItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property names describe the columns, not the NoteItem accessors that fill them; ordinals
         * 0 to 5 are the column positions used by every method below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property AppWidgetId = new Property(2, long.class, "appWidgetId", false, "APP_WIDGET_ID");
        public final static Property GoalIds = new Property(3, String.class, "goalIds", false, "GOAL_IDS");
        public final static Property SoundEnabled = new Property(4, boolean.class, "soundEnabled", false, "SOUND_ENABLED");
        public final static Property Deleted = new Property(5, boolean.class, "deleted", false, "DELETED");
    }

    public GoalListWidgetSettingDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Besides _id, GOAL_IDS is the only TEXT column and the only nullable one. SOUND_ENABLED
        // and DELETED hold 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"GOAL_LIST_WIDGET_SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"APP_WIDGET_ID\" INTEGER NOT NULL ," + // 2: appWidgetId
                "\"GOAL_IDS\" TEXT," + // 3: goalIds
                "\"SOUND_ENABLED\" INTEGER NOT NULL ," + // 4: soundEnabled
                "\"DELETED\" INTEGER NOT NULL );"); // 5: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOAL_LIST_WIDGET_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteItem entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's key or
        // GOAL_IDS into this one, since those two are bound only when non-null.
        stmt.clearBindings();

        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // startTime and endTime are written to USER_ID and APP_WIDGET_ID, as parameters 2 and 3.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());

        String goalIds = entity.getTitle();
        if (goalIds != null) {
            stmt.bindString(4, goalIds);
        }
        // isVisible goes to SOUND_ENABLED and isEnabled to DELETED, each as 1 or 0.
        stmt.bindLong(5, entity.isVisible() ? 1L: 0L);
        stmt.bindLong(6, entity.isEnabled() ? 1L: 0L);
    }

    /**
     * Must bind exactly as the SQLiteStatement overload above does, through greenDAO's
     * DatabaseStatement wrapper.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteItem entity) {
        stmt.clearBindings();

        Long id = entity.getParentId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());

        String goalIds = entity.getTitle();
        if (goalIds != null) {
            stmt.bindString(4, goalIds);
        }
        stmt.bindLong(5, entity.isVisible() ? 1L: 0L);
        stmt.bindLong(6, entity.isEnabled() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteItem readEntity(Cursor cursor, int offset) {
        // Passes the six columns, starting at offset, to the NoteItem constructor in table order;
        // a NULL GOAL_IDS becomes a null string.
        NoteItem entity = new NoteItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // appWidgetId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goalIds
            cursor.getShort(offset + 4) != 0, // soundEnabled
            cursor.getShort(offset + 5) != 0 // deleted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteItem entity, int offset) {
        // Fills an existing NoteItem from the row: with offset 0, a row (5, 2, 9, NULL, 1, 0)
        // gives parentId 5, startTime 2, endTime 9, title null, visible true and enabled false.
        entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVisible(cursor.getShort(offset + 4) != 0);
        entity.setEnabled(cursor.getShort(offset + 5) != 0);
    }

    /**
     * Stores the generated rowid as parentId, the field that getKey and hasKey treat as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(NoteItem entity, long rowId) {
        entity.setParentId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteItem entity) {
        if (entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, and reports false until parentId is set.
     */
    @Override
    public boolean hasKey(NoteItem entity) {
        return entity.getParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
