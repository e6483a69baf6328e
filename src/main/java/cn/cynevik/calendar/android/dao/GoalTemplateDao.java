/*
 * Maps GoalTemplate entities to the 18-column GOAL_TEMPLATE table for greenDAO. createTable and
 * dropTable manage the table. The two bindValues overloads copy an entity into statement
 * parameters, and readKey and the two readEntity methods copy a cursor row back. All of them share
 * one column order, in which Properties ordinal n is column n, bind parameter n + 1 and cursor
 * position offset + n; since most values are longs or ints, a mismatch would put values in the
 * wrong fields without any error. The key is _id, generated by SQLite when the entity's id is null
 * and written back by updateKeyAfterInsert.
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
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;

/**
 * DAO for table "GOAL_TEMPLATE".
 */
public class GoalTemplateDao extends AbstractDao<GoalTemplate, Long> {

    /**
     * Must equal the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "GOAL_TEMPLATE";

    /**
     * Properties of entity GoalTemplate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long, String and Date types mark columns that may be NULL, and primitive types the NOT
         * NULL ones. Is_deleted and Is_dirty come after the date columns here, at ordinals 14 and
         * 15.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category_id = new Property(1, long.class, "category_id", false, "CATEGORY_ID");
        public final static Property Category_name = new Property(2, String.class, "category_name", false, "CATEGORY_NAME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property Icon = new Property(5, int.class, "icon", false, "ICON");
        public final static Property Color = new Property(6, int.class, "color", false, "COLOR");
        public final static Property Sort = new Property(7, int.class, "sort", false, "SORT");
        public final static Property Modify_id = new Property(8, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(9, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modified_on = new Property(10, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(11, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(12, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(13, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_deleted = new Property(14, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(15, boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property Server_template_id = new Property(16, long.class, "server_template_id", false, "SERVER_TEMPLATE_ID");
        public final static Property Server_category_id = new Property(17, long.class, "server_category_id", false, "SERVER_CATEGORY_ID");
    }

    /**
     * Only hands config and session to the greenDAO base class.
     */
    public GoalTemplateDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, an existing table is left untouched; with false, creating it a second time
        // raises an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id, the three text columns and the four date columns may be NULL. INTEGER columns
        // also hold booleans as 0 or 1 and dates as millisecond counts, and AUTOINCREMENT keeps
        // SQLite from reusing _id values of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"GOAL_TEMPLATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 1: category_id
                "\"CATEGORY_NAME\" TEXT," + // 2: category_name
                "\"NAME\" TEXT," + // 3: name
                "\"REMARK\" TEXT," + // 4: remark
                "\"ICON\" INTEGER NOT NULL ," + // 5: icon
                "\"COLOR\" INTEGER NOT NULL ," + // 6: color
                "\"SORT\" INTEGER NOT NULL ," + // 7: sort
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 8: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 9: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 10: modified_on
                "\"CREATED_ON\" INTEGER," + // 11: created_on
                "\"UPDATED_ON\" INTEGER," + // 12: updated_on
                "\"DELETED_ON\" INTEGER," + // 13: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 14: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 15: is_dirty
                "\"SERVER_TEMPLATE_ID\" INTEGER NOT NULL ," + // 16: server_template_id
                "\"SERVER_CATEGORY_ID\" INTEGER NOT NULL );"); // 17: server_category_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes this throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOAL_TEMPLATE\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 18 from the entity; each parameter number is one higher than the
     * column ordinal because SQLite counts from 1.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoalTemplate entity) {
        // Resets every parameter to NULL first. The nullable fields below are bound only when
        // present, and a reused statement would otherwise keep the previous entity's values.
        stmt.clearBindings();

        // Leaving parameter 1 NULL for a new entity makes SQLite assign _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory_id());

        // The text fields category_name, name and remark are bound only when non-null. An empty
        // string is still bound and is stored as an empty string, not NULL.
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(3, category_name);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
        // icon, color and sort are ints widened to long; readEntity reads them back with getInt.
        stmt.bindLong(6, entity.getIcon());
        stmt.bindLong(7, entity.getColor());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getModify_id());
        // Booleans become 1 or 0, and any nonzero value reads back as true.
        stmt.bindLong(10, entity.getIs_modified() ? 1L: 0L);

        // Dates are bound as getTime milliseconds, so a Date with getTime 2000 stores 2000; a null
        // Date leaves the column NULL.
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(11, modified_on.getTime());
        }

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(12, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(13, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(14, deleted_on.getTime());
        }
        // is_deleted and is_dirty follow the dates at parameters 15 and 16, and the two server ids
        // close the list at 17 and 18.
        stmt.bindLong(15, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(16, entity.getIs_dirty() ? 1L: 0L);
        stmt.bindLong(17, entity.getServer_template_id());
        stmt.bindLong(18, entity.getServer_category_id());
    }

    /**
     * Same steps as the SQLiteStatement overload, through greenDAO's DatabaseStatement. Both must
     * stay in step, or inserts through the two paths would store different rows.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GoalTemplate entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory_id());

        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(3, category_name);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
        stmt.bindLong(6, entity.getIcon());
        stmt.bindLong(7, entity.getColor());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getModify_id());
        stmt.bindLong(10, entity.getIs_modified() ? 1L: 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(11, modified_on.getTime());
        }

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(12, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(13, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(14, deleted_on.getTime());
        }
        stmt.bindLong(15, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(16, entity.getIs_dirty() ? 1L: 0L);
        stmt.bindLong(17, entity.getServer_template_id());
        stmt.bindLong(18, entity.getServer_category_id());
    }

    /**
     * Reads the key from column offset + 0, returning null rather than 0 for a NULL _id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new entity from 18 consecutive cursor columns starting at offset; with offset 2,
     * name is read at position 5 and server_category_id at 19. The constructor takes many values
     * of the same type, so its argument order must follow the table exactly.
     */
    @Override
    public GoalTemplate readEntity(Cursor cursor, int offset) {
        GoalTemplate entity = new GoalTemplate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // category_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // category_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
            cursor.getInt(offset + 5), // icon
            cursor.getInt(offset + 6), // color
            cursor.getInt(offset + 7), // sort
            cursor.getLong(offset + 8), // modify_id
            cursor.getShort(offset + 9) != 0, // is_modified
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // modified_on
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // created_on
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // updated_on
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // deleted_on
            cursor.getShort(offset + 14) != 0, // is_deleted
            cursor.getShort(offset + 15) != 0, // is_dirty
            cursor.getLong(offset + 16), // server_template_id
            cursor.getLong(offset + 17) // server_category_id
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row, with the same offsets as the
     * constructing readEntity. Nullable text and date columns become null, not empty strings or
     * zero dates.
     */
    @Override
    public void readEntity(Cursor cursor, GoalTemplate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory_id(cursor.getLong(offset + 1));
        entity.setCategory_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.getInt(offset + 5));
        entity.setColor(cursor.getInt(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setModify_id(cursor.getLong(offset + 8));
        entity.setIs_modified(cursor.getShort(offset + 9) != 0);
        entity.setModified_on(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setCreated_on(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setUpdated_on(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setDeleted_on(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setIs_deleted(cursor.getShort(offset + 14) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 15) != 0);
        entity.setServer_template_id(cursor.getLong(offset + 16));
        entity.setServer_category_id(cursor.getLong(offset + 17));
    }

    /**
     * The insert's rowid equals _id because _id is an INTEGER PRIMARY KEY, so setting it on the
     * entity lets later updates address the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(GoalTemplate entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(GoalTemplate entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; false means its id has not been set, for example before its first
     * insert.
     */
    @Override
    public boolean hasKey(GoalTemplate entity) {
        return entity.getId() != null;
    }

    /**
     * Lets greenDAO write generated keys back into inserted entities, which updateKeyAfterInsert
     * performs.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
