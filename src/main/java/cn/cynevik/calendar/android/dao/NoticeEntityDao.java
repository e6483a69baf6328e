/*
 * Maps NoticeEntity objects to rows of the Notice SQLite table through greenDAO's AbstractDao,
 * keyed by the nullable Long id stored in _id. greenDAO calls bindValues to fill insert and update
 * statements, readKey and readEntity to rebuild objects from cursor rows starting at a given
 * column offset, and updateKeyAfterInsert to store the id SQLite generated. Each column position
 * is shared by the Properties ordinals, the CREATE TABLE list, the 1-based bind indexes and the
 * cursor offsets, so these must change together. hasShow and repeat are stored as 0/1 integers,
 * and sid and extras are the only nullable columns besides the key.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.calendar.android.notice.entity.NoticeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/**
 * DAO for table "Notice".
 */
public class NoticeEntityDao extends AbstractDao<NoticeEntity, Long> {

    /**
     * Must match the quoted table name used literally in createTable and dropTable.
     */
    public static final String TABLENAME = "Notice";

    /**
     * Properties of entity NoticeEntity.
     */
    public static class Properties {
        /**
         * Id is the only primary key. It stays null until the entity is inserted or loaded, and
         * hasKey uses that to tell unsaved notices apart.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Sid is a String, so its TEXT column is nullable and it is bound and read with null
         * checks.
         */
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Module = new Property(2, int.class, "module", false, "MODULE");
        public final static Property EventId = new Property(3, long.class, "eventId", false, "EVENT_ID");
        public final static Property NotifyTime = new Property(4, long.class, "notifyTime", false, "NOTIFY_TIME");
        public final static Property NotifyId = new Property(5, int.class, "notifyId", false, "NOTIFY_ID");
        /**
         * HasShow and Repeat are booleans stored as INTEGER 0 or 1.
         */
        public final static Property HasShow = new Property(6, boolean.class, "hasShow", false, "HAS_SHOW");
        public final static Property ShowTime = new Property(7, long.class, "showTime", false, "SHOW_TIME");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property EventTime = new Property(10, long.class, "eventTime", false, "EVENT_TIME");
        public final static Property Repeat = new Property(11, boolean.class, "repeat", false, "REPEAT");
        public final static Property RepeatEndTime = new Property(12, long.class, "repeatEndTime", false, "REPEAT_END_TIME");
        /**
         * User_id is an int property, so USER_ID is read with getInt. Values outside the int range
         * would not come back intact.
         */
        public final static Property User_id = new Property(13, int.class, "user_id", false, "USER_ID");
        /**
         * Extras is the last column: ordinal 14, bind index 15.
         */
        public final static Property Extras = new Property(14, String.class, "extras", false, "EXTRAS");
    }


    public NoticeEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so running the call on a database that
        // already has the Notice table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite generate an increasing id whenever none is bound, and
        // it never reuses ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"Notice\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"MODULE\" INTEGER NOT NULL ," + // 2: module
                "\"EVENT_ID\" INTEGER NOT NULL ," + // 3: eventId
                "\"NOTIFY_TIME\" INTEGER NOT NULL ," + // 4: notifyTime
                "\"NOTIFY_ID\" INTEGER NOT NULL ," + // 5: notifyId
                "\"HAS_SHOW\" INTEGER NOT NULL ," + // 6: hasShow
                "\"SHOW_TIME\" INTEGER NOT NULL ," + // 7: showTime
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 9: updateTime
                "\"EVENT_TIME\" INTEGER NOT NULL ," + // 10: eventTime
                "\"REPEAT\" INTEGER NOT NULL ," + // 11: repeat
                "\"REPEAT_END_TIME\" INTEGER NOT NULL ," + // 12: repeatEndTime
                "\"USER_ID\" INTEGER NOT NULL ," + // 13: user_id
                "\"EXTRAS\" TEXT);"); // 14: extras
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw; with it the call does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Notice\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoticeEntity entity) {
        // The compiled statement is reused between entities, so every parameter is reset to NULL
        // first. Without this, a null id, sid or extras would keep the previous notice's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns it on insert. A set id is written as
        // given, which targets that row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        // A null sid is not bound, so the column gets NULL, since bindString does not accept null.
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        // Each bind index is the property ordinal plus one; for example, module has ordinal 2 and
        // binds at index 3.
        stmt.bindLong(3, entity.getModule());
        stmt.bindLong(4, entity.getEventId());
        stmt.bindLong(5, entity.getNotifyTime());
        stmt.bindLong(6, entity.getNotifyId());
        // true is stored as 1 and false as 0; readEntity reads any non-zero value as true.
        stmt.bindLong(7, entity.getHasShow() ? 1L : 0L);
        stmt.bindLong(8, entity.getShowTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
        stmt.bindLong(11, entity.getEventTime());
        stmt.bindLong(12, entity.getRepeat() ? 1L : 0L);
        stmt.bindLong(13, entity.getRepeatEndTime());
        // The int user_id is widened to long for bindLong.
        stmt.bindLong(14, entity.getUser_id());

        String extras = entity.getExtras();
        // A null extras is left unbound, so column 15 stays NULL.
        if (extras != null) {
            stmt.bindString(15, extras);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoticeEntity entity) {
        // Mirrors the SQLiteStatement overload through greenDAO's Database statement wrapper. Both
        // must bind the same indexes in the same way.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.getModule());
        stmt.bindLong(4, entity.getEventId());
        stmt.bindLong(5, entity.getNotifyTime());
        stmt.bindLong(6, entity.getNotifyId());
        stmt.bindLong(7, entity.getHasShow() ? 1L : 0L);
        stmt.bindLong(8, entity.getShowTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
        stmt.bindLong(11, entity.getEventTime());
        stmt.bindLong(12, entity.getRepeat() ? 1L : 0L);
        stmt.bindLong(13, entity.getRepeatEndTime());
        stmt.bindLong(14, entity.getUser_id());

        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(15, extras);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first cursor column of this entity. Column offset + 0 is the key, and a
        // NULL key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NoticeEntity readEntity(Cursor cursor, int offset) {
        // Values are passed by position in column order 0 to 14, so the constructor's parameters
        // must follow that order. The two boolean columns come back through getShort(...) != 0.
        NoticeEntity entity = new NoticeEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
                cursor.getInt(offset + 2), // module
                cursor.getLong(offset + 3), // eventId
                cursor.getLong(offset + 4), // notifyTime
                cursor.getInt(offset + 5), // notifyId
                cursor.getShort(offset + 6) != 0, // hasShow
                cursor.getLong(offset + 7), // showTime
                cursor.getLong(offset + 8), // createTime
                cursor.getLong(offset + 9), // updateTime
                cursor.getLong(offset + 10), // eventTime
                cursor.getShort(offset + 11) != 0, // repeat
                cursor.getLong(offset + 12), // repeatEndTime
                cursor.getInt(offset + 13), // user_id
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // extras
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeEntity entity, int offset) {
        // Refills an existing NoticeEntity in place, reading each column at offset plus its
        // ordinal. Only id, sid and extras are null-checked, because the other columns are NOT
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModule(cursor.getInt(offset + 2));
        entity.setEventId(cursor.getLong(offset + 3));
        entity.setNotifyTime(cursor.getLong(offset + 4));
        entity.setNotifyId(cursor.getInt(offset + 5));
        // getShort(...) != 0 maps a stored 1 to true and 0 to false, and does the same for repeat
        // below.
        entity.setHasShow(cursor.getShort(offset + 6) != 0);
        entity.setShowTime(cursor.getLong(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
        entity.setEventTime(cursor.getLong(offset + 10));
        entity.setRepeat(cursor.getShort(offset + 11) != 0);
        entity.setRepeatEndTime(cursor.getLong(offset + 12));
        entity.setUser_id(cursor.getInt(offset + 13));
        entity.setExtras(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NoticeEntity entity, long rowId) {
        // Receives the rowid SQLite assigned on insert. For example, if the highest _id used so
        // far is 41, the new notice gets rowId 42, and id becomes 42.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NoticeEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NoticeEntity entity) {
        // There is no null check here, so the entity must be non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks NoticeEntity objects as writable by greenDAO, which
        // updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }

}
