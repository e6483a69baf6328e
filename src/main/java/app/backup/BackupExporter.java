/*
 * Packs one user's data into a ZIP archive written to a document URI: a JSON dump of the database
 * tables, the wm_settings.xml shared-preferences file and the Slog log directory. exportBackup
 * opens the output stream and runs three writers in a fixed order against a single
 * ZipOutputStream, and each writer opens and closes its own entries. buildOfflineData queries two
 * DAO sessions taken from the application singleton and fills OfflineData, which Gson serializes
 * with an annotation-based field filter and Date adapters. The log writer recurses through
 * directories, and inside any folder named "sync" it keeps only the child named after the user id.
 * Any exception makes exportBackup return false rather than propagate.
 */
package app.backup;

import android.content.Context;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalAttachment;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.entity.GoalInterval;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.gson.DateDeserializer;
import cn.cynevik.assistant.android.gson.DateSerializer;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity;
import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.assistant.android.notes.entity.NoteDeltaEntity;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.assistant.android.notes.entity.NoteOTEntity;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;
import cn.cynevik.caldav.entity.dao.DaoSession;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendarEvent;
import cn.cynevik.calendar.android.dao.AimEntityDao;
import cn.cynevik.calendar.android.dao.EventReminderDao;
import cn.cynevik.calendar.android.dao.GoalAttachmentDao;
import cn.cynevik.calendar.android.dao.GoalCategoryDao;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;
import cn.cynevik.calendar.android.dao.GoalIntervalDao;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;
import cn.cynevik.calendar.android.dao.NoteAttachmentEntityDao;
import cn.cynevik.calendar.android.dao.NoteCategoryDao;
import cn.cynevik.calendar.android.dao.NoteDeltaEntityDao;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import cn.cynevik.calendar.android.dao.NoteMemberEntityDao;
import cn.cynevik.calendar.android.dao.NoteOTEntityDao;
import cn.cynevik.calendar.android.dao.NoteTagDao;
import cn.cynevik.calendar.android.dao.NoticeEntityDao;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.dao.PreferenceEntityDao;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarEventDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao;
import cn.cynevik.calendar.android.more.backup.OfflineData;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.dao2.DaoSession2;
import app.documents.TreeDocument;
import app.filter.AnnotationPresenceFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 备份导出器
 *
 * 负责将用户的数据导出为 ZIP 格式备份文件。
 *
 * ZIP 内容:
 * - database.json: OfflineData 数据库 JSON
 * - wm_settings.xml: 应用设置文件
 * - Slog/: 日志目录（其中 sync 子目录按 userId 过滤）
 *
 * 输出链: ZipOutputStream → CheckedOutputStream(CRC32) → BufferedOutputStream。
 */
public final class BackupExporter {

    /**
     * 导出备份到指定 URI
     *
     * @param context      应用上下文
     * @param userId       当前用户ID
     * @param withoutData  true 仅导出笔记相关数据; false 全量导出
     * @param file         目标 TreeDocument
     * @return true 成功，false 失败
     */
    public static boolean exportBackup(Context context, long userId,
                                       boolean withoutData, TreeDocument file) {
        // The single catch below turns every failure into a false return, so callers never learn
        // which step failed. That covers opening the stream, a query, serialization, a missing
        // settings file or an unreadable log file.
        try {
            // The stream comes from the ContentResolver, so the TreeDocument's URI can point at
            // any writable document provider. It is never closed on its own: closing the
            // ZipOutputStream in the try-with-resources closes the CheckedOutputStream, the
            // BufferedOutputStream and this stream in turn.
            OutputStream os = context.getContentResolver().openOutputStream(file.getUri());

            // ① 创建 ZIP 输出流: 外层 ZipOutputStream 写条目，中层 CheckedOutputStream 计算 CRC32，
            //    内层 BufferedOutputStream 用缓冲写出
            try (ZipOutputStream zos = new ZipOutputStream(
                    new CheckedOutputStream(
                            new BufferedOutputStream(os),
                            new CRC32()))) {

                // ② 导出数据库 JSON（从 DaoSession 查询 OfflineData 序列化）
                writeDatabaseJson(userId, withoutData, zos);

                // ③ 将应用设置文件打包入 ZIP（SharedPreferences XML）
                writeSettingsEntry(context, zos);

                // ④ 将日志目录打包入 ZIP（sync 目录下仅该 userId 的子项）
                writeLogDirectory(context, userId, zos);
            }

            // This return is reached only after the try-with-resources has closed the
            // ZipOutputStream, which writes the central directory and flushes the buffer. If that
            // final write fails, control still goes to the catch and the method returns false,
            // even though earlier bytes may already have reached the document.
            return true;
        } catch (Exception e) {
            // The exception is dropped. A partly written archive may remain at the target URI,
            // because nothing here deletes or truncates the document on failure.
            return false;
        }
    }

    /**
     * 导出数据库 JSON 条目
     * 将各表的数据序列化为 JSON 写入 ZIP 的 "database.json" 条目
     */
    private static void writeDatabaseJson(long userId, boolean withoutData,
                                           ZipOutputStream zos) throws IOException {
        // 构建离线数据对象: withoutData=true 仅保留笔记相关数据
        OfflineData offlineData = buildOfflineData(userId, withoutData);
        // 序列化为 JSON
        String json = createGson().toJson(offlineData);

        // 写入 ZIP 条目 database.json
        zos.putNextEntry(new ZipEntry("database.json"));
        // The entire JSON is built as one String and then encoded to a single UTF-8 byte array.
        // Memory use therefore grows with the total row count of every exported table, roughly
        // twice over while both copies exist.
        zos.write(json.getBytes(StandardCharsets.UTF_8));
        // closeEntry finishes the deflated data for database.json and records its CRC and sizes.
        // This must happen before writeSettingsEntry opens the next entry, so this entry always
        // comes first in the archive.
        zos.closeEntry();
    }

    /**
     * 构建 OfflineData 对象
     * 从应用 DaoSession 和 CalDAV DaoSession 分别加载实体
     */
    private static OfflineData buildOfflineData(long userId, boolean withoutData) {
        // 应用 DaoSession
        DaoSession2 globalSession = WMApplication.getInstance().getDaoSession();
        // CalDAV DaoSession
        DaoSession accountSession = WMApplication.getInstance().getCalDavProvider().getStore().getSession();

        // withoutData=true 时只导出笔记相关数据，其他全部为空列表
        if (withoutData) {
            // OfflineData takes its 32 lists by position, so this argument order must match its
            // constructor exactly, slot for slot, in both branches. Here only the seven note lists
            // are queried. Every other slot gets an immutable empty list rather than null, so the
            // JSON shape stays the same as in a full export.
            return new OfflineData(
                    Collections.emptyList(),   // schedules（空）
                    Collections.emptyList(),   // scheduleCategories（空）
                    Collections.emptyList(),   // plans（空）
                    Collections.emptyList(),   // planCategories（空）
                    Collections.emptyList(),   // planTemplets（空）
                    Collections.emptyList(),   // reminders（空）
                    Collections.emptyList(),   // subscribeHuangLi（空）
                    Collections.emptyList(),   // subscriptItems（空）
                    Collections.emptyList(),   // subscriptItemEvents（空）
                    Collections.emptyList(),   // goals（空）
                    Collections.emptyList(),   // goalAttachments（空）
                    Collections.emptyList(),   // goalCategories（空）
                    Collections.emptyList(),   // goalDays（空）
                    Collections.emptyList(),   // goalIntervals（空）
                    Collections.emptyList(),   // goalTemplates（空）
                    Collections.emptyList(),   // goalTemplateFavorites（空）
                    Collections.emptyList(),   // aims（空）
                    Collections.emptyList(),   // eventReminders（空）
                    Collections.emptyList(),   // notices（空）
                    loadNoteDetails(userId, globalSession),    // 笔记: 保留
                    loadNoteCategories(userId, globalSession),
                    loadNoteDeltas(userId, globalSession),
                    loadNoteAttachments(userId, globalSession),
                    loadNoteTags(userId, globalSession),
                    loadNoteMembers(userId, globalSession),
                    loadNoteOts(userId, globalSession),
                    Collections.emptyList(),   // preferences（空）
                    Collections.emptyList(),   // subscribeCalendars（空）
                    Collections.emptyList(),   // subscribeCalendarEvents（空）
                    Collections.emptyList(),   // caldavAccounts（空）
                    Collections.emptyList(),   // caldavCalendars（空）
                    Collections.emptyList()    // caldavEvents（空）
            );
        }

        // 全量导出: 从数据库加载所有表的实体数据
        return new OfflineData(
                loadSchedules(userId, globalSession),
                loadScheduleCategories(userId, globalSession),
                loadPlans(userId, globalSession),
                loadPlanCategories(userId, globalSession),
                loadPlanTemplets(userId, globalSession),
                loadReminders(userId, globalSession),
                loadHuangLiEntries(globalSession),
                loadSubscriptItems(userId, globalSession),
                loadSubscriptItemEvents(userId, globalSession),
                loadGoals(userId, globalSession),
                loadGoalAttachments(userId, globalSession),
                loadGoalCategories(userId, globalSession),
                loadGoalDays(userId, globalSession),
                loadGoalIntervals(userId, globalSession),
                loadGoalTemplates(globalSession),
                loadGoalTemplateFavorites(userId, globalSession),
                loadAims(userId, globalSession),
                loadEventReminders(userId, globalSession),
                loadNotices(userId, globalSession),
                loadNoteDetails(userId, globalSession),
                loadNoteCategories(userId, globalSession),
                loadNoteDeltas(userId, globalSession),
                loadNoteAttachments(userId, globalSession),
                loadNoteTags(userId, globalSession),
                loadNoteMembers(userId, globalSession),
                loadNoteOts(userId, globalSession),
                loadPreferences(userId, globalSession),
                loadSubscribeCalendars(userId, globalSession),
                loadSubscribeCalendarEvents(userId, globalSession),
                loadCalAccounts(accountSession),
                loadCalCalendars(accountSession),
                loadCalEvents(accountSession)
        );
    }

    // ==================== Gson 创建 ====================

    /**
     * 创建 Gson 实例，带 AnnotationPresenceFilter 排除策略
     * 并包含 Date 类型适配器
     */
    private static Gson createGson() {
        // A new Gson is built on every call. AnnotationPresenceFilter decides which entity fields
        // are skipped during toJson. The two Date registrations let the same configuration both
        // write and read Date fields, and only the writing side is used in this class.
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationPresenceFilter())  // 字段排除策略
                .registerTypeAdapter(Date.class, new DateSerializer())             // Date 序列化
                .registerTypeAdapter(Date.class, new DateDeserializer())           // Date 反序列化
                .create();
    }

    // ==================== 各数据表加载方法（除模板、黄历与 CalDAV 外均按 userId 过滤） ====================

    private static List<PreferenceEntity> loadPreferences(long userId, DaoSession2 globalSession) {
        // Each loader in this section follows one pattern: a query builder with a single equality
        // on the DAO's user column, then list() to load all matching rows at once. The rows come
        // in the DAO's default order with no sorting. An id with no rows yields an empty list,
        // never null.
        return globalSession.getPreferenceEntityDao().queryBuilder()
                .where(PreferenceEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * Fills the first OfflineData slot in the full export only. In the note-only branch this table
     * is skipped entirely, not queried and then discarded.
     */
    private static List<ScheduleEntity> loadSchedules(long userId, DaoSession2 globalSession) {
        return globalSession.getScheduleEntityDao().queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * The filter column here is the UserId property, not User_id as in the schedule loader above.
     * Each loader must use whichever property name its own generated DAO exposes.
     */
    private static List<ScheduleCategoryEntity> loadScheduleCategories(long userId, DaoSession2 globalSession) {
        return globalSession.getScheduleCategoryEntityDao().queryBuilder()
                .where(ScheduleCategoryEntityDao.Properties.UserId.eq(userId))
                .list();
    }

    /**
     * Plans, plan categories and plan templets are each filtered by their own User_id column. No
     * join links them to each other during export.
     */
    private static List<PlanEntity> loadPlans(long userId, DaoSession2 globalSession) {
        return globalSession.getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<PlanCategory> loadPlanCategories(long userId, DaoSession2 globalSession) {
        return globalSession.getPlanCategoryDao().queryBuilder()
                .where(PlanCategoryDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<PlanTempletEntity> loadPlanTemplets(long userId, DaoSession2 globalSession) {
        return globalSession.getPlanTempletEntityDao().queryBuilder()
                .where(PlanTempletEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * Reminder rows are loaded on their own user filter. Their association with schedules or plans
     * is kept only through whatever ids the entities carry into the JSON.
     */
    private static List<RemindEntity> loadReminders(long userId, DaoSession2 globalSession) {
        return globalSession.getRemindEntityDao().queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * Subscription items and their events are queried separately, each filtered by its own user
     * column, and are written as two independent lists.
     */
    private static List<SubscriptItemEntity> loadSubscriptItems(long userId, DaoSession2 globalSession) {
        return globalSession.getSubscriptItemEntityDao().queryBuilder()
                .where(SubscriptItemEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<SubscriptItemEventEntity> loadSubscriptItemEvents(long userId, DaoSession2 globalSession) {
        return globalSession.getSubscriptItemEventEntityDao().queryBuilder()
                .where(SubscriptItemEventEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * ICS subscription calendars and their events are filtered on a UserId property. Both lists
     * stay empty in the note-only branch.
     */
    private static List<SubscribeIcsCalendar> loadSubscribeCalendars(long userId, DaoSession2 globalSession) {
        return globalSession.getSubscribeIcsCalendarDao().queryBuilder()
                .where(SubscribeIcsCalendarDao.Properties.UserId.eq(userId))
                .list();
    }

    private static List<SubscribeIcsCalendarEvent> loadSubscribeCalendarEvents(long userId, DaoSession2 globalSession) {
        return globalSession.getSubscribeIcsCalendarEventDao().queryBuilder()
                .where(SubscribeIcsCalendarEventDao.Properties.UserId.eq(userId))
                .list();
    }

    /**
     * EventReminderDao uses UserId for its filter, unlike NoticeEntityDao just below, which uses
     * User_id.
     */
    private static List<EventReminder> loadEventReminders(long userId, DaoSession2 globalSession) {
        return globalSession.getEventReminderDao().queryBuilder()
                .where(EventReminderDao.Properties.UserId.eq(userId))
                .list();
    }

    private static List<NoticeEntity> loadNotices(long userId, DaoSession2 globalSession) {
        return globalSession.getNoticeEntityDao().queryBuilder()
                .where(NoticeEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * Aims and every goal table are exported only in the full branch, each filtered by User_id.
     */
    private static List<AimEntity> loadAims(long userId, DaoSession2 globalSession) {
        return globalSession.getAimEntityDao().queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * This loader and the goal loaders that follow each run one query. For the goal tables, five
     * of them apply the user filter.
     */
    private static List<Goal> loadGoals(long userId, DaoSession2 globalSession) {
        return globalSession.getGoalDao().queryBuilder()
                .where(GoalDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<GoalAttachment> loadGoalAttachments(long userId, DaoSession2 globalSession) {
        return globalSession.getGoalAttachmentDao().queryBuilder()
                .where(GoalAttachmentDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<GoalCategory> loadGoalCategories(long userId, DaoSession2 globalSession) {
        return globalSession.getGoalCategoryDao().queryBuilder()
                .where(GoalCategoryDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<GoalDay> loadGoalDays(long userId, DaoSession2 globalSession) {
        return globalSession.getGoalDayDao().queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<GoalInterval> loadGoalIntervals(long userId, DaoSession2 globalSession) {
        return globalSession.getGoalIntervalDao().queryBuilder()
                .where(GoalIntervalDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * Called only from the full export, and passed into the goalTemplates slot.
     */
    private static List<GoalTemplate> loadGoalTemplates(DaoSession2 globalSession) {
        // 目标模板不按用户过滤
        return globalSession.getGoalTemplateDao().queryBuilder()
                .list();
    }

    private static List<GoalTemplateFavorites> loadGoalTemplateFavorites(long userId, DaoSession2 globalSession) {
        return globalSession.getGoalTemplateFavoritesDao().queryBuilder()
                .where(GoalTemplateFavoritesDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * No user filter is applied, so every row in the HuangLi table goes into the backup whatever
     * userId is given.
     */
    private static List<HuangLiEntity> loadHuangLiEntries(DaoSession2 globalSession) {
        return globalSession.getHuangLiEntityDao().queryBuilder()
                .list();
    }

    // 笔记相关实体: 全部按 userId 过滤
    private static List<NoteAttachmentEntity> loadNoteAttachments(long userId, DaoSession2 globalSession) {
        // These note loaders are the only queries both branches of buildOfflineData run. A change
        // here affects the note-only export as well as the full one.
        return globalSession.getNoteAttachmentEntityDao().queryBuilder()
                .where(NoteAttachmentEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<NoteCategory> loadNoteCategories(long userId, DaoSession2 globalSession) {
        return globalSession.getNoteCategoryDao().queryBuilder()
                .where(NoteCategoryDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<NoteDeltaEntity> loadNoteDeltas(long userId, DaoSession2 globalSession) {
        return globalSession.getNoteDeltaEntityDao().queryBuilder()
                .where(NoteDeltaEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * Note details fill the first note slot in both OfflineData calls. Both calls pass the same
     * seven loaders in the same order.
     */
    private static List<NoteDetail> loadNoteDetails(long userId, DaoSession2 globalSession) {
        return globalSession.getNoteDetailDao().queryBuilder()
                .where(NoteDetailDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<NoteMemberEntity> loadNoteMembers(long userId, DaoSession2 globalSession) {
        return globalSession.getNoteMemberEntityDao().queryBuilder()
                .where(NoteMemberEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    private static List<NoteOTEntity> loadNoteOts(long userId, DaoSession2 globalSession) {
        return globalSession.getNoteOTEntityDao().queryBuilder()
                .where(NoteOTEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * NoteTagDao filters on UserId, while the other note DAOs use User_id.
     */
    private static List<NoteTag> loadNoteTags(long userId, DaoSession2 globalSession) {
        return globalSession.getNoteTagDao().queryBuilder()
                .where(NoteTagDao.Properties.UserId.eq(userId))
                .list();
    }

    /**
     * The three CalDAV loaders read from the separate CalDAV session and apply no user filter.
     * Every account, calendar and event stored there is exported, in the full branch only.
     */
    private static List<CalAccount> loadCalAccounts(DaoSession accountSession) {
        return accountSession.getCalAccountDao().queryBuilder()
                .list();
    }

    private static List<CalCalendar> loadCalCalendars(DaoSession accountSession) {
        return accountSession.getCalCalendarDao().queryBuilder()
                .list();
    }

    /**
     * Events are loaded without any paging, so all rows are held in memory before serialization.
     */
    private static List<CalEvent> loadCalEvents(DaoSession accountSession) {
        return accountSession.getCalEventDao().queryBuilder()
                .list();
    }

    // ==================== 文件导出辅助 ====================

    /**
     * 将应用设置文件写入 ZIP
     * 从文件系统读取 wm_settings.xml（SharedPreferences XML）并写入 ZIP 条目
     */
    private static void writeSettingsEntry(Context context, ZipOutputStream zos) throws IOException {
        // SharedPreferences 存储在 /data/data/<package>/shared_prefs/ 目录
        File sharedPrefs = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        // getFilesDir's parent is the app's data directory, and shared_prefs sits beside files
        // there. If wm_settings.xml does not exist, FileInputStream throws after the entry has
        // been opened, and the whole export returns false.
        File settingsFile = new File(sharedPrefs, "wm_settings.xml");

        // 以流式读取方式写入 ZIP 条目
        zos.putNextEntry(new ZipEntry("wm_settings.xml"));
        // The file is copied in 1024-byte chunks, so its size does not affect memory use.
        try (FileInputStream fis = new FileInputStream(settingsFile)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file. The > 0 test stops the loop there, and a zero-length
            // read would also end it.
            while ((len = fis.read(buf)) > 0) {
                zos.write(buf, 0, len);
            }
        }
        // Closing this entry before writeLogDirectory runs keeps wm_settings.xml a complete,
        // separate entry at the archive root.
        zos.closeEntry();
    }

    /**
     * 将 Slog 日志目录写入 ZIP
     * 其中 sync 目录仅打包名称等于当前 userId 的子项（按用户隔离同步日志）
     */
    private static void writeLogDirectory(Context context, long userId, ZipOutputStream zos) throws IOException {
        // The log folder lives under getFilesDir, unlike the settings file, which is found beside
        // it.
        File logDir = new File(context.getFilesDir(), "Slog");
        if (!logDir.exists()) return;  // 日志目录不存在则跳过

        // Passing a null parent makes the root entry simply "Slog/". Every nested entry is then
        // built from that prefix.
        writeDirectory(userId, null, logDir, zos);
    }

    /**
     * 递归将目录写入 ZIP
     * 对于 "sync" 目录，仅包含名称与当前 userId 匹配的子项（用户隔离）
     *
     * @param userId  当前用户ID，用于过滤同步目录
     * @param parent  父路径（null 表示根目录）
     * @param dir     当前目录
     * @param zos     ZIP 输出流
     */
    private static void writeDirectory(long userId, String parent, File dir, ZipOutputStream zos) throws IOException {
        // list() returns null when dir is not a directory or cannot be read. That case writes
        // nothing, with no directory entry and no exception.
        String[] children = dir.list();
        if (children == null) return;

        // Arrays.asList is a fixed-size view. The sync filter below replaces this list with a new
        // one instead of removing items from it.
        List<String> files = Arrays.asList(children);

        String name = dir.getName();
        // 对 sync 目录: 仅包含名称等于 userId（字符串化）的子项
        if ("sync".equals(name)) {
            // For userId 42, children "42", "7" and "log.txt" reduce to just "42". The comparison
            // is exact, so "042" would not match.
            List<String> filterFiles = new ArrayList<>();
            for (String child : files) {
                if (String.valueOf(userId).equals(child)) {
                    filterFiles.add(child);
                }
            }
            files = filterFiles;
        }

        // An empty or fully filtered directory gets no entry at all. For example, a sync folder
        // with no child for this user disappears from the archive entirely.
        if (files.isEmpty()) return;

        // 拼接完整路径: parent/name
        if (parent != null) {
            // Recursive calls always pass a path ending in "/", so the first branch is the one
            // taken. For example, parent "Slog/" and name "sync" give "Slog/sync".
            String basePath = parent.endsWith("/")
                    ? parent + name
                    : parent + "/" + name;
            name = basePath;
        }

        // 确保 ZIP 路径以 "/" 结尾（目录标记）
        String path = name.endsWith("/")
                ? name
                : name + "/";

        // 创建目录条目
        zos.putNextEntry(new ZipEntry(path));

        // 递归写入文件和子目录
        for (String child : files) {
            // Each child is resolved against the real directory, while its ZIP name is built from
            // path. The file-system layout and the archive layout therefore stay in step.
            File file = new File(dir, child);
            if (file.isDirectory()) {
                // The child directory receives this directory's full path as its parent, so it
                // builds an entry name such as "Slog/sync/42/".
                writeDirectory(userId, path, file, zos);
            } else {
                // Files are written directly under this directory's path, with no filtering other
                // than the sync rule above.
                writeFile(path, file, zos);
            }
        }
        // Because putNextEntry ends any open entry, the directory entry was already ended by the
        // first child's putNextEntry. This call then has nothing to close, unless no child wrote
        // an entry.
        zos.closeEntry();
    }

    /**
     * 将单个文件写入 ZIP
     */
    private static void writeFile(String path, File file, ZipOutputStream zos) throws IOException {
        // The entry name joins the directory path and the bare file name. For example,
        // "Slog/sync/42/" plus "a.log" gives "Slog/sync/42/a.log".
        zos.putNextEntry(new ZipEntry(path + file.getName()));
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) > 0) {
                // As in the settings copy, a 1024-byte buffer streams the file, so large logs are
                // never loaded into memory whole.
                zos.write(buf, 0, len);
            }
        }
        // Closing the file entry here finishes its compressed data and CRC before the next sibling
        // or the enclosing directory continues.
        zos.closeEntry();
    }
}
