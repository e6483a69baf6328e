/*
 * Maps GoalCategory entities to rows of the GOAL_CATEGORY SQLite table and back for the greenDAO
 * framework. The Properties ordinals fix the column order, and every other method depends on that
 * order: createTable declares the columns in it, the bindValues overloads write entity fields into
 * statement slots ordinal+1, and the readEntity methods read cursor columns offset+ordinal. After
 * an insert, the new row id is written back into the entity. Each entity this DAO attaches is
 * given the shared session.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import java.util.Date;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "GOAL_CATEGORY".
*/
public class GoalCategoryDao extends AbstractDao<GoalCategory, Long> {

    /**
     * Name of the table that createTable, dropTable and the base DAO's queries act on.
     */
    public static final String TABLENAME = "GOAL_CATEGORY";

    /**
     * Properties of entity GoalCategory.
    */
    public static class Properties {
        /**
         * Each ordinal here equals the cursor column index minus offset, and equals the bind slot
         * minus one, so reordering these entries means changing createTable, both bindValues
         * methods and both readEntity methods together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category_id = new Property(1, long.class, "category_id", false, "CATEGORY_ID");
        /**
         * The entity field is content, but the database column is NAME, so queries written against
         * this Property filter on NAME.
         */
        public final static Property Content = new Property(2, String.class, "content", false, "NAME");
        public final static Property Sid = new Property(3, String.class, "sid", false, "SID");
        public final static Property User_id = new Property(4, int.class, "user_id", false, "USER_ID");
        public final static Property IsDelete = new Property(5, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property IsModified = new Property(6, boolean.class, "isModified", false, "IS_MODIFIED");
        public final static Property ModifyId = new Property(7, Long.class, "modifyId", false, "MODIFY_ID");
        public final static Property Modified_on = new Property(8, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(9, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(10, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(11, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_dirty = new Property(12, boolean.class, "is_dirty", false, "IS_DIRTY");
    }

    /**
     * Kept so that attachEntity can pass the session to every entity this DAO loads or inserts.
     */
    private DaoSession2 daoSession;


    public GoalCategoryDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which makes
        // repeated calls harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields, plus NAME and SID, are NOT NULL, while the Long and
        // Date columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GOAL_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 1: category_id
                "\"NAME\" TEXT NOT NULL ," + // 2: content
                "\"SID\" TEXT NOT NULL ," + // 3: sid
                "\"USER_ID\" INTEGER NOT NULL ," + // 4: user_id
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 5: isDelete
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 6: isModified
                "\"MODIFY_ID\" INTEGER," + // 7: modifyId
                "\"MODIFIED_ON\" INTEGER," + // 8: modified_on
                "\"CREATED_ON\" INTEGER," + // 9: created_on
                "\"UPDATED_ON\" INTEGER," + // 10: updated_on
                "\"DELETED_ON\" INTEGER," + // 11: deleted_on
                "\"IS_DIRTY\" INTEGER NOT NULL );"); // 12: is_dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOAL_CATEGORY\"";
        db.execSQL(sql);
    }
    
    @Override
    protected final void bindValues(DatabaseStatement stmt, GoalCategory entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound, so without this clear, a previous entity's value would stay in those slots.
        stmt.clearBindings();
 
        // A null id leaves slot 1 as NULL, and SQLite then assigns the next AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory_id());
        stmt.bindString(3, entity.getContent());
        stmt.bindString(4, entity.getSid());
        stmt.bindLong(5, entity.getUser_id());
        // Booleans are stored as INTEGER 1 or 0, because SQLite has no boolean type.
        stmt.bindLong(6, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsModified() ? 1L: 0L);
 
        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(8, modifyId);
        }
 
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            // Dates are stored as milliseconds since the epoch, so a Date built from 1000 ms is
            // written as 1000.
            stmt.bindLong(9, modified_on.getTime());
        }
 
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(10, created_on.getTime());
        }
 
        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(11, updated_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(12, deleted_on.getTime());
        }
        // Slot 13 corresponds to Properties ordinal 12, the last column.
        stmt.bindLong(13, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoalCategory entity) {
        // Binds the same thirteen slots, in the same order, as the DatabaseStatement overload, for
        // a plain Android SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory_id());
        stmt.bindString(3, entity.getContent());
        stmt.bindString(4, entity.getSid());
        stmt.bindLong(5, entity.getUser_id());
        stmt.bindLong(6, entity.getIsDelete() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsModified() ? 1L: 0L);
 
        Long modifyId = entity.getModifyId();
        if (modifyId != null) {
            stmt.bindLong(8, modifyId);
        }
 
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(9, modified_on.getTime());
        }
 
        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(10, created_on.getTime());
        }
 
        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(11, updated_on.getTime());
        }
 
        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(12, deleted_on.getTime());
        }
        stmt.bindLong(13, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(GoalCategory entity) {
        super.attachEntity(entity);
        // Gives the entity the session so that its own methods can reach other DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset+0; a NULL value there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GoalCategory readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns begin partway through a wider row, as in a join.
        // With offset 3, id is read from column 3 and is_dirty from column 15.
        GoalCategory entity = new GoalCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // category_id
            cursor.getString(offset + 2), // content
            cursor.getString(offset + 3), // sid
            cursor.getInt(offset + 4), // user_id
            cursor.getShort(offset + 5) != 0, // isDelete
            cursor.getShort(offset + 6) != 0, // isModified
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // modifyId
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // modified_on
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // created_on
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updated_on
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // deleted_on
            cursor.getShort(offset + 12) != 0 // is_dirty
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GoalCategory entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column layout as
        // the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory_id(cursor.getLong(offset + 1));
        entity.setContent(cursor.getString(offset + 2));
        entity.setSid(cursor.getString(offset + 3));
        entity.setUser_id(cursor.getInt(offset + 4));
        entity.setIsDelete(cursor.getShort(offset + 5) != 0);
        entity.setIsModified(cursor.getShort(offset + 6) != 0);
        entity.setModifyId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setModified_on(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setCreated_on(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUpdated_on(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeleted_on(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setIs_dirty(cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GoalCategory entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite rowid returned by the insert is the
        // new _id, and storing it lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GoalCategory entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GoalCategory entity) {
        // A null id means the entity has never been inserted, or was built without a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run UPDATE statements for this entity, keyed on _id.
        return true;
    }
    
}
