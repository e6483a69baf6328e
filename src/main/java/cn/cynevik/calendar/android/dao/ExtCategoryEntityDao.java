/*
 * Maps Category objects to rows of the extension_module_category SQLite table through greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the 1-based bind
 * positions in both bindValues overloads and the cursor offsets in both readEntity methods all
 * follow one column order, so adding or moving a column means changing all of them together. On
 * write, nullable fields are bound only when set, Dates become millisecond longs and booleans
 * become 1 or 0. On read, the same conversions run in reverse. After an insert, the row id SQLite
 * generated is copied back into the entity as its key.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.model10.Category;
import app.dao2.DaoSession2;

/** 
 * DAO for table "extension_module_category".
*/
public class ExtCategoryEntityDao extends AbstractDao<Category, Long> {

    /**
     * Table name handed to greenDAO; createTable and dropTable spell the same name out in their
     * SQL, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "extension_module_category";

    /**
     * Properties of entity Category.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal equals the cursor offset read in readEntity and is one less than the bind
         * position in bindValues. Only _category_id is flagged as primary key, and its boxed Long
         * type lets it stay null until the row is inserted.
         */
        public final static Property _category_id = new Property(0, Long.class, "_category_id", true, "_category_id");
        public final static Property _parent_id = new Property(1, Long.class, "_parent_id", false, "_parent_id");
        public final static Property _is_modified = new Property(2, boolean.class, "_is_modified", false, "_is_modified");
        /**
         * The boxed Long fields above map to nullable columns; from here on the primitive long,
         * int and boolean fields map to NOT NULL columns, while the String and Date fields stay
         * nullable.
         */
        public final static Property Category_id = new Property(3, long.class, "category_id", false, "category_id");
        public final static Property Modify_id = new Property(4, long.class, "modify_id", false, "modify_id");
        public final static Property Parent_id = new Property(5, long.class, "parent_id", false, "parent_id");
        public final static Property User_id = new Property(6, int.class, "user_id", false, "user_id");
        public final static Property Name = new Property(7, String.class, "name", false, "name");
        public final static Property Icon = new Property(8, String.class, "icon", false, "icon");
        public final static Property Type = new Property(9, int.class, "type", false, "type");
        public final static Property Sort = new Property(10, int.class, "sort", false, "sort");
        public final static Property Created_on = new Property(11, Date.class, "created_on", false, "created_on");
        public final static Property Updated_on = new Property(12, Date.class, "updated_on", false, "updated_on");
        public final static Property Deleted_on = new Property(13, Date.class, "deleted_on", false, "deleted_on");
        public final static Property Modify_on = new Property(14, Date.class, "modify_on", false, "modify_on");
        public final static Property Is_deleted = new Property(15, boolean.class, "is_deleted", false, "is_deleted");
        public final static Property Is_dirty = new Property(16, boolean.class, "is_dirty", false, "is_dirty");
    }


    public ExtCategoryEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _category_id lets SQLite choose the key whenever NULL is bound there;
        // the NOT NULL columns line up with the primitive fields, which can never be null on the
        // Java side.
        db.execSQL("CREATE TABLE " + constraint + "\"extension_module_category\" (" +
                "\"_category_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _category_id
                "\"_parent_id\" INTEGER," + // 1: _parent_id
                "\"_is_modified\" INTEGER NOT NULL ," + // 2: _is_modified
                "\"category_id\" INTEGER NOT NULL ," + // 3: category_id
                "\"modify_id\" INTEGER NOT NULL ," + // 4: modify_id
                "\"parent_id\" INTEGER NOT NULL ," + // 5: parent_id
                "\"user_id\" INTEGER NOT NULL ," + // 6: user_id
                "\"name\" TEXT," + // 7: name
                "\"icon\" TEXT," + // 8: icon
                "\"type\" INTEGER NOT NULL ," + // 9: type
                "\"sort\" INTEGER NOT NULL ," + // 10: sort
                "\"created_on\" INTEGER," + // 11: created_on
                "\"updated_on\" INTEGER," + // 12: updated_on
                "\"deleted_on\" INTEGER," + // 13: deleted_on
                "\"modify_on\" INTEGER," + // 14: modify_on
                "\"is_deleted\" INTEGER NOT NULL ," + // 15: is_deleted
                "\"is_dirty\" INTEGER NOT NULL );"); // 16: is_dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement gains IF EXISTS, so dropping a table that is not there
        // raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"extension_module_category\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // greenDAO reuses compiled statements, and each null field below is skipped rather than
        // bound; clearing first makes every skipped position NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long _category_id = entity.get_category_id();
        if (_category_id != null) {
            // Left unbound when null, so an insert stores NULL here and SQLite assigns the id.
            stmt.bindLong(1, _category_id);
        }
 
        Long _parent_id = entity.get_parent_id();
        if (_parent_id != null) {
            stmt.bindLong(2, _parent_id);
        }
        // Booleans are written as 1 or 0 into INTEGER columns.
        stmt.bindLong(3, entity.getIs_modified() ? 1L: 0L);
        stmt.bindLong(4, entity.getCategory_id());
        stmt.bindLong(5, entity.getModify_id());
        stmt.bindLong(6, entity.getParent_id());
        stmt.bindLong(7, entity.getUser_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getSort());
 
        Date created_on = entity.getCreated_on();
        if (created_on != null) {
            // Dates are stored as milliseconds since the epoch from getTime(); a date whose
            // getTime() is 1000 is written as 1000 and later read back as new Date(1000).
            stmt.bindLong(12, created_on.getTime());
        }
 
        Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(13, updated_on.getTime());
        }
 
        Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(14, deleted_on.getTime());
        }
 
        Date modify_on = entity.getModify_on();
        if (modify_on != null) {
            stmt.bindLong(15, modify_on.getTime());
        }
        stmt.bindLong(16, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(17, entity.getIs_dirty() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, but against Android's SQLiteStatement; the
     * positions and conversions in both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();
 
        Long _category_id = entity.get_category_id();
        if (_category_id != null) {
            stmt.bindLong(1, _category_id);
        }
 
        Long _parent_id = entity.get_parent_id();
        if (_parent_id != null) {
            stmt.bindLong(2, _parent_id);
        }
        stmt.bindLong(3, entity.getIs_modified() ? 1L: 0L);
        stmt.bindLong(4, entity.getCategory_id());
        stmt.bindLong(5, entity.getModify_id());
        stmt.bindLong(6, entity.getParent_id());
        stmt.bindLong(7, entity.getUser_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getSort());
 
        Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(12, created_on.getTime());
        }
 
        Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(13, updated_on.getTime());
        }
 
        Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(14, deleted_on.getTime());
        }
 
        Date modify_on = entity.getModify_on();
        if (modify_on != null) {
            stmt.bindLong(15, modify_on.getTime());
        }
        stmt.bindLong(16, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(17, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // Writes the inserted row id into the key field: an entity inserted with a null
        // _category_id that lands in row 7 afterwards returns 7 from get_category_id(), and 7 is
        // returned as its key.
        entity.set_category_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Category entity) {
        // A null entity gives a null key here instead of throwing.
        if(entity != null) {
            return entity.get_category_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Category entity) {
        // Calls a method on entity directly, so a non-null entity is required; the result is true
        // once the key field holds a value, whether from an insert or set by the caller.
        return entity.get_category_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that Category instances are mutable, which updateKeyAfterInsert and
        // the three-argument readEntity rely on when they set fields on existing objects.
        return true;
    }
    
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // offset is the cursor column holding this entity's first field, so reading with offset 17
        // takes _category_id from column 17 and is_dirty from column 33. Nullable columns are
        // checked with isNull before reading; NOT NULL columns are read directly. Any nonzero
        // boolean column counts as true, and dates are rebuilt from stored milliseconds.
        Category entity = new Category(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _category_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _parent_id
            cursor.getShort(offset + 2) != 0, // _is_modified
            cursor.getLong(offset + 3), // category_id
            cursor.getLong(offset + 4), // modify_id
            cursor.getLong(offset + 5), // parent_id
            cursor.getInt(offset + 6), // user_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon
            cursor.getInt(offset + 9), // type
            cursor.getInt(offset + 10), // sort
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // created_on
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // updated_on
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // deleted_on
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // modify_on
            cursor.getShort(offset + 15) != 0, // is_deleted
            cursor.getShort(offset + 16) != 0 // is_dirty
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refills an existing instance using the same offsets and conversions as the constructing
        // readEntity above, so the two must change together.
        entity.set_category_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_parent_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIs_modified(cursor.getShort(offset + 2) != 0);
        entity.setCategory_id(cursor.getLong(offset + 3));
        entity.setModify_id(cursor.getLong(offset + 4));
        entity.setParent_id(cursor.getLong(offset + 5));
        entity.setUser_id(cursor.getInt(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setSort(cursor.getInt(offset + 10));
        entity.setCreated_on(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setUpdated_on(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setDeleted_on(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setModify_on(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setIs_deleted(cursor.getShort(offset + 15) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 16) != 0);
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}
