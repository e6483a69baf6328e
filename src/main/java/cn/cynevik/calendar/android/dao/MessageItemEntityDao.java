/*
 * Maps ChatMessage objects to rows of the SQLite table MESSAGE_ITEM_ENTITY through greenDAO's
 * AbstractDao, keyed by a Long stored in the "_id" column. createTable and dropTable manage the
 * schema; bindValues writes an entity's 23 values into a prepared statement for insert or update,
 * and the two readEntity methods rebuild or refill an entity from a cursor row using the same
 * column positions. After an insert the base class hands the new row id to updateKeyAfterInsert,
 * which stores it on the entity. Column positions in createTable, both bindValues overloads, both
 * readEntity methods and Properties must stay in step, or every later value shifts into the wrong
 * column.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.message.ChatMessage;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import app.dao2.DaoSession2;

/**
 * DAO for table "MESSAGE_ITEM_ENTITY".
 */
public class MessageItemEntityDao extends AbstractDao<ChatMessage, Long> {

    /**
     * Table name used by callers; the SQL literals below spell the same name out rather than
     * reading this constant, so renaming the table means changing each of them too.
     */
    public static final String TABLENAME = "MESSAGE_ITEM_ENTITY";

    /**
     * The config carries the table's column metadata and prepared statements, and the session is
     * handed straight to AbstractDao along with it.
     */
    public MessageItemEntityDao(DaoConfig daoConfig, DaoSession2 daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS ..." and does
        // nothing when the table is already present; with false, a second creation makes SQLite
        // raise an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes indexes 0 to 22 used by readEntity and Properties. Primitive
        // fields get NOT NULL, while strings and dates may hold NULL; dates live in INTEGER
        // columns as epoch milliseconds and booleans as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ITEM_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_UUID\" TEXT," + // 1: msg_uuid
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 2: msg_status
                "\"HISTORY_ID\" INTEGER NOT NULL ," + // 3: history_id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 4: msg_id
                "\"OWNER_ID\" TEXT," + // 5: owner_id
                "\"CHANNEL_ID\" TEXT," + // 6: channel_id
                "\"CHANNEL_TYPE\" INTEGER NOT NULL ," + // 7: channel_type
                "\"SENDER_ID\" TEXT," + // 8: sender_id
                "\"RECEIVER_ID\" TEXT," + // 9: receiver_id
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"CONTENT\" TEXT," + // 11: content
                "\"PROPS\" TEXT," + // 12: props
                "\"IS_READ\" INTEGER NOT NULL ," + // 13: is_read
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 14: is_modified
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 15: modify_id
                "\"MODIFIED_ON\" INTEGER," + // 16: modified_on
                "\"CREATED_ON\" INTEGER," + // 17: created_on
                "\"UPDATED_ON\" INTEGER," + // 18: updated_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 19: is_deleted
                "\"DELETED_ON\" INTEGER," + // 20: deleted_on
                "\"EXPIRED_ON\" INTEGER," + // 21: expired_on
                "\"IS_RECALLED\" INTEGER NOT NULL );"); // 22: is_recalled
    }

    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds "IF EXISTS" so dropping a table that is not there is silent instead of an
        // error; dropping removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ITEM_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Statement parameters are 1-based while cursor offsets are 0-based, so parameter n fills the
     * column read at offset n-1; for example parameter 15, taken from isRecalled, is column 14
     * (IS_MODIFIED), which readEntity reads back into setRecalled, so each value round-trips to
     * the getter's matching setter.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // Clearing resets every parameter to NULL, so a reused statement keeps nothing from the
        // previous entity; each null check below stores SQL NULL simply by skipping its bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite's AUTOINCREMENT assigns a new row id, which the
        // base class then passes to updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msg_uuid = entity.getText();
        if (msg_uuid != null) {
            stmt.bindString(2, msg_uuid);
        }
        stmt.bindLong(3, entity.getKindCode());
        stmt.bindLong(4, entity.getTimeMillis());
        stmt.bindLong(5, entity.getLocalSeq());

        String owner_id = entity.getExtra();
        if (owner_id != null) {
            stmt.bindString(6, owner_id);
        }

        String channel_id = entity.getSubtitle();
        if (channel_id != null) {
            stmt.bindString(7, channel_id);
        }
        stmt.bindLong(8, entity.getState());

        String sender_id = entity.getSenderId();
        if (sender_id != null) {
            stmt.bindString(9, sender_id);
        }

        String receiver_id = entity.getChatId();
        if (receiver_id != null) {
            stmt.bindString(10, receiver_id);
        }
        stmt.bindLong(11, entity.getMsgType());

        String content = entity.getRawContent();
        if (content != null) {
            stmt.bindString(12, content);
        }

        String props = entity.getExtraInfo();
        if (props != null) {
            stmt.bindString(13, props);
        }
        stmt.bindLong(14, entity.getReadState());
        // Booleans are written as 1 or 0, matching the getShort != 0 test in readEntity.
        stmt.bindLong(15, entity.isRecalled() ? 1L : 0L);
        stmt.bindLong(16, entity.getServerId());

        // Dates are written as milliseconds since the epoch through getTime; a Date 1000 ms after
        // the epoch is stored as 1000, and readEntity turns it back with new Date(1000).
        java.util.Date created_on = entity.getCreateDate();
        if (created_on != null) {
            stmt.bindLong(17, created_on.getTime());
        }

        java.util.Date updated_on = entity.getSendTime();
        if (updated_on != null) {
            stmt.bindLong(18, updated_on.getTime());
        }

        java.util.Date modified_on = entity.getEditTime();
        if (modified_on != null) {
            stmt.bindLong(19, modified_on.getTime());
        }
        stmt.bindLong(20, entity.isEdited() ? 1L : 0L);

        java.util.Date is_deleted = entity.getDeliverTime();
        if (is_deleted != null) {
            stmt.bindLong(21, is_deleted.getTime());
        }

        java.util.Date deleted_on = entity.getReadTime();
        if (deleted_on != null) {
            stmt.bindLong(22, deleted_on.getTime());
        }
        // Parameter 23 is the last column, so the count of parameters here must equal the 23
        // columns declared in createTable.
        stmt.bindLong(23, entity.getSendState());
    }

    /**
     * Same mapping as the SQLiteStatement overload but for greenDAO's Database statement wrapper;
     * the two bodies must bind identical positions, since either path can write the same table.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msg_uuid = entity.getText();
        if (msg_uuid != null) {
            stmt.bindString(2, msg_uuid);
        }
        stmt.bindLong(3, entity.getKindCode());
        stmt.bindLong(4, entity.getTimeMillis());
        stmt.bindLong(5, entity.getLocalSeq());

        String owner_id = entity.getExtra();
        if (owner_id != null) {
            stmt.bindString(6, owner_id);
        }

        String channel_id = entity.getSubtitle();
        if (channel_id != null) {
            stmt.bindString(7, channel_id);
        }
        stmt.bindLong(8, entity.getState());

        String sender_id = entity.getSenderId();
        if (sender_id != null) {
            stmt.bindString(9, sender_id);
        }

        String receiver_id = entity.getChatId();
        if (receiver_id != null) {
            stmt.bindString(10, receiver_id);
        }
        stmt.bindLong(11, entity.getMsgType());

        String content = entity.getRawContent();
        if (content != null) {
            stmt.bindString(12, content);
        }

        String props = entity.getExtraInfo();
        if (props != null) {
            stmt.bindString(13, props);
        }
        stmt.bindLong(14, entity.getReadState());
        stmt.bindLong(15, entity.isRecalled() ? 1L : 0L);
        stmt.bindLong(16, entity.getServerId());

        java.util.Date created_on = entity.getCreateDate();
        if (created_on != null) {
            stmt.bindLong(17, created_on.getTime());
        }

        java.util.Date updated_on = entity.getSendTime();
        if (updated_on != null) {
            stmt.bindLong(18, updated_on.getTime());
        }

        java.util.Date modified_on = entity.getEditTime();
        if (modified_on != null) {
            stmt.bindLong(19, modified_on.getTime());
        }
        stmt.bindLong(20, entity.isEdited() ? 1L : 0L);

        java.util.Date is_deleted = entity.getDeliverTime();
        if (is_deleted != null) {
            stmt.bindLong(21, is_deleted.getTime());
        }

        java.util.Date deleted_on = entity.getReadTime();
        if (deleted_on != null) {
            stmt.bindLong(22, deleted_on.getTime());
        }
        stmt.bindLong(23, entity.getSendState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the row's starting offset; the offset lets a row start
        // after other columns in a wider cursor, and a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 22. Nullable columns are checked with isNull first,
        // so a NULL date becomes a null Date rather than one at epoch 0, while NOT NULL columns
        // are read directly; boolean columns 14 and 19 use getShort != 0, so any nonzero stored
        // value means true.
        ChatMessage entity = new ChatMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg_uuid
                cursor.getInt(offset + 2), // msg_status
                cursor.getLong(offset + 3), // history_id
                cursor.getLong(offset + 4), // msg_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // owner_id
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // channel_id
                cursor.getInt(offset + 7), // channel_type
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sender_id
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // receiver_id
                cursor.getInt(offset + 10), // type
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // props
                cursor.getInt(offset + 13), // is_read
                cursor.getShort(offset + 14) != 0, // is_modified
                cursor.getLong(offset + 15), // modify_id
                cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // modified_on
                cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // created_on
                cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // updated_on
                cursor.getShort(offset + 19) != 0, // is_deleted
                cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // deleted_on
                cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // expired_on
                cursor.getInt(offset + 22) // is_recalled
        );
        // The result is a new instance each call; the overload below fills one already held
        // instead.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Refills the passed instance from the same column positions as the constructor call
        // above, so callers holding that object see the row's current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKind(cursor.getInt(offset + 2));
        entity.setTimeMillis(cursor.getLong(offset + 3));
        entity.setLocalSeq(cursor.getLong(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubtitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setSenderId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChatId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsgType(cursor.getInt(offset + 10));
        entity.setRawContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtraInfo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReadState(cursor.getInt(offset + 13));
        // Column 14 is written from isRecalled in bindValues, so this restores the same flag.
        entity.setRecalled(cursor.getShort(offset + 14) != 0);
        entity.setServerId(cursor.getLong(offset + 15));
        // Offset 16 corresponds to parameter 17, which bindValues fills from getCreateDate, so the
        // date returns to the setter it came from.
        entity.setCreateDate(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setSendTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setEditTime(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setEdited(cursor.getShort(offset + 19) != 0);
        entity.setDeliverTime(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setReadTime(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        // Column 22 is parameter 23, filled from getSendState, closing the round trip.
        entity.setSendState(cursor.getInt(offset + 22));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Stores the row id SQLite generated on the entity and returns it as the key; for example,
        // if the largest id ever used is 41, an insert with a null id gets rowId 42, which becomes
        // the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity yields a null key instead of failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // Unlike getKey this dereferences the argument, so entity must not be null; a null id
        // means no key has been assigned yet, as before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // A constant true tells the base class that ChatMessage instances may be changed after
        // creation, for example to receive their key after an insert.
        return true;
    }

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal equal to the column index, the Java type, a property
         * name, a primary-key flag that only Id sets, and the column name used when building SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msg_uuid = new Property(1, String.class, "msg_uuid", false, "MSG_UUID");
        public final static Property Msg_status = new Property(2, int.class, "msg_status", false, "MSG_STATUS");
        public final static Property History_id = new Property(3, long.class, "history_id", false, "HISTORY_ID");
        public final static Property Msg_id = new Property(4, long.class, "msg_id", false, "MSG_ID");
        public final static Property Owner_id = new Property(5, String.class, "owner_id", false, "OWNER_ID");
        public final static Property Channel_id = new Property(6, String.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Channel_type = new Property(7, int.class, "channel_type", false, "CHANNEL_TYPE");
        public final static Property Sender_id = new Property(8, String.class, "sender_id", false, "SENDER_ID");
        public final static Property Receiver_id = new Property(9, String.class, "receiver_id", false, "RECEIVER_ID");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property Props = new Property(12, String.class, "props", false, "PROPS");
        public final static Property Is_read = new Property(13, int.class, "is_read", false, "IS_READ");
        public final static Property Is_modified = new Property(14, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modify_id = new Property(15, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Modified_on = new Property(16, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Created_on = new Property(17, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(18, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Is_deleted = new Property(19, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Deleted_on = new Property(20, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Expired_on = new Property(21, java.util.Date.class, "expired_on", false, "EXPIRED_ON");
        /**
         * Ordinal 22 is the last of 23 columns; a new column needs the next ordinal here plus
         * matching changes in createTable, bindValues and readEntity.
         */
        public final static Property Is_recalled = new Property(22, int.class, "is_recalled", false, "IS_RECALLED");
    }

}
