/*
 * Builds one persistence session over a single SQLite database by turning a shared map of per-DAO
 * configurations into twenty-four DAOs that all belong to this session. The constructor clones
 * each configuration and gives the clone an identity scope of the requested type. It then builds
 * the matching DAO from that clone and registers the DAO under its entity class, so the generic
 * session methods inherited from greenDAO's AbstractDaoSession can route any entity object to its
 * DAO. clear empties the identity scopes held by those clones, and the getters hand out the same
 * DAO objects for typed queries.
 */
package cn.cynevik.calendar.android.dao;

import core.app.android.feature.records.ext.entity.ExtCategoryEntity;
import core.app.android.feature.records.ext.entity.ExtContentEntity;
import core.app.android.feature.records.timenote.entity.TimeNoteEntity;
import core.app.android.feature.goal.entity.Goal;
import core.app.android.feature.goal.entity.GoalAttachment;
import core.app.android.feature.goal.entity.GoalCategory;
import core.app.android.feature.goal.entity.GoalDay;
import core.app.android.feature.goal.entity.GoalInterval;
import core.app.android.feature.note.entity.NoteAttachmentEntity;
import core.app.android.feature.note.entity.NoteCategory;
import core.app.android.feature.note.entity.NoteDetail;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity;
import cn.cynevik.calendar.android.festival.entity.FestivalEntity;
import cn.cynevik.calendar.android.festival.entity.LocalFestivalEntity;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import cn.cynevik.calendar.android.remind.entity.ReminderItem;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Each instance owns its own configuration clones and DAOs, so entities cached by one session are
 * never returned by another session built from the same map; all 48 of these fields are final and
 * set only in the constructor.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations passed into the constructor; each copy carries the
     * identity scope that caches entities for one table, and clear reaches those caches only
     * through these fields.
     */
    private final DaoConfig extCategoryEntityDaoConfig;
    private final DaoConfig extContentEntityDaoConfig;
    private final DaoConfig timeNoteEntityDaoConfig;
    private final DaoConfig aimEntityDaoConfig;
    private final DaoConfig goalDayDaoConfig;
    private final DaoConfig goalCategoryDaoConfig;
    private final DaoConfig goalIntervalDaoConfig;
    private final DaoConfig goalDaoConfig;
    private final DaoConfig goalAttachmentDaoConfig;
    private final DaoConfig preferenceEntityDaoConfig;
    private final DaoConfig noteCategoryDaoConfig;
    private final DaoConfig noteDetailDaoConfig;
    private final DaoConfig noteAttachmentEntityDaoConfig;
    private final DaoConfig scheduleEntityDaoConfig;
    private final DaoConfig localFestivalEntityDaoConfig;
    private final DaoConfig festivalEntityDaoConfig;
    private final DaoConfig planEntityDaoConfig;
    private final DaoConfig planTempletEntityDaoConfig;
    private final DaoConfig planCategoryDaoConfig;
    private final DaoConfig remindEntityDaoConfig;
    private final DaoConfig noticeEntityDaoConfig;
    private final DaoConfig huangLiEntityDaoConfig;
    private final DaoConfig subscriptItemEntityDaoConfig;
    private final DaoConfig subscriptItemEventEntityDaoConfig;

    /**
     * One DAO per table, each built from the configuration copy above with the matching name; a
     * DAO's cached entities live in that copy's identity scope, not in the DAO itself.
     */
    private final ExtCategoryEntityDao extCategoryEntityDao;
    private final ExtContentEntityDao extContentEntityDao;
    private final TimeNoteEntityDao timeNoteEntityDao;
    private final AimEntityDao aimEntityDao;
    private final GoalDayDao goalDayDao;
    private final GoalCategoryDao goalCategoryDao;
    private final GoalIntervalDao goalIntervalDao;
    private final GoalDao goalDao;
    private final GoalAttachmentDao goalAttachmentDao;
    private final PreferenceEntityDao preferenceEntityDao;
    private final NoteCategoryDao noteCategoryDao;
    private final NoteDetailDao noteDetailDao;
    private final NoteAttachmentEntityDao noteAttachmentEntityDao;
    private final ScheduleEntityDao scheduleEntityDao;
    private final LocalFestivalEntityDao localFestivalEntityDao;
    private final FestivalEntityDao festivalEntityDao;
    private final PlanEntityDao planEntityDao;
    private final PlanTempletEntityDao planTempletEntityDao;
    private final PlanCategoryDao planCategoryDao;
    private final RemindEntityDao remindEntityDao;
    private final NoticeEntityDao noticeEntityDao;
    private final HuangLiEntityDao huangLiEntityDao;
    private final SubscriptItemEntityDao subscriptItemEntityDao;
    private final SubscriptItemEventEntityDao subscriptItemEventEntityDao;

    /**
     * Every one of the 24 DAO classes must have an entry in daoConfigMap, or get returns null and
     * the clone call throws a NullPointerException partway through construction; type decides
     * whether entities are cached per session, as with IdentityScopeType.Session, or not cached at
     * all, as with IdentityScopeType.None.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The database passed here is the one every DAO of this session reads and writes through.
        super(db);

        // Cloning keeps the identity scope on this session's copy and leaves the shared map
        // untouched. initIdentityScope must run before the DAO is built, because greenDAO's
        // AbstractDao reads the scope from its config in its constructor; a DAO built first would
        // hold no cache.
        extCategoryEntityDaoConfig = daoConfigMap.get(ExtCategoryEntityDao.class).clone();
        extCategoryEntityDaoConfig.initIdentityScope(type);

        extContentEntityDaoConfig = daoConfigMap.get(ExtContentEntityDao.class).clone();
        extContentEntityDaoConfig.initIdentityScope(type);

        timeNoteEntityDaoConfig = daoConfigMap.get(TimeNoteEntityDao.class).clone();
        timeNoteEntityDaoConfig.initIdentityScope(type);

        aimEntityDaoConfig = daoConfigMap.get(AimEntityDao.class).clone();
        aimEntityDaoConfig.initIdentityScope(type);

        goalDayDaoConfig = daoConfigMap.get(GoalDayDao.class).clone();
        goalDayDaoConfig.initIdentityScope(type);

        goalCategoryDaoConfig = daoConfigMap.get(GoalCategoryDao.class).clone();
        goalCategoryDaoConfig.initIdentityScope(type);

        goalIntervalDaoConfig = daoConfigMap.get(GoalIntervalDao.class).clone();
        goalIntervalDaoConfig.initIdentityScope(type);

        goalDaoConfig = daoConfigMap.get(GoalDao.class).clone();
        goalDaoConfig.initIdentityScope(type);

        goalAttachmentDaoConfig = daoConfigMap.get(GoalAttachmentDao.class).clone();
        goalAttachmentDaoConfig.initIdentityScope(type);

        preferenceEntityDaoConfig = daoConfigMap.get(PreferenceEntityDao.class).clone();
        preferenceEntityDaoConfig.initIdentityScope(type);

        noteCategoryDaoConfig = daoConfigMap.get(NoteCategoryDao.class).clone();
        noteCategoryDaoConfig.initIdentityScope(type);

        noteDetailDaoConfig = daoConfigMap.get(NoteDetailDao.class).clone();
        noteDetailDaoConfig.initIdentityScope(type);

        noteAttachmentEntityDaoConfig = daoConfigMap.get(NoteAttachmentEntityDao.class).clone();
        noteAttachmentEntityDaoConfig.initIdentityScope(type);

        scheduleEntityDaoConfig = daoConfigMap.get(ScheduleEntityDao.class).clone();
        scheduleEntityDaoConfig.initIdentityScope(type);

        localFestivalEntityDaoConfig = daoConfigMap.get(LocalFestivalEntityDao.class).clone();
        localFestivalEntityDaoConfig.initIdentityScope(type);

        festivalEntityDaoConfig = daoConfigMap.get(FestivalEntityDao.class).clone();
        festivalEntityDaoConfig.initIdentityScope(type);

        planEntityDaoConfig = daoConfigMap.get(PlanEntityDao.class).clone();
        planEntityDaoConfig.initIdentityScope(type);

        planTempletEntityDaoConfig = daoConfigMap.get(PlanTempletEntityDao.class).clone();
        planTempletEntityDaoConfig.initIdentityScope(type);

        planCategoryDaoConfig = daoConfigMap.get(PlanCategoryDao.class).clone();
        planCategoryDaoConfig.initIdentityScope(type);

        // This config, and the DAO built from it, is later registered under ReminderItem, not
        // under a class named after the DAO.
        remindEntityDaoConfig = daoConfigMap.get(RemindEntityDao.class).clone();
        remindEntityDaoConfig.initIdentityScope(type);

        noticeEntityDaoConfig = daoConfigMap.get(NoticeEntityDao.class).clone();
        noticeEntityDaoConfig.initIdentityScope(type);

        huangLiEntityDaoConfig = daoConfigMap.get(HuangLiEntityDao.class).clone();
        huangLiEntityDaoConfig.initIdentityScope(type);

        subscriptItemEntityDaoConfig = daoConfigMap.get(SubscriptItemEntityDao.class).clone();
        subscriptItemEntityDaoConfig.initIdentityScope(type);

        // A table added later needs a line in all four groups here: clone and scope, DAO
        // construction, registerDao and clear. Leaving one out gives a DAO with no cache, a class
        // the session cannot route, or a cache that clear never empties.
        subscriptItemEventEntityDaoConfig = daoConfigMap.get(SubscriptItemEventEntityDao.class).clone();
        subscriptItemEventEntityDaoConfig.initIdentityScope(type);

        // Construction comes after the whole clone block so every DAO gets a config whose scope is
        // already set. Passing this makes the session the DAO's owner, so a DAO can reach other
        // DAOs and the database through it.
        extCategoryEntityDao = new ExtCategoryEntityDao(extCategoryEntityDaoConfig, this);
        extContentEntityDao = new ExtContentEntityDao(extContentEntityDaoConfig, this);
        timeNoteEntityDao = new TimeNoteEntityDao(timeNoteEntityDaoConfig, this);
        aimEntityDao = new AimEntityDao(aimEntityDaoConfig, this);
        goalDayDao = new GoalDayDao(goalDayDaoConfig, this);
        goalCategoryDao = new GoalCategoryDao(goalCategoryDaoConfig, this);
        goalIntervalDao = new GoalIntervalDao(goalIntervalDaoConfig, this);
        goalDao = new GoalDao(goalDaoConfig, this);
        goalAttachmentDao = new GoalAttachmentDao(goalAttachmentDaoConfig, this);
        preferenceEntityDao = new PreferenceEntityDao(preferenceEntityDaoConfig, this);
        noteCategoryDao = new NoteCategoryDao(noteCategoryDaoConfig, this);
        noteDetailDao = new NoteDetailDao(noteDetailDaoConfig, this);
        noteAttachmentEntityDao = new NoteAttachmentEntityDao(noteAttachmentEntityDaoConfig, this);
        scheduleEntityDao = new ScheduleEntityDao(scheduleEntityDaoConfig, this);
        localFestivalEntityDao = new LocalFestivalEntityDao(localFestivalEntityDaoConfig, this);
        festivalEntityDao = new FestivalEntityDao(festivalEntityDaoConfig, this);
        planEntityDao = new PlanEntityDao(planEntityDaoConfig, this);
        planTempletEntityDao = new PlanTempletEntityDao(planTempletEntityDaoConfig, this);
        planCategoryDao = new PlanCategoryDao(planCategoryDaoConfig, this);
        remindEntityDao = new RemindEntityDao(remindEntityDaoConfig, this);
        noticeEntityDao = new NoticeEntityDao(noticeEntityDaoConfig, this);
        huangLiEntityDao = new HuangLiEntityDao(huangLiEntityDaoConfig, this);
        subscriptItemEntityDao = new SubscriptItemEntityDao(subscriptItemEntityDaoConfig, this);
        subscriptItemEventEntityDao = new SubscriptItemEventEntityDao(subscriptItemEventEntityDaoConfig, this);

        // registerDao maps an entity class to its DAO for the session's generic insert, update,
        // delete and load calls. Those calls find the DAO by the object's class, so passing an
        // object whose class is registered nowhere fails rather than writing anything.
        registerDao(ExtCategoryEntity.class, extCategoryEntityDao);
        registerDao(ExtContentEntity.class, extContentEntityDao);
        registerDao(TimeNoteEntity.class, timeNoteEntityDao);
        registerDao(AimEntity.class, aimEntityDao);
        registerDao(GoalDay.class, goalDayDao);
        registerDao(GoalCategory.class, goalCategoryDao);
        registerDao(GoalInterval.class, goalIntervalDao);
        registerDao(Goal.class, goalDao);
        registerDao(GoalAttachment.class, goalAttachmentDao);
        registerDao(PreferenceEntity.class, preferenceEntityDao);
        registerDao(NoteCategory.class, noteCategoryDao);
        registerDao(NoteDetail.class, noteDetailDao);
        registerDao(NoteAttachmentEntity.class, noteAttachmentEntityDao);
        registerDao(ScheduleEntity.class, scheduleEntityDao);
        registerDao(LocalFestivalEntity.class, localFestivalEntityDao);
        registerDao(FestivalEntity.class, festivalEntityDao);
        registerDao(PlanEntity.class, planEntityDao);
        registerDao(PlanTempletEntity.class, planTempletEntityDao);
        registerDao(PlanCategory.class, planCategoryDao);
        // ReminderItem is the key here, although the DAO and config are named after RemindEntity;
        // session-level calls reach this DAO only with ReminderItem objects.
        registerDao(ReminderItem.class, remindEntityDao);
        registerDao(NoticeEntity.class, noticeEntityDao);
        registerDao(HuangLiEntity.class, huangLiEntityDao);
        registerDao(SubscriptItemEntity.class, subscriptItemEntityDao);
        registerDao(SubscriptItemEventEntity.class, subscriptItemEventEntityDao);
    }
    
    /**
     * Empties the cached entities of all 24 identity scopes but leaves the database rows
     * untouched. Example: loading id 5 twice returns the same object; after clear, a third load
     * builds a fresh object from the row, while the caller's earlier object stays as it was. With
     * IdentityScopeType.None no scope exists and clearing each config does nothing.
     */
    public void clear() {
        extCategoryEntityDaoConfig.clearIdentityScope();
        extContentEntityDaoConfig.clearIdentityScope();
        timeNoteEntityDaoConfig.clearIdentityScope();
        aimEntityDaoConfig.clearIdentityScope();
        goalDayDaoConfig.clearIdentityScope();
        goalCategoryDaoConfig.clearIdentityScope();
        goalIntervalDaoConfig.clearIdentityScope();
        goalDaoConfig.clearIdentityScope();
        goalAttachmentDaoConfig.clearIdentityScope();
        preferenceEntityDaoConfig.clearIdentityScope();
        noteCategoryDaoConfig.clearIdentityScope();
        noteDetailDaoConfig.clearIdentityScope();
        noteAttachmentEntityDaoConfig.clearIdentityScope();
        scheduleEntityDaoConfig.clearIdentityScope();
        localFestivalEntityDaoConfig.clearIdentityScope();
        festivalEntityDaoConfig.clearIdentityScope();
        planEntityDaoConfig.clearIdentityScope();
        planTempletEntityDaoConfig.clearIdentityScope();
        planCategoryDaoConfig.clearIdentityScope();
        remindEntityDaoConfig.clearIdentityScope();
        noticeEntityDaoConfig.clearIdentityScope();
        huangLiEntityDaoConfig.clearIdentityScope();
        subscriptItemEntityDaoConfig.clearIdentityScope();
        subscriptItemEventEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the one DAO built in the constructor, so repeated calls share its cache;
     * DAOs taken from different sessions do not.
     */
    public AimEntityDao getAimEntityDao() {
        return aimEntityDao;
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

    public GoalDao getGoalDao() {
        return goalDao;
    }

    public GoalDayDao getGoalDayDao() {
        return goalDayDao;
    }

    public GoalIntervalDao getGoalIntervalDao() {
        return goalIntervalDao;
    }

    public HuangLiEntityDao getHuangLiEntityDao() {
        return huangLiEntityDao;
    }

    public LocalFestivalEntityDao getLocalFestivalEntityDao() {
        return localFestivalEntityDao;
    }

    public NoteAttachmentEntityDao getNoteAttachmentEntityDao() {
        return noteAttachmentEntityDao;
    }

    public NoteCategoryDao getNoteCategoryDao() {
        return noteCategoryDao;
    }

    public NoteDetailDao getNoteDetailDao() {
        return noteDetailDao;
    }

    public NoticeEntityDao getNoticeEntityDao() {
        return noticeEntityDao;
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

    /**
     * Returns the DAO that the constructor registered under ReminderItem.
     */
    public RemindEntityDao getRemindEntityDao() {
        return remindEntityDao;
    }

    public ScheduleEntityDao getScheduleEntityDao() {
        return scheduleEntityDao;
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

}
