/*
 * Opens the app's greenDAO database and keeps its schema in step with the schema version handled
 * by greenDAO's DaoMaster.OpenHelper. A new file gets every table from DaoMaster. An upgrade first
 * creates any table not yet present, then compares the old and new version numbers to decide which
 * column additions and data conversions to run. A downgrade drops and recreates all tables.
 */
package cn.cynevik.calendar.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class WMDaoOpenHelper extends DaoMaster.OpenHelper {

    private Context context;

    /**
     * name is the database file name handed down to Android's SQLiteOpenHelper; the other
     * constructor also passes a cursor factory for queries.
     */
    public WMDaoOpenHelper(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    public WMDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onCreate(Database db) {
        d.h.a.a_2.b("onCreate:");
        // Runs only when the file has no schema yet; the true argument asks DaoMaster to skip
        // tables that already exist.
        DaoMaster.createAllTables(db, true);
    }

    /**
     * Android's SQLiteOpenHelper throws by default when the stored version is higher than the
     * requested one. This override instead drops every table and rebuilds the current schema, so
     * all stored rows are lost. wrap converts the raw SQLiteDatabase into the greenDAO Database
     * that DaoMaster expects, because this callback comes from the Android class rather than from
     * greenDAO.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(wrap(db), true);
        DaoMaster.createAllTables(wrap(db), true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        d.h.a.a_2.b("onUpgrade:oldVersion=" + oldVersion + ", newVersion=" + newVersion);

        // Runs before the version checks, for every upgrade, so a table missing from the old file
        // exists before any ALTER or UPDATE below.
        DaoMaster.createAllTables(db, true);
        // The 12 step runs for an upgrade from 10 and the 13 step for one from 10 to 12, so a jump
        // such as 10 to 13 runs both steps in order.
        if (oldVersion == 10 && newVersion >= 12) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so
            // each NOT NULL column carries DEFAULT 0 and existing rows read 0. Nullable columns
            // such as MODIFIED_ON read NULL for old rows. The statements run in array order, and a
            // failing execSQL throws out of onUpgrade, so the statements after it are not run.
            String[] sqLites = new String[]{
                    "ALTER TABLE AIM_ENTITY ADD SERVER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE AIM_ENTITY ADD USER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE AIM_ENTITY ADD MODIFY_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE AIM_ENTITY ADD IS_MODIFIED INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE AIM_ENTITY ADD MODIFIED_ON INTEGER",
                    "ALTER TABLE AIM_ENTITY ADD UPDATED_ON INTEGER",
                    "ALTER TABLE AIM_ENTITY ADD DELETED_ON INTEGER",
                    "ALTER TABLE AIM_ENTITY ADD IS_DELETED INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE AIM_ENTITY ADD IS_DIRTY INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE Reminder ADD USER_ID INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE SubscriptItem ADD SERVER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE SubscriptItem ADD USER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE SubscriptItem ADD MODIFY_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE SubscriptItem ADD IS_MODIFIED INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE SubscriptItem ADD MODIFIED_ON INTEGER",
                    "ALTER TABLE SubscriptItem ADD UPDATED_ON INTEGER",
                    "ALTER TABLE SubscriptItem ADD DELETED_ON INTEGER",
                    "ALTER TABLE SubscriptItem ADD IS_DELETED INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE SubscriptItem ADD IS_DIRTY INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE SubscriptEvent ADD USER_ID INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE GOAL ADD SERVER_CATEGORY_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE GOAL ADD IS_DIRTY INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE GOAL_CATEGORY ADD IS_DIRTY INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE GOAL_INTERVAL ADD SERVER_GOAL_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE GOAL_INTERVAL ADD IS_DIRTY INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE GOAL_DAY ADD SERVER_INTERVAL_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE GOAL_DAY ADD SERVER_GOAL_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE GOAL_DAY ADD IS_DIRTY INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE PLAN_ENTITY ADD USER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE PLAN_CATEGORY ADD USER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE PLAN_TEMPLET_ENTITY ADD USER_ID INTEGER DEFAULT 0 NOT NULL",

                    "ALTER TABLE NoteAttachment ADD IS_DIRTY INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE NoteAttachment ADD USER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE NoteAttachment ADD FILE_ID TEXT",

                    "ALTER TABLE Notes ADD MD_CONTENT TEXT",
                    "ALTER TABLE Notes ADD SERVER_NOTEBOOK_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE Notes ADD PROPERTY TEXT",

                    "ALTER TABLE Schedule ADD SERVER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE Schedule ADD USER_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE Schedule ADD MODIFY_ID INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE Schedule ADD IS_MODIFIED INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE Schedule ADD MODIFIED_ON INTEGER",
                    "ALTER TABLE Schedule ADD DELETED_ON INTEGER",
                    "ALTER TABLE Schedule ADD IS_DELETED INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE Schedule ADD IS_DIRTY INTEGER DEFAULT 0 NOT NULL",
                    "ALTER TABLE Schedule ADD RRULE TEXT",

                    "ALTER TABLE Notice ADD USER_ID INTEGER DEFAULT 0 NOT NULL"
            };
            for (String sqLite : sqLites) {
                db.execSQL(sqLite);
            }

            // Schedule times are converted from seconds to milliseconds
            String upTime = "UPDATE Schedule set START_TIME = START_TIME * 1000, END_TIME = END_TIME * 1000, CREATE_TIME = CREATE_TIME * 1000, UPDATE_TIME = UPDATE_TIME * 1000, REPEAT_END_TIME = REPEAT_END_TIME * 1000";
            // The UPDATE has no WHERE clause, so every Schedule row is scaled: a START_TIME of 90
            // becomes 90000, and a NULL time stays NULL because NULL * 1000 is NULL. It runs at
            // most once per upgrade, because the enclosing check requires oldVersion == 10.
            db.execSQL(upTime);
        }
        // Tracing two cases: 12 to 13 skips the first block and only adds these two Notes columns;
        // 11 to 12 matches neither check, so only createAllTables runs.
        if (oldVersion >= 10 && oldVersion <= 12 && newVersion >= 13) {
            db.execSQL("ALTER TABLE Notes ADD IS_CONFLICT INTEGER DEFAULT 0 NOT NULL");
            db.execSQL("ALTER TABLE Notes ADD IS_DEFAULT INTEGER DEFAULT 0 NOT NULL");
        }
    }
}
