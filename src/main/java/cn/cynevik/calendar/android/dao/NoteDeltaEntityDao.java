/*
 * Maps NoteDeltaEntity objects to rows of the SQLite table NoteDelta through greenDAO's
 * AbstractDao, which calls the overrides below when it inserts, updates, loads and refreshes rows.
 * createTable and dropTable manage the schema. Both bindValues methods write the 22 entity fields
 * into statement parameters 1 to 22. The readEntity methods read them back from cursor columns
 * offset+0 to offset+21. The Property ordinals, the column order in CREATE TABLE, the bind indexes
 * and the cursor offsets all follow one shared order, so adding, removing or moving a column means
 * changing all four in step.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.NoteDeltaEntity;

import java.util.Date;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import app.dao2.DaoSession2;

public class NoteDeltaEntityDao extends AbstractDao<NoteDeltaEntity, Long> {

    /**
     * Must match the quoted table name in the SQL of createTable and dropTable, because those
     * strings spell it out instead of using this constant.
     */
    public static final String TABLENAME = "NoteDelta";

    /**
     * Properties of entity NoteDeltaEntity, with their column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, equal to its cursor offset and one
         * less than its bind index. Id is the only property flagged as primary key, and it maps to
         * the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Delta_id = new Property(1, long.class, "delta_id", false, "DELTA_ID");
        public final static Property Owner_id = new Property(2, int.class, "owner_id", false, "OWNER_ID");
        public final static Property User_id = new Property(3, int.class, "user_id", false, "USER_ID");
        public final static Property Note_id = new Property(4, long.class, "note_id", false, "NOTE_ID");
        public final static Property Server_note_id = new Property(5, long.class, "server_note_id", false, "SERVER_NOTE_ID");
        public final static Property Server = new Property(6, String.class, "server", false, "SERVER");
        public final static Property Version = new Property(7, int.class, "version", false, "VERSION");
        public final static Property Client_version = new Property(8, int.class, "client_version", false, "CLIENT_VERSION");
        public final static Property Base = new Property(9, String.class, "base", false, "BASE");
        public final static Property Client = new Property(10, String.class, "client", false, "CLIENT");
        public final static Property Changeset = new Property(11, String.class, "changeset", false, "CHANGESET");
        public final static Property Uuid = new Property(12, String.class, "uuid", false, "UUID");
        public final static Property Modify_id = new Property(13, long.class, "modify_id", false, "MODIFY_ID");
        /**
         * Boolean properties are stored as INTEGER 0 or 1, because SQLite has no boolean type.
         */
        public final static Property Is_modified = new Property(14, boolean.class, "is_modified", false, "IS_MODIFIED");
        /**
         * Date properties are stored as INTEGER epoch milliseconds and stay nullable, unlike the
         * primitive columns.
         */
        public final static Property Modified_on = new Property(15, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(16, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(17, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(18, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_deleted = new Property(19, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(20, boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property BackupComplete = new Property(21, boolean.class, "backupComplete", false, "BACKUP_COMPLETE");
    }


    public NoteDeltaEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists=true yields "CREATE TABLE IF NOT EXISTS "NoteDelta" (...", so
        // running it again on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by Java primitives are NOT NULL. String and Date columns allow NULL,
        // matching the null checks in bindValues and readEntity. AUTOINCREMENT on _id keeps SQLite
        // from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"NoteDelta\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DELTA_ID\" INTEGER NOT NULL ," + // 1: delta_id
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 2: owner_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: user_id
                "\"NOTE_ID\" INTEGER NOT NULL ," + // 4: note_id
                "\"SERVER_NOTE_ID\" INTEGER NOT NULL ," + // 5: server_note_id
                "\"SERVER\" TEXT," + // 6: server
                "\"VERSION\" INTEGER NOT NULL ," + // 7: version
                "\"CLIENT_VERSION\" INTEGER NOT NULL ," + // 8: client_version
                "\"BASE\" TEXT," + // 9: base
                "\"CLIENT\" TEXT," + // 10: client
                "\"CHANGESET\" TEXT," + // 11: changeset
                "\"UUID\" TEXT," + // 12: uuid
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 13: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 14: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 15: modified_on
                "\"CREATED_ON\" INTEGER," + // 16: created_on
                "\"UPDATED_ON\" INTEGER," + // 17: updated_on
                "\"DELETED_ON\" INTEGER," + // 18: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 19: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 20: is_dirty
                "\"BACKUP_COMPLETE\" INTEGER NOT NULL );"); // 21: backupComplete
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists=false, dropping a table that is absent raises an SQL error. Either way,
        // every stored delta row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NoteDelta\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteDeltaEntity entity) {
        // The statement may be reused across entities. Clearing first makes every parameter
        // skipped below for a null value bind as NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        // A null id is left unbound, so the insert sends NULL for _id and SQLite assigns the next
        // row id. updateKeyAfterInsert then copies that id back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQL parameters are 1-based, so each bind index is the Property ordinal plus one. For
        // example, delta_id has ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getDelta_id());
        stmt.bindLong(3, entity.getOwner_id());
        // The int fields owner_id and user_id are widened to long for bindLong and read back with
        // getInt.
        stmt.bindLong(4, entity.getUser_id());
        stmt.bindLong(5, entity.getNote_id());
        stmt.bindLong(6, entity.getServer_note_id());

        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(7, server);
        }
        stmt.bindLong(8, entity.getVersion());
        stmt.bindLong(9, entity.getClient_version());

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
        stmt.bindLong(14, entity.getModify_id());
        // true is stored as 1 and false as 0. The read side treats any nonzero value as true.
        stmt.bindLong(15, entity.getIs_modified() ? 1L : 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            // The Date is stored as milliseconds since the epoch. For example, a Date of
            // 1970-01-01T00:00:01Z binds as 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(16, modified_on.getTime());
        }

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(17, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(18, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(19, deleted_on.getTime());
        }
        stmt.bindLong(20, entity.getIs_deleted() ? 1L : 0L);
        stmt.bindLong(21, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(22, entity.getBackupComplete() ? 1L : 0L);
    }

    /**
     * Same mapping as the SQLiteStatement overload, but for greenDAO's Database abstraction. The
     * two bodies must stay identical, or rows written through different paths will differ.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteDeltaEntity entity) {
        // Clears earlier values so null fields bind as NULL, as in the other overload.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDelta_id());
        stmt.bindLong(3, entity.getOwner_id());
        stmt.bindLong(4, entity.getUser_id());
        stmt.bindLong(5, entity.getNote_id());
        stmt.bindLong(6, entity.getServer_note_id());

        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(7, server);
        }
        stmt.bindLong(8, entity.getVersion());
        stmt.bindLong(9, entity.getClient_version());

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
        stmt.bindLong(14, entity.getModify_id());
        stmt.bindLong(15, entity.getIs_modified() ? 1L : 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(16, modified_on.getTime());
        }

        java.util.Date created_on = entity.getCreated_on();
        if (created_on != null) {
            stmt.bindLong(17, created_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(18, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(19, deleted_on.getTime());
        }
        stmt.bindLong(20, entity.getIs_deleted() ? 1L : 0L);
        stmt.bindLong(21, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(22, entity.getBackupComplete() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider result row. The key is
        // the first of them, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteDeltaEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow the entity constructor's parameter order, which matches the column
        // order. Nullable columns are checked with isNull first, so they become null rather than
        // an empty string or 0.
        NoteDeltaEntity entity = new NoteDeltaEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // delta_id
                cursor.getInt(offset + 2), // owner_id
                cursor.getInt(offset + 3), // user_id
                cursor.getLong(offset + 4), // note_id
                cursor.getLong(offset + 5), // server_note_id
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // server
                cursor.getInt(offset + 7), // version
                cursor.getInt(offset + 8), // client_version
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // base
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // client
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // changeset
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // uuid
                cursor.getLong(offset + 13), // modify_id
                cursor.getShort(offset + 14) != 0, // is_modified
                cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // modified_on
                cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // created_on
                cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // updated_on
                cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // deleted_on
                cursor.getShort(offset + 19) != 0, // is_deleted
                cursor.getShort(offset + 20) != 0, // is_dirty
                cursor.getShort(offset + 21) != 0 // backupComplete
        );
        // The new instance is built from the cursor row alone, with no lookup in any cache.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteDeltaEntity entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor version. Fields whose column is NULL are reset to null rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDelta_id(cursor.getLong(offset + 1));
        entity.setOwner_id(cursor.getInt(offset + 2));
        entity.setUser_id(cursor.getInt(offset + 3));
        entity.setNote_id(cursor.getLong(offset + 4));
        entity.setServer_note_id(cursor.getLong(offset + 5));
        entity.setServer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersion(cursor.getInt(offset + 7));
        entity.setClient_version(cursor.getInt(offset + 8));
        entity.setBase(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClient(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChangeset(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUuid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setModify_id(cursor.getLong(offset + 13));
        // Booleans decode as in the constructor version: nonzero is true, and 0 is false.
        entity.setIs_modified(cursor.getShort(offset + 14) != 0);
        // A NULL timestamp clears the Date field. Otherwise the stored milliseconds are turned
        // back into a Date.
        entity.setModified_on(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setCreated_on(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setUpdated_on(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setDeleted_on(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setIs_deleted(cursor.getShort(offset + 19) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 20) != 0);
        entity.setBackupComplete(cursor.getShort(offset + 21) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteDeltaEntity entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Storing it in the entity makes
        // later getKey, update and delete calls find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteDeltaEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteDeltaEntity entity) {
        // Unlike getKey, this dereferences entity, so it must not be null. An entity that has not
        // been inserted and has no id reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows and refresh existing instances through
        // readEntity with a target entity.
        return true;
    }

}
