/*
 * Maps RecordEntity objects to rows of the MESSAGE_ENTITY SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The two bindValues methods write an
 * entity's 22 values into an insert or update statement. readEntity and readKey rebuild entities
 * and keys from a cursor row starting at a given column offset. The Properties ordinals, the
 * CREATE TABLE column list, the 1-based bind indexes and the 0-based cursor offsets all follow one
 * fixed column order, so a column change must be made in every one of them together.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model2.RecordEntity;

import app.dao2.DaoSession2;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Entities are keyed by a Long that is stored in the _id column and may be null before the first
 * insert.
 */
public class MessageEntityDao extends AbstractDao<RecordEntity, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal, so renaming the table
     * means changing those strings too.
     */
    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Properties of entity RecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a property name, a primary-key flag and a
         * column name. The ordinal equals the cursor offset used by readEntity and is one less
         * than the bind index in bindValues. Id is the only property flagged as a primary key, and
         * it uses the Long wrapper so that a missing key can be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msg_id = new Property(1, long.class, "msg_id", false, "MSG_ID");
        public final static Property User_id = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Action = new Property(7, int.class, "action", false, "ACTION");
        public final static Property Target_id = new Property(8, String.class, "target_id", false, "TARGET_ID");
        public final static Property Target_type = new Property(9, int.class, "target_type", false, "TARGET_TYPE");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public final static Property Is_read = new Property(10, boolean.class, "is_read", false, "IS_READ");
        public final static Property Sender_name = new Property(11, String.class, "sender_name", false, "SENDER_NAME");
        public final static Property Sender_id = new Property(12, int.class, "sender_id", false, "SENDER_ID");
        public final static Property Sender_type = new Property(13, int.class, "sender_type", false, "SENDER_TYPE");
        public final static Property Is_modified = new Property(14, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modify_id = new Property(15, long.class, "modify_id", false, "MODIFY_ID");
        /**
         * Date properties are stored as nullable INTEGER columns holding milliseconds since the
         * epoch.
         */
        public final static Property Modified_on = new Property(16, Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(17, Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(18, Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Is_deleted = new Property(19, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Deleted_on = new Property(20, Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Expired_on = new Property(21, Date.class, "expired_on", false, "EXPIRED_ON");
    }

    /**
     * The config carries the table and column metadata, and the session is kept by the base class.
     */
    public MessageEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the table is created only when it is missing, so the call is
        // harmless once it exists. With false, calling it on an existing table makes the SQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive-typed columns are NOT NULL, while TEXT and date columns accept NULL, which
        // matches the null checks in bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msg_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"ACTION\" INTEGER NOT NULL ," + // 7: action
                "\"TARGET_ID\" TEXT," + // 8: target_id
                "\"TARGET_TYPE\" INTEGER NOT NULL ," + // 9: target_type
                "\"IS_READ\" INTEGER NOT NULL ," + // 10: is_read
                "\"SENDER_NAME\" TEXT," + // 11: sender_name
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 12: sender_id
                "\"SENDER_TYPE\" INTEGER NOT NULL ," + // 13: sender_type
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 14: is_modified
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 15: modify_id
                "\"MODIFIED_ON\" INTEGER," + // 16: modified_on
                "\"CREATED_ON\" INTEGER," + // 17: created_on
                "\"UPDATED_ON\" INTEGER," + // 18: updated_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 19: is_deleted
                "\"DELETED_ON\" INTEGER," + // 20: deleted_on
                "\"EXPIRED_ON\" INTEGER);"); // 21: expired_on
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordEntity entity) {
        // Prepared statements are reused across entities. Clearing first leaves every parameter
        // that is skipped below as NULL rather than the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, and the AUTOINCREMENT primary key then assigns a
        // fresh id on insert.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Values go in strictly by position: bind index n feeds the column with ordinal n-1. Here
        // index 2 feeds MSG_ID.
        stmt.bindLong(2, entity.getRank());
        stmt.bindLong(3, entity.getType());

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getCount());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
        stmt.bindLong(8, entity.getPriority());

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(9, summary);
        }
        stmt.bindLong(10, entity.getLevel());
        // Booleans are written as 1L or 0L, and readEntity turns any non-zero value back into
        // true.
        stmt.bindLong(11, entity.isStarred() ? 1L : 0L);

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(12, alias);
        }
        stmt.bindLong(13, entity.getSortOrder());
        stmt.bindLong(14, entity.getDepth());
        stmt.bindLong(15, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(16, entity.getTimestamp());

        // Dates are written as getTime() milliseconds. For example, new Date(1000) binds 1000, and
        // readEntity restores it as new Date(1000).
        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(17, createdDate.getTime());
        }

        Date expireDate = entity.getExpireDate();
        if (expireDate != null) {
            stmt.bindLong(18, expireDate.getTime());
        }

        Date lastUsed = entity.getLastUsed();
        if (lastUsed != null) {
            stmt.bindLong(19, lastUsed.getTime());
        }
        // Index 20 is the IS_DELETED column, which is NOT NULL, so this flag is always bound.
        stmt.bindLong(20, entity.isVisible() ? 1L : 0L);

        Date modifiedDate = entity.getModifiedDate();
        if (modifiedDate != null) {
            stmt.bindLong(21, modifiedDate.getTime());
        }

        Date deletedDate = entity.getDeletedDate();
        if (deletedDate != null) {
            stmt.bindLong(22, deletedDate.getTime());
        }
    }

    /**
     * This overload binds the same values to Android's SQLiteStatement. It must stay identical to
     * the DatabaseStatement overload index for index, or the two paths would write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordEntity entity) {
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRank());
        stmt.bindLong(3, entity.getType());

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getCount());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
        stmt.bindLong(8, entity.getPriority());

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(9, summary);
        }
        stmt.bindLong(10, entity.getLevel());
        stmt.bindLong(11, entity.isStarred() ? 1L : 0L);

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(12, alias);
        }
        stmt.bindLong(13, entity.getSortOrder());
        stmt.bindLong(14, entity.getDepth());
        stmt.bindLong(15, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(16, entity.getTimestamp());

        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(17, createdDate.getTime());
        }

        Date expireDate = entity.getExpireDate();
        if (expireDate != null) {
            stmt.bindLong(18, expireDate.getTime());
        }

        Date lastUsed = entity.getLastUsed();
        if (lastUsed != null) {
            stmt.bindLong(19, lastUsed.getTime());
        }
        stmt.bindLong(20, entity.isVisible() ? 1L : 0L);

        Date modifiedDate = entity.getModifiedDate();
        if (modifiedDate != null) {
            stmt.bindLong(21, modifiedDate.getTime());
        }

        Date deletedDate = entity.getDeletedDate();
        if (deletedDate != null) {
            stmt.bindLong(22, deletedDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider result row. With
        // offset 3, the key is read from column 3 and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RecordEntity readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. Nullable columns are checked with
        // isNull first so that NULL becomes null instead of 0 or an empty value, while NOT NULL
        // columns are read directly.
        RecordEntity entity = new RecordEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // msg_id
                cursor.getInt(offset + 2), // user_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
                cursor.getInt(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
                cursor.getInt(offset + 7), // action
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // target_id
                cursor.getInt(offset + 9), // target_type
                cursor.getShort(offset + 10) != 0, // is_read
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sender_name
                cursor.getInt(offset + 12), // sender_id
                cursor.getInt(offset + 13), // sender_type
                cursor.getShort(offset + 14) != 0, // is_modified
                cursor.getLong(offset + 15), // modify_id
                cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // modified_on
                cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)), // created_on
                cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)), // updated_on
                cursor.getShort(offset + 19) != 0, // is_deleted
                cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)), // deleted_on
                cursor.isNull(offset + 21) ? null : new Date(cursor.getLong(offset + 21)) // expired_on
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RecordEntity entity, int offset) {
        // Refreshes an existing entity in place from the same offsets the constructor version
        // uses, so both readers must be changed together.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRank(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCount(cursor.getInt(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPriorityValue(cursor.getInt(offset + 7));
        entity.setSummary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLevel(cursor.getInt(offset + 9));
        // getShort(...) != 0 maps any non-zero stored value to true, so a stored 2 would also read
        // as true.
        entity.setStarred(cursor.getShort(offset + 10) != 0);
        entity.setAlias(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSortOrder(cursor.getInt(offset + 12));
        entity.setDepth(cursor.getInt(offset + 13));
        entity.setEnabled(cursor.getShort(offset + 14) != 0);
        entity.setTimestamp(cursor.getLong(offset + 15));
        // A NULL date column sets the field to null rather than to the epoch.
        entity.setCreatedDate(cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)));
        entity.setExpireDate(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
        entity.setLastUsed(cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)));
        entity.setVisible(cursor.getShort(offset + 19) != 0);
        entity.setModifiedDate(cursor.isNull(offset + 20) ? null : new Date(cursor.getLong(offset + 20)));
        entity.setDeletedDate(cursor.isNull(offset + 21) ? null : new Date(cursor.getLong(offset + 21)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RecordEntity entity, long rowId) {
        // Stores the row id assigned by the database on the entity, so that later updates, deletes
        // and hasKey see it as persisted. The same id is returned as the key.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordEntity entity) {
        // Returns false for an entity whose id is still null, which is the case before its first
        // insert.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated and
        // refreshed in place.
        return true;
    }

}
