/*
 * Maps GoalTemplateFavorites entities to the 11-column GOAL_TEMPLATE_FAVORITES table for greenDAO.
 * createTable and dropTable manage the table. The bindValues overloads move an entity's fields
 * into statement parameters, and readKey and the readEntity methods move a cursor row back. Every
 * method uses one column order: Properties ordinal n, SQL column n, bind parameter n + 1 and
 * cursor position offset + n. Only _id and the four date columns may be NULL, and a null id on
 * insert lets SQLite assign the key that updateKeyAfterInsert then stores in the entity.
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
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;

/**
 * DAO for table "GOAL_TEMPLATE_FAVORITES".
 */
public class GoalTemplateFavoritesDao extends AbstractDao<GoalTemplateFavorites, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "GOAL_TEMPLATE_FAVORITES";

    /**
     * Properties of entity GoalTemplateFavorites.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 are the column positions; Long and Date types mark the nullable
         * columns, and primitive types the NOT NULL ones.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Server_favorite_id = new Property(1, long.class, "server_favorite_id", false, "SERVER_FAVORITE_ID");
        public final static Property Template_id = new Property(2, long.class, "template_id", false, "TEMPLATE_ID");
        public final static Property User_id = new Property(3, int.class, "user_id", false, "USER_ID");
        public final static Property Modify_id = new Property(4, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(5, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modified_on = new Property(6, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(7, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(8, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(9, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_deleted = new Property(10, boolean.class, "is_deleted", false, "IS_DELETED");
    }

    /**
     * Passes config and session to the greenDAO base class.
     */
    public GoalTemplateFavoritesDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes repeated calls harmless; false makes a second call fail with an
        // SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps _id values of deleted rows from being reused. Booleans are stored as
        // 0 or 1 and dates as millisecond INTEGER values.
        db.execSQL("CREATE TABLE " + constraint + "\"GOAL_TEMPLATE_FAVORITES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_FAVORITE_ID\" INTEGER NOT NULL ," + // 1: server_favorite_id
                "\"TEMPLATE_ID\" INTEGER NOT NULL ," + // 2: template_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: user_id
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 4: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 5: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 6: modified_on
                "\"CREATED_ON\" INTEGER," + // 7: created_on
                "\"UPDATED_ON\" INTEGER," + // 8: updated_on
                "\"DELETED_ON\" INTEGER," + // 9: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL );"); // 10: is_deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOAL_TEMPLATE_FAVORITES\"";
        db.execSQL(sql);
    }

    /**
     * Binds parameters 1 to 11, each one higher than its column ordinal.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoalTemplateFavorites entity) {
        // Clearing first means the key and the dates, which are bound only when non-null, default
        // to NULL instead of keeping the values of the last entity bound to this statement.
        stmt.clearBindings();

        // A null id leaves _id NULL, so SQLite generates it on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServer_favorite_id());
        stmt.bindLong(3, entity.getTemplate_id());
        // user_id is an int widened to long; readEntity reads it back with getInt.
        stmt.bindLong(4, entity.getUser_id());
        stmt.bindLong(5, entity.getModify_id());
        // true is stored as 1 and false as 0; on reading, any nonzero value counts as true.
        stmt.bindLong(6, entity.getIs_modified() ? 1L: 0L);

        // Each date is stored as getTime milliseconds: getTime 3000 becomes 3000 and reads back as
        // new Date(3000). A null date stays NULL.
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(7, modified_on.getTime());
        }

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(8, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(9, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(10, deleted_on.getTime());
        }
        // is_deleted is the last column, ordinal 10, so it takes parameter 11.
        stmt.bindLong(11, entity.getIs_deleted() ? 1L: 0L);
    }

    /**
     * Must match the SQLiteStatement overload above exactly, parameter for parameter, so both
     * statement paths store the same row.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GoalTemplateFavorites entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServer_favorite_id());
        stmt.bindLong(3, entity.getTemplate_id());
        stmt.bindLong(4, entity.getUser_id());
        stmt.bindLong(5, entity.getModify_id());
        stmt.bindLong(6, entity.getIs_modified() ? 1L: 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(7, modified_on.getTime());
        }

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(8, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(9, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(10, deleted_on.getTime());
        }
        stmt.bindLong(11, entity.getIs_deleted() ? 1L: 0L);
    }

    /**
     * Column offset + 0 holds the key; NULL maps to null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new entity from 11 columns starting at offset, so a cursor can place them after
     * other columns; with offset 4, template_id is read at position 6. Several arguments are longs
     * in a row, so the order must follow the table exactly.
     */
    @Override
    public GoalTemplateFavorites readEntity(Cursor cursor, int offset) {
        GoalTemplateFavorites entity = new GoalTemplateFavorites( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // server_favorite_id
            cursor.getLong(offset + 2), // template_id
            cursor.getInt(offset + 3), // user_id
            cursor.getLong(offset + 4), // modify_id
            cursor.getShort(offset + 5) != 0, // is_modified
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // modified_on
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // created_on
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // updated_on
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // deleted_on
            cursor.getShort(offset + 10) != 0 // is_deleted
        );
        return entity;
    }

    /**
     * Refreshes an existing entity in place, using the same offsets as the constructing
     * readEntity; a NULL date sets the field to null.
     */
    @Override
    public void readEntity(Cursor cursor, GoalTemplateFavorites entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_favorite_id(cursor.getLong(offset + 1));
        entity.setTemplate_id(cursor.getLong(offset + 2));
        entity.setUser_id(cursor.getInt(offset + 3));
        entity.setModify_id(cursor.getLong(offset + 4));
        entity.setIs_modified(cursor.getShort(offset + 5) != 0);
        entity.setModified_on(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setCreated_on(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setUpdated_on(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setDeleted_on(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setIs_deleted(cursor.getShort(offset + 10) != 0);
    }

    /**
     * Stores the insert's rowid as id; because _id is an INTEGER PRIMARY KEY, the rowid is the _id
     * value.
     */
    @Override
    protected final Long updateKeyAfterInsert(GoalTemplateFavorites entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(GoalTemplateFavorites entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must be non-null; a null id means no row has been assigned yet.
     */
    @Override
    public boolean hasKey(GoalTemplateFavorites entity) {
        return entity.getId() != null;
    }

    /**
     * Lets greenDAO write the generated key back into the entity after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
