/*
 * Maps NoteTag objects to rows of the note_tags SQLite table through greenDAO's AbstractDao, using
 * the nullable Long localTagId as the primary key. createTable and dropTable run the schema
 * statements. The framework then calls bindValues to fill insert and update statements, readKey
 * and readEntity to turn cursor rows back into objects, and updateKeyAfterInsert to write the
 * generated row id into the entity. Four things share the same column order: the Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind indexes (ordinal + 1) and the cursor
 * offsets (offset + ordinal). Adding or moving a column means changing all four together.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.NoteTag;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/**
 * DAO for table "note_tags".
 */
public class NoteTagDao extends AbstractDao<NoteTag, Long> {

    /**
     * Must match the quoted table name used literally in createTable and dropTable.
     */
    public static final String TABLENAME = "note_tags";

    /**
     * Properties of entity NoteTag.
     */
    public static class Properties {
        /**
         * LocalTagId is the only property flagged as primary key (the true argument). Its Long
         * type allows null, and hasKey treats null as a tag not yet saved.
         */
        public final static Property LocalTagId = new Property(0, Long.class, "localTagId", true, "_TAG_ID");
        /**
         * Primitive-typed properties such as this one become NOT NULL columns and are read back
         * without null checks.
         */
        public final static Property TagId = new Property(1, long.class, "tagId", false, "TAG_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        /**
         * Name and NameHash are the only String columns, and the only nullable ones besides the
         * key.
         */
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property NameHash = new Property(4, String.class, "nameHash", false, "NAME_HASH");
        public final static Property Color = new Property(5, int.class, "color", false, "COLOR");
        public final static Property Sort = new Property(6, int.class, "sort", false, "SORT");
        public final static Property ModifyId = new Property(7, long.class, "modifyId", false, "MODIFY_ID");
        /**
         * Modified and Deleted are int properties, so they are stored and read as plain integers,
         * not converted to or from boolean.
         */
        public final static Property Modified = new Property(8, int.class, "modified", false, "MODIFIED");
        public final static Property ModifiedOn = new Property(9, long.class, "modifiedOn", false, "MODIFIED_ON");
        public final static Property CreatedOn = new Property(10, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(11, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property Deleted = new Property(12, int.class, "deleted", false, "DELETED");
        public final static Property DeletedOn = new Property(13, long.class, "deletedOn", false, "DELETED_ON");
    }


    /**
     * Keeps no state of its own; table and column details come from the DaoConfig, and the session
     * is passed on to AbstractDao.
     */
    public NoteTagDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "note_tags"
        // (...), so running it on a database that already has the table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT on _TAG_ID makes SQLite assign a new, increasing id
        // whenever the key is left unbound, and it never reuses ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"note_tags\" (" +
                "\"_TAG_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localTagId
                "\"TAG_ID\" INTEGER NOT NULL ," + // 1: tagId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"NAME_HASH\" TEXT," + // 4: nameHash
                "\"COLOR\" INTEGER NOT NULL ," + // 5: color
                "\"SORT\" INTEGER NOT NULL ," + // 6: sort
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 7: modifyId
                "\"MODIFIED\" INTEGER NOT NULL ," + // 8: modified
                "\"MODIFIED_ON\" INTEGER NOT NULL ," + // 9: modifiedOn
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 10: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 11: updatedOn
                "\"DELETED\" INTEGER NOT NULL ," + // 12: deleted
                "\"DELETED_ON\" INTEGER NOT NULL );"); // 13: deletedOn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL throw; with it the call
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"note_tags\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteTag entity) {
        // The compiled statement is reused from one entity to the next, so every parameter is
        // reset to NULL first. Without this, a null key or name would keep the previous entity's
        // value.
        stmt.clearBindings();

        Long localTagId = entity.getLocalTagId();
        // If the key is left unbound it stays NULL, and on insert SQLite generates the id. If the
        // key is set, that value is written, which targets an existing row.
        if (localTagId != null) {
            stmt.bindLong(1, localTagId);
        }
        // Bind indexes start at 1: index 2 is ordinal 1 (TAG_ID), up to index 14 for ordinal 13
        // (DELETED_ON).
        stmt.bindLong(2, entity.getTagId());
        stmt.bindLong(3, entity.getUserId());

        String name = entity.getName();
        // A null name is simply not bound, so the column gets NULL, since bindString does not
        // accept null. nameHash below is handled the same way.
        if (name != null) {
            stmt.bindString(4, name);
        }

        String nameHash = entity.getNameHash();
        if (nameHash != null) {
            stmt.bindString(5, nameHash);
        }
        stmt.bindLong(6, entity.getColor());
        stmt.bindLong(7, entity.getSort());
        stmt.bindLong(8, entity.getModifyId());
        stmt.bindLong(9, entity.getModified());
        stmt.bindLong(10, entity.getModifiedOn());
        stmt.bindLong(11, entity.getCreatedOn());
        stmt.bindLong(12, entity.getUpdatedOn());
        stmt.bindLong(13, entity.getDeleted());
        stmt.bindLong(14, entity.getDeletedOn());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteTag entity) {
        // Same binding as the SQLiteStatement overload, done through greenDAO's Database statement
        // wrapper. Keep both overloads identical so rows come out the same whichever one the
        // framework uses.
        stmt.clearBindings();

        Long localTagId = entity.getLocalTagId();
        if (localTagId != null) {
            stmt.bindLong(1, localTagId);
        }
        stmt.bindLong(2, entity.getTagId());
        stmt.bindLong(3, entity.getUserId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String nameHash = entity.getNameHash();
        if (nameHash != null) {
            stmt.bindString(5, nameHash);
        }
        stmt.bindLong(6, entity.getColor());
        stmt.bindLong(7, entity.getSort());
        stmt.bindLong(8, entity.getModifyId());
        stmt.bindLong(9, entity.getModified());
        stmt.bindLong(10, entity.getModifiedOn());
        stmt.bindLong(11, entity.getCreatedOn());
        stmt.bindLong(12, entity.getUpdatedOn());
        stmt.bindLong(13, entity.getDeleted());
        stmt.bindLong(14, entity.getDeletedOn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start. Column offset + 0 is the
        // key, and a NULL key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NoteTag readEntity(Cursor cursor, int offset) {
        // Values are passed by position in property order, so the constructor's parameters must
        // follow ordinals 0 to 13.
        NoteTag entity = new NoteTag(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localTagId
                cursor.getLong(offset + 1), // tagId
                cursor.getLong(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nameHash
                cursor.getInt(offset + 5), // color
                cursor.getInt(offset + 6), // sort
                cursor.getLong(offset + 7), // modifyId
                cursor.getInt(offset + 8), // modified
                cursor.getLong(offset + 9), // modifiedOn
                cursor.getLong(offset + 10), // createdOn
                cursor.getLong(offset + 11), // updatedOn
                cursor.getInt(offset + 12), // deleted
                cursor.getLong(offset + 13) // deletedOn
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoteTag entity, int offset) {
        // Fills an existing instance in place, reading each column at offset plus its ordinal. The
        // NOT NULL primitive columns are read directly with no null check.
        entity.setLocalTagId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTagId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameHash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor(cursor.getInt(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
        entity.setModifyId(cursor.getLong(offset + 7));
        entity.setModified(cursor.getInt(offset + 8));
        entity.setModifiedOn(cursor.getLong(offset + 9));
        entity.setCreatedOn(cursor.getLong(offset + 10));
        entity.setUpdatedOn(cursor.getLong(offset + 11));
        entity.setDeleted(cursor.getInt(offset + 12));
        entity.setDeletedOn(cursor.getLong(offset + 13));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NoteTag entity, long rowId) {
        // Receives the rowid SQLite assigned on insert. For example, the first tag inserted
        // without a key gets rowId 1, so localTagId becomes 1 and later updates target that row.
        entity.setLocalTagId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NoteTag entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getLocalTagId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NoteTag entity) {
        // There is no null check here, so the entity passed in must be non-null.
        return entity.getLocalTagId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that NoteTag objects may be written into after creation,
        // as updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }

}
