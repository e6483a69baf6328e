/*
 * Maps EventReminder objects onto rows of the EventReminder SQLite table for greenDAO's
 * AbstractDao, following the same call path as the other DAO here. createTable and dropTable
 * manage the 18-column schema. AbstractDao then calls bindValues to fill insert and update
 * statements, updateKeyAfterInsert to record the generated id, and readKey or readEntity to turn
 * cursor rows back into objects. Unlike the date-based mapping above, every timestamp here is a
 * plain long stored in a NOT NULL column. Only id, trigger and extras may hold NULL.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.calendar.android.notice.entity.EventReminder;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "EventReminder".
*/
public class EventReminderDao extends AbstractDao<EventReminder, Long> {

    /**
     * DaoConfig reads this static field by name, so it must equal the quoted name "EventReminder"
     * used in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "EventReminder";

    /**
     * Properties of entity EventReminder.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The key is a nullable Long at ordinal 0 so that AUTOINCREMENT can assign it on first
         * insert. Every later ordinal equals the cursor offset used in readEntity, and the bind
         * index is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, long.class, "serverId", false, "SERVER_ID");
        public final static Property SpaceId = new Property(2, long.class, "spaceId", false, "SPACE_ID");
        public final static Property UserId = new Property(3, int.class, "userId", false, "USER_ID");
        public final static Property ModuleId = new Property(4, int.class, "moduleId", false, "MODULE_ID");
        public final static Property EventId = new Property(5, long.class, "eventId", false, "EVENT_ID");
        public final static Property LocalEventId = new Property(6, long.class, "localEventId", false, "LOCAL_EVENT_ID");
        /**
         * TRIGGER and EXTRAS are the only nullable non-key columns, so they are the only values
         * bound and read with null checks.
         */
        public final static Property Trigger = new Property(7, String.class, "trigger", false, "TRIGGER");
        public final static Property Enabled = new Property(8, int.class, "enabled", false, "ENABLED");
        public final static Property Extras = new Property(9, String.class, "extras", false, "EXTRAS");
        public final static Property ModifyId = new Property(10, long.class, "modifyId", false, "MODIFY_ID");
        public final static Property Modified = new Property(11, int.class, "modified", false, "MODIFIED");
        /**
         * Timestamps are raw long values. Because their columns are NOT NULL, an unset time is
         * stored as whatever the entity holds, for example 0, rather than NULL.
         */
        public final static Property ModifiedOn = new Property(12, long.class, "modifiedOn", false, "MODIFIED_ON");
        public final static Property CreatedOn = new Property(13, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(14, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property Deleted = new Property(15, int.class, "deleted", false, "DELETED");
        public final static Property DeletedOn = new Property(16, long.class, "deletedOn", false, "DELETED_ON");
        /**
         * PUSHABLE is the only boolean column and is stored as INTEGER 1 or 0. ENABLED, MODIFIED
         * and DELETED are plain ints and are written as given.
         */
        public final static Property Pushable = new Property(17, boolean.class, "pushable", false, "PUSHABLE");
    }


    /**
     * The config and session are passed through to AbstractDao, which uses them for its statements
     * and session-level caching.
     */
    public EventReminderDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes repeated creation a no-op when the table already exists, instead of
        // an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals, because bindValues and readEntity
        // address columns only by position.
        db.execSQL("CREATE TABLE " + constraint + "\"EventReminder\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 1: serverId
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 2: spaceId
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"MODULE_ID\" INTEGER NOT NULL ," + // 4: moduleId
                "\"EVENT_ID\" INTEGER NOT NULL ," + // 5: eventId
                "\"LOCAL_EVENT_ID\" INTEGER NOT NULL ," + // 6: localEventId
                "\"TRIGGER\" TEXT," + // 7: trigger
                "\"ENABLED\" INTEGER NOT NULL ," + // 8: enabled
                "\"EXTRAS\" TEXT," + // 9: extras
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 10: modifyId
                "\"MODIFIED\" INTEGER NOT NULL ," + // 11: modified
                "\"MODIFIED_ON\" INTEGER NOT NULL ," + // 12: modifiedOn
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 13: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 14: updatedOn
                "\"DELETED\" INTEGER NOT NULL ," + // 15: deleted
                "\"DELETED_ON\" INTEGER NOT NULL ," + // 16: deletedOn
                "\"PUSHABLE\" INTEGER NOT NULL );"); // 17: pushable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EventReminder\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are 1-based, so ordinal n binds at index n + 1. For example, EVENT_ID at
     * ordinal 5 binds at index 6.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventReminder entity) {
        // Prepared statements are reused. Clearing them ensures that a null trigger or extras
        // becomes NULL, rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, so SQLite assigns the next AUTOINCREMENT id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // NOT NULL columns are bound unconditionally from the entity's primitive values.
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getSpaceId());
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getModuleId());
        stmt.bindLong(6, entity.getEventId());
        stmt.bindLong(7, entity.getLocalEventId());
 
        // A null trigger is skipped, which leaves index 8 NULL.
        String trigger = entity.getTrigger();
        if (trigger != null) {
            stmt.bindString(8, trigger);
        }
        stmt.bindLong(9, entity.getEnabled());
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(10, extras);
        }
        stmt.bindLong(11, entity.getModifyId());
        stmt.bindLong(12, entity.getModified());
        stmt.bindLong(13, entity.getModifiedOn());
        stmt.bindLong(14, entity.getCreatedOn());
        stmt.bindLong(15, entity.getUpdatedOn());
        stmt.bindLong(16, entity.getDeleted());
        stmt.bindLong(17, entity.getDeletedOn());
        // The boolean is written as 1L or 0L to fit the INTEGER column.
        stmt.bindLong(18, entity.getPushable() ? 1L: 0L);
    }

    /**
     * This is the Database-wrapper counterpart of the overload above. Both must bind identical
     * values at identical indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EventReminder entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getSpaceId());
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getModuleId());
        stmt.bindLong(6, entity.getEventId());
        stmt.bindLong(7, entity.getLocalEventId());
 
        String trigger = entity.getTrigger();
        if (trigger != null) {
            stmt.bindString(8, trigger);
        }
        stmt.bindLong(9, entity.getEnabled());
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(10, extras);
        }
        stmt.bindLong(11, entity.getModifyId());
        stmt.bindLong(12, entity.getModified());
        stmt.bindLong(13, entity.getModifiedOn());
        stmt.bindLong(14, entity.getCreatedOn());
        stmt.bindLong(15, entity.getUpdatedOn());
        stmt.bindLong(16, entity.getDeleted());
        stmt.bindLong(17, entity.getDeletedOn());
        stmt.bindLong(18, entity.getPushable() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 0 and maps NULL to null, because getLong would return 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventReminder readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order from offset, which lets a joined query place
        // this table's columns anywhere in the row. For example, offset 10 reads the id from
        // column 10.
        EventReminder entity = new EventReminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // spaceId
            cursor.getInt(offset + 3), // userId
            cursor.getInt(offset + 4), // moduleId
            cursor.getLong(offset + 5), // eventId
            cursor.getLong(offset + 6), // localEventId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // trigger
            cursor.getInt(offset + 8), // enabled
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extras
            cursor.getLong(offset + 10), // modifyId
            cursor.getInt(offset + 11), // modified
            cursor.getLong(offset + 12), // modifiedOn
            cursor.getLong(offset + 13), // createdOn
            cursor.getLong(offset + 14), // updatedOn
            cursor.getInt(offset + 15), // deleted
            cursor.getLong(offset + 16), // deletedOn
            cursor.getShort(offset + 17) != 0 // pushable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventReminder entity, int offset) {
        // Refreshes an existing instance in place from the same offsets used by the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.getLong(offset + 1));
        entity.setSpaceId(cursor.getLong(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setModuleId(cursor.getInt(offset + 4));
        entity.setEventId(cursor.getLong(offset + 5));
        entity.setLocalEventId(cursor.getLong(offset + 6));
        entity.setTrigger(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEnabled(cursor.getInt(offset + 8));
        entity.setExtras(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModifyId(cursor.getLong(offset + 10));
        entity.setModified(cursor.getInt(offset + 11));
        entity.setModifiedOn(cursor.getLong(offset + 12));
        entity.setCreatedOn(cursor.getLong(offset + 13));
        entity.setUpdatedOn(cursor.getLong(offset + 14));
        entity.setDeleted(cursor.getInt(offset + 15));
        entity.setDeletedOn(cursor.getLong(offset + 16));
        // Any nonzero stored value reads as true.
        entity.setPushable(cursor.getShort(offset + 17) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EventReminder entity, long rowId) {
        // Copies the id that SQLite generated onto the entity and returns it to AbstractDao as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventReminder entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EventReminder entity) {
        // The entity is dereferenced without a null check, so a null argument throws a
        // NullPointerException. A null id marks an entity that has not been inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao update operations on EventReminder rows.
        return true;
    }
    
}
