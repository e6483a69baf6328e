/*
 * Maps ScheduleCategoryEntity objects to rows of the ScheduleCategory SQLite table through
 * greenDAO's AbstractDao. The Properties ordinals, the column order in createTable, the statement
 * indexes in bindValues (ordinal plus one) and the cursor positions in readEntity (offset plus
 * ordinal) all follow one fourteen-column order. Any added or moved column must therefore change
 * all four places together. Entities go out through bindValues and come back through readKey and
 * the two readEntity overloads. After an insert, updateKeyAfterInsert copies SQLite's row id into
 * the entity, where getKey and hasKey can see it. The boolean is stored as 0 or 1, and nullable
 * strings are stored as SQL NULL.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;

/**
 * DAO for table "ScheduleCategory".
*/
public class ScheduleCategoryEntityDao extends AbstractDao<ScheduleCategoryEntity, Long> {

    /**
     * Name of the table; createTable and dropTable write the same name out literally in their SQL
     * rather than reading this constant, so a rename has to touch all three.
     */
    public static final String TABLENAME = "ScheduleCategory";

    /**
     * Properties of entity ScheduleCategoryEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. It is a boxed Long so that an entity not yet stored can
         * carry null and let SQLite choose the row id on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_CATEGORY_ID");
        /**
         * serverId lives in column CATEGORY_ID while the local key lives in _CATEGORY_ID; the two
         * names differ only by the leading underscore, so take care not to swap them in queries.
         */
        public final static Property ServerId = new Property(1, long.class, "serverId", false, "CATEGORY_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property CategoryName = new Property(3, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategorySort = new Property(4, int.class, "categorySort", false, "CATEGORY_SORT");
        public final static Property CategoryColor = new Property(5, String.class, "categoryColor", false, "CATEGORY_COLOR");
        public final static Property ModifyId = new Property(6, long.class, "modifyId", false, "MODIFY_ID");
        /**
         * modified is an int in a column named _IS_MODIFIED, and it is stored and read as a plain
         * integer, not as a boolean.
         */
        public final static Property Modified = new Property(7, int.class, "modified", false, "_IS_MODIFIED");
        /**
         * The four time fields are primitive longs in NOT NULL columns, so they are always stored
         * as numbers and never as NULL.
         */
        public final static Property ModifiedOn = new Property(8, long.class, "modifiedOn", false, "MODIFIED_ON");
        public final static Property CreatedOn = new Property(9, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(10, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property Deleted = new Property(11, int.class, "deleted", false, "DELETED");
        public final static Property DeletedOn = new Property(12, long.class, "deletedOn", false, "DELETED_ON");
        /**
         * Hide is the only boolean property of this entity: it is written as 1 or 0, and any
         * non-zero stored value reads back as true.
         */
        public final static Property Hide = new Property(13, boolean.class, "hide", false, "HIDE");
    }


    public ScheduleCategoryEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "ScheduleCategory"
        // (...), so the call does nothing on a database that already has the table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _CATEGORY_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, which in SQLite makes it an
        // alias of the row id; inserting NULL takes the next row id, and ids of deleted top rows
        // may be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ScheduleCategory\" (" + //
                "\"_CATEGORY_ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 1: serverId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"CATEGORY_NAME\" TEXT," + // 3: categoryName
                "\"CATEGORY_SORT\" INTEGER NOT NULL ," + // 4: categorySort
                "\"CATEGORY_COLOR\" TEXT," + // 5: categoryColor
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 6: modifyId
                "\"_IS_MODIFIED\" INTEGER NOT NULL ," + // 7: modified
                "\"MODIFIED_ON\" INTEGER NOT NULL ," + // 8: modifiedOn
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 9: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 10: updatedOn
                "\"DELETED\" INTEGER NOT NULL ," + // 11: deleted
                "\"DELETED_ON\" INTEGER NOT NULL ," + // 12: deletedOn
                "\"HIDE\" INTEGER NOT NULL );"); // 13: hide
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ScheduleCategory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleCategoryEntity entity) {
        // The statement is reused between entities, and null values below are simply skipped;
        // clearing first turns each skipped slot into SQL NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the row id that
        // updateKeyAfterInsert later copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each parameter index is the Properties ordinal plus one; for example, serverId has
        // ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getUserId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(4, categoryName);
        }
        stmt.bindLong(5, entity.getCategorySort());
 
        String categoryColor = entity.getCategoryColor();
        if (categoryColor != null) {
            stmt.bindString(6, categoryColor);
        }
        stmt.bindLong(7, entity.getModifyId());
        stmt.bindLong(8, entity.getModified());
        stmt.bindLong(9, entity.getModifiedOn());
        stmt.bindLong(10, entity.getCreatedOn());
        stmt.bindLong(11, entity.getUpdatedOn());
        stmt.bindLong(12, entity.getDeleted());
        stmt.bindLong(13, entity.getDeletedOn());
        // The boolean is converted by hand: true binds 1 and false binds 0 at index 14.
        stmt.bindLong(14, entity.getHide() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleCategoryEntity entity) {
        // Same binding as the SQLiteStatement overload, done through greenDAO's Database wrapper;
        // keep the two in step when a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getUserId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(4, categoryName);
        }
        stmt.bindLong(5, entity.getCategorySort());
 
        String categoryColor = entity.getCategoryColor();
        if (categoryColor != null) {
            stmt.bindString(6, categoryColor);
        }
        stmt.bindLong(7, entity.getModifyId());
        stmt.bindLong(8, entity.getModified());
        stmt.bindLong(9, entity.getModifiedOn());
        stmt.bindLong(10, entity.getCreatedOn());
        stmt.bindLong(11, entity.getUpdatedOn());
        stmt.bindLong(12, entity.getDeleted());
        stmt.bindLong(13, entity.getDeletedOn());
        stmt.bindLong(14, entity.getHide() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so a query that puts other
        // columns first can still read the key; a NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScheduleCategoryEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row. With offset 0 the name is column 3 and hide is column
        // 13; with offset 5 they are columns 8 and 18. NULL text becomes null, and the NOT NULL
        // numeric columns are read directly.
        ScheduleCategoryEntity entity = new ScheduleCategoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryName
            cursor.getInt(offset + 4), // categorySort
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // categoryColor
            cursor.getLong(offset + 6), // modifyId
            cursor.getInt(offset + 7), // modified
            cursor.getLong(offset + 8), // modifiedOn
            cursor.getLong(offset + 9), // createdOn
            cursor.getLong(offset + 10), // updatedOn
            cursor.getInt(offset + 11), // deleted
            cursor.getLong(offset + 12), // deletedOn
            cursor.getShort(offset + 13) != 0 // hide
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScheduleCategoryEntity entity, int offset) {
        // Refills an existing entity in place, column for column in the same order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setCategoryName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategorySort(cursor.getInt(offset + 4));
        entity.setCategoryColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModifyId(cursor.getLong(offset + 6));
        entity.setModified(cursor.getInt(offset + 7));
        entity.setModifiedOn(cursor.getLong(offset + 8));
        entity.setCreatedOn(cursor.getLong(offset + 9));
        entity.setUpdatedOn(cursor.getLong(offset + 10));
        entity.setDeleted(cursor.getInt(offset + 11));
        entity.setDeletedOn(cursor.getLong(offset + 12));
        entity.setHide(cursor.getShort(offset + 13) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScheduleCategoryEntity entity, long rowId) {
        // rowId is SQLite's row id for the new row; because _CATEGORY_ID aliases it, it is the
        // entity's primary key and is stored on the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScheduleCategoryEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleCategoryEntity entity) {
        // Unlike getKey, this reads entity with no null check, so it needs a non-null argument;
        // true means the entity already carries a primary key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Reports to greenDAO that these entities can be changed in place, as updateKeyAfterInsert
        // and the refilling readEntity do.
        return true;
    }
    
}
