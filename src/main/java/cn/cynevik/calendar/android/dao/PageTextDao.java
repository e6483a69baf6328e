/*
 * Stores PageText objects in the SQLite table PAGE_TEXT through greenDAO's AbstractDao, which
 * calls these methods when saving, loading and refreshing. Properties, createTable, both
 * bindValues overloads and both readEntity overloads share one layout of 19 columns. Property n is
 * column n, statement parameter n+1 and cursor index offset+n, so adding or moving a field means
 * changing all of them together. The nullable Long _id is the key: when it is null SQLite assigns
 * it, and updateKeyAfterInsert stores it in the entity. The three boolean flags are saved as 0 or
 * 1, and the five text fields may be NULL.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.PageText;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/**
 * DAO for table "PAGE_TEXT".
*/
public class PageTextDao extends AbstractDao<PageText, Long> {

    /**
     * Must stay equal to the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PAGE_TEXT";

    /**
     * Properties of entity PageText.
     */
    public static class Properties {
        /**
         * The first constructor argument is the ordinal and must match the column's position in
         * createTable, because readEntity reads property n at offset+n and bindValues binds it at
         * parameter n+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, long.class, "serverId", false, "SERVER_ID");
        public final static Property LocalPageId = new Property(2, long.class, "localPageId", false, "LOCAL_PAGE_ID");
        public final static Property PageId = new Property(3, long.class, "pageId", false, "PAGE_ID");
        public final static Property SpaceId = new Property(4, long.class, "spaceId", false, "SPACE_ID");
        public final static Property UserId = new Property(5, long.class, "userId", false, "USER_ID");
        public final static Property Uuid = new Property(6, String.class, "uuid", false, "UUID");
        public final static Property PageUuid = new Property(7, String.class, "pageUuid", false, "PAGE_UUID");
        /**
         * Content, Markdown and Text are String properties, so their TEXT columns may hold NULL
         * and are read back as null.
         */
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Markdown = new Property(9, String.class, "markdown", false, "MARKDOWN");
        public final static Property Text = new Property(10, String.class, "text", false, "TEXT");
        /**
         * A boolean kept in an INTEGER NOT NULL column; with ordinal 11 it is bound at parameter
         * 12 as 1 or 0 and read from offset+11.
         */
        public final static Property InitPageDelta = new Property(11, boolean.class, "initPageDelta", false, "INIT_PAGE_DELTA");
        public final static Property ModifyId = new Property(12, long.class, "modifyId", false, "MODIFY_ID");
        public final static Property Modified = new Property(13, boolean.class, "modified", false, "MODIFIED");
        public final static Property ModifiedOn = new Property(14, long.class, "modifiedOn", false, "MODIFIED_ON");
        public final static Property CreatedOn = new Property(15, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(16, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property Deleted = new Property(17, boolean.class, "deleted", false, "DELETED");
        public final static Property DeletedOn = new Property(18, long.class, "deletedOn", false, "DELETED_ON");
    }


    /**
     * Passes the table configuration and the owning session up to AbstractDao, which runs the
     * queries using the methods below.
     */
    public PageTextDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Produces CREATE TABLE IF NOT EXISTS when ifNotExists is true, so the call can be
        // repeated on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order defines every ordinal in the class. AUTOINCREMENT on _id means SQLite
        // picks a row id above any used before when none is bound. Primitive-backed columns are
        // NOT NULL, and String columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_TEXT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 1: serverId
                "\"LOCAL_PAGE_ID\" INTEGER NOT NULL ," + // 2: localPageId
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 3: pageId
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 4: spaceId
                "\"USER_ID\" INTEGER NOT NULL ," + // 5: userId
                "\"UUID\" TEXT," + // 6: uuid
                "\"PAGE_UUID\" TEXT," + // 7: pageUuid
                "\"CONTENT\" TEXT," + // 8: content
                "\"MARKDOWN\" TEXT," + // 9: markdown
                "\"TEXT\" TEXT," + // 10: text
                "\"INIT_PAGE_DELTA\" INTEGER NOT NULL ," + // 11: initPageDelta
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 12: modifyId
                "\"MODIFIED\" INTEGER NOT NULL ," + // 13: modified
                "\"MODIFIED_ON\" INTEGER NOT NULL ," + // 14: modifiedOn
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 15: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 16: updatedOn
                "\"DELETED\" INTEGER NOT NULL ," + // 17: deleted
                "\"DELETED_ON\" INTEGER NOT NULL );"); // 18: deletedOn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; without it, dropping a missing table
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_TEXT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageText entity) {
        // Resets all 19 parameters to NULL first, so skipped null values really end up NULL and
        // nothing from an earlier bind leaks into this row.
        stmt.clearBindings();
 
        // Leaving parameter 1 unbound for a new entity lets SQLite assign _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The index is the ordinal plus one because parameters start at 1: serverId, ordinal 1,
        // goes to parameter 2, and userId, ordinal 5, goes to 6.
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getLocalPageId());
        stmt.bindLong(4, entity.getPageId());
        stmt.bindLong(5, entity.getSpaceId());
        stmt.bindLong(6, entity.getUserId());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }
 
        String pageUuid = entity.getPageUuid();
        if (pageUuid != null) {
            stmt.bindString(8, pageUuid);
        }
 
        // Only non-null strings are bound; a null content stays NULL from clearBindings and comes
        // back as null through the isNull check in readEntity.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String markdown = entity.getMarkdown();
        if (markdown != null) {
            stmt.bindString(10, markdown);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(11, text);
        }
        // SQLite stores no booleans, so initPageDelta true becomes 1L and false becomes 0L.
        stmt.bindLong(12, entity.getInitPageDelta() ? 1L: 0L);
        stmt.bindLong(13, entity.getModifyId());
        stmt.bindLong(14, entity.getModified() ? 1L: 0L);
        stmt.bindLong(15, entity.getModifiedOn());
        stmt.bindLong(16, entity.getCreatedOn());
        stmt.bindLong(17, entity.getUpdatedOn());
        stmt.bindLong(18, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(19, entity.getDeletedOn());
    }

    /**
     * The same bindings for Android's SQLiteStatement; keep them identical to the
     * DatabaseStatement overload, since AbstractDao may use either one.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageText entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getLocalPageId());
        stmt.bindLong(4, entity.getPageId());
        stmt.bindLong(5, entity.getSpaceId());
        stmt.bindLong(6, entity.getUserId());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }
 
        String pageUuid = entity.getPageUuid();
        if (pageUuid != null) {
            stmt.bindString(8, pageUuid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String markdown = entity.getMarkdown();
        if (markdown != null) {
            stmt.bindString(10, markdown);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(11, text);
        }
        stmt.bindLong(12, entity.getInitPageDelta() ? 1L: 0L);
        stmt.bindLong(13, entity.getModifyId());
        stmt.bindLong(14, entity.getModified() ? 1L: 0L);
        stmt.bindLong(15, entity.getModifiedOn());
        stmt.bindLong(16, entity.getCreatedOn());
        stmt.bindLong(17, entity.getUpdatedOn());
        stmt.bindLong(18, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(19, entity.getDeletedOn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns at offset, returning null for a
        // NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageText readEntity(Cursor cursor, int offset) {
        // Creates a new PageText from one row, handing the columns to the constructor in ordinal
        // order. For example, with offset 0 and column 11 holding 0, initPageDelta is false, and a
        // NULL in column 8 gives a null content.
        PageText entity = new PageText(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // serverId
            cursor.getLong(offset + 2), // localPageId
            cursor.getLong(offset + 3), // pageId
            cursor.getLong(offset + 4), // spaceId
            cursor.getLong(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uuid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pageUuid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // markdown
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // text
            cursor.getShort(offset + 11) != 0, // initPageDelta
            cursor.getLong(offset + 12), // modifyId
            cursor.getShort(offset + 13) != 0, // modified
            cursor.getLong(offset + 14), // modifiedOn
            cursor.getLong(offset + 15), // createdOn
            cursor.getLong(offset + 16), // updatedOn
            cursor.getShort(offset + 17) != 0, // deleted
            cursor.getLong(offset + 18) // deletedOn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageText entity, int offset) {
        // Fills an existing object through its setters, so AbstractDao can reload an entity it
        // already holds without allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.getLong(offset + 1));
        entity.setLocalPageId(cursor.getLong(offset + 2));
        entity.setPageId(cursor.getLong(offset + 3));
        entity.setSpaceId(cursor.getLong(offset + 4));
        entity.setUserId(cursor.getLong(offset + 5));
        entity.setUuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPageUuid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMarkdown(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInitPageDelta(cursor.getShort(offset + 11) != 0);
        entity.setModifyId(cursor.getLong(offset + 12));
        entity.setModified(cursor.getShort(offset + 13) != 0);
        entity.setModifiedOn(cursor.getLong(offset + 14));
        entity.setCreatedOn(cursor.getLong(offset + 15));
        entity.setUpdatedOn(cursor.getLong(offset + 16));
        entity.setDeleted(cursor.getShort(offset + 17) != 0);
        entity.setDeletedOn(cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PageText entity, long rowId) {
        // Writes the id that SQLite generated into the entity and returns it as the key, so later
        // updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PageText entity) {
        // Null-tolerant: a null entity and an entity without an id both give null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PageText entity) {
        // Reads entity.getId() directly, so entity must not be null; the result is true once the
        // row id has been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that PageText objects can be modified after construction, which both the
        // setter-based readEntity overload and updateKeyAfterInsert require.
        return true;
    }
    
}
