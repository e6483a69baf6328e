/*
 * Maps Content objects to rows of the extension_module_content SQLite table through greenDAO's
 * AbstractDao. Twenty-two columns share one order across the Properties ordinals, the createTable
 * SQL, the 1-based bind positions in both bindValues overloads and the cursor offsets in both
 * readEntity methods, so any column change must be made in all of them. Writing binds nullable
 * text, ids and dates only when set, turns Dates into millisecond longs and booleans into 1 or 0;
 * reading reverses those conversions. After an insert, the row id SQLite generated is copied back
 * into the entity as its key.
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
import app.model10.Content;
import app.dao2.DaoSession2;

/** 
 * DAO for table "extension_module_content".
*/
public class ExtContentEntityDao extends AbstractDao<Content, Long> {

    /**
     * Table name handed to greenDAO; the SQL in createTable and dropTable repeats it literally, so
     * a rename must update all three.
     */
    public static final String TABLENAME = "extension_module_content";

    /**
     * Properties of entity Content.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset read in readEntity and one less than the bind position.
         * _content_id is the sole primary key, and its boxed Long type lets it stay null before
         * the first insert.
         */
        public final static Property _content_id = new Property(0, Long.class, "_content_id", true, "_content_id");
        public final static Property _category_id = new Property(1, Long.class, "_category_id", false, "_category_id");
        public final static Property _is_modified = new Property(2, boolean.class, "_is_modified", false, "_is_modified");
        /**
         * From here the primitive long, int and boolean fields map to NOT NULL columns; the String
         * and Date fields remain nullable.
         */
        public final static Property Content_id = new Property(3, long.class, "content_id", false, "content_id");
        public final static Property Category_id = new Property(4, long.class, "category_id", false, "category_id");
        public final static Property Modify_id = new Property(5, long.class, "modify_id", false, "modify_id");
        public final static Property User_id = new Property(6, int.class, "user_id", false, "user_id");
        public final static Property Type = new Property(7, int.class, "type", false, "type");
        public final static Property Title = new Property(8, String.class, "title", false, "title");
        public final static Property Subtitle = new Property(9, String.class, "subtitle", false, "subtitle");
        public final static Property Content = new Property(10, String.class, "content", false, "content");
        public final static Property Content_text = new Property(11, String.class, "content_text", false, "content_text");
        public final static Property Is_topped = new Property(12, boolean.class, "is_topped", false, "is_topped");
        public final static Property Created_on = new Property(13, Date.class, "created_on", false, "created_on");
        public final static Property Updated_on = new Property(14, Date.class, "updated_on", false, "updated_on");
        public final static Property Deleted_on = new Property(15, Date.class, "deleted_on", false, "deleted_on");
        public final static Property Modify_on = new Property(16, Date.class, "modify_on", false, "modify_on");
        public final static Property Is_deleted = new Property(17, boolean.class, "is_deleted", false, "is_deleted");
        public final static Property Is_dirty = new Property(18, boolean.class, "is_dirty", false, "is_dirty");
        public final static Property Is_locked = new Property(19, boolean.class, "is_locked", false, "is_locked");
        public final static Property Title_changed = new Property(20, boolean.class, "title_changed", false, "title_changed");
        /**
         * preview is the final column: ordinal 21, cursor offset 21 and bind position 22. A column
         * appended after it would take ordinal 22, offset 22 and bind position 23 in every method
         * below.
         */
        public final static Property Preview = new Property(21, String.class, "preview", false, "preview");
    }


    public ExtContentEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it succeeds
        // without changes when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _content_id lets SQLite pick the key when NULL is bound for it; every
        // NOT NULL column corresponds to a primitive field that always has a value to bind.
        db.execSQL("CREATE TABLE " + constraint + "\"extension_module_content\" (" +
                "\"_content_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _content_id
                "\"_category_id\" INTEGER," + // 1: _category_id
                "\"_is_modified\" INTEGER NOT NULL ," + // 2: _is_modified
                "\"content_id\" INTEGER NOT NULL ," + // 3: content_id
                "\"category_id\" INTEGER NOT NULL ," + // 4: category_id
                "\"modify_id\" INTEGER NOT NULL ," + // 5: modify_id
                "\"user_id\" INTEGER NOT NULL ," + // 6: user_id
                "\"type\" INTEGER NOT NULL ," + // 7: type
                "\"title\" TEXT," + // 8: title
                "\"subtitle\" TEXT," + // 9: subtitle
                "\"content\" TEXT," + // 10: content
                "\"content_text\" TEXT," + // 11: content_text
                "\"is_topped\" INTEGER NOT NULL ," + // 12: is_topped
                "\"created_on\" INTEGER," + // 13: created_on
                "\"updated_on\" INTEGER," + // 14: updated_on
                "\"deleted_on\" INTEGER," + // 15: deleted_on
                "\"modify_on\" INTEGER," + // 16: modify_on
                "\"is_deleted\" INTEGER NOT NULL ," + // 17: is_deleted
                "\"is_dirty\" INTEGER NOT NULL ," + // 18: is_dirty
                "\"is_locked\" INTEGER NOT NULL ," + // 19: is_locked
                "\"title_changed\" INTEGER NOT NULL ," + // 20: title_changed
                "\"preview\" TEXT);"); // 21: preview
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added so a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"extension_module_content\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Content entity) {
        // Statements are reused between entities and null fields below are skipped rather than
        // bound, so clearing first guarantees those positions go in as NULL rather than a leftover
        // value from the last entity.
        stmt.clearBindings();
 
        Long _content_id = entity.get_content_id();
        // Left unbound when null, which makes an insert store NULL here and lets SQLite assign the
        // id.
        if (_content_id != null) {
            stmt.bindLong(1, _content_id);
        }
 
        Long _category_id = entity.get_category_id();
        if (_category_id != null) {
            stmt.bindLong(2, _category_id);
        }
        // Booleans are written as 1 or 0.
        stmt.bindLong(3, entity.getIs_modified() ? 1L: 0L);
        stmt.bindLong(4, entity.getContent_id());
        stmt.bindLong(5, entity.getCategory_id());
        stmt.bindLong(6, entity.getModify_id());
        stmt.bindLong(7, entity.getUser_id());
        stmt.bindLong(8, entity.getType());
 
        String title = entity.getTitle();
        if (title != null) {
            // Each of the four text fields (title, subtitle, content, content_text) is bound only
            // when non-null, so a null string is stored as NULL, not as an empty string.
            stmt.bindString(9, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(10, subtitle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String content_text = entity.getContent_text();
        if (content_text != null) {
            stmt.bindString(12, content_text);
        }
        stmt.bindLong(13, entity.getIs_topped() ? 1L: 0L);
 
        Date created_on = entity.getCreated_on();
        if (created_on != null) {
            // Dates are written as epoch milliseconds from getTime(); a date with getTime()
            // 86400000 is stored as 86400000 and read back as new Date(86400000).
            stmt.bindLong(14, created_on.getTime());
        }
 
        Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(15, updated_on.getTime());
        }
 
        Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(16, deleted_on.getTime());
        }
 
        Date modify_on = entity.getModify_on();
        if (modify_on != null) {
            stmt.bindLong(17, modify_on.getTime());
        }
        stmt.bindLong(18, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(19, entity.getIs_dirty() ? 1L: 0L);
        // is_locked and title_changed follow the same 1 or 0 encoding as the other booleans, at
        // positions 20 and 21.
        stmt.bindLong(20, entity.getIs_locked() ? 1L: 0L);
        stmt.bindLong(21, entity.getTitle_changed() ? 1L: 0L);
 
        String preview = entity.getPreview();
        if (preview != null) {
            // preview is the only nullable field bound after the booleans, at the last position,
            // 22.
            stmt.bindString(22, preview);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; the two must keep
     * the same positions and conversions or the two write paths will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Content entity) {
        stmt.clearBindings();
 
        Long _content_id = entity.get_content_id();
        if (_content_id != null) {
            stmt.bindLong(1, _content_id);
        }
 
        Long _category_id = entity.get_category_id();
        if (_category_id != null) {
            stmt.bindLong(2, _category_id);
        }
        stmt.bindLong(3, entity.getIs_modified() ? 1L: 0L);
        stmt.bindLong(4, entity.getContent_id());
        stmt.bindLong(5, entity.getCategory_id());
        stmt.bindLong(6, entity.getModify_id());
        stmt.bindLong(7, entity.getUser_id());
        stmt.bindLong(8, entity.getType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(10, subtitle);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String content_text = entity.getContent_text();
        if (content_text != null) {
            stmt.bindString(12, content_text);
        }
        stmt.bindLong(13, entity.getIs_topped() ? 1L: 0L);
 
        Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(14, created_on.getTime());
        }
 
        Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(15, updated_on.getTime());
        }
 
        Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(16, deleted_on.getTime());
        }
 
        Date modify_on = entity.getModify_on();
        if (modify_on != null) {
            stmt.bindLong(17, modify_on.getTime());
        }
        stmt.bindLong(18, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(19, entity.getIs_dirty() ? 1L: 0L);
        stmt.bindLong(20, entity.getIs_locked() ? 1L: 0L);
        stmt.bindLong(21, entity.getTitle_changed() ? 1L: 0L);
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(22, preview);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(Content entity, long rowId) {
        // Stores the inserted row id in the key field and returns it: a Content inserted with a
        // null _content_id that becomes row 12 ends up with get_content_id() returning 12.
        entity.set_content_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Content entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.get_content_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Content entity) {
        // Calls a method on entity without a null check, so the entity must be non-null; true once
        // the key field holds a value, from an insert or from the caller.
        return entity.get_content_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares Content instances mutable to the base class, which updateKeyAfterInsert and the
        // three-argument readEntity depend on to set fields on existing objects.
        return true;
    }
    
    @Override
    public Content readEntity(Cursor cursor, int offset) {
        // offset is the cursor column of this entity's first field, so with offset 0 title comes
        // from column 8 and preview from column 21. Nullable columns go through isNull first; NOT
        // NULL columns are read directly. Any nonzero boolean column counts as true, and dates are
        // rebuilt from stored milliseconds.
        Content entity = new Content(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _content_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _category_id
            cursor.getShort(offset + 2) != 0, // _is_modified
            cursor.getLong(offset + 3), // content_id
            cursor.getLong(offset + 4), // category_id
            cursor.getLong(offset + 5), // modify_id
            cursor.getInt(offset + 6), // user_id
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // subtitle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content_text
            cursor.getShort(offset + 12) != 0, // is_topped
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // created_on
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // updated_on
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // deleted_on
            cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // modify_on
            cursor.getShort(offset + 17) != 0, // is_deleted
            cursor.getShort(offset + 18) != 0, // is_dirty
            cursor.getShort(offset + 19) != 0, // is_locked
            cursor.getShort(offset + 20) != 0, // title_changed
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // preview
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Content entity, int offset) {
        // Refills an existing instance with the same offsets and conversions as the constructing
        // readEntity above, so both have to change together.
        entity.set_content_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_category_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIs_modified(cursor.getShort(offset + 2) != 0);
        entity.setContent_id(cursor.getLong(offset + 3));
        entity.setCategory_id(cursor.getLong(offset + 4));
        entity.setModify_id(cursor.getLong(offset + 5));
        entity.setUser_id(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSubtitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent_text(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_topped(cursor.getShort(offset + 12) != 0);
        entity.setCreated_on(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setUpdated_on(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setDeleted_on(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
        entity.setModify_on(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setIs_deleted(cursor.getShort(offset + 17) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 18) != 0);
        entity.setIs_locked(cursor.getShort(offset + 19) != 0);
        entity.setTitle_changed(cursor.getShort(offset + 20) != 0);
        entity.setPreview(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}
