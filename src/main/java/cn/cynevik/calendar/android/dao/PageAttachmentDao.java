/*
 * Maps PageAttachment objects to rows of the PAGE_ATTACHMENT SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the schema, the two bindValues
 * methods copy an entity's fields into statement parameters for writes, and the readEntity methods
 * and readKey rebuild fields from cursor columns. Every path relies on one shared column order: a
 * property's ordinal in Properties, its position in the CREATE TABLE statement, its bind index
 * (ordinal plus one) and its cursor position (offset plus ordinal) must all agree. After an
 * insert, the row id SQLite assigns is written back onto the entity as its key.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.PageAttachment;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDaoSession;

/**
 * DAO for table "PAGE_ATTACHMENT".
 */
public class PageAttachmentDao extends AbstractDao<PageAttachment, Long> {

    /**
     * The same table name is also written literally inside the createTable and dropTable SQL, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "PAGE_ATTACHMENT";

    /**
     * Properties of entity PageAttachment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which is both the cursor position (offset + 0)
         * and, plus one, the bind index (1); "true" marks this as the primary key and "_id" is the
         * SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive types such as long.class pair with NOT NULL columns and are always bound,
         * while Long and String properties pair with nullable columns and are bound only when
         * non-null.
         */
        public final static Property AttachmentId = new Property(1, long.class, "attachmentId", false, "ATTACHMENT_ID");
        public final static Property SpaceId = new Property(2, long.class, "spaceId", false, "SPACE_ID");
        public final static Property PageId = new Property(3, long.class, "pageId", false, "PAGE_ID");
        public final static Property LocalPageId = new Property(4, long.class, "localPageId", false, "LOCAL_PAGE_ID");
        public final static Property UserId = new Property(5, long.class, "userId", false, "USER_ID");
        public final static Property FileId = new Property(6, String.class, "fileId", false, "FILE_ID");
        public final static Property FileName = new Property(7, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(8, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FilePath = new Property(9, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileExt = new Property(10, String.class, "fileExt", false, "FILE_EXT");
        /**
         * Stored as INTEGER and read back with getInt, so values are limited to the int range.
         */
        public final static Property StorageType = new Property(11, int.class, "storageType", false, "STORAGE_TYPE");
        public final static Property StorageBucket = new Property(12, String.class, "storageBucket", false, "STORAGE_BUCKET");
        public final static Property StorageId = new Property(13, String.class, "storageId", false, "STORAGE_ID");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0 and read back as true for any
         * non-zero value.
         */
        public final static Property Voice = new Property(14, boolean.class, "voice", false, "VOICE");
        public final static Property Attachment = new Property(15, boolean.class, "attachment", false, "ATTACHMENT");
        public final static Property Trash = new Property(16, boolean.class, "trash", false, "TRASH");
        public final static Property PageUuid = new Property(17, String.class, "pageUuid", false, "PAGE_UUID");
        public final static Property ModifyId = new Property(18, long.class, "modifyId", false, "MODIFY_ID");
        public final static Property Modified = new Property(19, boolean.class, "modified", false, "MODIFIED");
        public final static Property ModifiedOn = new Property(20, long.class, "modifiedOn", false, "MODIFIED_ON");
        public final static Property CreatedOn = new Property(21, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(22, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property Deleted = new Property(23, boolean.class, "deleted", false, "DELETED");
        public final static Property DeletedOn = new Property(24, long.class, "deletedOn", false, "DELETED_ON");
    }


    /**
     * Column metadata and the owning session come from greenDAO's configuration; this class adds
     * no state of its own.
     */
    public PageAttachmentDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space matters: with ifNotExists true the statement reads CREATE TABLE IF
        // NOT EXISTS "PAGE_ATTACHMENT" (...), and with false it reads CREATE TABLE
        // "PAGE_ATTACHMENT" (...).
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns must stay in this order because the bind indices and cursor offsets below are
        // fixed numbers. As an INTEGER PRIMARY KEY AUTOINCREMENT column, _id receives a new value
        // from SQLite whenever an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_ATTACHMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ATTACHMENT_ID\" INTEGER NOT NULL ," + // 1: attachmentId
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 2: spaceId
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 3: pageId
                "\"LOCAL_PAGE_ID\" INTEGER NOT NULL ," + // 4: localPageId
                "\"USER_ID\" INTEGER NOT NULL ," + // 5: userId
                "\"FILE_ID\" TEXT," + // 6: fileId
                "\"FILE_NAME\" TEXT," + // 7: fileName
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 8: fileSize
                "\"FILE_PATH\" TEXT," + // 9: filePath
                "\"FILE_EXT\" TEXT," + // 10: fileExt
                "\"STORAGE_TYPE\" INTEGER NOT NULL ," + // 11: storageType
                "\"STORAGE_BUCKET\" TEXT," + // 12: storageBucket
                "\"STORAGE_ID\" TEXT," + // 13: storageId
                "\"VOICE\" INTEGER NOT NULL ," + // 14: voice
                "\"ATTACHMENT\" INTEGER NOT NULL ," + // 15: attachment
                "\"TRASH\" INTEGER NOT NULL ," + // 16: trash
                "\"PAGE_UUID\" TEXT," + // 17: pageUuid
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 18: modifyId
                "\"MODIFIED\" INTEGER NOT NULL ," + // 19: modified
                "\"MODIFIED_ON\" INTEGER NOT NULL ," + // 20: modifiedOn
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 21: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 22: updatedOn
                "\"DELETED\" INTEGER NOT NULL ," + // 23: deleted
                "\"DELETED_ON\" INTEGER NOT NULL );"); // 24: deletedOn
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS "PAGE_ATTACHMENT"; with false,
        // SQLite reports an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_ATTACHMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PageAttachment entity) {
        // Statements are reused across entities and null fields are simply left unbound, so
        // clearing first ensures those parameters become NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets the AUTOINCREMENT column pick the key
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indices are 1-based, so each one is the property ordinal plus one; for
        // example, attachmentId has ordinal 1 and is bound at index 2.
        stmt.bindLong(2, entity.getAttachmentId());
        stmt.bindLong(3, entity.getSpaceId());
        stmt.bindLong(4, entity.getPageId());
        stmt.bindLong(5, entity.getLocalPageId());
        stmt.bindLong(6, entity.getUserId());

        // Nullable text columns are bound only when present; after clearBindings, a null fileId
        // reaches the database as NULL.
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(7, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }
        stmt.bindLong(9, entity.getFileSize());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(10, filePath);
        }

        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(11, fileExt);
        }
        stmt.bindLong(12, entity.getStorageType());

        String storageBucket = entity.getStorageBucket();
        if (storageBucket != null) {
            stmt.bindString(13, storageBucket);
        }

        String storageId = entity.getStorageId();
        if (storageId != null) {
            stmt.bindString(14, storageId);
        }
        // Booleans are written as 1L or 0L to fit the INTEGER NOT NULL columns.
        stmt.bindLong(15, entity.getVoice() ? 1L : 0L);
        stmt.bindLong(16, entity.getAttachment() ? 1L : 0L);
        stmt.bindLong(17, entity.getTrash() ? 1L : 0L);

        String pageUuid = entity.getPageUuid();
        if (pageUuid != null) {
            stmt.bindString(18, pageUuid);
        }
        stmt.bindLong(19, entity.getModifyId());
        stmt.bindLong(20, entity.getModified() ? 1L : 0L);
        stmt.bindLong(21, entity.getModifiedOn());
        stmt.bindLong(22, entity.getCreatedOn());
        stmt.bindLong(23, entity.getUpdatedOn());
        stmt.bindLong(24, entity.getDeleted() ? 1L : 0L);
        // deletedOn has ordinal 24 and is bound at index 25, the last of the 25 columns.
        stmt.bindLong(25, entity.getDeletedOn());
    }

    /**
     * Mirrors the SQLiteStatement variant above for greenDAO's Database abstraction; any change to
     * one binding order has to be repeated here.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PageAttachment entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAttachmentId());
        stmt.bindLong(3, entity.getSpaceId());
        stmt.bindLong(4, entity.getPageId());
        stmt.bindLong(5, entity.getLocalPageId());
        stmt.bindLong(6, entity.getUserId());

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(7, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }
        stmt.bindLong(9, entity.getFileSize());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(10, filePath);
        }

        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(11, fileExt);
        }
        stmt.bindLong(12, entity.getStorageType());

        String storageBucket = entity.getStorageBucket();
        if (storageBucket != null) {
            stmt.bindString(13, storageBucket);
        }

        String storageId = entity.getStorageId();
        if (storageId != null) {
            stmt.bindString(14, storageId);
        }
        stmt.bindLong(15, entity.getVoice() ? 1L : 0L);
        stmt.bindLong(16, entity.getAttachment() ? 1L : 0L);
        stmt.bindLong(17, entity.getTrash() ? 1L : 0L);

        String pageUuid = entity.getPageUuid();
        if (pageUuid != null) {
            stmt.bindString(18, pageUuid);
        }
        stmt.bindLong(19, entity.getModifyId());
        stmt.bindLong(20, entity.getModified() ? 1L : 0L);
        stmt.bindLong(21, entity.getModifiedOn());
        stmt.bindLong(22, entity.getCreatedOn());
        stmt.bindLong(23, entity.getUpdatedOn());
        stmt.bindLong(24, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(25, entity.getDeletedOn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row whose entity columns start partway along, for
        // example in a joined query; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PageAttachment readEntity(Cursor cursor, int offset) {
        // NOT NULL columns are read directly with getLong or getInt, while nullable text and the
        // id are checked with isNull first so that NULL becomes Java null rather than a default
        // value. Arguments must follow the entity constructor's parameter order, which matches the
        // column order here.
        PageAttachment entity = new PageAttachment(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // attachmentId
                cursor.getLong(offset + 2), // spaceId
                cursor.getLong(offset + 3), // pageId
                cursor.getLong(offset + 4), // localPageId
                cursor.getLong(offset + 5), // userId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileName
                cursor.getLong(offset + 8), // fileSize
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filePath
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fileExt
                cursor.getInt(offset + 11), // storageType
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // storageBucket
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // storageId
                cursor.getShort(offset + 14) != 0, // voice
                cursor.getShort(offset + 15) != 0, // attachment
                cursor.getShort(offset + 16) != 0, // trash
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // pageUuid
                cursor.getLong(offset + 18), // modifyId
                cursor.getShort(offset + 19) != 0, // modified
                cursor.getLong(offset + 20), // modifiedOn
                cursor.getLong(offset + 21), // createdOn
                cursor.getLong(offset + 22), // updatedOn
                cursor.getShort(offset + 23) != 0, // deleted
                cursor.getLong(offset + 24) // deletedOn
        );
        // A fresh instance is returned for each call; the next method instead fills an existing
        // object.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PageAttachment entity, int offset) {
        // Overwrites every field of the given entity from the same cursor positions used by the
        // constructor path, so both readers must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttachmentId(cursor.getLong(offset + 1));
        entity.setSpaceId(cursor.getLong(offset + 2));
        entity.setPageId(cursor.getLong(offset + 3));
        entity.setLocalPageId(cursor.getLong(offset + 4));
        entity.setUserId(cursor.getLong(offset + 5));
        entity.setFileId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileSize(cursor.getLong(offset + 8));
        entity.setFilePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileExt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStorageType(cursor.getInt(offset + 11));
        entity.setStorageBucket(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStorageId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Any non-zero stored value becomes true, so a row holding 2 still reads as voice = true.
        entity.setVoice(cursor.getShort(offset + 14) != 0);
        entity.setAttachment(cursor.getShort(offset + 15) != 0);
        entity.setTrash(cursor.getShort(offset + 16) != 0);
        entity.setPageUuid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setModifyId(cursor.getLong(offset + 18));
        entity.setModified(cursor.getShort(offset + 19) != 0);
        entity.setModifiedOn(cursor.getLong(offset + 20));
        entity.setCreatedOn(cursor.getLong(offset + 21));
        entity.setUpdatedOn(cursor.getLong(offset + 22));
        entity.setDeleted(cursor.getShort(offset + 23) != 0);
        entity.setDeletedOn(cursor.getLong(offset + 24));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PageAttachment entity, long rowId) {
        // SQLite returns the new rowid after an insert, and for an INTEGER PRIMARY KEY column that
        // rowid is the _id value. Storing it on the entity lets getKey and later updates find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PageAttachment entity) {
        // A null entity yields a null key here instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(PageAttachment entity) {
        // Requires a non-null entity, since getId is called on it directly; it reports whether the
        // entity already carries a key.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of this entity may be updated in place, using bindValues
        // together with the key.
        return true;
    }

}
