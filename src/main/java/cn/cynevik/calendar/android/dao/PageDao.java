/*
 * Maps Page objects to rows of the SQLite table PAGE through greenDAO's AbstractDao and back
 * again. Properties gives each field a zero-based ordinal and a column name, and createTable
 * declares the columns in that same order. Both bindValues overloads write fields to one-based
 * statement parameters (ordinal plus one). Both readEntity overloads read cursor columns at offset
 * plus ordinal. After an insert, updateKeyAfterInsert copies the new row id into the entity.
 * Because every one of these pieces addresses columns by position, adding, removing or reordering
 * a column means changing Properties, the CREATE TABLE text, both binders and both readers
 * together.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.Page;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.dao2.DaoSession2;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PAGE".
*/
public class PageDao extends AbstractDao<Page, Long> {

    /**
     * Table name exposed for callers. createTable and dropTable spell "PAGE" again as a quoted
     * literal, so a rename must touch all three places.
     */
    public static final String TABLENAME = "PAGE";

    /**
     * Properties of entity Page.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal, which is its cursor position
         * relative to offset and one less than its bind index. Id is the only property flagged as
         * primary key (the true argument). It maps to the _id column and is a boxed Long, so a
         * Page not yet inserted can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties typed with a primitive class (long, int, boolean) correspond to NOT NULL
         * columns in createTable. The reader pulls them without a null check, so a primitive type
         * here needs a NOT NULL column there.
         */
        public final static Property PageId = new Property(1, long.class, "pageId", false, "PAGE_ID");
        public final static Property SpaceId = new Property(2, long.class, "spaceId", false, "SPACE_ID");
        public final static Property LocalParentId = new Property(3, long.class, "localParentId", false, "LOCAL_PARENT_ID");
        public final static Property ParentId = new Property(4, long.class, "parentId", false, "PARENT_ID");
        /**
         * Booleans have no SQLite type of their own: they are stored in an INTEGER column as 1 or
         * 0 and read back with getShort(...) != 0.
         */
        public final static Property Folder = new Property(5, boolean.class, "folder", false, "FOLDER");
        /**
         * String-typed properties map to nullable TEXT columns; a null field is stored as SQL NULL
         * and comes back as null.
         */
        public final static Property LocalTagIds = new Property(6, String.class, "localTagIds", false, "LOCAL_TAG_IDS");
        public final static Property TagIds = new Property(7, String.class, "tagIds", false, "TAG_IDS");
        public final static Property BacklinkId = new Property(8, String.class, "backlinkId", false, "BACKLINK_ID");
        public final static Property Backlink = new Property(9, boolean.class, "backlink", false, "BACKLINK");
        public final static Property UserId = new Property(10, long.class, "userId", false, "USER_ID");
        public final static Property Uuid = new Property(11, String.class, "uuid", false, "UUID");
        public final static Property Type = new Property(12, int.class, "type", false, "TYPE");
        public final static Property Icon = new Property(13, String.class, "icon", false, "ICON");
        public final static Property IconFormat = new Property(14, int.class, "iconFormat", false, "ICON_FORMAT");
        public final static Property Name = new Property(15, String.class, "name", false, "NAME");
        public final static Property NameHash = new Property(16, String.class, "nameHash", false, "NAME_HASH");
        public final static Property Subname = new Property(17, String.class, "subname", false, "SUBNAME");
        public final static Property Summary = new Property(18, String.class, "summary", false, "SUMMARY");
        public final static Property Preview = new Property(19, String.class, "preview", false, "PREVIEW");
        public final static Property Sort = new Property(20, int.class, "sort", false, "SORT");
        public final static Property Color = new Property(21, String.class, "color", false, "COLOR");
        public final static Property LastEditId = new Property(22, long.class, "lastEditId", false, "LAST_EDIT_ID");
        public final static Property LastEditName = new Property(23, String.class, "lastEditName", false, "LAST_EDIT_NAME");
        public final static Property Topped = new Property(24, boolean.class, "topped", false, "TOPPED");
        public final static Property ToppedOn = new Property(25, long.class, "toppedOn", false, "TOPPED_ON");
        public final static Property Shared = new Property(26, boolean.class, "shared", false, "SHARED");
        public final static Property Updated = new Property(27, boolean.class, "updated", false, "UPDATED");
        public final static Property Permission = new Property(28, int.class, "permission", false, "PERMISSION");
        public final static Property OwnerId = new Property(29, long.class, "ownerId", false, "OWNER_ID");
        /**
         * The field is named Property after its PROPERTY column, the same simple name as its type.
         * The declarations after it still compile because a type position and a new expression are
         * both resolved as types.
         */
        public final static Property Property = new Property(30, String.class, "property", false, "PROPERTY");
        public final static Property AttachmentSize = new Property(31, long.class, "attachmentSize", false, "ATTACHMENT_SIZE");
        public final static Property BlockCount = new Property(32, int.class, "blockCount", false, "BLOCK_COUNT");
        public final static Property Trash = new Property(33, boolean.class, "trash", false, "TRASH");
        public final static Property Starred = new Property(34, boolean.class, "starred", false, "STARRED");
        public final static Property Locked = new Property(35, boolean.class, "locked", false, "LOCKED");
        public final static Property DefaultData = new Property(36, boolean.class, "defaultData", false, "DEFAULT_DATA");
        public final static Property TextSize = new Property(37, long.class, "textSize", false, "TEXT_SIZE");
        public final static Property ShareId = new Property(38, String.class, "shareId", false, "SHARE_ID");
        public final static Property ChildUuids = new Property(39, String.class, "childUuids", false, "CHILD_UUIDS");
        public final static Property FullWidth = new Property(40, int.class, "fullWidth", false, "FULL_WIDTH");
        public final static Property ModifyId = new Property(41, long.class, "modifyId", false, "MODIFY_ID");
        public final static Property Modified = new Property(42, boolean.class, "modified", false, "MODIFIED");
        public final static Property ModifiedOn = new Property(43, long.class, "modifiedOn", false, "MODIFIED_ON");
        public final static Property CreatedOn = new Property(44, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(45, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property Deleted = new Property(46, boolean.class, "deleted", false, "DELETED");
        public final static Property DeletedOn = new Property(47, long.class, "deletedOn", false, "DELETED_ON");
        /**
         * Highest ordinal, 48, so the table has 49 columns and the binders end at parameter 49. A
         * new column would take ordinal 49 and bind index 50.
         */
        public final static Property LastReadTime = new Property(48, long.class, "lastReadTime", false, "LAST_READ_TIME");
    }


    /**
     * Hands the config and session straight to AbstractDao, which builds and runs the statements
     * that call back into the bind and read methods below.
     */
    public PageDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PAGE" (...),
        // which does nothing when the table already exists. With false, SQLite fails if the table
        // is present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, which lets
        // updateKeyAfterInsert use the insert's row id directly as the key. AUTOINCREMENT keeps
        // SQLite from reusing the ids of deleted rows. The trailing // n comments give each
        // column's ordinal, which must match Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 1: pageId
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 2: spaceId
                "\"LOCAL_PARENT_ID\" INTEGER NOT NULL ," + // 3: localParentId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 4: parentId
                "\"FOLDER\" INTEGER NOT NULL ," + // 5: folder
                "\"LOCAL_TAG_IDS\" TEXT," + // 6: localTagIds
                "\"TAG_IDS\" TEXT," + // 7: tagIds
                "\"BACKLINK_ID\" TEXT," + // 8: backlinkId
                "\"BACKLINK\" INTEGER NOT NULL ," + // 9: backlink
                "\"USER_ID\" INTEGER NOT NULL ," + // 10: userId
                "\"UUID\" TEXT," + // 11: uuid
                "\"TYPE\" INTEGER NOT NULL ," + // 12: type
                "\"ICON\" TEXT," + // 13: icon
                "\"ICON_FORMAT\" INTEGER NOT NULL ," + // 14: iconFormat
                "\"NAME\" TEXT," + // 15: name
                "\"NAME_HASH\" TEXT," + // 16: nameHash
                "\"SUBNAME\" TEXT," + // 17: subname
                "\"SUMMARY\" TEXT," + // 18: summary
                "\"PREVIEW\" TEXT," + // 19: preview
                "\"SORT\" INTEGER NOT NULL ," + // 20: sort
                "\"COLOR\" TEXT," + // 21: color
                "\"LAST_EDIT_ID\" INTEGER NOT NULL ," + // 22: lastEditId
                "\"LAST_EDIT_NAME\" TEXT," + // 23: lastEditName
                "\"TOPPED\" INTEGER NOT NULL ," + // 24: topped
                "\"TOPPED_ON\" INTEGER NOT NULL ," + // 25: toppedOn
                "\"SHARED\" INTEGER NOT NULL ," + // 26: shared
                "\"UPDATED\" INTEGER NOT NULL ," + // 27: updated
                "\"PERMISSION\" INTEGER NOT NULL ," + // 28: permission
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 29: ownerId
                "\"PROPERTY\" TEXT," + // 30: property
                "\"ATTACHMENT_SIZE\" INTEGER NOT NULL ," + // 31: attachmentSize
                "\"BLOCK_COUNT\" INTEGER NOT NULL ," + // 32: blockCount
                "\"TRASH\" INTEGER NOT NULL ," + // 33: trash
                "\"STARRED\" INTEGER NOT NULL ," + // 34: starred
                "\"LOCKED\" INTEGER NOT NULL ," + // 35: locked
                "\"DEFAULT_DATA\" INTEGER NOT NULL ," + // 36: defaultData
                "\"TEXT_SIZE\" INTEGER NOT NULL ," + // 37: textSize
                "\"SHARE_ID\" TEXT," + // 38: shareId
                "\"CHILD_UUIDS\" TEXT," + // 39: childUuids
                "\"FULL_WIDTH\" INTEGER NOT NULL ," + // 40: fullWidth
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 41: modifyId
                "\"MODIFIED\" INTEGER NOT NULL ," + // 42: modified
                "\"MODIFIED_ON\" INTEGER NOT NULL ," + // 43: modifiedOn
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 44: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 45: updatedOn
                "\"DELETED\" INTEGER NOT NULL ," + // 46: deleted
                "\"DELETED_ON\" INTEGER NOT NULL ," + // 47: deletedOn
                "\"LAST_READ_TIME\" INTEGER NOT NULL );"); // 48: lastReadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no PAGE table, SQLite raises an error instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Page entity) {
        // A compiled statement may be reused for many entities. Clearing first makes every
        // parameter that is skipped below (null id or null string) bind as NULL instead of keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL. On insert, SQLite then assigns the next rowid, which
        // updateKeyAfterInsert copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are one-based, so ordinal k binds at k+1. For example, pageId (ordinal 1)
        // binds at 2 and parentId (ordinal 4) at 5.
        stmt.bindLong(2, entity.getPageId());
        stmt.bindLong(3, entity.getSpaceId());
        stmt.bindLong(4, entity.getLocalParentId());
        stmt.bindLong(5, entity.getParentId());
        // true becomes 1L and false becomes 0L, matching the != 0 test the readers apply.
        stmt.bindLong(6, entity.getFolder() ? 1L: 0L);
 
        // Each nullable string is bound only when present; otherwise its parameter stays NULL
        // because of the clearBindings call above.
        String localTagIds = entity.getLocalTagIds();
        if (localTagIds != null) {
            stmt.bindString(7, localTagIds);
        }
 
        String tagIds = entity.getTagIds();
        if (tagIds != null) {
            stmt.bindString(8, tagIds);
        }
 
        String backlinkId = entity.getBacklinkId();
        if (backlinkId != null) {
            stmt.bindString(9, backlinkId);
        }
        stmt.bindLong(10, entity.getBacklink() ? 1L: 0L);
        stmt.bindLong(11, entity.getUserId());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(12, uuid);
        }
        // int fields such as type are widened to long for bindLong and narrowed again by getInt on
        // read, so values outside int range cannot be stored through this field.
        stmt.bindLong(13, entity.getType());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(14, icon);
        }
        stmt.bindLong(15, entity.getIconFormat());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(16, name);
        }
 
        String nameHash = entity.getNameHash();
        if (nameHash != null) {
            stmt.bindString(17, nameHash);
        }
 
        String subname = entity.getSubname();
        if (subname != null) {
            stmt.bindString(18, subname);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(19, summary);
        }
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(20, preview);
        }
        stmt.bindLong(21, entity.getSort());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(22, color);
        }
        stmt.bindLong(23, entity.getLastEditId());
 
        String lastEditName = entity.getLastEditName();
        if (lastEditName != null) {
            stmt.bindString(24, lastEditName);
        }
        stmt.bindLong(25, entity.getTopped() ? 1L: 0L);
        stmt.bindLong(26, entity.getToppedOn());
        stmt.bindLong(27, entity.getShared() ? 1L: 0L);
        stmt.bindLong(28, entity.getUpdated() ? 1L: 0L);
        stmt.bindLong(29, entity.getPermission());
        stmt.bindLong(30, entity.getOwnerId());
 
        // Ordinal 30 binds at 31; the pattern of ordinal plus one holds through the whole list.
        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(31, property);
        }
        stmt.bindLong(32, entity.getAttachmentSize());
        stmt.bindLong(33, entity.getBlockCount());
        stmt.bindLong(34, entity.getTrash() ? 1L: 0L);
        stmt.bindLong(35, entity.getStarred() ? 1L: 0L);
        stmt.bindLong(36, entity.getLocked() ? 1L: 0L);
        stmt.bindLong(37, entity.getDefaultData() ? 1L: 0L);
        stmt.bindLong(38, entity.getTextSize());
 
        String shareId = entity.getShareId();
        if (shareId != null) {
            stmt.bindString(39, shareId);
        }
 
        String childUuids = entity.getChildUuids();
        if (childUuids != null) {
            stmt.bindString(40, childUuids);
        }
        stmt.bindLong(41, entity.getFullWidth());
        stmt.bindLong(42, entity.getModifyId());
        stmt.bindLong(43, entity.getModified() ? 1L: 0L);
        stmt.bindLong(44, entity.getModifiedOn());
        stmt.bindLong(45, entity.getCreatedOn());
        stmt.bindLong(46, entity.getUpdatedOn());
        stmt.bindLong(47, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(48, entity.getDeletedOn());
        // Last parameter, 49, carries lastReadTime (ordinal 48). The binder and the column list
        // must end on the same count.
        stmt.bindLong(49, entity.getLastReadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Page entity) {
        // Overload for Android's SQLiteStatement. Its indexes and null handling mirror the
        // DatabaseStatement version line for line, and the two must be changed together so a Page
        // is written the same way whichever one runs.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Same rule as the other overload: a null id leaves parameter 1 NULL so SQLite assigns
            // the row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPageId());
        stmt.bindLong(3, entity.getSpaceId());
        stmt.bindLong(4, entity.getLocalParentId());
        stmt.bindLong(5, entity.getParentId());
        stmt.bindLong(6, entity.getFolder() ? 1L: 0L);
 
        // Null strings are skipped here too and end up NULL thanks to the clearBindings call at
        // the top.
        String localTagIds = entity.getLocalTagIds();
        if (localTagIds != null) {
            stmt.bindString(7, localTagIds);
        }
 
        String tagIds = entity.getTagIds();
        if (tagIds != null) {
            stmt.bindString(8, tagIds);
        }
 
        String backlinkId = entity.getBacklinkId();
        if (backlinkId != null) {
            stmt.bindString(9, backlinkId);
        }
        stmt.bindLong(10, entity.getBacklink() ? 1L: 0L);
        stmt.bindLong(11, entity.getUserId());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(12, uuid);
        }
        stmt.bindLong(13, entity.getType());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(14, icon);
        }
        stmt.bindLong(15, entity.getIconFormat());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(16, name);
        }
 
        String nameHash = entity.getNameHash();
        if (nameHash != null) {
            stmt.bindString(17, nameHash);
        }
 
        String subname = entity.getSubname();
        if (subname != null) {
            stmt.bindString(18, subname);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(19, summary);
        }
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(20, preview);
        }
        stmt.bindLong(21, entity.getSort());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(22, color);
        }
        stmt.bindLong(23, entity.getLastEditId());
 
        String lastEditName = entity.getLastEditName();
        if (lastEditName != null) {
            stmt.bindString(24, lastEditName);
        }
        stmt.bindLong(25, entity.getTopped() ? 1L: 0L);
        stmt.bindLong(26, entity.getToppedOn());
        stmt.bindLong(27, entity.getShared() ? 1L: 0L);
        stmt.bindLong(28, entity.getUpdated() ? 1L: 0L);
        stmt.bindLong(29, entity.getPermission());
        stmt.bindLong(30, entity.getOwnerId());
 
        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(31, property);
        }
        stmt.bindLong(32, entity.getAttachmentSize());
        stmt.bindLong(33, entity.getBlockCount());
        stmt.bindLong(34, entity.getTrash() ? 1L: 0L);
        stmt.bindLong(35, entity.getStarred() ? 1L: 0L);
        stmt.bindLong(36, entity.getLocked() ? 1L: 0L);
        stmt.bindLong(37, entity.getDefaultData() ? 1L: 0L);
        stmt.bindLong(38, entity.getTextSize());
 
        String shareId = entity.getShareId();
        if (shareId != null) {
            stmt.bindString(39, shareId);
        }
 
        String childUuids = entity.getChildUuids();
        if (childUuids != null) {
            stmt.bindString(40, childUuids);
        }
        stmt.bindLong(41, entity.getFullWidth());
        stmt.bindLong(42, entity.getModifyId());
        stmt.bindLong(43, entity.getModified() ? 1L: 0L);
        stmt.bindLong(44, entity.getModifiedOn());
        stmt.bindLong(45, entity.getCreatedOn());
        stmt.bindLong(46, entity.getUpdatedOn());
        stmt.bindLong(47, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(48, entity.getDeletedOn());
        // Final index 49 again; it must match the DatabaseStatement overload and the column count.
        stmt.bindLong(49, entity.getLastReadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row; it is 0 for a plain
        // select and larger when other columns come first. A NULL _id yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Page readEntity(Cursor cursor, int offset) {
        // Arguments go to Page's constructor positionally in ordinal order. With offset 0, for
        // instance, name comes from column 15 and lastReadTime from column 48. Inserting a column
        // shifts every later offset and the constructor's parameter order.
        Page entity = new Page(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // pageId
            cursor.getLong(offset + 2), // spaceId
            cursor.getLong(offset + 3), // localParentId
            cursor.getLong(offset + 4), // parentId
            cursor.getShort(offset + 5) != 0, // folder
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localTagIds
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tagIds
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // backlinkId
            cursor.getShort(offset + 9) != 0, // backlink
            cursor.getLong(offset + 10), // userId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uuid
            cursor.getInt(offset + 12), // type
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // icon
            cursor.getInt(offset + 14), // iconFormat
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // name
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nameHash
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // subname
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // summary
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // preview
            cursor.getInt(offset + 20), // sort
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // color
            cursor.getLong(offset + 22), // lastEditId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // lastEditName
            cursor.getShort(offset + 24) != 0, // topped
            cursor.getLong(offset + 25), // toppedOn
            cursor.getShort(offset + 26) != 0, // shared
            cursor.getShort(offset + 27) != 0, // updated
            cursor.getInt(offset + 28), // permission
            cursor.getLong(offset + 29), // ownerId
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // property
            cursor.getLong(offset + 31), // attachmentSize
            cursor.getInt(offset + 32), // blockCount
            cursor.getShort(offset + 33) != 0, // trash
            cursor.getShort(offset + 34) != 0, // starred
            cursor.getShort(offset + 35) != 0, // locked
            cursor.getShort(offset + 36) != 0, // defaultData
            cursor.getLong(offset + 37), // textSize
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // shareId
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // childUuids
            cursor.getInt(offset + 40), // fullWidth
            cursor.getLong(offset + 41), // modifyId
            cursor.getShort(offset + 42) != 0, // modified
            cursor.getLong(offset + 43), // modifiedOn
            cursor.getLong(offset + 44), // createdOn
            cursor.getLong(offset + 45), // updatedOn
            cursor.getShort(offset + 46) != 0, // deleted
            cursor.getLong(offset + 47), // deletedOn
            cursor.getLong(offset + 48) // lastReadTime
        );
        // Returns a new Page each call; unlike the overload below, nothing existing is changed.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Page entity, int offset) {
        // Overwrites every field of an existing Page, id included, from the row at offset. Fields
        // are set in ordinal order with the same null and boolean rules as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPageId(cursor.getLong(offset + 1));
        entity.setSpaceId(cursor.getLong(offset + 2));
        entity.setLocalParentId(cursor.getLong(offset + 3));
        entity.setParentId(cursor.getLong(offset + 4));
        // Same boolean rule: nonzero means true.
        entity.setFolder(cursor.getShort(offset + 5) != 0);
        entity.setLocalTagIds(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTagIds(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBacklinkId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBacklink(cursor.getShort(offset + 9) != 0);
        entity.setUserId(cursor.getLong(offset + 10));
        entity.setUuid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.getInt(offset + 12));
        entity.setIcon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIconFormat(cursor.getInt(offset + 14));
        entity.setName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNameHash(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSubname(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSummary(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPreview(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSort(cursor.getInt(offset + 20));
        entity.setColor(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLastEditId(cursor.getLong(offset + 22));
        entity.setLastEditName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTopped(cursor.getShort(offset + 24) != 0);
        entity.setToppedOn(cursor.getLong(offset + 25));
        entity.setShared(cursor.getShort(offset + 26) != 0);
        entity.setUpdated(cursor.getShort(offset + 27) != 0);
        entity.setPermission(cursor.getInt(offset + 28));
        entity.setOwnerId(cursor.getLong(offset + 29));
        entity.setProperty(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAttachmentSize(cursor.getLong(offset + 31));
        entity.setBlockCount(cursor.getInt(offset + 32));
        entity.setTrash(cursor.getShort(offset + 33) != 0);
        entity.setStarred(cursor.getShort(offset + 34) != 0);
        entity.setLocked(cursor.getShort(offset + 35) != 0);
        entity.setDefaultData(cursor.getShort(offset + 36) != 0);
        entity.setTextSize(cursor.getLong(offset + 37));
        entity.setShareId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setChildUuids(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setFullWidth(cursor.getInt(offset + 40));
        entity.setModifyId(cursor.getLong(offset + 41));
        entity.setModified(cursor.getShort(offset + 42) != 0);
        entity.setModifiedOn(cursor.getLong(offset + 43));
        entity.setCreatedOn(cursor.getLong(offset + 44));
        entity.setUpdatedOn(cursor.getLong(offset + 45));
        entity.setDeleted(cursor.getShort(offset + 46) != 0);
        entity.setDeletedOn(cursor.getLong(offset + 47));
        // Last column (offset + 48). This list must cover the same 49 columns as the constructor
        // path, or a refreshed Page would keep stale values in the fields it leaves out.
        entity.setLastReadTime(cursor.getLong(offset + 48));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Page entity, long rowId) {
        // rowId is the value SQLite reports for the new row. Since _id aliases rowid, storing it
        // makes the in-memory Page match its stored key. For example, after inserting into an
        // empty table with a null id, rowId is 1 and getId() returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Page entity) {
        // Accepts null and returns null for it. It also returns null for a Page whose id was never
        // set or assigned.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Page entity) {
        // True once an id exists, whether it was set by the caller or written back after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // A constant answer to AbstractDao; no field of the Page affects it.
        return true;
    }
    
}
