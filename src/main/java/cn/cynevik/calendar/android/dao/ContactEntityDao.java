/*
 * Maps rows of the CONTACT_ENTITY table to ContactEntity objects through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates, loads and refreshes rows. The table has 23
 * columns: an auto-increment id, NOT NULL columns for the primitive longs, ints and booleans, and
 * nullable TEXT columns and INTEGER date columns. bindValues writes an entity into statement slots
 * 1 to 23. readKey and both readEntity overloads read columns 0 to 22 back at a cursor offset, and
 * updateKeyAfterInsert records the generated id. Every step addresses columns by position only, so
 * the Properties ordinals, the CREATE TABLE order, the bind slots and the cursor offsets must stay
 * in step; inserting a column in the middle shifts all of them.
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
import app.model2.ContactEntity;

/**
 * DAO for table "CONTACT_ENTITY".
 */
public class ContactEntityDao extends AbstractDao<ContactEntity, Long> {

    public static final String TABLENAME = "CONTACT_ENTITY";

    /**
     * Properties of entity ContactEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 22 equal column positions and cursor offsets, while bind slots sit one
         * higher. Object types such as Long, String and java.util.Date can be null. The primitive
         * long, int and boolean properties match the NOT NULL columns in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Contact_id = new Property(1, long.class, "contact_id", false, "CONTACT_ID");
        public final static Property Owner_id = new Property(2, int.class, "owner_id", false, "OWNER_ID");
        public final static Property User_id = new Property(3, String.class, "user_id", false, "USER_ID");
        public final static Property User_type = new Property(4, int.class, "user_type", false, "USER_TYPE");
        public final static Property Wm_id = new Property(5, String.class, "wm_id", false, "WM_ID");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Username = new Property(7, String.class, "username", false, "USERNAME");
        public final static Property Username_pinyin_initial = new Property(8, String.class, "username_pinyin_initial", false, "USERNAME_PINYIN_INITIAL");
        public final static Property Username_pinyin_full = new Property(9, String.class, "username_pinyin_full", false, "USERNAME_PINYIN_FULL");
        public final static Property Username_pinyin_short = new Property(10, String.class, "username_pinyin_short", false, "USERNAME_PINYIN_SHORT");
        public final static Property Alias = new Property(11, String.class, "alias", false, "ALIAS");
        public final static Property Alias_pinyin_initial = new Property(12, String.class, "alias_pinyin_initial", false, "ALIAS_PINYIN_INITIAL");
        public final static Property Alias_pinyin_full = new Property(13, String.class, "alias_pinyin_full", false, "ALIAS_PINYIN_FULL");
        public final static Property Alias_pinyin_short = new Property(14, String.class, "alias_pinyin_short", false, "ALIAS_PINYIN_SHORT");
        public final static Property Is_blocked = new Property(15, boolean.class, "is_blocked", false, "IS_BLOCKED");
        public final static Property Is_deleted = new Property(16, boolean.class, "is_deleted", false, "IS_DELETED");
        public final static Property Is_modified = new Property(17, boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Modify_id = new Property(18, long.class, "modify_id", false, "MODIFY_ID");
        /**
         * The four Date properties are stored as INTEGER milliseconds since the epoch, not as
         * text, so range queries on them compare numbers.
         */
        public final static Property Modify_on = new Property(19, java.util.Date.class, "modify_on", false, "MODIFY_ON");
        public final static Property Created_on = new Property(20, java.util.Date.class, "created_on", false, "CREATED_ON");
        public final static Property Updated_on = new Property(21, java.util.Date.class, "updated_on", false, "UPDATED_ON");
        public final static Property Deleted_on = new Property(22, java.util.Date.class, "deleted_on", false, "DELETED_ON");
    }

    public ContactEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every database open.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the id and the primitive-backed columns carry NOT NULL. The TEXT and date columns
        // accept NULL, which matches the null checks in bindValues and the isNull checks in
        // readEntity. For example, a contact with no alias is stored with ALIAS NULL and read back
        // as null.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" INTEGER NOT NULL ," + // 1: contact_id
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 2: owner_id
                "\"USER_ID\" TEXT," + // 3: user_id
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 4: user_type
                "\"WM_ID\" TEXT," + // 5: wm_id
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"USERNAME\" TEXT," + // 7: username
                "\"USERNAME_PINYIN_INITIAL\" TEXT," + // 8: username_pinyin_initial
                "\"USERNAME_PINYIN_FULL\" TEXT," + // 9: username_pinyin_full
                "\"USERNAME_PINYIN_SHORT\" TEXT," + // 10: username_pinyin_short
                "\"ALIAS\" TEXT," + // 11: alias
                "\"ALIAS_PINYIN_INITIAL\" TEXT," + // 12: alias_pinyin_initial
                "\"ALIAS_PINYIN_FULL\" TEXT," + // 13: alias_pinyin_full
                "\"ALIAS_PINYIN_SHORT\" TEXT," + // 14: alias_pinyin_short
                "\"IS_BLOCKED\" INTEGER NOT NULL ," + // 15: is_blocked
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 16: is_deleted
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 17: is_modified
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 18: modify_id
                "\"MODIFY_ON\" INTEGER," + // 19: modify_on
                "\"CREATED_ON\" INTEGER," + // 20: created_on
                "\"UPDATED_ON\" INTEGER," + // 21: updated_on
                "\"DELETED_ON\" INTEGER);"); // 22: deleted_on
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not throw; either way every
        // stored contact row is discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactEntity entity) {
        // The base class may reuse this statement for many entities. This method leaves a slot
        // unbound whenever the value is null, so without clearing first, a null field such as
        // alias would keep the previous entity's value in slot 12 instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite's AUTOINCREMENT assigns a new row id. A non-null
        // id writes the row under that exact key.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slot n+1 holds column n: getRank fills slot 2, the NOT NULL CONTACT_ID column, and
        // getType fills slot 3, OWNER_ID.
        stmt.bindLong(2, entity.getRank());
        stmt.bindLong(3, entity.getType());

        // Each String field is bound only when it is non-null. Skipping the bind leaves the
        // cleared slot as SQL NULL, which the TEXT columns allow.
        String user_id = entity.getKey();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }
        stmt.bindLong(5, entity.getState());

        String wm_id = entity.getNickname();
        if (wm_id != null) {
            stmt.bindString(6, wm_id);
        }

        String avatar = entity.getIconUrl();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String username = entity.getFullName();
        if (username != null) {
            stmt.bindString(8, username);
        }

        String username_pinyin_initial = entity.getPinyin();
        if (username_pinyin_initial != null) {
            stmt.bindString(9, username_pinyin_initial);
        }

        String username_pinyin_full = entity.getEmail();
        if (username_pinyin_full != null) {
            stmt.bindString(10, username_pinyin_full);
        }

        String username_pinyin_short = entity.getAddress();
        if (username_pinyin_short != null) {
            stmt.bindString(11, username_pinyin_short);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(12, alias);
        }

        String alias_pinyin_initial = entity.getSectionKey();
        if (alias_pinyin_initial != null) {
            stmt.bindString(13, alias_pinyin_initial);
        }

        String alias_pinyin_full = entity.getNote();
        if (alias_pinyin_full != null) {
            stmt.bindString(14, alias_pinyin_full);
        }

        String alias_pinyin_short = entity.getAvatarUrl();
        if (alias_pinyin_short != null) {
            stmt.bindString(15, alias_pinyin_short);
        }
        // The three flags become 1 or 0 in slots 16 to 18, the NOT NULL IS_BLOCKED, IS_DELETED and
        // IS_MODIFIED columns; readEntity treats any non-zero value as true.
        stmt.bindLong(16, entity.isStarred() ? 1L: 0L);
        stmt.bindLong(17, entity.isPinned() ? 1L: 0L);
        stmt.bindLong(18, entity.isHidden() ? 1L: 0L);
        // getUpdatedAt is a primitive long and fills slot 19, the NOT NULL MODIFY_ID column, so it
        // is always bound.
        stmt.bindLong(19, entity.getUpdatedAt());

        // Dates are bound as getTime() milliseconds. A Date 1000 ms after the epoch is stored as
        // 1000 and read back as new Date(1000). A null date leaves its slot NULL.
        java.util.Date modify_on = entity.getCreatedDate();
        if (modify_on != null) {
            stmt.bindLong(20, modify_on.getTime());
        }

        java.util.Date created_on = entity.getExpireDate();
        if (created_on != null) {
            stmt.bindLong(21, created_on.getTime());
        }

        java.util.Date updated_on = entity.getModifiedDate();
        if (updated_on != null) {
            stmt.bindLong(22, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeletedDate();
        if (deleted_on != null) {
            stmt.bindLong(23, deleted_on.getTime());
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactEntity entity) {
        // Binds exactly the same slots as the SQLiteStatement overload, for greenDAO's
        // DatabaseStatement abstraction. Any change to one overload's slot order must be made in
        // the other, or rows written through the two paths will disagree.
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRank());
        stmt.bindLong(3, entity.getType());

        String user_id = entity.getKey();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }
        stmt.bindLong(5, entity.getState());

        String wm_id = entity.getNickname();
        if (wm_id != null) {
            stmt.bindString(6, wm_id);
        }

        String avatar = entity.getIconUrl();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String username = entity.getFullName();
        if (username != null) {
            stmt.bindString(8, username);
        }

        String username_pinyin_initial = entity.getPinyin();
        if (username_pinyin_initial != null) {
            stmt.bindString(9, username_pinyin_initial);
        }

        String username_pinyin_full = entity.getEmail();
        if (username_pinyin_full != null) {
            stmt.bindString(10, username_pinyin_full);
        }

        String username_pinyin_short = entity.getAddress();
        if (username_pinyin_short != null) {
            stmt.bindString(11, username_pinyin_short);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(12, alias);
        }

        String alias_pinyin_initial = entity.getSectionKey();
        if (alias_pinyin_initial != null) {
            stmt.bindString(13, alias_pinyin_initial);
        }

        String alias_pinyin_full = entity.getNote();
        if (alias_pinyin_full != null) {
            stmt.bindString(14, alias_pinyin_full);
        }

        String alias_pinyin_short = entity.getAvatarUrl();
        if (alias_pinyin_short != null) {
            stmt.bindString(15, alias_pinyin_short);
        }
        stmt.bindLong(16, entity.isStarred() ? 1L: 0L);
        stmt.bindLong(17, entity.isPinned() ? 1L: 0L);
        stmt.bindLong(18, entity.isHidden() ? 1L: 0L);
        stmt.bindLong(19, entity.getUpdatedAt());

        java.util.Date modify_on = entity.getCreatedDate();
        if (modify_on != null) {
            stmt.bindLong(20, modify_on.getTime());
        }

        java.util.Date created_on = entity.getExpireDate();
        if (created_on != null) {
            stmt.bindLong(21, created_on.getTime());
        }

        java.util.Date updated_on = entity.getModifiedDate();
        if (updated_on != null) {
            stmt.bindLong(22, updated_on.getTime());
        }

        java.util.Date deleted_on = entity.getDeletedDate();
        if (deleted_on != null) {
            stmt.bindLong(23, deleted_on.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the id column is NULL. The offset shifts the read when this table's
        // columns do not start at position 0 of the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 22. Every nullable column is checked with
        // isNull first, so NULL becomes Java null rather than whatever getString or getLong
        // returns for NULL. The boolean columns use getShort != 0, and the date columns rebuild a
        // Date from the stored milliseconds.
        ContactEntity entity = new ContactEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // contact_id
            cursor.getInt(offset + 2), // owner_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_id
            cursor.getInt(offset + 4), // user_type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wm_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // username
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // username_pinyin_initial
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // username_pinyin_full
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // username_pinyin_short
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // alias
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // alias_pinyin_initial
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // alias_pinyin_full
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // alias_pinyin_short
            cursor.getShort(offset + 15) != 0, // is_blocked
            cursor.getShort(offset + 16) != 0, // is_deleted
            cursor.getShort(offset + 17) != 0, // is_modified
            cursor.getLong(offset + 18), // modify_id
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // modify_on
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // created_on
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // updated_on
            cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)) // deleted_on
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactEntity entity, int offset) {
        // Overwrites the fields of an existing instance in place, one setter per column in
        // position order, so an object already held elsewhere can be refreshed without creating a
        // new one.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRank(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFullName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPinyin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAlias(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSectionKey(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNote(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAvatarUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStarred(cursor.getShort(offset + 15) != 0);
        entity.setPinned(cursor.getShort(offset + 16) != 0);
        entity.setHidden(cursor.getShort(offset + 17) != 0);
        entity.setUpdatedAt(cursor.getLong(offset + 18));
        entity.setCreatedDate(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setExpireDate(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setModifiedDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setDeletedDate(cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactEntity entity, long rowId) {
        // Called after an insert with the id SQLite assigned. Storing it makes the entity keyed,
        // so later saves update this row instead of inserting a duplicate.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactEntity entity) {
        // Accepts a null entity and returns null for it, as well as for an entity that has not
        // been inserted yet.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactEntity entity) {
        // greenDAO's save uses this check to choose between an update (row id present) and an
        // insert (row id absent).
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write generated keys back through
        // updateKeyAfterInsert after inserts.
        return true;
    }

}
