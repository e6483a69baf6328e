/*
 * Maps MessageItem objects to rows of the MESSAGE_DIALOG_ENTITY SQLite table for greenDAO, which
 * calls these overrides while inserting, updating and loading. The static createTable and
 * dropTable build or remove the 26-column table. The two bindValues overloads copy entity getters
 * into statement parameters 1 to 26, and the two readEntity variants build or refill an entity
 * from cursor columns offset+0 to offset+25. Nullable strings and dates are left unbound when
 * null, dates travel as epoch milliseconds and booleans as 1 or 0. The row id is the key: getKey
 * and hasKey read it, and updateKeyAfterInsert writes the generated one back.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import app.message.MessageItem;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import app.dao2.DaoSession2;

/**
 * The Long type argument is the key type, held in the entity's localId and stored in the _id
 * column.
 */
public class MessageDialogEntityDao extends AbstractDao<MessageItem, Long> {

    /**
     * createTable and dropTable spell the table name as their own quoted literals rather than
     * reading this constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "MESSAGE_DIALOG_ENTITY";

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every NOT NULL column here is filled unconditionally by bindValues from a primitive
        // getter, while every nullable column is one it may leave unbound; adding a column means
        // keeping this list, both bindValues overloads, both readEntity methods and Properties in
        // the same order.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_DIALOG_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 1: dialog_id
                "\"CHANNEL_ID\" TEXT," + // 2: channel_id
                "\"CHANNEL_TYPE\" INTEGER NOT NULL ," + // 3: channel_type
                "\"CHANNEL_NAME\" TEXT," + // 4: channel_name
                "\"OWNER_ID\" TEXT," + // 5: owner_id
                "\"USER_ID\" TEXT," + // 6: user_id
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 7: user_type
                "\"AVATAR\" TEXT," + // 8: avatar
                "\"PROPS\" TEXT," + // 9: props
                "\"IS_HIDE\" INTEGER NOT NULL ," + // 10: is_hide
                "\"MSG_COUNT\" INTEGER NOT NULL ," + // 11: msg_count
                "\"MENTION_COUNT\" INTEGER NOT NULL ," + // 12: mention_count
                "\"UNDELIVERED_COUNT\" INTEGER NOT NULL ," + // 13: undelivered_count
                "\"LAST_MSG_ID\" INTEGER NOT NULL ," + // 14: last_msg_id
                "\"LAST_MSG_CONTENT\" TEXT," + // 15: last_msg_content
                "\"LAST_VIEWED_ON\" INTEGER," + // 16: last_viewed_on
                "\"LAST_CREATED_ON\" INTEGER," + // 17: last_created_on
                "\"SECRET_COUNT\" INTEGER NOT NULL ," + // 18: secret_count
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 19: is_modified
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 20: modify_id
                "\"MODIFIED_ON\" INTEGER," + // 21: modified_on
                "\"CREATED_ON\" INTEGER," + // 22: created_on
                "\"UPDATED_ON\" INTEGER," + // 23: updated_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 24: is_deleted
                "\"DELETED_ON\" INTEGER);"); // 25: deleted_on
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL raises an SQL error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_DIALOG_ENTITY\"";
        db.execSQL(sql);
    }


    public MessageDialogEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession2 daoSession) {
        // The config and session go straight to AbstractDao, which owns statement creation and the
        // link back to the session.
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageItem entity) {
        // Clearing first matters because the compiled statement is reused: any parameter skipped
        // below for a null value must go in as NULL, not as whatever the previous entity left
        // there.
        stmt.clearBindings();
        Long id = entity.getLocalId();
        // A null localId leaves parameter 1 NULL, so the AUTOINCREMENT _id column assigns a fresh
        // row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter numbers are 1-based, one above the 0-based column positions in createTable:
        // parameter 2 fills column 1, DIALOG_ID, and parameter 26 fills column 25, DELETED_ON.
        stmt.bindLong(2, entity.getSequence());

        String typeCode = entity.getTypeCode();
        if (typeCode != null) {
            stmt.bindString(3, typeCode);
        }
        stmt.bindLong(4, entity.getSource());

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String dialogName = entity.getSenderName();
        if (dialogName != null) {
            stmt.bindString(7, dialogName);
        }

        stmt.bindLong(8, entity.getStatus());

        // Parameter 9 takes its value from getSubtitle and parameter 10 from getAvatarUrl,
        // whatever the local variable names suggest; go by the getter and the index when editing.
        String owner_id = entity.getSubtitle();
        if (owner_id != null) {
            stmt.bindString(9, owner_id);
        }
        String user_id = entity.getAvatarUrl();
        if (user_id != null) {
            stmt.bindString(10, user_id);
        }

        // Booleans are stored as integers: true binds 1 and false binds 0, and readEntity turns
        // any nonzero value back into true.
        stmt.bindLong(11, entity.isPinned() ? 1L : 0L);
        // These counters are primitives, so they are always bound and a zero is stored as 0, never
        // as NULL.
        stmt.bindLong(12, entity.getUnreadBase());
        stmt.bindLong(13, entity.getMuteFlag());
        stmt.bindLong(14, entity.getBadgeType());
        stmt.bindLong(15, entity.getTimestamp());
        String avatar = entity.getBody();
        if (avatar != null) {
            stmt.bindString(16, avatar);
        }
        // Dates are bound as milliseconds since the epoch from getTime; for example a Date 1500 ms
        // after the epoch stores 1500 in column 16, LAST_VIEWED_ON.
        java.util.Date deliveredAt = entity.getCreatedAt();
        if (deliveredAt != null) {
            stmt.bindLong(17, deliveredAt.getTime());
        }

        java.util.Date lastMessageAt = entity.getLastReadAt();
        if (lastMessageAt != null) {
            stmt.bindLong(18, lastMessageAt.getTime());
        }
        stmt.bindLong(19, entity.getExtraUnread());
        stmt.bindLong(20, entity.isTop() ? 1L : 0L);
        stmt.bindLong(21, entity.getVersion());
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(22, updatedAt.getTime());
        }
        if (entity.getDeliveredAt() != null) {
            stmt.bindLong(23, entity.getDeliveredAt().getTime());
        }

        java.util.Date lastCreatedOn = entity.getLastMessageAt();
        if (lastCreatedOn != null) {
            stmt.bindLong(24, lastCreatedOn.getTime());
        }
        stmt.bindLong(25, entity.isSelected() ? 1L : 0L);
        java.util.Date lastReadAt = entity.getExpireAt();
        if (lastReadAt != null) {
            stmt.bindLong(26, lastReadAt.getTime());
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageItem entity) {
        // Same bindings as the SQLiteStatement overload, but through greenDAO's Database
        // abstraction; the two overloads must stay identical in order and null handling.
        stmt.clearBindings();

        Long id = entity.getLocalId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSequence());

        String typeCode = entity.getTypeCode();
        if (typeCode != null) {
            stmt.bindString(3, typeCode);
        }
        stmt.bindLong(4, entity.getSource());

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String dialogName = entity.getSenderName();
        if (dialogName != null) {
            stmt.bindString(7, dialogName);
        }

        stmt.bindLong(8, entity.getStatus());

        String owner_id = entity.getSubtitle();
        if (owner_id != null) {
            stmt.bindString(9, owner_id);
        }
        String user_id = entity.getAvatarUrl();
        if (user_id != null) {
            stmt.bindString(10, user_id);
        }

        stmt.bindLong(11, entity.isPinned() ? 1L : 0L);
        stmt.bindLong(12, entity.getUnreadBase());
        stmt.bindLong(13, entity.getMuteFlag());
        stmt.bindLong(14, entity.getBadgeType());
        stmt.bindLong(15, entity.getTimestamp());
        String avatar = entity.getBody();
        if (avatar != null) {
            stmt.bindString(16, avatar);
        }
        java.util.Date deliveredAt = entity.getCreatedAt();
        if (deliveredAt != null) {
            stmt.bindLong(17, deliveredAt.getTime());
        }

        java.util.Date lastMessageAt = entity.getLastReadAt();
        if (lastMessageAt != null) {
            stmt.bindLong(18, lastMessageAt.getTime());
        }
        stmt.bindLong(19, entity.getExtraUnread());
        stmt.bindLong(20, entity.isTop() ? 1L : 0L);
        stmt.bindLong(21, entity.getVersion());
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(22, updatedAt.getTime());
        }
        if (entity.getDeliveredAt() != null) {
            stmt.bindLong(23, entity.getDeliveredAt().getTime());
        }

        java.util.Date lastCreatedOn = entity.getLastMessageAt();
        if (lastCreatedOn != null) {
            stmt.bindLong(24, lastCreatedOn.getTime());
        }
        stmt.bindLong(25, entity.isSelected() ? 1L : 0L);
        java.util.Date lastReadAt = entity.getExpireAt();
        if (lastReadAt != null) {
            stmt.bindLong(26, lastReadAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same reader works when
        // the row sits inside a wider result; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageItem readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 25, so reordering MessageItem's
        // constructor parameters shifts values without any error; NOT NULL columns are read
        // directly while nullable ones turn NULL into null.
        MessageItem entity = new MessageItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.getShort(offset + 10) != 0,
                cursor.getInt(offset + 11),
                cursor.getInt(offset + 12),
                cursor.getInt(offset + 13),
                cursor.getLong(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)),
                cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)),
                cursor.getInt(offset + 18),
                cursor.getShort(offset + 19) != 0,
                cursor.getLong(offset + 20),
                cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)),
                cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)),
                cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)),
                cursor.getShort(offset + 24) != 0,
                cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25))
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageItem entity, int offset) {
        // Refills an existing entity in place, column by column in the same order as the
        // constructor path, so an object already held can be refreshed without allocating a new
        // one.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSequence(cursor.getLong(offset + 1));
        entity.setTypeCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSource(cursor.getInt(offset + 3));
        entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSenderName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setPeerId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatarUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // getShort(...) != 0 reads the 1 or 0 written by bindValues back as true or false.
        entity.setPinned(cursor.getShort(offset + 10) != 0);
        entity.setUnreadBase(cursor.getInt(offset + 11));
        entity.setMuteFlag(cursor.getInt(offset + 12));
        entity.setBadgeType(cursor.getInt(offset + 13));
        entity.setTimestamp(cursor.getLong(offset + 14));
        entity.setBody(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // A NULL timestamp column becomes a null Date; otherwise the stored milliseconds are
        // wrapped in a new Date, so 1500 becomes a Date 1500 ms after the epoch.
        entity.setCreatedAt(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setLastReadAt(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setExtraUnread(cursor.getInt(offset + 18));
        entity.setTop(cursor.getShort(offset + 19) != 0);
        entity.setVersion(cursor.getLong(offset + 20));
        entity.setUpdatedAt(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setDeliveredAt(cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)));
        entity.setLastMessageAt(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
        entity.setSelected(cursor.getShort(offset + 24) != 0);
        entity.setExpireAt(cursor.isNull(offset + 25) ? null : new java.util.Date(cursor.getLong(offset + 25)));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageItem entity, long rowId) {
        // After an insert SQLite reports the new row id, and storing it as localId lets later
        // updates and deletes find this row; for example an entity inserted with a null localId
        // that receives row id 42 now holds 42, and 42 is returned as the key.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageItem entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageItem entity) {
        // True only once a localId is present, either set by the caller or written back by
        // updateKeyAfterInsert.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity rather than treating
        // it as read-only.
        return true;
    }

    /**
     * Properties of entity MessageItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position the cursor readers use and the last
         * is the SQL column name; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties typed as primitives match the NOT NULL columns, while String, Date and the
         * Long key match columns that can hold NULL.
         */
        public final static Property Dialog_id = new Property(1, long.class, "dialog_id", false, "DIALOG_ID");
        public final static Property Channel_id = new Property(2, String.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Channel_type = new Property(3, int.class, "channel_type", false, "CHANNEL_TYPE");
        public final static Property Channel_name = new Property(4, String.class, "channel_name", false, "CHANNEL_NAME");
        public final static Property Owner_id = new Property(5, String.class, "owner_id", false, "OWNER_ID");
        public final static Property User_id = new Property(6, String.class, "user_id", false, "USER_ID");
        public final static Property User_type = new Property(7, int.class, "user_type", false, "USER_TYPE");
        public final static Property Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
        public final static Property Props = new Property(9, String.class, "props", false, "PROPS");
        public final static Property Is_hide = new Property(10, boolean.class, "is_hide", false, "IS_HIDE");
        public final static Property Msg_count = new Property(11, int.class, "msg_count", false, "MSG_COUNT");
        public final static Property Mention_count = new Property(12, int.class, "mention_count", false, "MENTION_COUNT");
        public final static Property Undelivered_count = new Property(13, int.class, "undelivered_count", false, "UNDELIVERED_COUNT");
        public final static Property Last_msg_id = new Property(14, long.class, "last_msg_id", false, "LAST_MSG_ID");
        public final static Property Last_msg_content = new Property(15, String.class, "last_msg_content", false, "LAST_MSG_CONTENT");
        public final static Property Last_viewed_on = new Property(16, java.util.Date.class, "last_viewed_on", false, "LAST_VIEWED_ON");
        public final static Property Last_created_on = new Property(17, java.util.Date.class, "last_created_on", false, "LAST_CREATED_ON");
        public final static Property Secret_count = new Property(18, int.class, "secret_count", false, "SECRET_COUNT");
        public final static Property Is_modified = new Property(19, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modify_id = new Property(20, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Modified_on = new Property(21, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(22, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(23, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Is_deleted = new Property(24, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Deleted_on = new Property(25, java.util.Date.class, "deleted_on", false, "DELETED_ON");
    }

}
