/*
 * Maps PageDelta objects to rows of the SQLite table PAGE_DELTA for greenDAO's AbstractDao, which
 * calls the methods here when it inserts, updates, loads and refreshes entities. The Properties
 * ordinals, the column order in createTable, the 1-based parameter indexes in bindValues and the
 * cursor offsets in readEntity all describe one layout. Property n is column n, statement
 * parameter n+1 and cursor index offset+n. The key is the nullable Long _id: a null id lets SQLite
 * assign the row id on insert, and updateKeyAfterInsert then copies it back into the entity.
 * Boolean fields are stored as the integers 0 or 1, and null text fields as NULL.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.PageDelta;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/**
 * DAO for table "PAGE_DELTA".
*/
public class PageDeltaDao extends AbstractDao<PageDelta, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable; changing one without the others
     * would point queries and schema at different tables.
     */
    public static final String TABLENAME = "PAGE_DELTA";

    /**
     * Properties of entity PageDelta.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key,
         * and its column name. The ordinal must equal the column's position in createTable because
         * readEntity reads property n from offset+n; Id, at ordinal 0, is read from offset+0 and
         * bound as parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeltaId = new Property(1, long.class, "deltaId", false, "DELTA_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property OwnerId = new Property(3, long.class, "ownerId", false, "OWNER_ID");
        public final static Property LocalPageId = new Property(4, long.class, "localPageId", false, "LOCAL_PAGE_ID");
        public final static Property PageId = new Property(5, long.class, "pageId", false, "PAGE_ID");
        /**
         * String property, so its column may hold NULL; with ordinal 6 it is bound as parameter 7
         * and read from offset+6. Fields typed with primitive long map to NOT NULL INTEGER columns
         * instead.
         */
        public final static Property Server = new Property(6, String.class, "server", false, "SERVER");
        public final static Property Version = new Property(7, long.class, "version", false, "VERSION");
        public final static Property ClientVersion = new Property(8, long.class, "clientVersion", false, "CLIENT_VERSION");
        public final static Property Base = new Property(9, String.class, "base", false, "BASE");
        public final static Property Client = new Property(10, String.class, "client", false, "CLIENT");
        public final static Property Changeset = new Property(11, String.class, "changeset", false, "CHANGESET");
        public final static Property Uuid = new Property(12, String.class, "uuid", false, "UUID");
        /**
         * A boolean property kept in an INTEGER column: bindValues writes 1 or 0, and readEntity
         * turns any nonzero stored value back into true.
         */
        public final static Property Shared = new Property(13, boolean.class, "shared", false, "SHARED");
        public final static Property SpaceId = new Property(14, long.class, "spaceId", false, "SPACE_ID");
        public final static Property ModifyId = new Property(15, long.class, "modifyId", false, "MODIFY_ID");
        public final static Property Modified = new Property(16, boolean.class, "modified", false, "MODIFIED");
        public final static Property ModifiedOn = new Property(17, long.class, "modifiedOn", false, "MODIFIED_ON");
        public final static Property CreatedOn = new Property(18, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(19, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property Deleted = new Property(20, boolean.class, "deleted", false, "DELETED");
        public final static Property DeletedOn = new Property(21, long.class, "deletedOn", false, "DELETED_ON");
    }


    /**
     * Hands the table configuration and the owning session to AbstractDao, which runs the queries
     * and calls back into the methods below.
     */
    public PageDeltaDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "PAGE_DELTA" (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the ordinals used everywhere else. _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, so when no id is bound SQLite picks one larger than any used before
        // in the table. Columns backed by Java primitives are NOT NULL, while String columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_DELTA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DELTA_ID\" INTEGER NOT NULL ," + // 1: deltaId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 3: ownerId
                "\"LOCAL_PAGE_ID\" INTEGER NOT NULL ," + // 4: localPageId
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 5: pageId
                "\"SERVER\" TEXT," + // 6: server
                "\"VERSION\" INTEGER NOT NULL ," + // 7: version
                "\"CLIENT_VERSION\" INTEGER NOT NULL ," + // 8: clientVersion
                "\"BASE\" TEXT," + // 9: base
                "\"CLIENT\" TEXT," + // 10: client
                "\"CHANGESET\" TEXT," + // 11: changeset
                "\"UUID\" TEXT," + // 12: uuid
                "\"SHARED\" INTEGER NOT NULL ," + // 13: shared
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 14: spaceId
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 15: modifyId
                "\"MODIFIED\" INTEGER NOT NULL ," + // 16: modified
                "\"MODIFIED_ON\" INTEGER NOT NULL ," + // 17: modifiedOn
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 18: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 19: updatedOn
                "\"DELETED\" INTEGER NOT NULL ," + // 20: deleted
                "\"DELETED_ON\" INTEGER NOT NULL );"); // 21: deletedOn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping a table that is not there raises no error; any
        // stored rows are discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_DELTA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageDelta entity) {
        // Clearing first sets every parameter to NULL, so a null id or null string skipped below
        // is written as NULL rather than keeping the value bound for the previous entity when the
        // statement is reused.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which makes SQLite generate _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters are 1-based, so each index is the property ordinal plus one:
        // deltaId has ordinal 1 and is bound at 2.
        stmt.bindLong(2, entity.getDeltaId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getOwnerId());
        stmt.bindLong(5, entity.getLocalPageId());
        stmt.bindLong(6, entity.getPageId());
 
        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(7, server);
        }
        stmt.bindLong(8, entity.getVersion());
        stmt.bindLong(9, entity.getClientVersion());
 
        String base = entity.getBase();
        if (base != null) {
            stmt.bindString(10, base);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(11, client);
        }
 
        String changeset = entity.getChangeset();
        if (changeset != null) {
            stmt.bindString(12, changeset);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(13, uuid);
        }
        // SQLite has no boolean type, so the flag is stored as 1L for true and 0L for false.
        stmt.bindLong(14, entity.getShared() ? 1L: 0L);
        stmt.bindLong(15, entity.getSpaceId());
        stmt.bindLong(16, entity.getModifyId());
        stmt.bindLong(17, entity.getModified() ? 1L: 0L);
        stmt.bindLong(18, entity.getModifiedOn());
        stmt.bindLong(19, entity.getCreatedOn());
        stmt.bindLong(20, entity.getUpdatedOn());
        stmt.bindLong(21, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(22, entity.getDeletedOn());
    }

    /**
     * Makes the same bindings on Android's SQLiteStatement. AbstractDao may call either overload,
     * so the two must be edited together or rows would differ depending on the path taken.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageDelta entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeltaId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getOwnerId());
        stmt.bindLong(5, entity.getLocalPageId());
        stmt.bindLong(6, entity.getPageId());
 
        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(7, server);
        }
        stmt.bindLong(8, entity.getVersion());
        stmt.bindLong(9, entity.getClientVersion());
 
        String base = entity.getBase();
        if (base != null) {
            stmt.bindString(10, base);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(11, client);
        }
 
        String changeset = entity.getChangeset();
        if (changeset != null) {
            stmt.bindString(12, changeset);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(13, uuid);
        }
        stmt.bindLong(14, entity.getShared() ? 1L: 0L);
        stmt.bindLong(15, entity.getSpaceId());
        stmt.bindLong(16, entity.getModifyId());
        stmt.bindLong(17, entity.getModified() ? 1L: 0L);
        stmt.bindLong(18, entity.getModifiedOn());
        stmt.bindLong(19, entity.getCreatedOn());
        stmt.bindLong(20, entity.getUpdatedOn());
        stmt.bindLong(21, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(22, entity.getDeletedOn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, found at the start of this entity's columns; offset lets a
        // cursor carry other columns before them. A NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageDelta readEntity(Cursor cursor, int offset) {
        // Builds a new PageDelta by passing the columns to its constructor in ordinal order, so
        // the constructor's parameter order must follow the Properties list. For example, with
        // offset 0 and column 13 holding 1, shared becomes true.
        PageDelta entity = new PageDelta(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // deltaId
            cursor.getLong(offset + 2), // userId
            cursor.getLong(offset + 3), // ownerId
            cursor.getLong(offset + 4), // localPageId
            cursor.getLong(offset + 5), // pageId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // server
            cursor.getLong(offset + 7), // version
            cursor.getLong(offset + 8), // clientVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // base
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // client
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // changeset
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // uuid
            cursor.getShort(offset + 13) != 0, // shared
            cursor.getLong(offset + 14), // spaceId
            cursor.getLong(offset + 15), // modifyId
            cursor.getShort(offset + 16) != 0, // modified
            cursor.getLong(offset + 17), // modifiedOn
            cursor.getLong(offset + 18), // createdOn
            cursor.getLong(offset + 19), // updatedOn
            cursor.getShort(offset + 20) != 0, // deleted
            cursor.getLong(offset + 21) // deletedOn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageDelta entity, int offset) {
        // Overwrites every field of an existing entity from the current row, so AbstractDao can
        // refresh an object it already holds instead of creating another one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeltaId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setOwnerId(cursor.getLong(offset + 3));
        entity.setLocalPageId(cursor.getLong(offset + 4));
        entity.setPageId(cursor.getLong(offset + 5));
        entity.setServer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersion(cursor.getLong(offset + 7));
        entity.setClientVersion(cursor.getLong(offset + 8));
        entity.setBase(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClient(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChangeset(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUuid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShared(cursor.getShort(offset + 13) != 0);
        entity.setSpaceId(cursor.getLong(offset + 14));
        entity.setModifyId(cursor.getLong(offset + 15));
        entity.setModified(cursor.getShort(offset + 16) != 0);
        entity.setModifiedOn(cursor.getLong(offset + 17));
        entity.setCreatedOn(cursor.getLong(offset + 18));
        entity.setUpdatedOn(cursor.getLong(offset + 19));
        entity.setDeleted(cursor.getShort(offset + 20) != 0);
        entity.setDeletedOn(cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PageDelta entity, long rowId) {
        // Stores the row id that SQLite assigned in the entity and returns it as the key, so an
        // entity inserted with a null id now has one; the first insert into an empty table gives
        // id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PageDelta entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PageDelta entity) {
        // Dereferences entity, so the caller must pass a non-null object; the result is false
        // while the entity has no id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that PageDelta objects may be changed after construction, which the
        // setter-based readEntity overload and updateKeyAfterInsert rely on.
        return true;
    }
    
}
