/*
 * Brings the app's greenDAO SQLite schema and related settings up to date when the database
 * version changes. onUpgrade first creates any missing tables, then runs a ladder of version-gated
 * steps that add columns, rewrite data and flag AppSettings, so an old version collects every
 * later step in order. The private helpers open a throwaway DaoSession2 over the same Database to
 * read or write rows during the upgrade: they copy chat answers, ensure default schedule
 * categories, load preferences and detect unsynced rows. Downgrades drop and rebuild every table.
 */
package cn.cynevik.calendar.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dao2.DaoSession2;
import app.base.util.UserSession;
import app.model7.ScheduleItem2;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.schedule.category.ScheduleCategoryRepository;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity;
import log.Logger2;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.List;

/**
 * Open helper whose onUpgrade replaces the inherited one with an incremental migration and never
 * calls super.onUpgrade.
 */
public class DatabaseUpgradeHelper extends DaoMaster2.DevOpenHelper {

    /**
     * Kept for the version 34 step, the only place it is used; the other steps build AppSettings
     * from WMApplication.getInstance() instead.
     */
    private final Context context;

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    /**
     * Each block tests oldVersion against its own threshold, so they add up: from version 30 the
     * steps for <31, <33, <34, <35, <36, <37 and <38 all run, in that order. Every block except
     * the version 10 and version 35 ones swallows exceptions, so a failing statement skips the
     * rest of its block but not later blocks.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger2.d("onUpgrade:oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // With ifNotExists set to true this only adds tables that are absent and leaves existing
        // tables and rows alone, so the ALTER statements below meet every table they name.
        DaoMaster2.createAllTables(db, true);
        // Runs only when upgrading from version 10. Nothing here is caught, so any failing
        // statement aborts onUpgrade.
        if (oldVersion == 10 && newVersion >= 12) {
            // SQLite lets ALTER TABLE ADD create a NOT NULL column only if it has a non-null
            // default, so each NOT NULL column also declares DEFAULT 0, which existing rows
            // receive; the nullable columns start as NULL.
            String[] sqls = new String[]{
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
            for (String sql : sqls) {
                db.execSQL(sql);
            }
            // Runs after the column additions and multiplies the five Schedule time columns by
            // 1000 in a single statement, so a stored 1600000000 becomes 1600000000000; it has no
            // guard, so it must run exactly once per upgrade.
            db.execSQL("UPDATE Schedule set START_TIME = START_TIME * 1000, END_TIME = END_TIME * 1000, CREATE_TIME = CREATE_TIME * 1000, UPDATE_TIME = UPDATE_TIME * 1000, REPEAT_END_TIME = REPEAT_END_TIME * 1000");
        }
        // If IS_CONFLICT already exists, the first ALTER throws and IS_DEFAULT is skipped as well,
        // because both share one try.
        if (oldVersion <= 14) {
            try {
                db.execSQL("ALTER TABLE Notes ADD IS_CONFLICT INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE Notes ADD IS_DEFAULT INTEGER DEFAULT 0 NOT NULL");
            } catch (Exception ignored) {}
        }
        // Uses the same <=14 threshold as the block above but a separate try, so a failure there
        // does not stop these three ALTERs.
        if (oldVersion <= 14) {
            try {
                db.execSQL("ALTER TABLE SubscriptEvent ADD MATCH_ID TEXT");
                db.execSQL("ALTER TABLE SubscriptEvent ADD MATCH_PEROID INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE GOAL ADD TEMPLATE_ID INTEGER DEFAULT 0 NOT NULL");
            } catch (Exception ignored) {}
        }
        // The Notes and NoteAttachment columns share one try, so a Notes failure also skips every
        // NoteAttachment ALTER that follows it.
        if (oldVersion < 16) {
            try {
                db.execSQL("ALTER TABLE Notes ADD IS_SHARED INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE Notes ADD SHARE_ID TEXT");
                db.execSQL("ALTER TABLE Notes ADD SHARE_UPDATED INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE Notes ADD SHARE_OWNER_ID INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE Notes ADD SHARE_PERMISSION INTEGER DEFAULT 0 NOT NULL");

                db.execSQL("ALTER TABLE NoteAttachment ADD IS_SHARED INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE NoteAttachment ADD SHARE_ID TEXT");
                db.execSQL("ALTER TABLE NoteAttachment ADD SHARE_OWNER_ID INTEGER DEFAULT 0 NOT NULL");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 19) {
            try {
                db.execSQL("ALTER TABLE PLAN_ENTITY ADD IS_READ INTEGER DEFAULT 0 NOT NULL");
            } catch (Exception ignored) {}
        }
        // The MODIFY_ID reset runs only if both PID columns were added without error, and it sets
        // the value to 0 on every NoteCategory row.
        if (oldVersion < 20) {
            try {
                db.execSQL("ALTER TABLE NoteCategory ADD PID INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE NoteCategory ADD SERVER_PID INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("UPDATE NoteCategory SET MODIFY_ID = 0");
            } catch (Exception ignored) {}
        }
        // Adds two tag columns, then zeroes MODIFY_ID on every Notes row; the reset depends on
        // both ALTERs succeeding.
        if (oldVersion < 22) {
            try {
                db.execSQL("ALTER TABLE Notes ADD TAG_IDS TEXT");
                db.execSQL("ALTER TABLE Notes ADD _TAG_IDS TEXT");
                db.execSQL("UPDATE Notes SET MODIFY_ID = 0");
            } catch (Exception ignored) {}
        }
        if (oldVersion < 24) {
            try {
                db.execSQL("ALTER TABLE Schedule ADD TIMEZONE TEXT");
                db.execSQL("ALTER TABLE Schedule ADD CATEGORY_ID INTEGER");
                db.execSQL("ALTER TABLE Schedule ADD _CATEGORY_ID INTEGER");
            } catch (Exception ignored) {}
        }
        // Sets the refresh flag first, so it is stored even if the category step below throws.
        if (oldVersion < 25) {
            try {
                AppSettings settings = new AppSettings(WMApplication.getInstance());
                settings.setNeedsRefresh(true);
                // Only when the current user id is 0 does it call migrateUserPreferences, which
                // creates default schedule categories for user 0.
                if (UserSession.getUserIdLong() == 0L) {
                    migrateUserPreferences(db);
                }
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 29) {
            try {
                // Column names come from the DAO Property objects, so each added column matches
                // the name the entity mapping reads; existing rows get 1, not 0.
                db.execSQL("ALTER TABLE TODO_WIDGET_SETTING ADD " + TodoWidgetSettingDao.Properties.SoundEnabled.columnName + " INTEGER DEFAULT 1");
                db.execSQL("ALTER TABLE TODO_GRADE4_WIDGET_SETTING ADD " + TodoGrade4WidgetSettingDao.Properties.SoundEnabled.columnName + " INTEGER DEFAULT 1");
            } catch (Exception ignored) {
            }
        }

        // Adds columns to five tables in one try, so the first ALTER that fails also skips
        // setNeedsRefresh at the end of the block.
        if (oldVersion < 31) {
            try {
                db.execSQL("ALTER TABLE Schedule ADD " + ScheduleEntityDao.Properties.Illegal.columnName + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE Schedule ADD " + ScheduleEntityDao.Properties.RemindTime.columnName + " INTEGER");

                db.execSQL("ALTER TABLE PLAN_ENTITY ADD " + PlanEntityDao.Properties.RemindTime.columnName + " INTEGER");
                db.execSQL("ALTER TABLE PLAN_TEMPLET_ENTITY ADD " + PlanTempletEntityDao.Properties.RemindTime.columnName + " INTEGER");

                db.execSQL("ALTER TABLE Reminder ADD " + RemindEntityDao.Properties.RemindTime.columnName + " INTEGER");

                db.execSQL("ALTER TABLE SubscriptEvent ADD " + SubscriptItemEventEntityDao.Properties.ItemEventId.columnName + " INTEGER");

                db.execSQL("ALTER TABLE Notice ADD " + NoticeEntityDao.Properties.Extras.columnName + " TEXT");

                AppSettings settings = new AppSettings(WMApplication.getInstance());
                settings.setNeedsRefresh(true);
            } catch (Exception ignored) {
            }
        }
        // If either ALTER throws, for example because the column already exists, fillChatAnswers
        // does not run.
        if (oldVersion < 33) {
            try {
                db.execSQL("ALTER TABLE AI_CHAT_HISTORY ADD " + AiChatHistoryDao.Properties.ErrorMessage.columnName + " TEXT");
                db.execSQL("ALTER TABLE AI_CHAT_HISTORY ADD " + AiChatHistoryDao.Properties.AnswerUuid.columnName + " TEXT");
                // 填充回答数据
                fillChatAnswers(db);
            } catch (Exception e) {
            }
        }
        // Scans the tables for live rows with user id 0 and stores the result as the
        // hasUnsyncedData setting.
        if (oldVersion < 34) {
            try {
                AppSettings appSettings = new AppSettings(context);
                boolean hasUnSyncData = hasUnsyncedData(db);
                appSettings.setHasUnsyncedData(hasUnSyncData);
            } catch (Exception ignored) {
            }
        }

        // Sits outside any try, so an exception here escapes onUpgrade.
        if (oldVersion < 35) {
            AppSettings settings = new AppSettings(WMApplication.getInstance());
            settings.setNeedsRefresh(true);
        }
        if (oldVersion < 36) {
            try {
                db.execSQL("ALTER TABLE PAGE_TEXT ADD " + PageTextDao.Properties.InitPageDelta.columnName + " INTEGER DEFAULT 0");
            } catch (Exception ignored) {
            }
        }

        // Reads every PreferenceEntity row through a temporary session and passes the list to
        // AppPreferences; a missing table or a failed import is swallowed.
        if (oldVersion < 37) {
            try {
                List<PreferenceEntity> entities = loadPreferences(db);
                AppPreferences.INSTANCE.importPreferences(entities);
            } catch (Exception ignored) {
            }
        }

        // Adds a BackupComplete column to four note tables, with a default of 0 for existing rows.
        if (oldVersion < 38) {
            try {
                db.execSQL("ALTER TABLE NoteCategory ADD " + NoteCategoryDao.Properties.BackupComplete.columnName + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE Notes ADD " + NoteDetailDao.Properties.BackupComplete.columnName + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE NoteDelta ADD " + NoteDeltaEntityDao.Properties.BackupComplete.columnName + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE NoteAttachment ADD " + NoteAttachmentEntityDao.Properties.BackupComplete.columnName + " INTEGER DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreate(org.greenrobot.greendao.database.Database db) {
        Logger2.d("onCreate:");
        // Creates every table on a fresh database; ifNotExists makes this harmless if a table is
        // already present.
        DaoMaster2.createAllTables(db, true);
    }

    /**
     * Any downgrade drops every table and recreates it empty, so all stored rows are lost; wrap
     * adapts the platform SQLiteDatabase to greenDAO's Database for both calls.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster2.dropAllTables(wrap(db), true);
        DaoMaster2.createAllTables(wrap(db), true);
    }


    /**
     * Pairs each non-deleted "human" row with the non-deleted "assistant" row whose id is exactly
     * one higher, e.g. human id 7 with assistant id 8, and copies that answer's getColor value
     * into the human row through setLabel.
     */
    private void fillChatAnswers(Database db) {
        DaoMaster2 daoMaster = new DaoMaster2(db);
        // IdentityScopeType.None keeps no entity cache, so every query returns fresh objects
        // rather than instances from another session.
        DaoSession2 daoSession = daoMaster.newSession(IdentityScopeType.None);
        org.greenrobot.greendao.AbstractDao dao = daoSession.getAiChatHistoryDao();
        List<ScheduleItem2> items = dao.queryBuilder().where(AiChatHistoryDao.Properties.Deleted.eq(false),
                AiChatHistoryDao.Properties.Type.eq("human"))
                .orderAsc(AiChatHistoryDao.Properties.Id)
                .list();
        // No human rows means nothing to update, so it skips the transaction.
        if (items.isEmpty()) {
            return;
        }
        for (ScheduleItem2 chatHistoryEntity : items) {
            // Since the lookup matches a single id, at most one row can match, so unique() returns
            // either that row or null.
            ScheduleItem2 answer = (ScheduleItem2) dao.queryBuilder().where(AiChatHistoryDao.Properties.Deleted.eq(false),
                    AiChatHistoryDao.Properties.Type.eq("assistant"),
                    AiChatHistoryDao.Properties.Id.eq(chatHistoryEntity.getId() + 1L)).unique();
            // A human row with no assistant row right after it keeps its old value but is still
            // written back by updateInTx.
            if (answer == null) continue;
            chatHistoryEntity.setLabel(answer.getColor());
        }
        // Writes all human rows back in one transaction, the unchanged ones included.
        dao.updateInTx(items);
    }

    /**
     * Builds a session over the upgrading database and asks the category repository to ensure
     * default categories exist for user id 0.
     */
    private void migrateUserPreferences(org.greenrobot.greendao.database.Database db) {
        DaoMaster2 daoMaster = new DaoMaster2(db);
        DaoSession2 daoSession = daoMaster.newSession(IdentityScopeType.None);
        ScheduleCategoryRepository repository = new ScheduleCategoryRepository(WMApplication.getInstance(), daoSession);
        repository.ensureDefaultCategories(0L);
    }

    /**
     * The has* helpers each count rows whose user id is 0 and whose deletion flag is false, and
     * return true if the count is above zero; the flag property is named differently in each
     * table.
     */
    private boolean hasSubscriptItems(SubscriptItemEntityDao dao) {
        return dao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.User_id.eq(0),
                        SubscriptItemEntityDao.Properties.Is_deleted.eq(false)).count() > 0;
    }

    private boolean hasGoals(GoalDao dao) {
        return dao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(0),
                        GoalDao.Properties.IsDelete.eq(false)).count() > 0;
    }

    private boolean hasNotes(NoteDetailDao dao) {
        return dao.queryBuilder()
                .where(NoteDetailDao.Properties.User_id.eq(0),
                        NoteDetailDao.Properties.Delete.eq(false)).count() > 0;
    }

    private boolean hasPlans(PlanEntityDao dao) {
        return dao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(0),
                        PlanEntityDao.Properties.IsDelete.eq(false)).count() > 0;
    }

    private boolean hasAims(AimEntityDao dao) {
        return dao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(0),
                        AimEntityDao.Properties.Is_deleted.eq(false)).count() > 0;
    }

    private boolean hasSchedules(ScheduleEntityDao dao) {
        return dao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(0),
                        ScheduleEntityDao.Properties.Is_deleted.eq(false)).count() > 0;
    }

    private boolean hasReminders(RemindEntityDao dao) {
        return dao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(0),
                        RemindEntityDao.Properties.Is_deleted.eq(false)).count() > 0;
    }

    /**
     * Returns every row of the preference table with no filter or ordering; an empty table gives
     * an empty list.
     */
    private List<PreferenceEntity> loadPreferences(org.greenrobot.greendao.database.Database db) {
        DaoMaster2 daoMaster = new DaoMaster2(db);
        DaoSession2 session = daoMaster.newSession(IdentityScopeType.None);
        return session.getPreferenceEntityDao().queryBuilder().list();
    }

    /**
     * Public so it can run outside an upgrade too; it opens its own session over the given
     * Database.
     */
    public boolean hasUnsyncedData(org.greenrobot.greendao.database.Database db) {
        DaoMaster2 daoMaster = new DaoMaster2(db);
        DaoSession2 session = daoMaster.newSession(IdentityScopeType.None);
        // The || chain stops at the first table with a live user-0 row, so later tables are not
        // queried; it returns false only when all seven counts are zero.
        return hasSchedules(session.getScheduleEntityDao()) ||
                hasReminders(session.getRemindEntityDao()) ||
                hasAims(session.getAimEntityDao()) ||
                hasPlans(session.getPlanEntityDao()) ||
                hasNotes(session.getNoteDetailDao()) ||
                hasGoals(session.getGoalDao()) ||
                hasSubscriptItems(session.getSubscriptItemEntityDao());
    }

}
