/*
 * Maps Relation objects to rows of the RELATION SQLite table for greenDAO's AbstractDao, keyed by
 * a nullable Long row id. createTable lays out sixteen columns in the order of the Properties
 * ordinals. bindValues writes an entity at bind index ordinal + 1, and the readEntity methods read
 * the same columns from a cursor offset. Every timestamp is a plain long in a NOT NULL column, so
 * only _id, NODE_ID and EDGE_ID can hold NULL. Booleans are stored as 0/1, and
 * updateKeyAfterInsert copies each new row id into its entity.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.cynevik.assistant.android.notes.entity.Relation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import app.dao2.DaoSession2;

/** 
 * <b>DAO for table "RELATION"</b>.
*/
public class RelationDao extends AbstractDao<Relation, Long> {

    /**
     * Table name also quoted into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "RELATION";

    /**
     * Properties of entity Relation.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is both the cursor column offset and one less than the bind index:
         * RelationId is column 1 / bind 2, and DeletedOn is column 15 / bind 16.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RelationId = new Property(1, long.class, "relationId", false, "RELATION_ID");
        public final static Property SpaceId = new Property(2, long.class, "spaceId", false, "SPACE_ID");
        public final static Property UserId = new Property(3, long.class, "userId", false, "USER_ID");
        public final static Property NodeId = new Property(4, String.class, "nodeId", false, "NODE_ID");
        public final static Property EdgeId = new Property(5, String.class, "edgeId", false, "EDGE_ID");
        public final static Property NodeType = new Property(6, int.class, "nodeType", false, "NODE_TYPE");
        public final static Property EdgeType = new Property(7, int.class, "edgeType", false, "EDGE_TYPE");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property ModifyId = new Property(9, long.class, "modifyId", false, "MODIFY_ID");
        /**
         * Modified and Deleted are booleans kept in INTEGER columns as 1 or 0.
         */
        public final static Property Modified = new Property(10, boolean.class, "modified", false, "MODIFIED");
        /**
         * The four timestamp properties are primitive longs, so neither the entity nor the NOT
         * NULL columns can hold a missing time.
         */
        public final static Property ModifiedOn = new Property(11, long.class, "modifiedOn", false, "MODIFIED_ON");
        public final static Property CreatedOn = new Property(12, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(13, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property Deleted = new Property(14, boolean.class, "deleted", false, "DELETED");
        public final static Property DeletedOn = new Property(15, long.class, "deletedOn", false, "DELETED_ON");
    }


    /**
     * Hands the config and session to AbstractDao, which drives the overrides below.
     */
    public RelationDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL gains IF NOT EXISTS, so an existing table is left alone
        // instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order of these column definitions must match the Properties ordinals and the
        // readEntity offsets. AUTOINCREMENT lets SQLite choose _id when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RELATION_ID\" INTEGER NOT NULL ," + // 1: relationId
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 2: spaceId
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"NODE_ID\" TEXT," + // 4: nodeId
                "\"EDGE_ID\" TEXT," + // 5: edgeId
                "\"NODE_TYPE\" INTEGER NOT NULL ," + // 6: nodeType
                "\"EDGE_TYPE\" INTEGER NOT NULL ," + // 7: edgeType
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"MODIFY_ID\" INTEGER NOT NULL ," + // 9: modifyId
                "\"MODIFIED\" INTEGER NOT NULL ," + // 10: modified
                "\"MODIFIED_ON\" INTEGER NOT NULL ," + // 11: modifiedOn
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 12: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 13: updatedOn
                "\"DELETED\" INTEGER NOT NULL ," + // 14: deleted
                "\"DELETED_ON\" INTEGER NOT NULL );"); // 15: deletedOn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Relation entity) {
        // The statement is reused, so earlier bindings are cleared first. Any field skipped below
        // because it is null is then stored as NULL rather than a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns _id on insert and updateKeyAfterInsert
            // records it.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRelationId());
        stmt.bindLong(3, entity.getSpaceId());
        stmt.bindLong(4, entity.getUserId());
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            // nodeId and edgeId are the only optional fields besides id; when null they stay
            // unbound and are stored as NULL.
            stmt.bindString(5, nodeId);
        }
 
        String edgeId = entity.getEdgeId();
        if (edgeId != null) {
            stmt.bindString(6, edgeId);
        }
        // int fields are widened to long for binding and read back with getInt, so they round-trip
        // unchanged.
        stmt.bindLong(7, entity.getNodeType());
        stmt.bindLong(8, entity.getEdgeType());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getModifyId());
        // true is written as 1 and false as 0; reading treats any non-zero value as true.
        stmt.bindLong(11, entity.getModified() ? 1L: 0L);
        // Timestamps are bound as given, with no conversion, so the column holds whatever unit the
        // entity uses.
        stmt.bindLong(12, entity.getModifiedOn());
        stmt.bindLong(13, entity.getCreatedOn());
        stmt.bindLong(14, entity.getUpdatedOn());
        stmt.bindLong(15, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(16, entity.getDeletedOn());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Relation entity) {
        // Same bindings as the SQLiteStatement overload, for greenDAO's DatabaseStatement; the two
        // must keep identical index order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRelationId());
        stmt.bindLong(3, entity.getSpaceId());
        stmt.bindLong(4, entity.getUserId());
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(5, nodeId);
        }
 
        String edgeId = entity.getEdgeId();
        if (edgeId != null) {
            stmt.bindString(6, edgeId);
        }
        stmt.bindLong(7, entity.getNodeType());
        stmt.bindLong(8, entity.getEdgeType());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getModifyId());
        stmt.bindLong(11, entity.getModified() ? 1L: 0L);
        stmt.bindLong(12, entity.getModifiedOn());
        stmt.bindLong(13, entity.getCreatedOn());
        stmt.bindLong(14, entity.getUpdatedOn());
        stmt.bindLong(15, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(16, entity.getDeletedOn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Relation readEntity(Cursor cursor, int offset) {
        // Column offset + ordinal feeds each constructor argument. NULL in NODE_ID or EDGE_ID
        // becomes null, the primitive columns are read directly, and the booleans are true for any
        // non-zero short.
        Relation entity = new Relation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // relationId
            cursor.getLong(offset + 2), // spaceId
            cursor.getLong(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nodeId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // edgeId
            cursor.getInt(offset + 6), // nodeType
            cursor.getInt(offset + 7), // edgeType
            cursor.getInt(offset + 8), // type
            cursor.getLong(offset + 9), // modifyId
            cursor.getShort(offset + 10) != 0, // modified
            cursor.getLong(offset + 11), // modifiedOn
            cursor.getLong(offset + 12), // createdOn
            cursor.getLong(offset + 13), // updatedOn
            cursor.getShort(offset + 14) != 0, // deleted
            cursor.getLong(offset + 15) // deletedOn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Relation entity, int offset) {
        // Overwrites every field of an existing entity with the same column mapping as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRelationId(cursor.getLong(offset + 1));
        entity.setSpaceId(cursor.getLong(offset + 2));
        entity.setUserId(cursor.getLong(offset + 3));
        entity.setNodeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEdgeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNodeType(cursor.getInt(offset + 6));
        entity.setEdgeType(cursor.getInt(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setModifyId(cursor.getLong(offset + 9));
        entity.setModified(cursor.getShort(offset + 10) != 0);
        entity.setModifiedOn(cursor.getLong(offset + 11));
        entity.setCreatedOn(cursor.getLong(offset + 12));
        entity.setUpdatedOn(cursor.getLong(offset + 13));
        entity.setDeleted(cursor.getShort(offset + 14) != 0);
        entity.setDeletedOn(cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Relation entity, long rowId) {
        // Writes the SQLite-assigned row id into the entity after insert, so later key-based
        // updates and deletes reach that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Relation entity) {
        // null for a null entity as well as for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Relation entity) {
        // Dereferences entity directly, so the argument must be non-null; false means no row id
        // has been assigned yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true because Relation has setters, which updateKeyAfterInsert and the in-place
        // readEntity rely on.
        return true;
    }
    
}
