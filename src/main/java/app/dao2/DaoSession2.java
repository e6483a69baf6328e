/*
 * Builds and hands out one greenDAO data access object per stored entity type, all sharing one
 * Database through this session. The constructor makes three passes over the same 55 entries.
 * First it clones each DaoConfig from the caller's map and prepares its identity scope. Then it
 * builds each Dao from its cloned config and this session, and finally registers each Dao under an
 * entity class so the base class's generic calls can find it. The Dao fields are final and set
 * only in that constructor, so the getters just return them.
 */
package app.dao2;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalAttachment;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.entity.GoalInterval;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity;
import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.assistant.android.notes.entity.NoteDeltaEntity;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.assistant.android.notes.entity.NoteOTEntity;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;
import cn.cynevik.assistant.android.notes.entity.PageDelta;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.entity.Relation;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendarEvent;
import cn.cynevik.calendar.android.dao.AiChatHistoryDao;
import cn.cynevik.calendar.android.dao.AimEntityDao;
import cn.cynevik.calendar.android.dao.CalendarSchWidgetSettingDao;
import cn.cynevik.calendar.android.dao.CalendarTodayWidgetSettingDao;
import cn.cynevik.calendar.android.dao.CalendarWidgetSettingDao;
import cn.cynevik.calendar.android.dao.ContactEntityDao;
import cn.cynevik.calendar.android.dao.ContactRequestEntityDao;
import cn.cynevik.calendar.android.dao.EventReminderDao;
import cn.cynevik.calendar.android.dao.ExtCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ExtContentEntityDao;
import cn.cynevik.calendar.android.dao.FestivalEntityDao;
import cn.cynevik.calendar.android.dao.GoalAttachmentDao;
import cn.cynevik.calendar.android.dao.GoalCategoryDao;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;
import cn.cynevik.calendar.android.dao.GoalIntervalDao;
import cn.cynevik.calendar.android.dao.GoalListWidgetSettingDao;
import cn.cynevik.calendar.android.dao.GoalTemplateDao;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;
import cn.cynevik.calendar.android.dao.GoalWidgetSettingDao;
import cn.cynevik.calendar.android.dao.HuangLiEntityDao;
import cn.cynevik.calendar.android.dao.LocalFestivalEntityDao;
import cn.cynevik.calendar.android.dao.MessageDialogEntityDao;
import cn.cynevik.calendar.android.dao.MessageEntityDao;
import cn.cynevik.calendar.android.dao.MessageItemEntityDao;
import cn.cynevik.calendar.android.dao.NoteAttachmentEntityDao;
import cn.cynevik.calendar.android.dao.NoteCategoryDao;
import cn.cynevik.calendar.android.dao.NoteDeltaEntityDao;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import cn.cynevik.calendar.android.dao.NoteMemberEntityDao;
import cn.cynevik.calendar.android.dao.NoteOTEntityDao;
import cn.cynevik.calendar.android.dao.NoteTagDao;
import cn.cynevik.calendar.android.dao.NoteWidgetSettingDao;
import cn.cynevik.calendar.android.dao.NoticeEntityDao;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PageDeltaDao;
import cn.cynevik.calendar.android.dao.PageTextDao;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.dao.PreferenceEntityDao;
import cn.cynevik.calendar.android.dao.RelationDao;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.dao.ReminderCardWidgetSettingDao;
import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarEventDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao;
import cn.cynevik.calendar.android.dao.TimeNoteEntityDao;
import cn.cynevik.calendar.android.dao.TodoGrade4WidgetSettingDao;
import cn.cynevik.calendar.android.dao.TodoWidgetSettingDao;
import cn.cynevik.calendar.android.dao.ToolsWidgetSettingDao;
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

import app.model7.ScheduleItem2;

import app.message.MessageItem;
import app.message.ChatMessage;

import app.model10.Category;
import app.model10.Content;

import app.model2.ContactEntity;
import app.model2.SummaryEntity;
import app.model2.RecordEntity;

import app.model5.NoteItem;

import layoutitem.ItemStyle;
import layoutitem.ItemLayout;
import layoutitem.ItemAnimation;
import layoutitem.DurationItem;
import layoutitem.CategoryItem;
import layoutitem.ListItem;
import layoutitem.PlanItem;
import layoutitem.PlanItemExtended;
import layoutitem.WidgetItem;

import festival.FestivalEntity;
import festival.AnniversaryEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A greenDAO session over one Database, holding one Dao for each of 55 entity types. Each entity
 * appears in six places that must stay in step: a config field, a Dao field, a
 * clone-and-initIdentityScope block in the constructor, a Dao construction line, a registerDao line and a getter. The first five
 * lists follow one common order. The getters are sorted alphabetically by name instead, so a new
 * entity's getter goes in its sorted position rather than at the end.
 */
public class DaoSession2 extends AbstractDaoSession {

    /**
     * One cloned DaoConfig per Dao, owned by this session alone. Every field is final, so the
     * compiler rejects the class if a constructor path leaves one unassigned or assigns it twice.
     * Adding a config field without its clone step therefore fails at build time rather than at
     * run time.
     */
    private final DaoConfig aiChatHistoryDaoConfig;
    private final DaoConfig messageDialogEntityDaoConfig;
    private final DaoConfig messageItemEntityDaoConfig;
    private final DaoConfig aimEntityDaoConfig;
    private final DaoConfig extCategoryEntityDaoConfig;
    private final DaoConfig extContentEntityDaoConfig;
    private final DaoConfig contactEntityDaoConfig;
    private final DaoConfig contactRequestEntityDaoConfig;
    private final DaoConfig messageEntityDaoConfig;
    private final DaoConfig timeNoteEntityDaoConfig;
    /**
     * The seven configs whose Dao names begin with Goal stay adjacent here, in the Dao fields, the
     * clone steps, the constructions and the registrations. Their getters are spread out, because
     * GoalListWidgetSettingDao and GoalWidgetSettingDao sort in among them.
     */
    private final DaoConfig goalDaoConfig;
    private final DaoConfig goalAttachmentDaoConfig;
    private final DaoConfig goalCategoryDaoConfig;
    private final DaoConfig goalDayDaoConfig;
    private final DaoConfig goalIntervalDaoConfig;
    private final DaoConfig goalTemplateDaoConfig;
    private final DaoConfig goalTemplateFavoritesDaoConfig;
    /**
     * Ten widget-setting configs, from calendarSch through tools. At registration each of their
     * Daos is keyed by a class from the layoutitem package, not by a class named after the
     * setting.
     */
    private final DaoConfig calendarSchWidgetSettingDaoConfig;
    private final DaoConfig calendarTodayWidgetSettingDaoConfig;
    private final DaoConfig calendarWidgetSettingDaoConfig;
    private final DaoConfig goalListWidgetSettingDaoConfig;
    private final DaoConfig goalWidgetSettingDaoConfig;
    private final DaoConfig noteWidgetSettingDaoConfig;
    private final DaoConfig reminderCardWidgetSettingDaoConfig;
    private final DaoConfig todoGrade4WidgetSettingDaoConfig;
    private final DaoConfig todoWidgetSettingDaoConfig;
    private final DaoConfig toolsWidgetSettingDaoConfig;
    private final DaoConfig preferenceEntityDaoConfig;
    /**
     * Seven configs whose Dao names begin with Note, followed by four for Page and one for
     * Relation, in the same order as in every other list.
     */
    private final DaoConfig noteAttachmentEntityDaoConfig;
    private final DaoConfig noteCategoryDaoConfig;
    private final DaoConfig noteDeltaEntityDaoConfig;
    private final DaoConfig noteDetailDaoConfig;
    private final DaoConfig noteMemberEntityDaoConfig;
    private final DaoConfig noteOTEntityDaoConfig;
    private final DaoConfig noteTagDaoConfig;
    private final DaoConfig pageDaoConfig;
    private final DaoConfig pageAttachmentDaoConfig;
    private final DaoConfig pageDeltaDaoConfig;
    private final DaoConfig pageTextDaoConfig;
    private final DaoConfig relationDaoConfig;
    /**
     * The two ICS subscription configs. Their Daos are the only ones registered under the
     * bind.entity classes SubscribeIcsCalendar and SubscribeIcsCalendarEvent.
     */
    private final DaoConfig subscribeIcsCalendarDaoConfig;
    private final DaoConfig subscribeIcsCalendarEventDaoConfig;
    /**
     * localFestivalEntityDaoConfig belongs to the Dao that is later registered under
     * AnniversaryEntity, so the names of the config and the entity class do not match.
     */
    private final DaoConfig festivalEntityDaoConfig;
    private final DaoConfig localFestivalEntityDaoConfig;
    private final DaoConfig eventReminderDaoConfig;
    private final DaoConfig noticeEntityDaoConfig;
    private final DaoConfig planCategoryDaoConfig;
    private final DaoConfig planEntityDaoConfig;
    private final DaoConfig planTempletEntityDaoConfig;
    private final DaoConfig remindEntityDaoConfig;
    private final DaoConfig scheduleCategoryEntityDaoConfig;
    private final DaoConfig scheduleEntityDaoConfig;
    /**
     * Last three configs. subscriptItemEventEntityDaoConfig is the final entry in the common order
     * that the class comment describes.
     */
    private final DaoConfig huangLiEntityDaoConfig;
    private final DaoConfig subscriptItemEntityDaoConfig;
    private final DaoConfig subscriptItemEventEntityDaoConfig;

    /**
     * The Daos are typed by their concrete classes rather than AbstractDao, so each getter hands
     * back the type with its own generated members. Each is constructed with this session, so all
     * of them work over the Database given to the constructor.
     */
    private final AiChatHistoryDao aiChatHistoryDao;
    private final MessageDialogEntityDao messageDialogEntityDao;
    private final MessageItemEntityDao messageItemEntityDao;
    private final AimEntityDao aimEntityDao;
    private final ExtCategoryEntityDao extCategoryEntityDao;
    private final ExtContentEntityDao extContentEntityDao;
    private final ContactEntityDao contactEntityDao;
    private final ContactRequestEntityDao contactRequestEntityDao;
    private final MessageEntityDao messageEntityDao;
    private final TimeNoteEntityDao timeNoteEntityDao;
    private final GoalDao goalDao;
    private final GoalAttachmentDao goalAttachmentDao;
    private final GoalCategoryDao goalCategoryDao;
    private final GoalDayDao goalDayDao;
    private final GoalIntervalDao goalIntervalDao;
    private final GoalTemplateDao goalTemplateDao;
    private final GoalTemplateFavoritesDao goalTemplateFavoritesDao;
    private final CalendarSchWidgetSettingDao calendarSchWidgetSettingDao;
    private final CalendarTodayWidgetSettingDao calendarTodayWidgetSettingDao;
    private final CalendarWidgetSettingDao calendarWidgetSettingDao;
    private final GoalListWidgetSettingDao goalListWidgetSettingDao;
    private final GoalWidgetSettingDao goalWidgetSettingDao;
    private final NoteWidgetSettingDao noteWidgetSettingDao;
    private final ReminderCardWidgetSettingDao reminderCardWidgetSettingDao;
    private final TodoGrade4WidgetSettingDao todoGrade4WidgetSettingDao;
    private final TodoWidgetSettingDao todoWidgetSettingDao;
    private final ToolsWidgetSettingDao toolsWidgetSettingDao;
    private final PreferenceEntityDao preferenceEntityDao;
    private final NoteAttachmentEntityDao noteAttachmentEntityDao;
    private final NoteCategoryDao noteCategoryDao;
    private final NoteDeltaEntityDao noteDeltaEntityDao;
    private final NoteDetailDao noteDetailDao;
    private final NoteMemberEntityDao noteMemberEntityDao;
    private final NoteOTEntityDao noteOTEntityDao;
    private final NoteTagDao noteTagDao;
    private final PageDao pageDao;
    private final PageAttachmentDao pageAttachmentDao;
    private final PageDeltaDao pageDeltaDao;
    private final PageTextDao pageTextDao;
    private final RelationDao relationDao;
    private final SubscribeIcsCalendarDao subscribeIcsCalendarDao;
    private final SubscribeIcsCalendarEventDao subscribeIcsCalendarEventDao;
    private final FestivalEntityDao festivalEntityDao;
    private final LocalFestivalEntityDao localFestivalEntityDao;
    private final EventReminderDao eventReminderDao;
    private final NoticeEntityDao noticeEntityDao;
    private final PlanCategoryDao planCategoryDao;
    private final PlanEntityDao planEntityDao;
    private final PlanTempletEntityDao planTempletEntityDao;
    private final RemindEntityDao remindEntityDao;
    private final ScheduleCategoryEntityDao scheduleCategoryEntityDao;
    private final ScheduleEntityDao scheduleEntityDao;
    private final HuangLiEntityDao huangLiEntityDao;
    private final SubscriptItemEntityDao subscriptItemEntityDao;
    private final SubscriptItemEventEntityDao subscriptItemEventEntityDao;

    /**
     * Builds all 55 Daos of this session from daoConfigMap. The map is keyed by Dao class, while
     * the registrations further down are keyed by entity class. It must hold an entry for every
     * one of the 55 Dao classes looked up below. If a key is missing, get returns null, the
     * chained clone() throws NullPointerException, and the session is never created. The same type
     * is passed to initIdentityScope on every config, so all Daos of one session are prepared with one value. This
     * constructor only reads the map and never puts or removes entries.
     */
    public DaoSession2(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores db in the base session. Java requires this call first. It must also come before
        // the Dao constructions below, because those pass this to every Dao, and the base state
        // must exist by then.
        super(db);

        // Each config field takes the object returned by clone(), not the map entry itself.
        // initIdentityScope(type) is then called on that returned object. For every entity the
        // order is fixed: clone, then initIdentityScope(type), then, further down, the Dao is built
        // from the field. A Dao built before initIdentityScope(type) ran would receive its config
        // without that step.
        aiChatHistoryDaoConfig = daoConfigMap.get(AiChatHistoryDao.class).clone();
        // With IdentityScopeType.None the config gets no identity scope, so each load builds fresh
        // entity objects. With Session the config gets its own scope, and repeated loads of one
        // key through this Dao can return the same object. Because the scope sits on the clone, a
        // second session built from the same map gets a separate scope.
        aiChatHistoryDaoConfig.initIdentityScope(type);

        // Worked failure case: if the map has no MessageDialogEntityDao.class key, the
        // aiChatHistory step above has already finished. The get here returns null, clone() throws
        // NullPointerException, and the half-built session is discarded before any Dao exists.
        messageDialogEntityDaoConfig = daoConfigMap.get(MessageDialogEntityDao.class).clone();
        messageDialogEntityDaoConfig.initIdentityScope(type);

        messageItemEntityDaoConfig = daoConfigMap.get(MessageItemEntityDao.class).clone();
        messageItemEntityDaoConfig.initIdentityScope(type);

        aimEntityDaoConfig = daoConfigMap.get(AimEntityDao.class).clone();
        aimEntityDaoConfig.initIdentityScope(type);

        extCategoryEntityDaoConfig = daoConfigMap.get(ExtCategoryEntityDao.class).clone();
        extCategoryEntityDaoConfig.initIdentityScope(type);

        extContentEntityDaoConfig = daoConfigMap.get(ExtContentEntityDao.class).clone();
        extContentEntityDaoConfig.initIdentityScope(type);

        contactEntityDaoConfig = daoConfigMap.get(ContactEntityDao.class).clone();
        contactEntityDaoConfig.initIdentityScope(type);

        contactRequestEntityDaoConfig = daoConfigMap.get(ContactRequestEntityDao.class).clone();
        contactRequestEntityDaoConfig.initIdentityScope(type);

        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        timeNoteEntityDaoConfig = daoConfigMap.get(TimeNoteEntityDao.class).clone();
        timeNoteEntityDaoConfig.initIdentityScope(type);

        // The class literal passed to get and the field assigned must name the same Dao. A copied
        // block with only the field renamed would give two fields clones of one map entry, and
        // later the wrong config would reach its Dao.
        goalDaoConfig = daoConfigMap.get(GoalDao.class).clone();
        goalDaoConfig.initIdentityScope(type);

        goalAttachmentDaoConfig = daoConfigMap.get(GoalAttachmentDao.class).clone();
        goalAttachmentDaoConfig.initIdentityScope(type);

        goalCategoryDaoConfig = daoConfigMap.get(GoalCategoryDao.class).clone();
        goalCategoryDaoConfig.initIdentityScope(type);

        goalDayDaoConfig = daoConfigMap.get(GoalDayDao.class).clone();
        goalDayDaoConfig.initIdentityScope(type);

        goalIntervalDaoConfig = daoConfigMap.get(GoalIntervalDao.class).clone();
        goalIntervalDaoConfig.initIdentityScope(type);

        goalTemplateDaoConfig = daoConfigMap.get(GoalTemplateDao.class).clone();
        goalTemplateDaoConfig.initIdentityScope(type);

        goalTemplateFavoritesDaoConfig = daoConfigMap.get(GoalTemplateFavoritesDao.class).clone();
        goalTemplateFavoritesDaoConfig.initIdentityScope(type);

        // The lookup key is the Dao class, CalendarSchWidgetSettingDao, not ItemStyle, the class
        // this Dao is registered under below. A map keyed by entity classes would return null
        // here.
        calendarSchWidgetSettingDaoConfig = daoConfigMap.get(CalendarSchWidgetSettingDao.class).clone();
        calendarSchWidgetSettingDaoConfig.initIdentityScope(type);

        calendarTodayWidgetSettingDaoConfig = daoConfigMap.get(CalendarTodayWidgetSettingDao.class).clone();
        calendarTodayWidgetSettingDaoConfig.initIdentityScope(type);

        calendarWidgetSettingDaoConfig = daoConfigMap.get(CalendarWidgetSettingDao.class).clone();
        calendarWidgetSettingDaoConfig.initIdentityScope(type);

        goalListWidgetSettingDaoConfig = daoConfigMap.get(GoalListWidgetSettingDao.class).clone();
        goalListWidgetSettingDaoConfig.initIdentityScope(type);

        goalWidgetSettingDaoConfig = daoConfigMap.get(GoalWidgetSettingDao.class).clone();
        goalWidgetSettingDaoConfig.initIdentityScope(type);

        noteWidgetSettingDaoConfig = daoConfigMap.get(NoteWidgetSettingDao.class).clone();
        noteWidgetSettingDaoConfig.initIdentityScope(type);

        reminderCardWidgetSettingDaoConfig = daoConfigMap.get(ReminderCardWidgetSettingDao.class).clone();
        reminderCardWidgetSettingDaoConfig.initIdentityScope(type);

        todoGrade4WidgetSettingDaoConfig = daoConfigMap.get(TodoGrade4WidgetSettingDao.class).clone();
        todoGrade4WidgetSettingDaoConfig.initIdentityScope(type);

        todoWidgetSettingDaoConfig = daoConfigMap.get(TodoWidgetSettingDao.class).clone();
        todoWidgetSettingDaoConfig.initIdentityScope(type);

        toolsWidgetSettingDaoConfig = daoConfigMap.get(ToolsWidgetSettingDao.class).clone();
        toolsWidgetSettingDaoConfig.initIdentityScope(type);

        // preferenceEntityDaoConfig comes between the widget group and the note group. Keeping
        // that position matches the Dao field, construction and registration lists, which is how
        // the lists stay in step.
        preferenceEntityDaoConfig = daoConfigMap.get(PreferenceEntityDao.class).clone();
        preferenceEntityDaoConfig.initIdentityScope(type);

        noteAttachmentEntityDaoConfig = daoConfigMap.get(NoteAttachmentEntityDao.class).clone();
        noteAttachmentEntityDaoConfig.initIdentityScope(type);

        noteCategoryDaoConfig = daoConfigMap.get(NoteCategoryDao.class).clone();
        noteCategoryDaoConfig.initIdentityScope(type);

        noteDeltaEntityDaoConfig = daoConfigMap.get(NoteDeltaEntityDao.class).clone();
        noteDeltaEntityDaoConfig.initIdentityScope(type);

        noteDetailDaoConfig = daoConfigMap.get(NoteDetailDao.class).clone();
        noteDetailDaoConfig.initIdentityScope(type);

        noteMemberEntityDaoConfig = daoConfigMap.get(NoteMemberEntityDao.class).clone();
        noteMemberEntityDaoConfig.initIdentityScope(type);

        noteOTEntityDaoConfig = daoConfigMap.get(NoteOTEntityDao.class).clone();
        noteOTEntityDaoConfig.initIdentityScope(type);

        noteTagDaoConfig = daoConfigMap.get(NoteTagDao.class).clone();
        noteTagDaoConfig.initIdentityScope(type);

        // Four Page configs follow. Each one is cloned separately, so the Page Daos never share a
        // config object or an identity scope.
        pageDaoConfig = daoConfigMap.get(PageDao.class).clone();
        pageDaoConfig.initIdentityScope(type);

        pageAttachmentDaoConfig = daoConfigMap.get(PageAttachmentDao.class).clone();
        pageAttachmentDaoConfig.initIdentityScope(type);

        pageDeltaDaoConfig = daoConfigMap.get(PageDeltaDao.class).clone();
        pageDeltaDaoConfig.initIdentityScope(type);

        pageTextDaoConfig = daoConfigMap.get(PageTextDao.class).clone();
        pageTextDaoConfig.initIdentityScope(type);

        relationDaoConfig = daoConfigMap.get(RelationDao.class).clone();
        relationDaoConfig.initIdentityScope(type);

        subscribeIcsCalendarDaoConfig = daoConfigMap.get(SubscribeIcsCalendarDao.class).clone();
        subscribeIcsCalendarDaoConfig.initIdentityScope(type);

        subscribeIcsCalendarEventDaoConfig = daoConfigMap.get(SubscribeIcsCalendarEventDao.class).clone();
        subscribeIcsCalendarEventDaoConfig.initIdentityScope(type);

        // festivalEntityDao is keyed by the festival.FestivalEntity class at registration. The
        // config lookup here uses only FestivalEntityDao.class and knows nothing of entity
        // classes.
        festivalEntityDaoConfig = daoConfigMap.get(FestivalEntityDao.class).clone();
        festivalEntityDaoConfig.initIdentityScope(type);

        localFestivalEntityDaoConfig = daoConfigMap.get(LocalFestivalEntityDao.class).clone();
        localFestivalEntityDaoConfig.initIdentityScope(type);

        eventReminderDaoConfig = daoConfigMap.get(EventReminderDao.class).clone();
        eventReminderDaoConfig.initIdentityScope(type);

        noticeEntityDaoConfig = daoConfigMap.get(NoticeEntityDao.class).clone();
        noticeEntityDaoConfig.initIdentityScope(type);

        planCategoryDaoConfig = daoConfigMap.get(PlanCategoryDao.class).clone();
        planCategoryDaoConfig.initIdentityScope(type);

        planEntityDaoConfig = daoConfigMap.get(PlanEntityDao.class).clone();
        planEntityDaoConfig.initIdentityScope(type);

        planTempletEntityDaoConfig = daoConfigMap.get(PlanTempletEntityDao.class).clone();
        planTempletEntityDaoConfig.initIdentityScope(type);

        remindEntityDaoConfig = daoConfigMap.get(RemindEntityDao.class).clone();
        remindEntityDaoConfig.initIdentityScope(type);

        scheduleCategoryEntityDaoConfig = daoConfigMap.get(ScheduleCategoryEntityDao.class).clone();
        scheduleCategoryEntityDaoConfig.initIdentityScope(type);

        scheduleEntityDaoConfig = daoConfigMap.get(ScheduleEntityDao.class).clone();
        scheduleEntityDaoConfig.initIdentityScope(type);

        // huangLiEntityDaoConfig goes through the same clone-then-init pair as the rest. No entry
        // here is handled differently, so a new entity needs only another copy of this two-line
        // pattern.
        huangLiEntityDaoConfig = daoConfigMap.get(HuangLiEntityDao.class).clone();
        huangLiEntityDaoConfig.initIdentityScope(type);

        subscriptItemEntityDaoConfig = daoConfigMap.get(SubscriptItemEntityDao.class).clone();
        subscriptItemEntityDaoConfig.initIdentityScope(type);

        // Last clone step. From here on all 55 configs exist and are prepared, so every Dao
        // construction below gets a config on which initIdentityScope has already run.
        subscriptItemEventEntityDaoConfig = daoConfigMap.get(SubscriptItemEventEntityDao.class).clone();
        subscriptItemEventEntityDaoConfig.initIdentityScope(type);

        // Each Dao receives this while the constructor is still running. Any getter of this
        // session called from inside one of these Dao constructors returns null for the Daos
        // assigned further down the list. For example, getGoalDao() returns null while
        // aiChatHistoryDao is being built.
        aiChatHistoryDao = new AiChatHistoryDao(aiChatHistoryDaoConfig, this);
        messageDialogEntityDao = new MessageDialogEntityDao(messageDialogEntityDaoConfig, this);
        messageItemEntityDao = new MessageItemEntityDao(messageItemEntityDaoConfig, this);
        aimEntityDao = new AimEntityDao(aimEntityDaoConfig, this);
        extCategoryEntityDao = new ExtCategoryEntityDao(extCategoryEntityDaoConfig, this);
        extContentEntityDao = new ExtContentEntityDao(extContentEntityDaoConfig, this);
        contactEntityDao = new ContactEntityDao(contactEntityDaoConfig, this);
        contactRequestEntityDao = new ContactRequestEntityDao(contactRequestEntityDaoConfig, this);
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        timeNoteEntityDao = new TimeNoteEntityDao(timeNoteEntityDaoConfig, this);
        // The goal Daos are built in the same order as their configs. Each line passes only its
        // own config, so a mismatched config argument would compile but bind the Dao to another
        // entity's table settings.
        goalDao = new GoalDao(goalDaoConfig, this);
        goalAttachmentDao = new GoalAttachmentDao(goalAttachmentDaoConfig, this);
        goalCategoryDao = new GoalCategoryDao(goalCategoryDaoConfig, this);
        goalDayDao = new GoalDayDao(goalDayDaoConfig, this);
        goalIntervalDao = new GoalIntervalDao(goalIntervalDaoConfig, this);
        goalTemplateDao = new GoalTemplateDao(goalTemplateDaoConfig, this);
        goalTemplateFavoritesDao = new GoalTemplateFavoritesDao(goalTemplateFavoritesDaoConfig, this);
        // Widget-setting Daos. Their constructors take the same two arguments as every other Dao
        // here, so no widget needs extra setup.
        calendarSchWidgetSettingDao = new CalendarSchWidgetSettingDao(calendarSchWidgetSettingDaoConfig, this);
        calendarTodayWidgetSettingDao = new CalendarTodayWidgetSettingDao(calendarTodayWidgetSettingDaoConfig, this);
        calendarWidgetSettingDao = new CalendarWidgetSettingDao(calendarWidgetSettingDaoConfig, this);
        goalListWidgetSettingDao = new GoalListWidgetSettingDao(goalListWidgetSettingDaoConfig, this);
        goalWidgetSettingDao = new GoalWidgetSettingDao(goalWidgetSettingDaoConfig, this);
        noteWidgetSettingDao = new NoteWidgetSettingDao(noteWidgetSettingDaoConfig, this);
        reminderCardWidgetSettingDao = new ReminderCardWidgetSettingDao(reminderCardWidgetSettingDaoConfig, this);
        todoGrade4WidgetSettingDao = new TodoGrade4WidgetSettingDao(todoGrade4WidgetSettingDaoConfig, this);
        todoWidgetSettingDao = new TodoWidgetSettingDao(todoWidgetSettingDaoConfig, this);
        toolsWidgetSettingDao = new ToolsWidgetSettingDao(toolsWidgetSettingDaoConfig, this);
        // preferenceEntityDao is built from preferenceEntityDaoConfig and later registered under
        // more.user.entity.PreferenceEntity.
        preferenceEntityDao = new PreferenceEntityDao(preferenceEntityDaoConfig, this);
        noteAttachmentEntityDao = new NoteAttachmentEntityDao(noteAttachmentEntityDaoConfig, this);
        noteCategoryDao = new NoteCategoryDao(noteCategoryDaoConfig, this);
        noteDeltaEntityDao = new NoteDeltaEntityDao(noteDeltaEntityDaoConfig, this);
        noteDetailDao = new NoteDetailDao(noteDetailDaoConfig, this);
        noteMemberEntityDao = new NoteMemberEntityDao(noteMemberEntityDaoConfig, this);
        noteOTEntityDao = new NoteOTEntityDao(noteOTEntityDaoConfig, this);
        noteTagDao = new NoteTagDao(noteTagDaoConfig, this);
        // The Page Daos are built here in the order Page, PageAttachment, PageDelta, PageText, the
        // same order as their fields and configs.
        pageDao = new PageDao(pageDaoConfig, this);
        pageAttachmentDao = new PageAttachmentDao(pageAttachmentDaoConfig, this);
        pageDeltaDao = new PageDeltaDao(pageDeltaDaoConfig, this);
        pageTextDao = new PageTextDao(pageTextDaoConfig, this);
        relationDao = new RelationDao(relationDaoConfig, this);
        subscribeIcsCalendarDao = new SubscribeIcsCalendarDao(subscribeIcsCalendarDaoConfig, this);
        subscribeIcsCalendarEventDao = new SubscribeIcsCalendarEventDao(subscribeIcsCalendarEventDaoConfig, this);
        // The two festival Daos are built back to back. localFestivalEntityDao is the one that
        // AnniversaryEntity maps to below.
        festivalEntityDao = new FestivalEntityDao(festivalEntityDaoConfig, this);
        localFestivalEntityDao = new LocalFestivalEntityDao(localFestivalEntityDaoConfig, this);
        eventReminderDao = new EventReminderDao(eventReminderDaoConfig, this);
        noticeEntityDao = new NoticeEntityDao(noticeEntityDaoConfig, this);
        planCategoryDao = new PlanCategoryDao(planCategoryDaoConfig, this);
        planEntityDao = new PlanEntityDao(planEntityDaoConfig, this);
        planTempletEntityDao = new PlanTempletEntityDao(planTempletEntityDaoConfig, this);
        remindEntityDao = new RemindEntityDao(remindEntityDaoConfig, this);
        scheduleCategoryEntityDao = new ScheduleCategoryEntityDao(scheduleCategoryEntityDaoConfig, this);
        scheduleEntityDao = new ScheduleEntityDao(scheduleEntityDaoConfig, this);
        huangLiEntityDao = new HuangLiEntityDao(huangLiEntityDaoConfig, this);
        subscriptItemEntityDao = new SubscriptItemEntityDao(subscriptItemEntityDaoConfig, this);
        // Last construction. Once this line runs every Dao field holds a Dao, which is why the
        // getters below can never return null after the constructor finishes.
        subscriptItemEventEntityDao = new SubscriptItemEventEntityDao(subscriptItemEventEntityDaoConfig, this);

        // registerDao keys the base session's entity-to-Dao map by entity class. Generic calls
        // such as insert(entity) or load(Class, key) look up the exact runtime class of the
        // entity, so a subclass of a registered class is not found and greenDAO throws
        // DaoException. Worked case: insert on a ScheduleItem2 object looks up ScheduleItem2.class
        // and reaches aiChatHistoryDao.
        registerDao(ScheduleItem2.class, aiChatHistoryDao);
        // The keys come from app.message, so a MessageItem goes to messageDialogEntityDao and a
        // ChatMessage goes to messageItemEntityDao. For example, load(ChatMessage.class, key) is
        // served by messageItemEntityDao.
        registerDao(MessageItem.class, messageDialogEntityDao);
        registerDao(ChatMessage.class, messageItemEntityDao);
        registerDao(AimEntity.class, aimEntityDao);
        registerDao(Category.class, extCategoryEntityDao);
        registerDao(Content.class, extContentEntityDao);
        // The three app.model2 classes map to the contact, contact-request and message Daos in
        // that order. SummaryEntity reaches contactRequestEntityDao and RecordEntity reaches
        // messageEntityDao.
        registerDao(ContactEntity.class, contactEntityDao);
        registerDao(SummaryEntity.class, contactRequestEntityDao);
        registerDao(RecordEntity.class, messageEntityDao);
        // NoteItem here resolves to app.model5.NoteItem through the import, so that class routes
        // to timeNoteEntityDao.
        registerDao(NoteItem.class, timeNoteEntityDao);
        registerDao(Goal.class, goalDao);
        registerDao(GoalAttachment.class, goalAttachmentDao);
        registerDao(GoalCategory.class, goalCategoryDao);
        registerDao(GoalDay.class, goalDayDao);
        registerDao(GoalInterval.class, goalIntervalDao);
        registerDao(GoalTemplate.class, goalTemplateDao);
        registerDao(GoalTemplateFavorites.class, goalTemplateFavoritesDao);
        // Each widget-setting Dao is keyed by a layoutitem class, in the same order as the Daos:
        // ItemStyle to calendarSchWidgetSettingDao, ItemLayout to calendarTodayWidgetSettingDao,
        // and so on.
        registerDao(ItemStyle.class, calendarSchWidgetSettingDao);
        registerDao(ItemLayout.class, calendarTodayWidgetSettingDao);
        registerDao(ItemAnimation.class, calendarWidgetSettingDao);
        // The name is written in full because NoteItem alone already means app.model5.NoteItem.
        // Written as NoteItem.class, this line would register that same key again, the later put
        // would replace the timeNoteEntityDao entry, and generic calls on it would reach
        // goalListWidgetSettingDao.
        registerDao(layoutitem.NoteItem.class, goalListWidgetSettingDao);
        registerDao(DurationItem.class, goalWidgetSettingDao);
        registerDao(CategoryItem.class, noteWidgetSettingDao);
        registerDao(ListItem.class, reminderCardWidgetSettingDao);
        registerDao(PlanItem.class, todoGrade4WidgetSettingDao);
        registerDao(PlanItemExtended.class, todoWidgetSettingDao);
        registerDao(WidgetItem.class, toolsWidgetSettingDao);
        // From here to Relation, each entity class carries the same name as its Dao minus the Dao
        // suffix, as Goal and GoalDao do above.
        registerDao(PreferenceEntity.class, preferenceEntityDao);
        registerDao(NoteAttachmentEntity.class, noteAttachmentEntityDao);
        registerDao(NoteCategory.class, noteCategoryDao);
        registerDao(NoteDeltaEntity.class, noteDeltaEntityDao);
        registerDao(NoteDetail.class, noteDetailDao);
        registerDao(NoteMemberEntity.class, noteMemberEntityDao);
        registerDao(NoteOTEntity.class, noteOTEntityDao);
        registerDao(NoteTag.class, noteTagDao);
        // The four Page entity classes come from notes.entity and map one-to-one to the four Page
        // Daos.
        registerDao(Page.class, pageDao);
        registerDao(PageAttachment.class, pageAttachmentDao);
        registerDao(PageDelta.class, pageDeltaDao);
        registerDao(PageText.class, pageTextDao);
        registerDao(Relation.class, relationDao);
        // The ICS entity classes come from calendar.android.bind.entity and map to the two
        // subscribe Daos in the same order as their fields.
        registerDao(SubscribeIcsCalendar.class, subscribeIcsCalendarDao);
        registerDao(SubscribeIcsCalendarEvent.class, subscribeIcsCalendarEventDao);
        // The festival package supplies both keys. AnniversaryEntity, not a class named
        // LocalFestivalEntity, is the key for localFestivalEntityDao.
        registerDao(FestivalEntity.class, festivalEntityDao);
        registerDao(AnniversaryEntity.class, localFestivalEntityDao);
        registerDao(EventReminder.class, eventReminderDao);
        registerDao(NoticeEntity.class, noticeEntityDao);
        registerDao(PlanCategory.class, planCategoryDao);
        registerDao(PlanEntity.class, planEntityDao);
        registerDao(PlanTempletEntity.class, planTempletEntityDao);
        registerDao(RemindEntity.class, remindEntityDao);
        registerDao(ScheduleCategoryEntity.class, scheduleCategoryEntityDao);
        registerDao(ScheduleEntity.class, scheduleEntityDao);
        // huangLiEntityDao is registered under subscription.entity.HuangLiEntity, together with
        // the two subscript item classes from the same package below.
        registerDao(HuangLiEntity.class, huangLiEntityDao);
        registerDao(SubscriptItemEntity.class, subscriptItemEntityDao);
        // Last registration. A generic session call on an object of any of the 55 classes
        // registered here now finds a Dao. Any other class still fails the lookup.
        registerDao(SubscriptItemEventEntity.class, subscriptItemEventEntityDao);
    }
    
    /**
     * Each getter returns its final field with no lookup or check, so repeated calls give the same
     * Dao instance. The getters are ordered alphabetically by name, not in construction order.
     */
    public AiChatHistoryDao getAiChatHistoryDao() {
        return aiChatHistoryDao;
    }

    /**
     * AimEntityDao sorts after AiChatHistoryDao because 'm' follows 'C' in the third character.
     */
    public AimEntityDao getAimEntityDao() {
        return aimEntityDao;
    }

    public CalendarSchWidgetSettingDao getCalendarSchWidgetSettingDao() {
        return calendarSchWidgetSettingDao;
    }

    public CalendarTodayWidgetSettingDao getCalendarTodayWidgetSettingDao() {
        return calendarTodayWidgetSettingDao;
    }

    public CalendarWidgetSettingDao getCalendarWidgetSettingDao() {
        return calendarWidgetSettingDao;
    }

    public ContactEntityDao getContactEntityDao() {
        return contactEntityDao;
    }

    public ContactRequestEntityDao getContactRequestEntityDao() {
        return contactRequestEntityDao;
    }

    public EventReminderDao getEventReminderDao() {
        return eventReminderDao;
    }

    public ExtCategoryEntityDao getExtCategoryEntityDao() {
        return extCategoryEntityDao;
    }

    public ExtContentEntityDao getExtContentEntityDao() {
        return extContentEntityDao;
    }

    public FestivalEntityDao getFestivalEntityDao() {
        return festivalEntityDao;
    }

    public GoalAttachmentDao getGoalAttachmentDao() {
        return goalAttachmentDao;
    }

    public GoalCategoryDao getGoalCategoryDao() {
        return goalCategoryDao;
    }

    /**
     * GoalDao sorts before GoalDayDao: at the fifth letter 'o' comes before 'y'. A new Goal getter
     * goes by the same character comparison.
     */
    public GoalDao getGoalDao() {
        return goalDao;
    }

    public GoalDayDao getGoalDayDao() {
        return goalDayDao;
    }

    public GoalIntervalDao getGoalIntervalDao() {
        return goalIntervalDao;
    }

    /**
     * GoalListWidgetSettingDao falls between GoalIntervalDao and GoalTemplateDao by name, so
     * widget getters are not grouped together the way their fields are.
     */
    public GoalListWidgetSettingDao getGoalListWidgetSettingDao() {
        return goalListWidgetSettingDao;
    }

    public GoalTemplateDao getGoalTemplateDao() {
        return goalTemplateDao;
    }

    public GoalTemplateFavoritesDao getGoalTemplateFavoritesDao() {
        return goalTemplateFavoritesDao;
    }

    public GoalWidgetSettingDao getGoalWidgetSettingDao() {
        return goalWidgetSettingDao;
    }

    /**
     * getHuangLiEntityDao returns the Dao serving HuangLiEntity objects.
     */
    public HuangLiEntityDao getHuangLiEntityDao() {
        return huangLiEntityDao;
    }

    public LocalFestivalEntityDao getLocalFestivalEntityDao() {
        return localFestivalEntityDao;
    }

    /**
     * The three Message getters sort as Dialog, Entity, Item, which differs from the field order
     * MessageDialog, MessageItem, then later MessageEntity.
     */
    public MessageDialogEntityDao getMessageDialogEntityDao() {
        return messageDialogEntityDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    public MessageItemEntityDao getMessageItemEntityDao() {
        return messageItemEntityDao;
    }

    public NoteAttachmentEntityDao getNoteAttachmentEntityDao() {
        return noteAttachmentEntityDao;
    }

    public NoteCategoryDao getNoteCategoryDao() {
        return noteCategoryDao;
    }

    public NoteDeltaEntityDao getNoteDeltaEntityDao() {
        return noteDeltaEntityDao;
    }

    public NoteDetailDao getNoteDetailDao() {
        return noteDetailDao;
    }

    public NoteMemberEntityDao getNoteMemberEntityDao() {
        return noteMemberEntityDao;
    }

    public NoteOTEntityDao getNoteOTEntityDao() {
        return noteOTEntityDao;
    }

    public NoteTagDao getNoteTagDao() {
        return noteTagDao;
    }

    public NoteWidgetSettingDao getNoteWidgetSettingDao() {
        return noteWidgetSettingDao;
    }

    public NoticeEntityDao getNoticeEntityDao() {
        return noticeEntityDao;
    }

    public PageAttachmentDao getPageAttachmentDao() {
        return pageAttachmentDao;
    }

    /**
     * PageAttachmentDao sorts before PageDao because 'A' comes before 'D' at the fifth character.
     */
    public PageDao getPageDao() {
        return pageDao;
    }

    public PageDeltaDao getPageDeltaDao() {
        return pageDeltaDao;
    }

    public PageTextDao getPageTextDao() {
        return pageTextDao;
    }

    public PlanCategoryDao getPlanCategoryDao() {
        return planCategoryDao;
    }

    public PlanEntityDao getPlanEntityDao() {
        return planEntityDao;
    }

    public PlanTempletEntityDao getPlanTempletEntityDao() {
        return planTempletEntityDao;
    }

    public PreferenceEntityDao getPreferenceEntityDao() {
        return preferenceEntityDao;
    }

    public RelationDao getRelationDao() {
        return relationDao;
    }

    /**
     * RemindEntityDao sorts before ReminderCardWidgetSettingDao: at the seventh character
     * uppercase 'E' (69) precedes lowercase 'e' (101), so the order is by character code, not by
     * dictionary case-folding.
     */
    public RemindEntityDao getRemindEntityDao() {
        return remindEntityDao;
    }

    public ReminderCardWidgetSettingDao getReminderCardWidgetSettingDao() {
        return reminderCardWidgetSettingDao;
    }

    public ScheduleCategoryEntityDao getScheduleCategoryEntityDao() {
        return scheduleCategoryEntityDao;
    }

    public ScheduleEntityDao getScheduleEntityDao() {
        return scheduleEntityDao;
    }

    public SubscribeIcsCalendarDao getSubscribeIcsCalendarDao() {
        return subscribeIcsCalendarDao;
    }

    public SubscribeIcsCalendarEventDao getSubscribeIcsCalendarEventDao() {
        return subscribeIcsCalendarEventDao;
    }

    public SubscriptItemEntityDao getSubscriptItemEntityDao() {
        return subscriptItemEntityDao;
    }

    public SubscriptItemEventEntityDao getSubscriptItemEventEntityDao() {
        return subscriptItemEventEntityDao;
    }

    public TimeNoteEntityDao getTimeNoteEntityDao() {
        return timeNoteEntityDao;
    }

    public TodoGrade4WidgetSettingDao getTodoGrade4WidgetSettingDao() {
        return todoGrade4WidgetSettingDao;
    }

    public TodoWidgetSettingDao getTodoWidgetSettingDao() {
        return todoWidgetSettingDao;
    }

    /**
     * ToolsWidgetSettingDao is the last getter by name, while its config and Dao come
     * twenty-eighth and ninth from the end in the construction lists.
     */
    public ToolsWidgetSettingDao getToolsWidgetSettingDao() {
        return toolsWidgetSettingDao;
    }
}
