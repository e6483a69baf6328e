/*
 * Maps NoteDetail objects to rows of the SQLite table Notes through greenDAO's AbstractDao. The
 * nested Properties list gives each column with its ordinal, createTable and dropTable manage the
 * schema, bindValues writes an entity into a prepared statement, and the two readEntity methods
 * rebuild one from a cursor. One column order runs through every part: a property's ordinal is its
 * cursor offset, and its statement parameter is that ordinal plus one. So a column that is added,
 * removed or moved must change in Properties, the CREATE TABLE text, both bindValues overloads and
 * both readEntity methods together. Booleans are stored as 0 or 1 and Dates as millisecond longs.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "Notes".
 */
public class NoteDetailDao extends AbstractDao<NoteDetail, Long> {

    /**
     * Table name given to greenDAO. createTable and dropTable write "Notes" literally rather than
     * reading this constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "Notes";

    /**
     * Properties of entity NoteDetail.
     */
    public static class Properties {
        /**
         * The second-to-last argument marks the primary key; only Id sets it, and it maps to the
         * _id column that createTable declares INTEGER PRIMARY KEY AUTOINCREMENT. Each first
         * argument is the ordinal that readEntity uses as the cursor offset and that bindValues
         * uses, plus one, as the parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CategoryId is a Long, so it may be null, matching the nullable CATEGORY_ID column. Every
         * property with a primitive type (boolean, int, long) maps to a NOT NULL column instead.
         */
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Sid = new Property(2, String.class, "sid", false, "SID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property SubTitle = new Property(5, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property FormatJson = new Property(6, String.class, "formatJson", false, "FORMAT_JSON");
        /**
         * Boolean properties live in INTEGER columns: bindValues writes 1 or 0, and readEntity
         * returns true for any nonzero stored value.
         */
        public final static Property Favorite = new Property(7, boolean.class, "favorite", false, "FAVORITE");
        public final static Property Lock = new Property(8, boolean.class, "lock", false, "LOCK");
        /**
         * DELETE is an SQL keyword, so it works as a column name only when quoted, as createTable
         * does with double quotes.
         */
        public final static Property Delete = new Property(9, boolean.class, "delete", false, "DELETE");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property Preview = new Property(11, String.class, "preview", false, "PREVIEW");
        public final static Property IsToped = new Property(12, boolean.class, "isToped", false, "IS_TOPED");
        public final static Property IsTrash = new Property(13, boolean.class, "isTrash", false, "IS_TRASH");
        public final static Property TextSize = new Property(14, int.class, "textSize", false, "TEXT_SIZE");
        public final static Property AttachmentSize = new Property(15, long.class, "attachmentSize", false, "ATTACHMENT_SIZE");
        public final static Property NoteSize = new Property(16, long.class, "noteSize", false, "NOTE_SIZE");
        public final static Property Server_id = new Property(17, long.class, "server_id", false, "SERVER_ID");
        public final static Property Modify_id = new Property(18, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(19, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Is_dirty = new Property(20, boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property User_id = new Property(21, long.class, "user_id", false, "USER_ID");
        public final static Property Sort = new Property(22, int.class, "sort", false, "SORT");
        public final static Property Is_markdown = new Property(23, boolean.class, "is_markdown", false, "IS_MARKDOWN");
        /**
         * Date properties are stored as the long from Date.getTime(). CreateTime is the only Date
         * whose column is NOT NULL, so readEntity reads it without a null check.
         */
        public final static Property CreateTime = new Property(24, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(25, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DeleteTime = new Property(26, Date.class, "deleteTime", false, "DELETE_TIME");
        public final static Property ToppedTime = new Property(27, Date.class, "toppedTime", false, "TOPPED_TIME");
        public final static Property ModifyTime = new Property(28, Date.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property LastReadTime = new Property(29, Date.class, "lastReadTime", false, "LAST_READ_TIME");
        public final static Property Md_content = new Property(30, String.class, "md_content", false, "MD_CONTENT");
        public final static Property Server_notebook_id = new Property(31, long.class, "server_notebook_id", false, "SERVER_NOTEBOOK_ID");
        public final static Property Property = new Property(32, String.class, "property", false, "PROPERTY");
        public final static Property Is_conflict = new Property(33, boolean.class, "is_conflict", false, "IS_CONFLICT");
        public final static Property Is_default = new Property(34, boolean.class, "is_default", false, "IS_DEFAULT");
        public final static Property Is_shared = new Property(35, boolean.class, "is_shared", false, "IS_SHARED");
        public final static Property Share_id = new Property(36, String.class, "share_id", false, "SHARE_ID");
        public final static Property Share_updated = new Property(37, int.class, "share_updated", false, "SHARE_UPDATED");
        public final static Property Share_owner_id = new Property(38, int.class, "share_owner_id", false, "SHARE_OWNER_ID");
        public final static Property Share_permission = new Property(39, int.class, "share_permission", false, "SHARE_PERMISSION");
        public final static Property TagIds = new Property(40, String.class, "tagIds", false, "TAG_IDS");
        /**
         * Unlike the other columns, this one is named _TAG_IDS rather than a name built from
         * localTagIds. Queries on this property use that column name, so changing it here without
         * migrating the table breaks reads and writes.
         */
        public final static Property LocalTagIds = new Property(41, String.class, "localTagIds", false, "_TAG_IDS");
        public final static Property BackupComplete = new Property(42, boolean.class, "backupComplete", false, "BACKUP_COMPLETE");
    }

    /**
     * Session given at construction, kept with its DaoSession2 type so attachEntity can hand it to
     * each entity the base class attaches.
     */
    private DaoSession2 daoSession;


    public NoteDetailDao(DaoConfig config, DaoSession2 daoSession) {
        // The base class receives the session too; the field below keeps the typed reference that
        // attachEntity needs.
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "Notes", so
        // running it on a database that already has the table does nothing. With false, an
        // existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must follow the Properties ordinals, since rows are read back by
        // position. Apart from _id, the NOT NULL columns are the values bindValues always binds,
        // and the nullable ones are those it binds only when non-null.
        db.execSQL("CREATE TABLE " + constraint + "\"Notes\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"SID\" TEXT NOT NULL ," + // 2: sid
                "\"TITLE\" TEXT NOT NULL ," + // 3: title
                "\"CONTENT\" TEXT NOT NULL ," + // 4: content
                "\"SUB_TITLE\" TEXT," + // 5: subTitle
                "\"FORMAT_JSON\" TEXT," + // 6: formatJson
                "\"FAVORITE\" INTEGER NOT NULL ," + // 7: favorite
                "\"LOCK\" INTEGER NOT NULL ," + // 8: lock
                "\"DELETE\" INTEGER NOT NULL ," + // 9: delete
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"PREVIEW\" TEXT," + // 11: preview
                "\"IS_TOPED\" INTEGER NOT NULL ," + // 12: isToped
                "\"IS_TRASH\" INTEGER NOT NULL ," + // 13: isTrash
                "\"TEXT_SIZE\" INTEGER NOT NULL ," + // 14: textSize
                "\"ATTACHMENT_SIZE\" INTEGER NOT NULL ," + // 15: attachmentSize
                "\"NOTE_SIZE\" INTEGER NOT NULL ," + // 16: noteSize
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 17: server_id
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 18: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 19: is_modified
                "\"IS_DIRTY\" INTEGER NOT NULL ," + // 20: is_dirty
                "\"USER_ID\" INTEGER NOT NULL ," + // 21: user_id
                "\"SORT\" INTEGER NOT NULL ," + // 22: sort
                "\"IS_MARKDOWN\" INTEGER NOT NULL ," + // 23: is_markdown
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 24: createTime
                "\"UPDATE_TIME\" INTEGER," + // 25: updateTime
                "\"DELETE_TIME\" INTEGER," + // 26: deleteTime
                "\"TOPPED_TIME\" INTEGER," + // 27: toppedTime
                "\"MODIFY_TIME\" INTEGER," + // 28: modifyTime
                "\"LAST_READ_TIME\" INTEGER," + // 29: lastReadTime
                "\"MD_CONTENT\" TEXT," + // 30: md_content
                "\"SERVER_NOTEBOOK_ID\" INTEGER NOT NULL ," + // 31: server_notebook_id
                "\"PROPERTY\" TEXT," + // 32: property
                "\"IS_CONFLICT\" INTEGER NOT NULL ," + // 33: is_conflict
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 34: is_default
                "\"IS_SHARED\" INTEGER NOT NULL ," + // 35: is_shared
                "\"SHARE_ID\" TEXT," + // 36: share_id
                "\"SHARE_UPDATED\" INTEGER NOT NULL ," + // 37: share_updated
                "\"SHARE_OWNER_ID\" INTEGER NOT NULL ," + // 38: share_owner_id
                "\"SHARE_PERMISSION\" INTEGER NOT NULL ," + // 39: share_permission
                "\"TAG_IDS\" TEXT," + // 40: tagIds
                "\"_TAG_IDS\" TEXT," + // 41: localTagIds
                "\"BACKUP_COMPLETE\" INTEGER NOT NULL );"); // 42: backupComplete
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Notes\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteDetail entity) {
        // greenDAO reuses prepared statements, so clearing first resets every parameter to NULL.
        // Without it, a null field skipped below would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value.
        // updateKeyAfterInsert then copies that row id back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
        // sid, title and content are bound with no null check, matching their NOT NULL columns.
        // Android's bindString rejects a null argument with an IllegalArgumentException, so these
        // getters must return non-null values.
        stmt.bindString(3, entity.getSid());
        stmt.bindString(4, entity.getTitle());
        stmt.bindString(5, entity.getContent());

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(6, subTitle);
        }

        String formatJson = entity.getFormatJson();
        if (formatJson != null) {
            stmt.bindString(7, formatJson);
        }
        // The parameter index is the ordinal plus one: favorite, ordinal 7, goes to parameter 8 as
        // 1 for true or 0 for false.
        stmt.bindLong(8, entity.getFavorite() ? 1L : 0L);
        stmt.bindLong(9, entity.getLock() ? 1L : 0L);
        stmt.bindLong(10, entity.getDelete() ? 1L : 0L);
        stmt.bindLong(11, entity.getType());

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(12, preview);
        }
        stmt.bindLong(13, entity.getIsToped() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsTrash() ? 1L : 0L);
        // Primitive numbers such as textSize, the sizes and the ids are always bound, so their NOT
        // NULL columns never receive NULL from this method.
        stmt.bindLong(15, entity.getTextSize());
        stmt.bindLong(16, entity.getAttachmentSize());
        stmt.bindLong(17, entity.getNoteSize());
        stmt.bindLong(18, entity.getServer_id());
        stmt.bindLong(19, entity.getModify_id());
        stmt.bindLong(20, entity.getIs_modified() ? 1L : 0L);
        stmt.bindLong(21, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(22, entity.getUser_id());
        stmt.bindLong(23, entity.getSort());
        stmt.bindLong(24, entity.getIs_markdown() ? 1L : 0L);
        // createTime is dereferenced directly. The entity must carry a non-null Date here, or
        // getTime() throws a NullPointerException before the statement runs.
        stmt.bindLong(25, entity.getCreateTime().getTime());

        // The optional timestamps are bound as epoch milliseconds only when set. A null Date
        // leaves its parameter NULL because of the clearBindings call above.
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(26, updateTime.getTime());
        }

        Date deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(27, deleteTime.getTime());
        }

        Date toppedTime = entity.getToppedTime();
        if (toppedTime != null) {
            stmt.bindLong(28, toppedTime.getTime());
        }

        Date modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(29, modifyTime.getTime());
        }

        Date lastReadTime = entity.getLastReadTime();
        if (lastReadTime != null) {
            stmt.bindLong(30, lastReadTime.getTime());
        }

        String md_content = entity.getMd_content();
        if (md_content != null) {
            stmt.bindString(31, md_content);
        }
        stmt.bindLong(32, entity.getServer_notebook_id());

        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(33, property);
        }
        stmt.bindLong(34, entity.getIs_conflict() ? 1L : 0L);
        stmt.bindLong(35, entity.getIs_default() ? 1L : 0L);
        stmt.bindLong(36, entity.getIs_shared() ? 1L : 0L);

        String share_id = entity.getShare_id();
        if (share_id != null) {
            stmt.bindString(37, share_id);
        }
        stmt.bindLong(38, entity.getShare_updated());
        stmt.bindLong(39, entity.getShare_owner_id());
        stmt.bindLong(40, entity.getShare_permission());

        String tagIds = entity.getTagIds();
        if (tagIds != null) {
            stmt.bindString(41, tagIds);
        }

        String localTagIds = entity.getLocalTagIds();
        if (localTagIds != null) {
            stmt.bindString(42, localTagIds);
        }
        // The last parameter, 43, matches the table's 43 columns (ordinals 0 to 42). A column
        // appended after backupComplete would take parameter 44 here and offset 43 in readEntity.
        stmt.bindLong(43, entity.getBackupComplete() ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteDetail entity) {
        // Same mapping as the SQLiteStatement overload, written against greenDAO's
        // DatabaseStatement wrapper. Which overload runs depends on the statement type greenDAO
        // uses, so any change to one must be copied to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
        // The same non-null requirement for sid, title and content applies as in the other
        // overload.
        stmt.bindString(3, entity.getSid());
        stmt.bindString(4, entity.getTitle());
        stmt.bindString(5, entity.getContent());

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(6, subTitle);
        }

        String formatJson = entity.getFormatJson();
        if (formatJson != null) {
            stmt.bindString(7, formatJson);
        }
        stmt.bindLong(8, entity.getFavorite() ? 1L : 0L);
        stmt.bindLong(9, entity.getLock() ? 1L : 0L);
        stmt.bindLong(10, entity.getDelete() ? 1L : 0L);
        stmt.bindLong(11, entity.getType());

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(12, preview);
        }
        stmt.bindLong(13, entity.getIsToped() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsTrash() ? 1L : 0L);
        stmt.bindLong(15, entity.getTextSize());
        stmt.bindLong(16, entity.getAttachmentSize());
        stmt.bindLong(17, entity.getNoteSize());
        stmt.bindLong(18, entity.getServer_id());
        stmt.bindLong(19, entity.getModify_id());
        stmt.bindLong(20, entity.getIs_modified() ? 1L : 0L);
        stmt.bindLong(21, entity.getIs_dirty() ? 1L : 0L);
        stmt.bindLong(22, entity.getUser_id());
        stmt.bindLong(23, entity.getSort());
        stmt.bindLong(24, entity.getIs_markdown() ? 1L : 0L);
        // createTime must be non-null here as well, or this call throws before anything is
        // written.
        stmt.bindLong(25, entity.getCreateTime().getTime());

        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(26, updateTime.getTime());
        }

        Date deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(27, deleteTime.getTime());
        }

        Date toppedTime = entity.getToppedTime();
        if (toppedTime != null) {
            stmt.bindLong(28, toppedTime.getTime());
        }

        Date modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(29, modifyTime.getTime());
        }

        Date lastReadTime = entity.getLastReadTime();
        if (lastReadTime != null) {
            stmt.bindLong(30, lastReadTime.getTime());
        }

        String md_content = entity.getMd_content();
        if (md_content != null) {
            stmt.bindString(31, md_content);
        }
        stmt.bindLong(32, entity.getServer_notebook_id());

        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(33, property);
        }
        stmt.bindLong(34, entity.getIs_conflict() ? 1L : 0L);
        stmt.bindLong(35, entity.getIs_default() ? 1L : 0L);
        stmt.bindLong(36, entity.getIs_shared() ? 1L : 0L);

        String share_id = entity.getShare_id();
        if (share_id != null) {
            stmt.bindString(37, share_id);
        }
        stmt.bindLong(38, entity.getShare_updated());
        stmt.bindLong(39, entity.getShare_owner_id());
        stmt.bindLong(40, entity.getShare_permission());

        String tagIds = entity.getTagIds();
        if (tagIds != null) {
            stmt.bindString(41, tagIds);
        }

        String localTagIds = entity.getLocalTagIds();
        if (localTagIds != null) {
            stmt.bindString(42, localTagIds);
        }
        stmt.bindLong(43, entity.getBackupComplete() ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(NoteDetail entity) {
        // The base attach runs first; afterwards the entity gets this DAO's session through its
        // __setDaoSession hook.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, hence offset plus 0. A NULL _id
        // becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoteDetail readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a query that puts other
        // columns first passes a larger value: with offset 5, favorite (ordinal 7) is read from
        // column 12. Nullable columns are checked with isNull first, so SQL NULL becomes Java
        // null, while NOT NULL columns are read directly. Booleans come from getShort: a stored 1
        // or 2 gives true and 0 gives false. Arguments are positional and must follow the
        // NoteDetail constructor's parameter order.
        NoteDetail entity = new NoteDetail(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
                cursor.getString(offset + 2), // sid
                cursor.getString(offset + 3), // title
                cursor.getString(offset + 4), // content
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subTitle
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // formatJson
                cursor.getShort(offset + 7) != 0, // favorite
                cursor.getShort(offset + 8) != 0, // lock
                cursor.getShort(offset + 9) != 0, // delete
                cursor.getInt(offset + 10), // type
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // preview
                cursor.getShort(offset + 12) != 0, // isToped
                cursor.getShort(offset + 13) != 0, // isTrash
                cursor.getInt(offset + 14), // textSize
                cursor.getLong(offset + 15), // attachmentSize
                cursor.getLong(offset + 16), // noteSize
                cursor.getLong(offset + 17), // server_id
                cursor.getLong(offset + 18), // modify_id
                cursor.getShort(offset + 19) != 0, // is_modified
                cursor.getShort(offset + 20) != 0, // is_dirty
                cursor.getLong(offset + 21), // user_id
                cursor.getInt(offset + 22), // sort
                cursor.getShort(offset + 23) != 0, // is_markdown
                new java.util.Date(cursor.getLong(offset + 24)), // createTime
                cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)), // updateTime
                cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)), // deleteTime
                cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)), // toppedTime
                cursor.isNull(offset + 28) ? null : new java.util.Date(cursor.getLong(offset + 28)), // modifyTime
                cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)), // lastReadTime
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // md_content
                cursor.getLong(offset + 31), // server_notebook_id
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // property
                cursor.getShort(offset + 33) != 0, // is_conflict
                cursor.getShort(offset + 34) != 0, // is_default
                cursor.getShort(offset + 35) != 0, // is_shared
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // share_id
                cursor.getInt(offset + 37), // share_updated
                cursor.getInt(offset + 38), // share_owner_id
                cursor.getInt(offset + 39), // share_permission
                cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // tagIds
                cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // localTagIds
                cursor.getShort(offset + 42) != 0 // backupComplete
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoteDetail entity, int offset) {
        // Fills an existing entity in place instead of creating one, using the same offsets and
        // null handling as the constructor-based readEntity; the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSid(cursor.getString(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setSubTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFormatJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFavorite(cursor.getShort(offset + 7) != 0);
        entity.setLock(cursor.getShort(offset + 8) != 0);
        entity.setDelete(cursor.getShort(offset + 9) != 0);
        entity.setType(cursor.getInt(offset + 10));
        entity.setPreview(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsToped(cursor.getShort(offset + 12) != 0);
        entity.setIsTrash(cursor.getShort(offset + 13) != 0);
        entity.setTextSize(cursor.getInt(offset + 14));
        entity.setAttachmentSize(cursor.getLong(offset + 15));
        entity.setNoteSize(cursor.getLong(offset + 16));
        entity.setServer_id(cursor.getLong(offset + 17));
        entity.setModify_id(cursor.getLong(offset + 18));
        entity.setIs_modified(cursor.getShort(offset + 19) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 20) != 0);
        entity.setUser_id(cursor.getLong(offset + 21));
        entity.setSort(cursor.getInt(offset + 22));
        entity.setIs_markdown(cursor.getShort(offset + 23) != 0);
        // CREATE_TIME is NOT NULL, so there is no isNull check; the stored millisecond value
        // becomes a new Date.
        entity.setCreateTime(new java.util.Date(cursor.getLong(offset + 24)));
        entity.setUpdateTime(cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)));
        entity.setDeleteTime(cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)));
        entity.setToppedTime(cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)));
        entity.setModifyTime(cursor.isNull(offset + 28) ? null : new java.util.Date(cursor.getLong(offset + 28)));
        entity.setLastReadTime(cursor.isNull(offset + 29) ? null : new java.util.Date(cursor.getLong(offset + 29)));
        entity.setMd_content(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setServer_notebook_id(cursor.getLong(offset + 31));
        entity.setProperty(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setIs_conflict(cursor.getShort(offset + 33) != 0);
        entity.setIs_default(cursor.getShort(offset + 34) != 0);
        entity.setIs_shared(cursor.getShort(offset + 35) != 0);
        entity.setShare_id(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setShare_updated(cursor.getInt(offset + 37));
        entity.setShare_owner_id(cursor.getInt(offset + 38));
        entity.setShare_permission(cursor.getInt(offset + 39));
        entity.setTagIds(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setLocalTagIds(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setBackupComplete(cursor.getShort(offset + 42) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NoteDetail entity, long rowId) {
        // rowId is the value SQLite returned for the insert. In this table _id is the INTEGER
        // PRIMARY KEY, so rowId equals _id, and storing it gives the entity the key it was saved
        // under. For example, an insert with a null id that creates row 12 leaves getId()
        // returning 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoteDetail entity) {
        // Returns null for a null entity instead of throwing. Otherwise it returns the id, which
        // may itself be null for an entity not yet stored.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NoteDetail entity) {
        // Unlike getKey, this dereferences entity, so it expects a non-null argument; a null id
        // means the entity has no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table by their single primary key, _id.
        return true;
    }
    
}
