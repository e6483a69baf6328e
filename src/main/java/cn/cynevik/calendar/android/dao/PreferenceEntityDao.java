/*
 * Maps PreferenceEntity objects to rows of the PREFERENCE_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long row id. createTable defines fourteen columns in the same
 * order as the Properties ordinals. bindValues writes an entity into a statement at bind index
 * ordinal + 1, and the readEntity methods read the same columns back starting at a cursor offset.
 * Booleans are stored as 0/1 integers and Dates as epoch milliseconds, with SQL NULL standing for
 * a null Date or value. After an insert, updateKeyAfterInsert copies the new row id into the
 * entity.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/** 
 * <b>DAO for table "PREFERENCE_ENTITY"</b>.
*/
public class PreferenceEntityDao extends AbstractDao<PreferenceEntity, Long> {

    /**
     * Same table name that createTable and dropTable quote into their SQL.
     */
    public static final String TABLENAME = "PREFERENCE_ENTITY";

    /**
     * Properties of entity PreferenceEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal: the cursor reads it at offset +
         * ordinal and bindValues binds it at ordinal + 1, so Id is column 0 / bind 1 and Is_dirty
         * is column 13 / bind 14. The true flag marks Id as the primary key, and the last argument
         * is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Preference_id = new Property(1, long.class, "preference_id", false, "PREFERENCE_ID");
        public final static Property User_id = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property Is_json = new Property(5, boolean.class, "is_json", false, "IS_JSON");
        public final static Property Modify_id = new Property(6, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(7, boolean.class, "is_modified", false, "IS_MODIFIED");
        /**
         * The four Date properties are stored as INTEGER epoch milliseconds and, unlike the other
         * non-key columns except VALUE, may be NULL.
         */
        public final static Property Modified_on = new Property(8, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(9, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(10, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(11, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_deleted = new Property(12, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(13, boolean.class, "is_dirty", false, "IS_DIRTY");
    }


    /**
     * Hands the config and session to AbstractDao, which runs the statements and calls the
     * overrides below.
     */
    public PreferenceEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the readEntity offsets. Only
        // _id, VALUE and the four date columns allow NULL, and AUTOINCREMENT lets SQLite assign
        // _id when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PREFERENCE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PREFERENCE_ID\" INTEGER NOT NULL ," + // 1: preference_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"VALUE\" TEXT," + // 4: value
                "\"IS_JSON\" INTEGER NOT NULL ," + // 5: is_json
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 6: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 7: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 8: modified_on
                "\"CREATED_ON\" INTEGER," + // 9: created_on
                "\"UPDATED_ON\" INTEGER," + // 10: updated_on
                "\"DELETED_ON\" INTEGER," + // 11: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 12: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL );"); // 13: is_dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREFERENCE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PreferenceEntity entity) {
        // Statements are reused across entities, so old bindings are cleared first. Any field
        // skipped below because it is null is then sent as SQL NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so on insert SQLite picks the next _id, which
            // updateKeyAfterInsert then stores in the entity.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPreference_id());
        stmt.bindLong(3, entity.getUser_id());
        // NAME is NOT NULL and is bound without a null check, so getName() must return a value
        // before an insert or update.
        stmt.bindString(4, entity.getName());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
        // Booleans become 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(6, entity.getIs_json() ? 1L: 0L);
        stmt.bindLong(7, entity.getModify_id());
        stmt.bindLong(8, entity.getIs_modified() ? 1L: 0L);
 
        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            // A Date whose getTime() is 1500 is written as 1500 and read back as new Date(1500).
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
        stmt.bindLong(13, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(14, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PreferenceEntity entity) {
        // Same binding as the SQLiteStatement overload, but for greenDAO's DatabaseStatement; both
        // overloads must keep the same index order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPreference_id());
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindString(4, entity.getName());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
        stmt.bindLong(6, entity.getIs_json() ? 1L: 0L);
        stmt.bindLong(7, entity.getModify_id());
        stmt.bindLong(8, entity.getIs_modified() ? 1L: 0L);
 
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
        stmt.bindLong(13, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(14, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PreferenceEntity readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor, so the mapping also works when its
        // columns follow another table's. Each argument reads column offset + ordinal, and the
        // nullable columns turn SQL NULL into null.
        PreferenceEntity entity = new PreferenceEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // preference_id
            cursor.getInt(offset + 2), // user_id
            cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
            cursor.getShort(offset + 5) != 0, // is_json
            cursor.getLong(offset + 6), // modify_id
            cursor.getShort(offset + 7) != 0, // is_modified
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // modified_on
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // created_on
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updated_on
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // deleted_on
            cursor.getShort(offset + 12) != 0, // is_deleted
            cursor.getShort(offset + 13) != 0 // is_dirty
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PreferenceEntity entity, int offset) {
        // Overwrites every field of an existing entity, using the same column mapping as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPreference_id(cursor.getLong(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_json(cursor.getShort(offset + 5) != 0);
        entity.setModify_id(cursor.getLong(offset + 6));
        entity.setIs_modified(cursor.getShort(offset + 7) != 0);
        entity.setModified_on(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setCreated_on(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUpdated_on(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeleted_on(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setIs_deleted(cursor.getShort(offset + 12) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PreferenceEntity entity, long rowId) {
        // Receives the row id SQLite assigned on insert and writes it into the entity, so later
        // updates and deletes by key find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PreferenceEntity entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PreferenceEntity entity) {
        // Unlike getKey, this dereferences entity directly and so needs a non-null argument; false
        // means the entity has no row id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because the entity has setters, which updateKeyAfterInsert and the in-place
        // readEntity rely on.
        return true;
    }
    
}
