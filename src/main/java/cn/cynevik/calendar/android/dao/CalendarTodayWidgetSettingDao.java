/*
 * Maps ItemLayout objects to rows of the CALENDAR_TODAY_WIDGET_SETTING SQLite table through
 * greenDAO's AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema,
 * bindValues writes an entity into an insert or update statement, and readEntity builds or refills
 * an entity from a cursor row. The key methods treat the entity's parent id as the row id. The
 * column order in createTable, the ordinals in Properties, the bind indexes and the cursor offsets
 * must all agree, so adding or moving a column means changing every one of them.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import layoutitem.ItemLayout;
import app.dao2.DaoSession2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class CalendarTodayWidgetSettingDao extends AbstractDao<ItemLayout, Long>{
	public static final String TABLENAME = "CALENDAR_TODAY_WIDGET_SETTING";

	
	/**
	 * Column descriptors for building queries. Each ordinal equals the column's position in the
	 * table and its cursor offset from readEntity's base offset, and only Id is flagged as the
	 * primary key.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true,
				"_id");
		public final static Property UserId = new Property(1, long.class, "userId",
				false, "USER_ID");
		public final static Property AppWidgetId = new Property(2, long.class,
				"appWidgetId", false, "APP_WIDGET_ID");
		public final static Property Style = new Property(3, int.class, "style",
				false, "STYLE");
		public final static Property BackgroundAlpha = new Property(4,
				float.class, "backgroundAlpha", false, "BACKGROUND_ALPHA");
		public final static Property DarkBackgroundAlpha = new Property(5, float.class,
				"darkBackgroundAlpha", false, "DARK_BACKGROUND_ALPHA");
		public final static Property Deleted = new Property(6, boolean.class, "deleted",
				false, "DELETED");
	}

	public CalendarTodayWidgetSettingDao(DaoConfig config, DaoSession2 daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true, calling this on an existing table does nothing instead of failing
		// with an SQLite error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_TODAY_WIDGET_SETTING\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "\"USER_ID\" INTEGER NOT NULL ,"
				+ "\"APP_WIDGET_ID\" INTEGER NOT NULL ,"
				+ "\"STYLE\" INTEGER NOT NULL ,"
				+ "\"BACKGROUND_ALPHA\" REAL NOT NULL ,"
				+ "\"DARK_BACKGROUND_ALPHA\" REAL NOT NULL ,"
				+ "\"DELETED\" INTEGER NOT NULL );");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_TODAY_WIDGET_SETTING\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected final void bindValues(SQLiteStatement stmt, ItemLayout entity) {
		// The statement is reused across inserts, so clearing it first stops the previous entity's
		// values from carrying over. This matters for index 1, which stays unbound (NULL) when the
		// parent id is null, so that AUTOINCREMENT assigns the row id.
		stmt.clearBindings();

		Long userId = entity.getParentId();
		if (userId != null) {
			stmt.bindLong(1, userId);
		}
		// Bind indexes start at 1 and follow the table's column order, so index 2 fills USER_ID
		// and index 7 fills DELETED.
		stmt.bindLong(2, entity.getStartTime());
		stmt.bindLong(3, entity.getEndTime());
		stmt.bindLong(4, entity.getSortOrder());
		stmt.bindDouble(5, entity.getAlpha());
		stmt.bindDouble(6, entity.getScale());
		// Booleans are stored as integers, with true written as 1 and false as 0.
		stmt.bindLong(7, entity.isVisible() ? 1L: 0L);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, ItemLayout entity) {
		// Same binding as the SQLiteStatement overload, used through greenDAO's database wrapper,
		// so both overloads must be kept identical.
		stmt.clearBindings();

		Long userId = entity.getParentId();
		if (userId != null) {
			stmt.bindLong(1, userId);
		}
		stmt.bindLong(2, entity.getStartTime());
		stmt.bindLong(3, entity.getEndTime());
		stmt.bindLong(4, entity.getSortOrder());
		stmt.bindDouble(5, entity.getAlpha());
		stmt.bindDouble(6, entity.getScale());
		stmt.bindLong(7, entity.isVisible() ? 1L: 0L);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor row, which can be past zero in
		// joined queries. A NULL _id yields null rather than 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}
	
	/** @inheritdoc */
	@Override
	public ItemLayout readEntity(Cursor cursor, int offset) {
		// Arguments follow column order. Only the id can be NULL, because the other columns are
		// NOT NULL and are read with primitive getters. A stored 1 in column 6 reads back as true.
		ItemLayout entity = new ItemLayout(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // userId
				cursor.getLong(offset + 2), // appWidgetId
				cursor.getInt(offset + 3), // style
				cursor.getFloat(offset + 4), // backgroundAlpha
				cursor.getFloat(offset + 5), // darkBackgroundAlpha
				cursor.getShort(offset + 6) != 0 // deleted
		);
		return entity;
	}
	
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, ItemLayout entity, int offset) {
		// Refills an existing object in place, using the same offsets as the constructing
		// overload.
		entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setStartTime(cursor.getLong(offset + 1));
		entity.setEndTime(cursor.getLong(offset + 2));
		entity.setSortOrder(cursor.getInt(offset + 3));
		entity.setAlpha(cursor.getFloat(offset + 4));
		entity.setScale(cursor.getFloat(offset + 5));
		entity.setVisible(cursor.getShort(offset + 6) != 0);
	}
	
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(ItemLayout entity, long rowId) {
		// The generated row id is written back into the parent id, so later getKey and hasKey
		// calls see the entity as stored, and updates or deletes target that row.
		entity.setParentId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(ItemLayout entity) {
		// A null entity gives a null key.
		if (entity != null) {
			return entity.getParentId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(ItemLayout entity) {
		// A null parent id means the entity has no row yet. This method expects a non-null entity.
		return entity.getParentId() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true lets greenDAO update existing rows through this DAO.
		return true;
	}
}
