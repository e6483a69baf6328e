/*
 * Stores ScheduleItem2 objects in the AI_CHAT_HISTORY SQLite table through greenDAO's AbstractDao,
 * keyed by a Long held in the _CHAT_ID column. createTable and dropTable manage the schema,
 * bindValues writes an entity into an insert or update statement, readKey and readEntity rebuild
 * one from a cursor, and updateKeyAfterInsert copies the generated row id back onto the entity.
 * All of these depend on one column order: the property with ordinal n is bind index n + 1 and
 * cursor position offset + n, matching the CREATE TABLE order.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import app.model7.ScheduleItem2;
import app.dao2.DaoSession2;
import org.greenrobot.greendao.internal.DaoConfig;

public class AiChatHistoryDao extends AbstractDao<ScheduleItem2, Long> {
    /**
     * Each Property gives its ordinal (column position), Java type, entity property name, whether
     * it is the primary key, and the column name; only Id is marked as the key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_CHAT_ID");
        public static final Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public static final Property Type = new Property(2, String.class, "type", false, "TYPE");
        public static final Property Prompt = new Property(3, String.class, "prompt", false, "PROMPT");
        public static final Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public static final Property AnswerUuid = new Property(5, String.class, "answerUuid", false, "ANSWER_UUID");
        /**
         * The column for this property is named ERROR, and createTable uses the same name, so
         * queries should go through this Property rather than a column name derived from the
         * property name.
         */
        public static final Property ErrorCode = new Property(6, int.class, "errorCode", false, "ERROR");
        public static final Property ErrorMessage = new Property(7, String.class, "errorMessage", false, "ERROR_MESSAGE");
        public static final Property CreatedOn = new Property(8, long.class, "createdOn", false, "CREATED_ON");
        public static final Property Deleted = new Property(9, boolean.class, "deleted", false, "DELETED");
        public static final Property DeletedOn = new Property(10, long.class, "deletedOn", false, "DELETED_ON");
    }

    public static final String TABLENAME = "AI_CHAT_HISTORY";

    public AiChatHistoryDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this on a database that already has the table does
        // nothing; without it, SQLite reports an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AI_CHAT_HISTORY\" (" +
                "\"_CHAT_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" INTEGER NOT NULL ," +
                "\"TYPE\" TEXT," +
                "\"PROMPT\" TEXT," +
                "\"UUID\" TEXT," +
                "\"ANSWER_UUID\" TEXT," +
                "\"ERROR\" INTEGER NOT NULL ," +
                "\"ERROR_MESSAGE\" TEXT," +
                "\"CREATED_ON\" INTEGER NOT NULL ," +
                "\"DELETED\" INTEGER NOT NULL ," +
                "\"DELETED_ON\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AI_CHAT_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleItem2 entity) {
        // The statement is reused, so old values must be cleared; any index left unbound then goes
        // in as NULL, which lets AUTOINCREMENT choose the key when the id is null and stores NULL
        // for null strings.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // USER_ID takes getStartTime(), and each later index follows the same slot order as
        // readEntity's constructor arguments, so moving a value to another slot means changing
        // both bindValues overloads and both readEntity methods together.
        stmt.bindLong(2, entity.getStartTime());

        String type = entity.getCategory();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String prompt = entity.getDescription();
        if (prompt != null) {
            stmt.bindString(4, prompt);
        }

        String uuid = entity.getColor();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }

        String answerUuid = entity.getLabel();
        if (answerUuid != null) {
            stmt.bindString(6, answerUuid);
        }
        stmt.bindLong(7, entity.getPriority());


        String errorMessage = entity.getDisplayName();
        if (errorMessage != null) {
            stmt.bindString(8, errorMessage);
        }
        stmt.bindLong(9, entity.getDuration());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; readEntity treats any
        // nonzero value as true.
        stmt.bindLong(10, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(11, entity.getExpiry());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleItem2 entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());

        String type = entity.getCategory();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String prompt = entity.getDescription();
        if (prompt != null) {
            stmt.bindString(4, prompt);
        }

        String uuid = entity.getColor();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }


        String answerUuid = entity.getLabel();
        if (answerUuid != null) {
            stmt.bindString(6, answerUuid);
        }
        stmt.bindLong(7, entity.getPriority());

        String errorMessage = entity.getDisplayName();
        if (errorMessage != null) {
            stmt.bindString(8, errorMessage);
        }
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(11, entity.getExpiry());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment starting at offset; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScheduleItem2 readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, and nullable text columns are checked with isNull
        // so that NULL becomes null rather than whatever getString returns.
        ScheduleItem2 entity = new ScheduleItem2(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // prompt
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uuid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // answerUuid
                cursor.getInt(offset + 6), // errorCode
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // errorMessage
                cursor.getLong(offset + 8), // createdOn
                cursor.getShort(offset + 9) != 0, // deleted
                cursor.getLong(offset + 10) // deletedOn
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleItem2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setCategory(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPriority(cursor.getInt(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.getLong(offset + 8));
        entity.setEnabled(cursor.getShort(offset + 9) != 0);
        entity.setExpiry(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ScheduleItem2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScheduleItem2 entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleItem2 entity) {
        // Expects a non-null entity; a null id means the object has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
