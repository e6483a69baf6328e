/*
 * Binds the CalDAV store's database at schema version 1 to three DAO classes: accounts, calendars
 * and events. It builds DaoSession objects from the configs registered here. OpenHelper creates
 * the tables the first time the database file is made.
 */
package cn.cynevik.caldav.entity.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The CalDAV store's own database: accounts, their calendars and events (schema version 1).
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Tables are created in the order accounts, calendars, events. With ifNotExists false, a table
     * that already exists makes the create fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CalAccountDao.createTable(db, ifNotExists);
        CalCalendarDao.createTable(db, ifNotExists);
        CalEventDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        CalAccountDao.dropTable(db, ifExists);
        CalCalendarDao.dropTable(db, ifExists);
        CalEventDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registration fills daoConfigMap. Every DAO class that DaoSession looks up must be registered
     * here, or its config lookup there finds nothing.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CalAccountDao.class);
        registerDaoClass(CalCalendarDao.class);
        registerDaoClass(CalEventDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope is the default, so within one session a row loaded twice yields the same
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables when the store's database file is first opened. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
