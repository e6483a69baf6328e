/*
 * Maps NoteItem objects to rows of the TIME_NOTE_ENTITY table for greenDAO. AbstractDao calls
 * bindValues to fill insert and update statements, readEntity and readKey to turn cursor rows back
 * into objects, and updateKeyAfterInsert to give a new object its generated key. Column n of the
 * table is bind index n + 1 and cursor column offset + n, so createTable, Properties, both
 * bindValues overloads and both readEntity overloads must keep the same eleven columns in the same
 * order. Several columns are filled from getters with other names, such as CONTENT from getTitle
 * and SID from getContent, and the read methods use the matching setters.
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
import app.model5.NoteItem;

/**
 * DAO for table "TIME_NOTE_ENTITY".
 */
public class TimeNoteEntityDao extends AbstractDao<NoteItem, Long> {

    /**
     * greenDAO's DaoConfig reads this static field by reflection to name the table in the SQL it
     * builds, so it must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "TIME_NOTE_ENTITY";

    /**
     * Properties of entity NoteItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; it is a Long, so a new NoteItem can carry null
         * until an insert assigns a row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * A Date kept as epoch milliseconds in an INTEGER column, so a Date 1500 ms after the
         * epoch is stored as 1500.
         */
        public final static Property CreateOn = new Property(2, java.util.Date.class, "createOn", false, "CREATE_ON");
        public final static Property Sid = new Property(3, String.class, "sid", false, "SID");
        public final static Property Images = new Property(4, String.class, "images", false, "IMAGES");
        public final static Property VoicePath = new Property(5, String.class, "voicePath", false, "VOICE_PATH");
        /**
         * The only primitive property here, so it has no null: its column is NOT NULL and both
         * bindValues overloads bind it without a check.
         */
        public final static Property VoiceDuration = new Property(6, int.class, "voiceDuration", false, "VOICE_DURATION");
        public final static Property PoiName = new Property(7, String.class, "poiName", false, "POI_NAME");
        public final static Property PoiAddress = new Property(8, String.class, "poiAddress", false, "POI_ADDRESS");
        /**
         * Boxed Double, so a note without a position keeps NULL in the column and reads back as
         * null.
         */
        public final static Property Latitude = new Property(9, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, Double.class, "longitude", false, "LONGITUDE");
    }

    public TimeNoteEntityDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite hand out increasing row ids that are not reused after
        // deletes; CREATE_ON is INTEGER because dates are bound as milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_NOTE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"CREATE_ON\" INTEGER," + // 2: createOn
                "\"SID\" TEXT," + // 3: sid
                "\"IMAGES\" TEXT," + // 4: images
                "\"VOICE_PATH\" TEXT," + // 5: voicePath
                "\"VOICE_DURATION\" INTEGER NOT NULL ," + // 6: voiceDuration
                "\"POI_NAME\" TEXT," + // 7: poiName
                "\"POI_ADDRESS\" TEXT," + // 8: poiAddress
                "\"LATITUDE\" REAL," + // 9: latitude
                "\"LONGITUDE\" REAL);"); // 10: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; true makes
        // it a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_NOTE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteItem entity) {
        // Clearing first matters because a compiled statement can be reused: every null field
        // below is skipped, and a cleared parameter binds as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite generates the key, which
        // updateKeyAfterInsert then writes back to the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind index is column index plus one: CONTENT is column 1, bound at index 2, and takes
        // getTitle.
        String content = entity.getTitle();
        if (content != null) {
            stmt.bindString(2, content);
        }

        java.util.Date createOn = entity.getDate();
        if (createOn != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from that
            // number.
            stmt.bindLong(3, createOn.getTime());
        }

        String sid = entity.getContent();
        if (sid != null) {
            stmt.bindString(4, sid);
        }

        String images = entity.getSummary();
        if (images != null) {
            stmt.bindString(5, images);
        }

        String voicePath = entity.getDescription();
        if (voicePath != null) {
            stmt.bindString(6, voicePath);
        }
        // getCount goes straight into the NOT NULL VOICE_DURATION column with no null check.
        stmt.bindLong(7, entity.getCount());

        String poiName = entity.getTag();
        if (poiName != null) {
            stmt.bindString(8, poiName);
        }

        String poiAddress = entity.getSubtitle();
        if (poiAddress != null) {
            stmt.bindString(9, poiAddress);
        }

        // Latitude and longitude are bound only when present, so a note without a position leaves
        // both REAL columns NULL.
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(10, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteItem entity) {
        // Binds exactly what the SQLiteStatement overload binds, through greenDAO's Database
        // statement type; the two must change together, or rows written through one would differ
        // from rows written through the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getTitle();
        if (content != null) {
            stmt.bindString(2, content);
        }

        java.util.Date createOn = entity.getDate();
        if (createOn != null) {
            stmt.bindLong(3, createOn.getTime());
        }

        String sid = entity.getContent();
        if (sid != null) {
            stmt.bindString(4, sid);
        }

        String images = entity.getSummary();
        if (images != null) {
            stmt.bindString(5, images);
        }

        String voicePath = entity.getDescription();
        if (voicePath != null) {
            stmt.bindString(6, voicePath);
        }
        stmt.bindLong(7, entity.getCount());

        String poiName = entity.getTag();
        if (poiName != null) {
            stmt.bindString(8, poiName);
        }

        String poiAddress = entity.getSubtitle();
        if (poiAddress != null) {
            stmt.bindString(9, poiAddress);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(10, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; with offset 0 that is column 0, and a NULL there gives null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteItem readEntity(Cursor cursor, int offset) {
        // Arguments follow column order starting at offset, so the entity can be read from a wider
        // row: with offset 4 the id comes from column 4 and longitude from column 14. Each column
        // but voiceDuration is null-checked, since only that one is NOT NULL.
        NoteItem entity = new NoteItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // createOn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // images
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // voicePath
            cursor.getInt(offset + 6), // voiceDuration
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // poiName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // poiAddress
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10) // longitude
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteItem entity, int offset) {
        // Refills an existing NoteItem from the row instead of creating one, using the setters
        // that pair with bindValues' getters, so insert then read gives back each field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCount(cursor.getInt(offset + 6));
        entity.setTag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubtitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteItem entity, long rowId) {
        // rowId is the id SQLite gave the inserted row, e.g. 5; setting it on the entity lets
        // later updates and deletes find the row and makes hasKey return true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteItem entity) {
        // A null entity yields a null key instead of a call on null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteItem entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements keyed on _id for this entity.
        return true;
    }

}
