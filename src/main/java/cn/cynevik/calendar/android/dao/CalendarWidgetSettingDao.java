/*
 * Maps ItemAnimation objects to rows of the CALENDAR_WIDGET_SETTING SQLite table through greenDAO,
 * keyed by a Long row id that is held in the entity's parent id. The table has ten columns: the
 * id, two INTEGER ids, a style, four REAL alpha values and two flags stored as integers. Writes go
 * through bindValues and reads through readEntity, and updateKeyAfterInsert copies the generated
 * id back so that getKey and hasKey see it. The ordinals in Properties, the column order in
 * createTable, the bind indexes and the cursor offsets must stay in step.
 */
package cn.cynevik.calendar.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import layoutitem.ItemAnimation;
import app.dao2.DaoSession2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class CalendarWidgetSettingDao extends AbstractDao<ItemAnimation, Long>{
	public static final String TABLENAME = "CALENDAR_WIDGET_SETTING";

	
	/**
	 * Query descriptors in which ordinal n is column n of the table and cursor offset n from
	 * readEntity's base offset. Id alone is marked as the primary key.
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
		public final static Property ImageAlpha = new Property(5,
				float.class, "imageAlpha", false, "IMAGE_ALPHA");
		public final static Property DarkBackgroundAlpha = new Property(6, float.class,
				"darkBackgroundAlpha", false, "DARK_BACKGROUND_ALPHA");
		public final static Property DarkImageAlpha = new Property(7, float.class,
				"darkImageAlpha", false, "DARK_IMAGE_ALPHA");
		public final static Property ShowImage = new Property(8, boolean.class, "showImage",
				false, "SHOW_IMAGE");
		public final static Property Deleted = new Property(9, boolean.class, "deleted",
				false, "DELETED");
	}

	public CalendarWidgetSettingDao(DaoConfig config, DaoSession2 daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true, an existing table is left untouched instead of raising an SQLite
		// error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_WIDGET_SETTING\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "\"USER_ID\" INTEGER NOT NULL ,"
				+ "\"APP_WIDGET_ID\" INTEGER NOT NULL ,"
				+ "\"STYLE\" INTEGER NOT NULL ,"
				+ "\"BACKGROUND_ALPHA\" REAL NOT NULL ,"
				+ "\"IMAGE_ALPHA\" REAL NOT NULL ,"
				+ "\"DARK_BACKGROUND_ALPHA\" REAL NOT NULL ,"
				+ "\"DARK_IMAGE_ALPHA\" REAL NOT NULL ,"
				+ "\"SHOW_IMAGE\" INTEGER NOT NULL ,"
				+ "\"DELETED\" INTEGER NOT NULL );");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// With ifExists false, dropping a table that is absent fails.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_WIDGET_SETTING\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected final void bindValues(SQLiteStatement stmt, ItemAnimation entity) {
		// Clearing first matters because the statement is reused. When the parent id is null,
		// index 1 is left unbound, so _id receives NULL and AUTOINCREMENT picks the id instead of
		// reusing an earlier binding.
		stmt.clearBindings();

		Long userId = entity.getParentId();
		if (userId != null) {
			stmt.bindLong(1, userId);
		}
		// Indexes run in column order from 1, so index 2 fills USER_ID and index 4 fills STYLE.
		stmt.bindLong(2, entity.getStartTime());
		stmt.bindLong(3, entity.getEndTime());
		stmt.bindLong(4, entity.getSortOrder());
		// Indexes 5 to 8 are the REAL columns: getAlpha fills BACKGROUND_ALPHA, getTranslation
		// fills IMAGE_ALPHA, getRotation fills DARK_BACKGROUND_ALPHA and getScale fills
		// DARK_IMAGE_ALPHA.
		stmt.bindDouble(5, entity.getAlpha());
		stmt.bindDouble(6, entity.getTranslation());
		stmt.bindDouble(7, entity.getRotation());
		stmt.bindDouble(8, entity.getScale());
		// isVisible goes to SHOW_IMAGE and isEnabled to DELETED, each stored as 1 or 0.
		stmt.bindLong(9, entity.isVisible() ? 1L: 0L);
		stmt.bindLong(10, entity.isEnabled() ? 1L: 0L);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, ItemAnimation entity) {
		// Mirrors the SQLiteStatement overload for greenDAO's database wrapper, so any change has
		// to be made in both.
		stmt.clearBindings();

		Long userId = entity.getParentId();
		if (userId != null) {
			stmt.bindLong(1, userId);
		}
		stmt.bindLong(2, entity.getStartTime());
		stmt.bindLong(3, entity.getEndTime());
		stmt.bindLong(4, entity.getSortOrder());
		stmt.bindDouble(5, entity.getAlpha());
		stmt.bindDouble(6, entity.getTranslation());
		stmt.bindDouble(7, entity.getRotation());
		stmt.bindDouble(8, entity.getScale());
		stmt.bindLong(9, entity.isVisible() ? 1L: 0L);
		stmt.bindLong(10, entity.isEnabled() ? 1L: 0L);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Offsets are relative to where this entity's columns begin in the row. A NULL _id gives
		// null instead of 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}
	
	/** @inheritdoc */
	@Override
	public ItemAnimation readEntity(Cursor cursor, int offset) {
		// Arguments follow column order. Only the id is nullable, and the two flags come back true
		// for any non-zero stored value.
		ItemAnimation entity = new ItemAnimation(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // userId
				cursor.getLong(offset + 2), // appWidgetId
				cursor.getInt(offset + 3), // style
				cursor.getFloat(offset + 4), // backgroundAlpha
				cursor.getFloat(offset + 5), // imageAlpha
				cursor.getFloat(offset + 6), // darkBackgroundAlpha
				cursor.getFloat(offset + 7), // darkImageAlpha
				cursor.getShort(offset + 8) != 0, // showImage
				cursor.getShort(offset + 9) != 0 // deleted
		);
		return entity;
	}
	
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, ItemAnimation entity, int offset) {
		// Refills an existing object in place: offsets 5 to 7 go to translation, rotation and
		// scale, and offsets 8 and 9 go to the visible and enabled flags.
		entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setStartTime(cursor.getLong(offset + 1));
		entity.setEndTime(cursor.getLong(offset + 2));
		entity.setSortOrder(cursor.getInt(offset + 3));
		entity.setAlpha(cursor.getFloat(offset + 4));
		entity.setTranslation(cursor.getFloat(offset + 5));
		entity.setRotation(cursor.getFloat(offset + 6));
		entity.setScale(cursor.getFloat(offset + 7));
		entity.setVisible(cursor.getShort(offset + 8) != 0);
		entity.setEnabled(cursor.getShort(offset + 9) != 0);
	}
	
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(ItemAnimation entity, long rowId) {
		// Copying the new row id into the parent id marks the entity as stored, so later updates
		// and deletes find its row.
		entity.setParentId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(ItemAnimation entity) {
		// A null entity yields a null key.
		if (entity != null) {
			return entity.getParentId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(ItemAnimation entity) {
		// A null parent id means the entity has not been inserted. The entity itself must be
		// non-null.
		return entity.getParentId() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true allows greenDAO to update rows of this table in place.
		return true;
	}
}
