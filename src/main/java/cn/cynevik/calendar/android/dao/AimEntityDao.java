/*
 * Maps AimEntity objects to rows of AIM_ENTITY for greenDAO's AbstractDao, which calls the hooks
 * defined here. bindValues writes an entity into an insert or update statement, readEntity and
 * readKey turn a cursor row back into an entity or its key, and updateKeyAfterInsert copies the
 * new row id into the entity. Every hook relies on one fixed column order, property ordinals 0 to
 * 20, that Properties, createTable, the bind indexes (ordinal plus one) and the cursor offsets all
 * share. A column that is added or moved must therefore change in all four places together. Dates
 * travel as epoch milliseconds and flags as 1 or 0.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.dao2.DaoSession2;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

/**
 * DAO for table "AIM_ENTITY".
 */
public class AimEntityDao extends AbstractDao<AimEntity, Long> {

    /**
     * Unquoted table name; createTable and dropTable write the same name in double quotes inside
     * their SQL.
     */
    public static final String TABLENAME = "AIM_ENTITY";

    /**
     * Properties of entity AimEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, true only for Id, and the last argument names
         * the column, so the id lives in _id; Id is a boxed Long because it stays null until the
         * row exists.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateTime = new Property(1, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property AccomplishTime = new Property(2, java.util.Date.class, "accomplishTime", false, "ACCOMPLISH_TIME");
        public final static Property EmojiIcon = new Property(3, String.class, "emojiIcon", false, "EMOJI_ICON");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property EndDate = new Property(6, java.util.Date.class, "endDate", false, "END_DATE");
        public final static Property Sid = new Property(7, String.class, "sid", false, "SID");
        /**
         * Properties with primitive types, like this one, map to NOT NULL columns that are bound
         * and read without null checks; Long, String and Date properties map to nullable columns
         * and are guarded in both directions.
         */
        public final static Property ColorType = new Property(8, int.class, "colorType", false, "COLOR_TYPE");
        public final static Property Reward = new Property(9, String.class, "reward", false, "REWARD");
        public final static Property Punishment = new Property(10, String.class, "punishment", false, "PUNISHMENT");
        public final static Property SortIndex = new Property(11, int.class, "sortIndex", false, "SORT_INDEX");
        /**
         * Server_id, User_id, Modify_id and the flag properties keep the entity's snake_case
         * names, and QueryBuilder code has to use the same spellings.
         */
        public final static Property Server_id = new Property(12, long.class, "server_id", false, "SERVER_ID");
        public final static Property User_id = new Property(13, int.class, "user_id", false, "USER_ID");
        public final static Property Modify_id = new Property(14, long.class, "modify_id", false, "MODIFY_ID");
        public final static Property Is_modified = new Property(15, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modified_on = new Property(16, java.util.Date.class, "modified_on", false, "MODIFIED_ON");
        public final static Property Updated_on = new Property(17, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(18, java.util.Date.class, "deleted_on", false, "DELETED_ON");
        public final static Property Is_deleted = new Property(19, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_dirty = new Property(20, boolean.class, "is_dirty", false, "IS_DIRTY");
    }

    public AimEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error when AIM_ENTITY already exists; with
        // true, the statement does nothing in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns appear in ordinal order, which the bind indexes and cursor offsets depend on
        // because both work by position.
        db.execSQL("CREATE TABLE " + constraint + "\"AIM_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_TIME\" INTEGER," + // 1: createTime
                "\"ACCOMPLISH_TIME\" INTEGER," + // 2: accomplishTime
                "\"EMOJI_ICON\" TEXT," + // 3: emojiIcon
                "\"CONTENT\" TEXT," + // 4: content
                "\"REMARK\" TEXT," + // 5: remark
                "\"END_DATE\" INTEGER," + // 6: endDate
                "\"SID\" TEXT," + // 7: sid
                "\"COLOR_TYPE\" INTEGER NOT NULL ," + // 8: colorType
                "\"REWARD\" TEXT," + // 9: reward
                "\"PUNISHMENT\" TEXT," + // 10: punishment
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 11: sortIndex
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 12: server_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 13: user_id
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 14: modify_id
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 15: is_modified
                "\"MODIFIED_ON\" INTEGER," + // 16: modified_on
                "\"UPDATED_ON\" INTEGER," + // 17: updated_on
                "\"DELETED_ON\" INTEGER," + // 18: deleted_on
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 19: is_deleted
                "\"IS_DIRTY\" INTEGER NOT NULL );"); // 20: is_dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops every row along with the table; without IF EXISTS, SQLite raises an error when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AIM_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AimEntity entity) {
        // Values skipped below must read as NULL, so earlier bindings are cleared first rather
        // than left over from a previous use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key, which updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are stored as epoch milliseconds from getTime(); a Date 1000 ms after the
            // epoch becomes the integer 1000.
            stmt.bindLong(2, createTime.getTime());
        }

        java.util.Date accomplishTime = entity.getAccomplishTime();
        if (accomplishTime != null) {
            stmt.bindLong(3, accomplishTime.getTime());
        }

        String emojiIcon = entity.getEmojiIcon();
        if (emojiIcon != null) {
            stmt.bindString(4, emojiIcon);
        }

        String content = entity.getContent();
        if (content != null) {
            // Strings are bound as text only when they are non-null; a null leaves the SQL NULL
            // set by clearBindings.
            stmt.bindString(5, content);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(7, endDate.getTime());
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(8, sid);
        }
        // Primitive getters cannot return null, so these values are bound with no check.
        stmt.bindLong(9, entity.getColorType());

        String reward = entity.getReward();
        if (reward != null) {
            stmt.bindString(10, reward);
        }

        String punishment = entity.getPunishment();
        if (punishment != null) {
            stmt.bindString(11, punishment);
        }
        stmt.bindLong(12, entity.getSortIndex());
        // server_id and modify_id are long properties bound as they are; user_id is an int widened
        // to long for bindLong.
        stmt.bindLong(13, entity.getServer_id());
        stmt.bindLong(14, entity.getUser_id());
        stmt.bindLong(15, entity.getModify_id());
        // Flags are bound as 1 or 0, and the readers turn any non-zero value back into true.
        stmt.bindLong(16, entity.getIs_modified() ? 1L: 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(17, modified_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(18, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(19, deleted_on.getTime());
        }
        stmt.bindLong(20, entity.getIs_deleted() ? 1L: 0L);
        // Bind indexes run one past the ordinal, so is_dirty at ordinal 20 is parameter 21.
        stmt.bindLong(21, entity.getIs_dirty() ? 1L: 0L);
    }

    /**
     * Binds the same values at the same indexes through greenDAO's DatabaseStatement wrapper; a
     * column change made in one bindValues overload must be repeated in the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AimEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime.getTime());
        }

        java.util.Date accomplishTime = entity.getAccomplishTime();
        if (accomplishTime != null) {
            stmt.bindLong(3, accomplishTime.getTime());
        }

        String emojiIcon = entity.getEmojiIcon();
        if (emojiIcon != null) {
            stmt.bindString(4, emojiIcon);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(7, endDate.getTime());
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(8, sid);
        }
        stmt.bindLong(9, entity.getColorType());

        String reward = entity.getReward();
        if (reward != null) {
            stmt.bindString(10, reward);
        }

        String punishment = entity.getPunishment();
        if (punishment != null) {
            stmt.bindString(11, punishment);
        }
        stmt.bindLong(12, entity.getSortIndex());
        stmt.bindLong(13, entity.getServer_id());
        stmt.bindLong(14, entity.getUser_id());
        stmt.bindLong(15, entity.getModify_id());
        stmt.bindLong(16, entity.getIs_modified() ? 1L: 0L);

        java.util.Date modified_on = entity.getModified_on();
        if (modified_on != null) {
            stmt.bindLong(17, modified_on.getTime());
        }

        java.util.Date updated_on = entity.getUpdated_on();
        if (updated_on != null) {
            stmt.bindLong(18, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeleted_on();
        if (deleted_on != null) {
            stmt.bindLong(19, deleted_on.getTime());
        }
        stmt.bindLong(20, entity.getIs_deleted() ? 1L: 0L);
        stmt.bindLong(21, entity.getIs_dirty() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column; this entity's other columns follow at
        // offset + 1 through offset + 20.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AimEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order exactly. Example: with offset 5, _id is
        // read from cursor column 5, content from column 9 and is_dirty from column 25.
        AimEntity entity = new AimEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // createTime
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // accomplishTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // emojiIcon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // endDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sid
            cursor.getInt(offset + 8), // colorType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reward
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // punishment
            cursor.getInt(offset + 11), // sortIndex
            cursor.getLong(offset + 12), // server_id
            cursor.getInt(offset + 13), // user_id
            cursor.getLong(offset + 14), // modify_id
            cursor.getShort(offset + 15) != 0, // is_modified
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // modified_on
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // updated_on
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // deleted_on
            cursor.getShort(offset + 19) != 0, // is_deleted
            cursor.getShort(offset + 20) != 0 // is_dirty
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AimEntity entity, int offset) {
        // Refills an existing entity with the same offsets instead of constructing a new one;
        // nullable columns may overwrite values the entity already holds with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setAccomplishTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setEmojiIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setSid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // NOT NULL columns are read without isNull because the schema and bindValues never leave
        // them NULL.
        entity.setColorType(cursor.getInt(offset + 8));
        entity.setReward(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPunishment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSortIndex(cursor.getInt(offset + 11));
        entity.setServer_id(cursor.getLong(offset + 12));
        // user_id is an int property, so it is read with getInt, unlike server_id and modify_id.
        entity.setUser_id(cursor.getInt(offset + 13));
        entity.setModify_id(cursor.getLong(offset + 14));
        // Flag columns are read with getShort and compared with 0, matching the 1 or 0 bound on
        // write.
        entity.setIs_modified(cursor.getShort(offset + 15) != 0);
        entity.setModified_on(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setUpdated_on(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setDeleted_on(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setIs_deleted(cursor.getShort(offset + 19) != 0);
        entity.setIs_dirty(cursor.getShort(offset + 20) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AimEntity entity, long rowId) {
        // Stores the row id that SQLite assigned in the entity, so later updates or deletes of the
        // same object find its row by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AimEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AimEntity entity) {
        // Unlike getKey, this reads the entity without a null check; it is false for an entity
        // whose id has never been set, as before its first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
