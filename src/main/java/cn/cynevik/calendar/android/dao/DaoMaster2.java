/*
 * Sets up the greenDAO schema for the calendar database. It knows each entity DAO, can create or
 * drop all their tables, and opens sessions over one shared database. The constructor registers
 * each DAO class with the base master, which records that DAO's configuration in daoConfigMap.
 * newSession later hands that map and the database to a DaoSession2. The static create and drop
 * methods work on any Database without an instance, so an open helper can call them while building
 * or rebuilding the file.
 */
package cn.cynevik.calendar.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dao2.DaoSession2;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The create list, the drop list and the registrations in the constructor name the same DAOs in
 * the same order; a new entity has to be added to all three, or its table is missing or its DAO is
 * unreachable from sessions.
 */
public class DaoMaster2 extends AbstractDaoMaster {
    /**
     * The open helper passes this number to Android's SQLite version check. If it rises, say from
     * 38 to 39, Android runs the helper's upgrade hook on a database stored at 38, while a
     * brand-new file goes through the create hook instead. A changed table therefore reaches
     * existing installs only when this number goes up.
     */
    public static final int SCHEMA_VERSION = 38;

    /**
     * Runs each DAO's CREATE TABLE in turn on the given database. With ifNotExists true, every
     * statement tolerates a table that is already there, so the call can be repeated on a file
     * that already holds some of the tables. With false, the first existing table makes SQLite
     * raise an error, and the tables listed before it stay created.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AiChatHistoryDao.createTable(db, ifNotExists);
        MessageDialogEntityDao.createTable(db, ifNotExists);
        MessageItemEntityDao.createTable(db, ifNotExists);
        AimEntityDao.createTable(db, ifNotExists);
        ExtCategoryEntityDao.createTable(db, ifNotExists);
        ExtContentEntityDao.createTable(db, ifNotExists);
        ContactEntityDao.createTable(db, ifNotExists);
        ContactRequestEntityDao.createTable(db, ifNotExists);
        MessageEntityDao.createTable(db, ifNotExists);
        TimeNoteEntityDao.createTable(db, ifNotExists);
        GoalDao.createTable(db, ifNotExists);
        GoalAttachmentDao.createTable(db, ifNotExists);
        GoalCategoryDao.createTable(db, ifNotExists);
        GoalDayDao.createTable(db, ifNotExists);
        GoalIntervalDao.createTable(db, ifNotExists);
        GoalTemplateDao.createTable(db, ifNotExists);
        GoalTemplateFavoritesDao.createTable(db, ifNotExists);
        CalendarSchWidgetSettingDao.createTable(db, ifNotExists);
        CalendarTodayWidgetSettingDao.createTable(db, ifNotExists);
        CalendarWidgetSettingDao.createTable(db, ifNotExists);
        GoalListWidgetSettingDao.createTable(db, ifNotExists);
        GoalWidgetSettingDao.createTable(db, ifNotExists);
        NoteWidgetSettingDao.createTable(db, ifNotExists);
        ReminderCardWidgetSettingDao.createTable(db, ifNotExists);
        TodoGrade4WidgetSettingDao.createTable(db, ifNotExists);
        TodoWidgetSettingDao.createTable(db, ifNotExists);
        ToolsWidgetSettingDao.createTable(db, ifNotExists);
        PreferenceEntityDao.createTable(db, ifNotExists);
        NoteAttachmentEntityDao.createTable(db, ifNotExists);
        NoteCategoryDao.createTable(db, ifNotExists);
        NoteDeltaEntityDao.createTable(db, ifNotExists);
        NoteDetailDao.createTable(db, ifNotExists);
        NoteMemberEntityDao.createTable(db, ifNotExists);
        NoteOTEntityDao.createTable(db, ifNotExists);
        NoteTagDao.createTable(db, ifNotExists);
        PageDao.createTable(db, ifNotExists);
        PageAttachmentDao.createTable(db, ifNotExists);
        PageDeltaDao.createTable(db, ifNotExists);
        PageTextDao.createTable(db, ifNotExists);
        RelationDao.createTable(db, ifNotExists);
        SubscribeIcsCalendarDao.createTable(db, ifNotExists);
        SubscribeIcsCalendarEventDao.createTable(db, ifNotExists);
        FestivalEntityDao.createTable(db, ifNotExists);
        LocalFestivalEntityDao.createTable(db, ifNotExists);
        EventReminderDao.createTable(db, ifNotExists);
        NoticeEntityDao.createTable(db, ifNotExists);
        PlanCategoryDao.createTable(db, ifNotExists);
        PlanEntityDao.createTable(db, ifNotExists);
        PlanTempletEntityDao.createTable(db, ifNotExists);
        RemindEntityDao.createTable(db, ifNotExists);
        ScheduleCategoryEntityDao.createTable(db, ifNotExists);
        ScheduleEntityDao.createTable(db, ifNotExists);
        HuangLiEntityDao.createTable(db, ifNotExists);
        SubscriptItemEntityDao.createTable(db, ifNotExists);
        SubscriptItemEventEntityDao.createTable(db, ifNotExists);
    }

    /**
     * Mirror of createAllTables that deletes each table along with all its rows. With ifExists
     * false, SQLite raises an error at the first table that is absent, and the drops before it are
     * not undone unless the caller wrapped this in a transaction. An upgrade that drops and then
     * recreates the tables wipes all user data they held.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AiChatHistoryDao.dropTable(db, ifExists);
        MessageDialogEntityDao.dropTable(db, ifExists);
        MessageItemEntityDao.dropTable(db, ifExists);
        AimEntityDao.dropTable(db, ifExists);
        ExtCategoryEntityDao.dropTable(db, ifExists);
        ExtContentEntityDao.dropTable(db, ifExists);
        ContactEntityDao.dropTable(db, ifExists);
        ContactRequestEntityDao.dropTable(db, ifExists);
        MessageEntityDao.dropTable(db, ifExists);
        TimeNoteEntityDao.dropTable(db, ifExists);
        GoalDao.dropTable(db, ifExists);
        GoalAttachmentDao.dropTable(db, ifExists);
        GoalCategoryDao.dropTable(db, ifExists);
        GoalDayDao.dropTable(db, ifExists);
        GoalIntervalDao.dropTable(db, ifExists);
        GoalTemplateDao.dropTable(db, ifExists);
        GoalTemplateFavoritesDao.dropTable(db, ifExists);
        CalendarSchWidgetSettingDao.dropTable(db, ifExists);
        CalendarTodayWidgetSettingDao.dropTable(db, ifExists);
        CalendarWidgetSettingDao.dropTable(db, ifExists);
        GoalListWidgetSettingDao.dropTable(db, ifExists);
        GoalWidgetSettingDao.dropTable(db, ifExists);
        NoteWidgetSettingDao.dropTable(db, ifExists);
        ReminderCardWidgetSettingDao.dropTable(db, ifExists);
        TodoGrade4WidgetSettingDao.dropTable(db, ifExists);
        TodoWidgetSettingDao.dropTable(db, ifExists);
        ToolsWidgetSettingDao.dropTable(db, ifExists);
        PreferenceEntityDao.dropTable(db, ifExists);
        NoteAttachmentEntityDao.dropTable(db, ifExists);
        NoteCategoryDao.dropTable(db, ifExists);
        NoteDeltaEntityDao.dropTable(db, ifExists);
        NoteDetailDao.dropTable(db, ifExists);
        NoteMemberEntityDao.dropTable(db, ifExists);
        NoteOTEntityDao.dropTable(db, ifExists);
        NoteTagDao.dropTable(db, ifExists);
        PageDao.dropTable(db, ifExists);
        PageAttachmentDao.dropTable(db, ifExists);
        PageDeltaDao.dropTable(db, ifExists);
        PageTextDao.dropTable(db, ifExists);
        RelationDao.dropTable(db, ifExists);
        SubscribeIcsCalendarDao.dropTable(db, ifExists);
        SubscribeIcsCalendarEventDao.dropTable(db, ifExists);
        FestivalEntityDao.dropTable(db, ifExists);
        LocalFestivalEntityDao.dropTable(db, ifExists);
        EventReminderDao.dropTable(db, ifExists);
        NoticeEntityDao.dropTable(db, ifExists);
        PlanCategoryDao.dropTable(db, ifExists);
        PlanEntityDao.dropTable(db, ifExists);
        PlanTempletEntityDao.dropTable(db, ifExists);
        RemindEntityDao.dropTable(db, ifExists);
        ScheduleCategoryEntityDao.dropTable(db, ifExists);
        ScheduleEntityDao.dropTable(db, ifExists);
        HuangLiEntityDao.dropTable(db, ifExists);
        SubscriptItemEntityDao.dropTable(db, ifExists);
        SubscriptItemEventEntityDao.dropTable(db, ifExists);
    }


    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase adapter, so both entry
     * points end up in the Database constructor below.
     */
    public DaoMaster2(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * The base constructor stores db and SCHEMA_VERSION. Each registerDaoClass call then reads
     * that DAO's table and property metadata and files it in daoConfigMap, keyed by class. A DAO
     * left out here still has its table, but no session built by this master can hand it out.
     */
    public DaoMaster2(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AiChatHistoryDao.class);
        registerDaoClass(MessageDialogEntityDao.class);
        registerDaoClass(MessageItemEntityDao.class);
        registerDaoClass(AimEntityDao.class);
        registerDaoClass(ExtCategoryEntityDao.class);
        registerDaoClass(ExtContentEntityDao.class);
        registerDaoClass(ContactEntityDao.class);
        registerDaoClass(ContactRequestEntityDao.class);
        registerDaoClass(MessageEntityDao.class);
        registerDaoClass(TimeNoteEntityDao.class);
        registerDaoClass(GoalDao.class);
        registerDaoClass(GoalAttachmentDao.class);
        registerDaoClass(GoalCategoryDao.class);
        registerDaoClass(GoalDayDao.class);
        registerDaoClass(GoalIntervalDao.class);
        registerDaoClass(GoalTemplateDao.class);
        registerDaoClass(GoalTemplateFavoritesDao.class);
        registerDaoClass(CalendarSchWidgetSettingDao.class);
        registerDaoClass(CalendarTodayWidgetSettingDao.class);
        registerDaoClass(CalendarWidgetSettingDao.class);
        registerDaoClass(GoalListWidgetSettingDao.class);
        registerDaoClass(GoalWidgetSettingDao.class);
        registerDaoClass(NoteWidgetSettingDao.class);
        registerDaoClass(ReminderCardWidgetSettingDao.class);
        registerDaoClass(TodoGrade4WidgetSettingDao.class);
        registerDaoClass(TodoWidgetSettingDao.class);
        registerDaoClass(ToolsWidgetSettingDao.class);
        registerDaoClass(PreferenceEntityDao.class);
        registerDaoClass(NoteAttachmentEntityDao.class);
        registerDaoClass(NoteCategoryDao.class);
        registerDaoClass(NoteDeltaEntityDao.class);
        registerDaoClass(NoteDetailDao.class);
        registerDaoClass(NoteMemberEntityDao.class);
        registerDaoClass(NoteOTEntityDao.class);
        registerDaoClass(NoteTagDao.class);
        registerDaoClass(PageDao.class);
        registerDaoClass(PageAttachmentDao.class);
        registerDaoClass(PageDeltaDao.class);
        registerDaoClass(PageTextDao.class);
        registerDaoClass(RelationDao.class);
        registerDaoClass(SubscribeIcsCalendarDao.class);
        registerDaoClass(SubscribeIcsCalendarEventDao.class);
        registerDaoClass(FestivalEntityDao.class);
        registerDaoClass(LocalFestivalEntityDao.class);
        registerDaoClass(EventReminderDao.class);
        registerDaoClass(NoticeEntityDao.class);
        registerDaoClass(PlanCategoryDao.class);
        registerDaoClass(PlanEntityDao.class);
        registerDaoClass(PlanTempletEntityDao.class);
        registerDaoClass(RemindEntityDao.class);
        registerDaoClass(ScheduleCategoryEntityDao.class);
        registerDaoClass(ScheduleEntityDao.class);
        registerDaoClass(HuangLiEntityDao.class);
        registerDaoClass(SubscriptItemEntityDao.class);
        registerDaoClass(SubscriptItemEventEntityDao.class);
    }

    /**
     * Uses the Session identity scope, so within one session loading the same row twice yields the
     * same cached entity object. Each call returns a fresh session that shares this master's
     * database and DAO configurations.
     */
    @Override
    public DaoSession2 newSession() {
        return new DaoSession2(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Same as newSession() but lets the caller choose the scope; IdentityScopeType.None turns off
     * the entity cache, so every load builds a new object.
     */
    @Override
    public DaoSession2 newSession(IdentityScopeType type) {
        return new DaoSession2(db, type, daoConfigMap);
    }

    /**
     * Only fixes the database version at SCHEMA_VERSION; it adds no create or upgrade logic of its
     * own, so what runs when the file is first made or its version changes is left to the concrete
     * subclass.
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
    }

}
