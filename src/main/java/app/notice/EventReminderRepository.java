/*
 * Stores and reads per-event reminder rows in the EventReminder table for seven module ids:
 * schedule 1, remind 2, subscription item 3, plan 4, goal 5, daily notice 1000 and plan template
 * 1001. The query helpers match a row by the owner's server id when it is positive and by the
 * owner's local row id otherwise. The public getters return the saved rows and, when there are
 * none, build unsaved defaults from the owner's own alarm-mode or remind-type field. The replace
 * methods validate the new list, clear that owner field, read the old list and merge. Every merge,
 * delete-marking save and subscription save ends in requestSync, which flags and starts an
 * event-reminder sync on the shared SyncManager.
 */
package app.notice;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.calendar.android.dao.EventReminderDao;
import cn.cynevik.calendar.android.dao.EventReminderDao.Properties;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao;
import cn.cynevik.calendar.android.more.settings.notice.EventDayNotificationSetting;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import app.dao2.DaoSession2;

import app.base.util.UserSession;

import app.prefs2.AppPreferences;

import app.sync.SyncManager;

import app.time.IsoDuration;
import app.time.ReminderComparator;
import app.time.ReminderUtils;
import app.time.TimeUtils;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 事件“提醒”领域仓库。
 * <p>同时处理所有事件模块的提醒。</p>
 * <p>负责创建新的提醒，保存或同步或合并服务器或自定义的提醒，或清除和重置对应提醒。</p>
 *
 * @see EventReminder
 */
public final class EventReminderRepository {

    /**
     * The only table this class inserts into. The other DAOs read owners, or write back an owner's
     * cleared alarm or remind field.
     */
    private final EventReminderDao dao;

    private final ScheduleEntityDao eventDao;
    private final PlanEntityDao planDao;
    private final PlanTempletEntityDao planTempletDao;
    private final RemindEntityDao remindDao;

    private final GoalDao goalDao;

    private final SubscriptItemEntityDao subscriptItemDao;
    private final SubscriptItemEventEntityDao subscriptItemEventDao;

    /**
     * Every DAO comes from the one session passed in, so all reads and writes here go to the same
     * database.
     */
    public EventReminderRepository(DaoSession2 daoSession) {
        dao = daoSession.getEventReminderDao();
        eventDao = daoSession.getScheduleEntityDao();
        planDao = daoSession.getPlanEntityDao();
        planTempletDao = daoSession.getPlanTempletEntityDao();
        remindDao = daoSession.getRemindEntityDao();
        goalDao = daoSession.getGoalDao();
        subscriptItemDao = daoSession.getSubscriptItemEntityDao();
        subscriptItemEventDao = daoSession.getSubscriptItemEventEntityDao();
    }

    // 获取目标关联提醒。
    private List<EventReminder> queryGoalReminders(Goal goal) {
        // Matches only rows not flagged deleted, owned by the goal's user and tagged with module
        // 5.
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Deleted.eq(0),
                Properties.UserId.eq(goal.getUser_id()), Properties.ModuleId.eq(5));

        // A positive goal_id switches the match to EventId alone. A row still holding EventId 0 is
        // then no longer found until bindGoalReminders stamps the server id onto it.
        long serverId = goal.getGoal_id();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(goal.getId()));

        return qb.list();
    }

    // 获取事件关联提醒。
    private List<EventReminder> queryPlanReminders(PlanEntity plan) {
        // Same shape as the goal query, for module 4. The value from getServerIdSafe picks the
        // branch.
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Deleted.eq(0),
                Properties.UserId.eq(plan.getUser_id()), Properties.ModuleId.eq(4));

        // Example: a plan with server id 42 matches rows whose EventId is 42. A plan still at 0
        // with row id 7 matches rows whose LocalEventId is 7.
        long serverId = plan.getServerIdSafe();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(plan.getId()));

        return qb.list();
    }

    // 获取事件模板关联提醒。
    private List<EventReminder> queryPlanTempletReminders(PlanTempletEntity planTemplet) {
        // Plan templates use module 1001, with the same server-or-local id rule as plans.
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Deleted.eq(0),
                Properties.UserId.eq(planTemplet.getUser_id()), Properties.ModuleId.eq(1001));

        long serverId = planTemplet.getServerIdSafe();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(planTemplet.getId()));

        return qb.list();
    }

    // 获取提醒事件关联提醒。
    private List<EventReminder> queryRemindReminders(RemindEntity remind) {
        // Remind events use module 2. Their server id comes from getServer_id.
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Deleted.eq(0),
                Properties.UserId.eq(remind.getUser_id()), Properties.ModuleId.eq(2));

        long serverId = remind.getServer_id();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(remind.getId()));

        return qb.list();
    }

    // 获取日程事件关联提醒。
    private List<EventReminder> queryScheduleReminders(ScheduleEntity event) {
        // Schedules use module 1, keyed the same way.
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Deleted.eq(0),
                Properties.UserId.eq(event.getUser_id()), Properties.ModuleId.eq(1));

        long serverId = event.getServer_id();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(event.getId()));

        return qb.list();
    }

    // 获取订阅条目关联提醒。
    private List<EventReminder> querySubscriptReminders(SubscriptItemEntity item) {
        // Subscription items use module 3. These rows hold the item's ids, not the ids of its
        // individual events.
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Deleted.eq(0),
                Properties.UserId.eq(item.getUser_id()), Properties.ModuleId.eq(3));
        long serverId = item.getServer_id();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(item.getId()));

        return qb.list();
    }

    // 获取目标关联的本地提醒。
    private List<EventReminder> queryGoalLocalReminders(Goal goal) {
        // Rows with EventId 0 are the ones saved while the goal had no server id. The bind methods
        // read exactly this set to write the new id onto them.
        return dao.queryBuilder().where(Properties.Deleted.eq(0), Properties.UserId.eq(goal.getUser_id()),
                Properties.ModuleId.eq(5), Properties.LocalEventId.eq(goal.getId()),
                Properties.EventId.eq(0)).list();
    }

    // 获取事件关联的本地提醒。
    private List<EventReminder> queryPlanLocalReminders(PlanEntity plan) {
        // Local-only rows of a plan, read by bindPlanReminders.
        return dao.queryBuilder().where(Properties.Deleted.eq(0), Properties.UserId.eq(plan.getUser_id()),
                Properties.ModuleId.eq(4), Properties.LocalEventId.eq(plan.getId()),
                Properties.EventId.eq(0)).list();
    }

    // 获取事件模板关联的本地提醒。
    private List<EventReminder> queryPlanTempletLocalReminders(PlanTempletEntity planTemplet) {
        // Local-only rows of a plan template, read by bindPlanTempletReminders.
        return dao.queryBuilder().where(Properties.Deleted.eq(0), Properties.UserId.eq(planTemplet.getUser_id()),
                Properties.ModuleId.eq(1001), Properties.LocalEventId.eq(planTemplet.getId()),
                Properties.EventId.eq(0)).list();
    }

    // 获取提醒事件关联的本地提醒。
    private List<EventReminder> queryRemindLocalReminders(RemindEntity remind) {
        // Local-only rows of a remind event, read by bindRemindReminders.
        return dao.queryBuilder().where(Properties.Deleted.eq(0), Properties.UserId.eq(remind.getUser_id()),
                Properties.ModuleId.eq(2), Properties.LocalEventId.eq(remind.getId()),
                Properties.EventId.eq(0)).list();
    }

    // 获取日程事件关联的本地提醒。
    private List<EventReminder> queryScheduleLocalReminders(ScheduleEntity schedule) {
        // Local-only rows of a schedule, read by bindScheduleReminders.
        return dao.queryBuilder().where(Properties.Deleted.eq(0), Properties.UserId.eq(schedule.getUser_id()),
                Properties.ModuleId.eq(1), Properties.LocalEventId.eq(schedule.getId()),
                Properties.EventId.eq(0)).list();
    }

    // 获取订阅关联的本地提醒。
    private List<EventReminder> querySubscriptLocalReminders(SubscriptItemEntity item) {
        // Local-only rows of a subscription item, read by bindSubscriptReminders.
        return dao.queryBuilder().where(Properties.Deleted.eq(0), Properties.UserId.eq(item.getUser_id()),
                Properties.ModuleId.eq(3), Properties.LocalEventId.eq(item.getId()),
                Properties.EventId.eq(0)).list();
    }

    // 获取每日事件通知提醒。
    private List<EventReminder> queryDayNotificationReminders(int userId) {
        // Daily-notice rows belong to the user alone, so no event id or local id filter applies.
        return dao.queryBuilder().where(Properties.Deleted.eq(0), Properties.UserId.eq(userId),
                Properties.ModuleId.eq(1000)).list();
    }

    // 获取订阅事件关联提醒。
    private EventReminder findSubscriptEventReminder(SubscriptItemEventEntity event,
                                                     SubscriptItemEntity item) {
        // A throwaway reminder is filled only to get the trigger string ReminderUtils builds for
        // this event time. The lookup then compares stored triggers in that same format.
        EventReminder reminder = new EventReminder();
        ReminderUtils.setTriggerDateTime(reminder, event.getTimeMs());
        String trigger = reminder.getTrigger();

        // The trigger is what ties a row to one subscription event, because every event of an item
        // shares the item's EventId or LocalEventId.
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Deleted.eq(0),
                Properties.UserId.eq(event.getUser_id()), Properties.ModuleId.eq(3),
                Properties.Trigger.eq(trigger));
        long serverId = item.getServer_id();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(item.getId()));

        List<EventReminder> list = qb.list();
        // When several rows share the trigger, the first one the query returns is used. An empty
        // result means no reminder is saved for this event.
        return list.isEmpty() ? null : list.get(0);
    }

    // 判断提醒是否已更改。
    private boolean isReminderChanged(EventReminder saved, EventReminder newReminder) {
        // Only the trigger, the enabled flag and the extras count as a change. Differences in ids
        // or the pushable flag alone do not put a reminder into mergeReminders' modified list.
        if (!Objects.equals(saved.getTrigger(), newReminder.getTrigger()))
            return true;
        if (saved.getEnabled() != newReminder.getEnabled())
            return true;

        return !Objects.equals(saved.getExtras(), newReminder.getExtras());
    }

    // 检验新的提醒。
    private void validateNewReminders(int userId, int moduleId, long serverId, long localId,
                                      List<? extends EventReminder> reminders) {
        // Each reminder must carry userId and moduleId. The first mismatch throws
        // IllegalArgumentException. Every caller validates before it clears any owner field or
        // writes a row, so a bad list changes nothing.
        final String formatUser = "错误的用户 ID。提醒的用户 ID：%s; 当前用户 ID：%s";
        final String formatModule = "提醒不属于指定模块。提醒的模块：%s; 当前模块：%s";
        final String formatId = "提醒不属于指定事件。提醒的 eventId: %s, 提醒的 localEventId: %s; 事件的云端 id: %s, 事件的本地 id: %s";
        final String formatLid = "提醒不属于指定事件。提醒的 localEventId: %s; 事件的本地 id: %s";
        final String formatLid2 = "非法的 localEventId。localEventId: %s";

        // Module 1000 has no owning event, so its localId of 0 is accepted. Every other module
        // needs a positive local row id.
        if (moduleId != 1000 && localId <= 0)
            throw new IllegalArgumentException(String.format(Locale.getDefault(),formatLid2, localId));

        for (EventReminder reminder : reminders) {
            if (reminder.getUserId() != userId) {
                throw new IllegalArgumentException(String.format(Locale.getDefault(),formatUser,
                        reminder.getUserId(), userId));
            }
            if (reminder.getModuleId() != moduleId) {
                throw new IllegalArgumentException(String.format(Locale.getDefault(),formatModule,
                        reminder.getModuleId(), moduleId));
            }
            // With no server id, a reminder must carry the owner's local id. Once the owner has a
            // server id, matching either EventId or LocalEventId is enough. Example with server 42
            // and local 7: EventId 0 with LocalEventId 7 passes, while EventId 0 with LocalEventId
            // 8 throws.
            if (serverId == 0) {
                if (reminder.getLocalEventId() != localId) {
                    throw new IllegalArgumentException(String.format(Locale.getDefault(),formatLid,
                            reminder.getLocalEventId(), localId));
                }
            } else {
                if (reminder.getEventId() != serverId && reminder.getLocalEventId() != localId) {
                    throw new IllegalArgumentException(String.format(Locale.getDefault(),formatId,
                            reminder.getEventId(), reminder.getLocalEventId(), serverId, localId));
                }
            }
        }
    }

    // 清除事件提醒模式。
    private void clearPlanAlarmMode(PlanEntity plan) {
        // Writes only when the mode is non-zero, so an already cleared plan causes no update. With
        // mode 0, getPlanReminders stops building a default.
        if (plan.getAlarmMode() != 0) {
            plan.setAlarmMode(0);
            planDao.update(plan);
        }
    }

    // 清除事件模板提醒模式。
    private void clearPlanTempletAlarmMode(PlanTempletEntity planTemplet) {
        // Same as clearPlanAlarmMode, for templates read by getPlanTempletReminders.
        if (planTemplet.getAlarmMode() != 0) {
            planTemplet.setAlarmMode(0);
            planTempletDao.update(planTemplet);
        }
    }

    // 清除提醒事件提醒模式。
    private void clearRemindType(RemindEntity remind) {
        // Replaces the comma-separated remind type list, which getRemindReminders turns into
        // default reminders, with an empty string, and stores the owner.
        if (remind.hasRemind()) {
            remind.setRemindType("");
            remindDao.update(remind);
        }
    }

    // 清除日程提醒模式。
    private void clearScheduleRemindType(ScheduleEntity event) {
        // Remind type 0 makes getScheduleReminders return an empty list when no rows are saved.
        if (event.getRemindType() != 0) {
            event.setRemindType(0);
            eventDao.update(event);
        }
    }

    // 请求同步数据。
    private void requestSync() {
        // Sets the event-reminder pending flag on the shared SyncManager, then asks it to sync
        // event reminders.
        SyncManager syncManager = SyncManager.getInstance();
        syncManager.getPendingFlags().setEventReminderPending(true);
        syncManager.syncEventReminder();
    }

    // 将已保存的提醒标记为删除，同时请求同步。
    private void saveReminders(List<? extends EventReminder> reminders) {
        // Callers pass query results, so these are stored rows. Only those with a non-null Id are
        // marked deleted.
        List<EventReminder> existedList = reminders.stream()
                .filter(r -> r.getId() != null).collect(Collectors.toList());

        for (EventReminder reminder : existedList) {
            // When a row lacks a positive server id, the stored row with the same Id is looked up,
            // and its server id is copied over if that row is found.
            if (reminder.getServerId() <= 0) {
                // 从数据库补全服务器 ID。
                EventReminder serverReminder = findServerReminder(reminder);
                if (serverReminder != null)
                    reminder.setServerId(serverReminder.getServerId());
            }

            ReminderUtils.markDeleted(reminder);
        }
        // The whole list is written in one transaction, and then a sync is requested.
        dao.updateInTx((List<EventReminder>) reminders);
        requestSync();
    }

    // 按 ID 查找数据库中的提醒。
    private EventReminder findServerReminder(EventReminder reminder) {
        // An unsaved reminder has no Id, so null is returned without a query.
        if (reminder.getId() == null) return null;

        return dao.queryBuilder().where(Properties.Id.eq(reminder.getId())).unique();
    }

    // 查询订阅条目。
    private SubscriptItemEntity findSubscriptItem(SubscriptItemEventEntity event) {
        // Finds the live item of this user whose ItemId equals the event's ItemId. unique()
        // returns null when none match and fails when more than one match.
        return subscriptItemDao.queryBuilder().where(SubscriptItemEntityDao.Properties.Is_deleted.eq(false),
                SubscriptItemEntityDao.Properties.User_id.eq(event.getUser_id()),
                SubscriptItemEntityDao.Properties.ItemId.eq(event.getItemId())).unique();
    }

    // 获取待同步的目标关联提醒。
    private List<EventReminder> queryUnsyncedGoalReminders(Goal goal) {
        // Filters on Modified = 1 instead of Deleted = 0. The result can therefore include rows
        // marked deleted that are still waiting to sync.
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Modified.eq(1),
                Properties.UserId.eq(goal.getUser_id()), Properties.ModuleId.eq(5));

        long serverId = goal.getGoal_id();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(goal.getId()));

        return qb.list();
    }

    // 合并提醒。
    private void mergeReminders(List<? extends EventReminder> current, List<? extends EventReminder> newReminders) {
        // With two empty lists nothing is written and no sync is requested.
        if (current.isEmpty() && newReminders.isEmpty()) return;

        // A current reminder whose Id appears in no new reminder counts as removed. Example:
        // current Ids {1, 2} and new Ids {2, null} mark row 1 deleted.
        List<EventReminder> deleted = current.stream().filter(r -> newReminders.stream()
                .noneMatch(n -> Objects.equals(r.getId(), n.getId()))).collect(Collectors.toList());
        // New reminders without an Id are the ones not yet stored.
        List<EventReminder> added = newReminders.stream()
                .filter(it -> it.getId() == null).collect(Collectors.toList());
        // Each new reminder is paired with a current one by server id when both are positive, and
        // otherwise by Id. It is written when no pair exists or when isReminderChanged finds a
        // difference. In the example, Id 2 is rewritten only if its trigger, enabled flag or
        // extras differ.
        List<EventReminder> modified = newReminders.stream()
                .filter(it -> {
                    EventReminder saved = current.stream().filter(r -> {
                        if (r.getServerId() > 0 && it.getServerId() > 0)
                            return r.getServerId() == it.getServerId();

                        return Objects.equals(r.getId(), it.getId());
                    }).findFirst().orElse(null);
                    return saved == null || isReminderChanged(saved, it);
                })
                .collect(Collectors.toList());

        // Each group is given its sync state through ReminderUtils before the single write.
        deleted.forEach(ReminderUtils::markDeleted);
        added.forEach(ReminderUtils::markCreated);
        modified.forEach(ReminderUtils::markModified);

        List<EventReminder> all = new ArrayList<>();
        all.addAll(deleted);
        all.addAll(added);
        all.addAll(modified);
        // insertOrReplaceInTx writes the three groups in one transaction. Rows without a key are
        // inserted and rows with one are replaced.
        dao.insertOrReplaceInTx(all);
        requestSync();
    }

    // 获取待同步的事件关联提醒。
    private List<EventReminder> queryUnsyncedPlanReminders(PlanEntity plan) {
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Modified.eq(1),
                Properties.UserId.eq(plan.getUser_id()), Properties.ModuleId.eq(4));

        long serverId = plan.getServerIdSafe();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(plan.getId()));

        return qb.list();
    }

    // 获取待同步的事件模板关联提醒。
    private List<EventReminder> queryUnsyncedPlanTempletReminders(PlanTempletEntity planTemplet) {
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Modified.eq(1),
                Properties.UserId.eq(planTemplet.getUser_id()), Properties.ModuleId.eq(1001));

        long serverId = planTemplet.getServerIdSafe();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(planTemplet.getId()));

        return qb.list();
    }

    // 获取待同步的提醒事件关联提醒。
    private List<EventReminder> queryUnsyncedRemindReminders(RemindEntity remind) {
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Modified.eq(1),
                Properties.UserId.eq(remind.getUser_id()), Properties.ModuleId.eq(2));

        long serverId = remind.getServer_id();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(remind.getId()));

        return qb.list();
    }

    // 获取待同步的日程事件关联提醒。
    private List<EventReminder> queryUnsyncedScheduleReminders(ScheduleEntity event) {
        QueryBuilder<EventReminder> qb = dao.queryBuilder().where(Properties.Modified.eq(1),
                Properties.UserId.eq(event.getUser_id()), Properties.ModuleId.eq(1));

        long serverId = event.getServer_id();
        if (serverId > 0)
            qb.where(Properties.EventId.eq(serverId));
        else
            qb.where(Properties.LocalEventId.eq(event.getId()));

        return qb.list();
    }


    /**
     * <p>获取关联目标的事件提醒列表。</p>
     * <p>将优先返回已保存的自定义提醒。</p>
     *
     * @param goal 关联的目标。
     * @return 事件提醒列表。
     */
    public List<EventReminder> getGoalReminders(Goal goal) {
        // Saved rows win. The default is built only when none are stored.
        List<EventReminder> reminders = queryGoalReminders(goal);
        if (!reminders.isEmpty())
            return reminders;

        // A goal with repeat mode 0 has no default reminder.
        if (goal.getRepeatMode() == 0)
            return Collections.emptyList();

        // The default is returned unsaved and without an Id. It carries both the goal_id (0 when
        // unset) and the local id.
        EventReminder reminder = new EventReminder();
        ReminderUtils.markCreated(reminder);
        reminder.setUserId(goal.getUser_id());
        reminder.setModuleId(5);
        reminder.setEventId(goal.getGoal_id());
        reminder.setLocalEventId(goal.getId());
        ReminderUtils.setPresetFlag(reminder, true);
        ReminderUtils.setEnabledFlag(reminder, true);
        // A default-constructed IsoDuration is used, the same trigger that plan alarm mode 1 gets.
        ReminderUtils.setTriggerDuration(reminder, new IsoDuration());

        return Collections.singletonList(reminder);
    }

    /**
     * <p>获取关联事件的提醒列表。</p>
     * <p>将优先返回已保存的自定义提醒。</p>
     *
     * @param planEntity 关联的事件。
     * @return 事件提醒列表。
     */
    public List<EventReminder> getPlanReminders(PlanEntity planEntity) {
        // Saved rows come back sorted by ReminderComparator. The default path returns a single
        // element, so it needs no sort.
        List<EventReminder> reminders = queryPlanReminders(planEntity);
        if (!reminders.isEmpty())
            return CollectionsKt.sortedWith(reminders, new ReminderComparator());

        // Alarm mode 0 means no default.
        if (planEntity.getAlarmMode() == 0)
            return Collections.emptyList();

        // The fields set before the switch are shared by every alarm mode. Only the trigger and
        // the preset flag vary below.
        EventReminder reminder = new EventReminder();
        ReminderUtils.markCreated(reminder);
        reminder.setUserId(planEntity.getUser_id());
        reminder.setModuleId(4);
        reminder.setEventId(planEntity.getServerIdSafe());
        reminder.setLocalEventId(planEntity.getId());
        ReminderUtils.setPresetFlag(reminder, true);
        ReminderUtils.setEnabledFlag(reminder, true);

        // The alarm mode picks the offset. Modes 2 and 3 put 15 and 30 in the field that
        // getDayNotificationReminders fills with minutes. Modes 4 to 6 put 1, 2 and 6 in its hour
        // field. Mode 7 sets the field just before the hour, and mode 1 uses a default
        // IsoDuration. Modes 3 and 6 clear the preset flag, and any other mode leaves the reminder
        // without a trigger.
        switch (planEntity.getAlarmMode()) {
            case 1:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration());
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 2:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 0, 15, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 3:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 0, 30, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 4:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 1, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 5:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 2, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 6:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 6, 0, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 7:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 1, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            default:
                break;
        }

        return Collections.singletonList(reminder);
    }

    /**
     * <p>获取关联事件模板的提醒列表。</p>
     * <p>将优先返回已保存的自定义提醒。</p>
     *
     * @param planTemplet 关联的事件。
     * @return 事件提醒列表。
     */
    public List<EventReminder> getPlanTempletReminders(PlanTempletEntity planTemplet) {
        // Mirrors getPlanReminders for module 1001, including the sort of saved rows.
        List<EventReminder> reminders = queryPlanTempletReminders(planTemplet);
        if (!reminders.isEmpty())
            return CollectionsKt.sortedWith(reminders, new ReminderComparator());

        if (planTemplet.getAlarmMode() == 0)
            return Collections.emptyList();

        EventReminder reminder = new EventReminder();
        ReminderUtils.markCreated(reminder);
        reminder.setUserId(planTemplet.getUser_id());
        reminder.setModuleId(1001);
        reminder.setEventId(planTemplet.getServerIdSafe());
        reminder.setLocalEventId(planTemplet.getId());
        ReminderUtils.setPresetFlag(reminder, true);
        ReminderUtils.setEnabledFlag(reminder, true);

        // Same mode table as plans, so a template and a plan with equal modes get equal default
        // triggers.
        switch (planTemplet.getAlarmMode()) {
            case 1:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration());
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 2:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 0, 15, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 3:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 0, 30, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 4:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 1, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 5:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 2, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 6:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 6, 0, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 7:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 1, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            default:
                break;
        }

        return Collections.singletonList(reminder);
    }

    /**
     * <p>获取关联提醒事件的提醒列表。</p>
     * <p>将优先返回已保存的自定义提醒。</p>
     *
     * @param remindEntity 关联的事件。
     * @return 事件提醒列表。
     */
    public List<EventReminder> getRemindReminders(RemindEntity remindEntity) {
        // Saved rows are sorted. Otherwise one default per remind type is built.
        List<EventReminder> reminders = queryRemindReminders(remindEntity);
        if (!reminders.isEmpty())
            return CollectionsKt.sortedWith(reminders, new ReminderComparator());

        // Without a remind, no defaults are built.
        if (!remindEntity.hasRemind())
            return Collections.emptyList();

        // Splits the remind type on commas, parses each part with StringToIntMapper, drops types 0
        // and 1 through IntToBooleanMapper and maps each remaining type with RemindReminderMapper.
        // toList runs the lazy sequence. Example: "0,3,7" yields two reminders, for types 3 and 7.
        // A non-numeric part makes Integer.parseInt throw.
        return SequencesKt.toList(SequencesKt.map(SequencesKt.filter(SequencesKt.map(
                CollectionsKt.asSequence(StringsKt.split(remindEntity.getRemindType(), new char[]{','},
                        false, 0)),
                StringToIntMapper.INSTANCE), IntToBooleanMapper.INSTANCE),
                new RemindReminderMapper(remindEntity))
        );
    }

    /**
     * <p>获取关联日程事件的提醒列表。</p>
     * <p>将优先返回已保存的自定义提醒。</p>
     *
     * @param scheduleEntity 关联的事件。
     * @return 事件提醒列表。
     */
    public List<EventReminder> getScheduleReminders(ScheduleEntity scheduleEntity) {
        // Saved rows win and are sorted. The default below is a single unsaved reminder.
        List<EventReminder> reminders = queryScheduleReminders(scheduleEntity);
        if (!reminders.isEmpty())
            return CollectionsKt.sortedWith(reminders, new ReminderComparator());

        // Remind type 0 means no default.
        if (scheduleEntity.getRemindType() == 0)
            return Collections.emptyList();

        // Unlike the plan path, no preset or enabled flag is set here. An unknown type therefore
        // returns a reminder with neither flag and no trigger.
        EventReminder reminder = new EventReminder();
        ReminderUtils.markCreated(reminder);
        reminder.setUserId(scheduleEntity.getUser_id());
        reminder.setModuleId(1);
        reminder.setEventId(scheduleEntity.getServer_id());
        reminder.setLocalEventId(scheduleEntity.getId());

        // Types 1 to 7 set the same triggers and flags as plan alarm modes 1 to 7. Type 8 puts 2
        // in the field mode 7 uses, and type 9 sets the field before that one.
        switch (scheduleEntity.getRemindType()) {
            case 1:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration());
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 2:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 0, 15, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 3:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 0, 30, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 4:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 1, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 5:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 2, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 6:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 0, 6, 0, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 7:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 1, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 8:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 0, 2, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 9:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0,
                        0, 1, 0, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            default:
                break;
        }

        return Collections.singletonList(reminder);
    }

    /**
     * <p>获取关联订阅条目的提醒列表。</p>
     * <p>将优先返回已保存的自定义提醒。</p>
     *
     * @param subscriptItemEntity 关联的订阅条目。
     * @return 事件提醒列表。
     */
    public List<EventReminder> getSubscriptReminders(SubscriptItemEntity subscriptItemEntity) {
        // Saved item rows are returned unsorted.
        List<EventReminder> reminders = querySubscriptReminders(subscriptItemEntity);
        if (!reminders.isEmpty())
            return reminders;

        // Events are matched with the item's server id in their ItemId. Only events with a
        // non-zero remind type become defaults, so an item with none yields an empty list.
        List<SubscriptItemEventEntity> events = subscriptItemEventDao.queryBuilder()
                .where(SubscriptItemEventEntityDao.Properties.User_id.eq(subscriptItemEntity.getUser_id()),
                        SubscriptItemEventEntityDao.Properties.ItemId.eq(subscriptItemEntity.getServer_id()),
                        SubscriptItemEventEntityDao.Properties.RemindType.notEq(0))
                .list();
        // One unsaved default is built per event. None of them gets a LocalEventId.
        return events.stream().map(it -> {
            EventReminder reminder = new EventReminder();
            ReminderUtils.markCreated(reminder);
            reminder.setUserId(subscriptItemEntity.getUser_id());
            reminder.setModuleId(3);
            // 使用订阅条目的 server_id 作为 eventId
            reminder.setEventId(subscriptItemEntity.getServer_id());
            ReminderUtils.setPresetFlag(reminder, false);
            ReminderUtils.setEnabledFlag(reminder, true);

            // Remind type 1 triggers at the event's time. Type 2 triggers at hour 9, minute 0
            // applied to that time through TimeUtils.withHourAndMinute. Other types leave the
            // trigger unset.
            switch (it.getRemindType()) {
                case 1:
                    ReminderUtils.setTriggerDateTime(reminder, it.getTimeMs());
                    break;
                case 2:
                    ReminderUtils.setTriggerDateTime(reminder, TimeUtils.withHourAndMinute(it.getTimeMs(), 9, 0));
                    break;
            }
            return reminder;
        }).collect(Collectors.toList());
    }

    /**
     * <p>获取关联日程事件已保存的提醒中，已启用且有效的提醒。</p>
     *
     * @param scheduleEntity 关联的日程事件。
     * @return 事件提醒列表。
     */
    public List<EventReminder> getActiveScheduleReminders(ScheduleEntity scheduleEntity) {
        // Reads only saved rows, so the defaults from getScheduleReminders are never included. A
        // row must be enabled and have a non-zero relative trigger according to ReminderUtils.
        List<EventReminder> reminders = queryScheduleReminders(scheduleEntity);
        return reminders.stream().filter(
                r -> ReminderUtils.isEnabled(r) && ReminderUtils.isRelativeNonZero(r)
        ).collect(Collectors.toList());
    }


    /**
     * 获取每日日程通知提醒。
     *
     * @param userId 用户 ID。
     * @return 事件提醒列表。
     */
    public List<EventReminder> getDayNotificationReminders(int userId) {
        // Saved daily rows win and are returned unsorted.
        List<EventReminder> reminders = queryDayNotificationReminders(userId);
        if (!reminders.isEmpty())
            return reminders;

        if (AppPreferences.INSTANCE.isEveryDayNotice()) {
            return Collections.emptyList();
        }

        // One reminder is built per time point in the stored daily setting, using the point's hour
        // and minute and no event ids. Example: points 08:00 and 20:30 give two reminders.
        EventDayNotificationSetting notificationSetting = AppPreferences.INSTANCE.getEveryDayNotificationSetting();
        return notificationSetting.getTimePointList().stream().map(it -> {
            EventReminder reminder = new EventReminder();
            ReminderUtils.markCreated(reminder);
            reminder.setUserId(userId);
            reminder.setModuleId(1000);
            ReminderUtils.setPresetFlag(reminder, false);
            ReminderUtils.setEnabledFlag(reminder, true);
            ReminderUtils.setTriggerDuration(reminder, new IsoDuration(false, 0, 0,
                    0, 0, it.getHour(), it.getMinute(), 0));
            return reminder;
        }).collect(Collectors.toList());
    }

    /**
     * <p>获取关联订阅事件的提醒。</p>
     * <p>将优先返回已保存的自定义提醒。</p>
     *
     * @param subscriptItemEventEntity 订阅的事件。
     * @return 事件提醒；找不到订阅条目时为 {@code null}。
     */
    public EventReminder getSubscriptEventReminder(SubscriptItemEventEntity subscriptItemEventEntity) {
        // Null is returned when the event's item cannot be found, so callers must check before
        // using the result.
        SubscriptItemEntity subscriptItemEntity = findSubscriptItem(subscriptItemEventEntity);
        if (subscriptItemEntity == null)
            return null;

        // A stored reminder with this event's trigger is returned as is, keeping its own enabled
        // flag.
        EventReminder reminder = findSubscriptEventReminder(subscriptItemEventEntity, subscriptItemEntity);
        if (reminder != null)
            return reminder;

        reminder = new EventReminder();
        ReminderUtils.markCreated(reminder);
        // assignIds sets the user, module 3, the item's server id and the item's local id in one
        // call.
        ReminderUtils.assignIds(reminder, subscriptItemEntity.getUser_id(),
                3, subscriptItemEntity.getServer_id(), subscriptItemEntity.getId());
        ReminderUtils.setTriggerDateTime(reminder, subscriptItemEventEntity.getTimeMs());
        // The enabled flag follows the event's own hasRemind, so the default may be disabled.
        ReminderUtils.setEnabledFlag(reminder, subscriptItemEventEntity.hasRemind());

        return reminder;
    }

    /**
     * 将目标的云端 ID 写入其本地提醒，并标记为已修改。
     *
     * @param goal 云端目标。
     */
    public void bindGoalReminders(Goal goal) {
        // Nothing is bound until the goal has a server id. The query then picks only rows still at
        // EventId 0.
        if (goal.getGoal_id() <= 0)
            return;

        List<EventReminder> reminders = queryGoalLocalReminders(goal);
        // Each local row gets the goal_id as its EventId and is marked modified, so later
        // server-id queries find it.
        for (EventReminder reminder : reminders) {
            reminder.setEventId(goal.getGoal_id());
            ReminderUtils.markModified(reminder);
        }
        dao.updateInTx(reminders);
    }

    /**
     * 将事件的云端 ID 写入其本地提醒，并标记为已修改。
     *
     * @param planEntity 云端事件。
     */
    public void bindPlanReminders(PlanEntity planEntity) {
        // Plans use getServerIdSafe both for the guard and for the value written.
        if (planEntity.getServerIdSafe() <= 0)
            return;

        List<EventReminder> reminders = queryPlanLocalReminders(planEntity);
        for (EventReminder reminder : reminders) {
            reminder.setEventId(planEntity.getServerIdSafe());
            ReminderUtils.markModified(reminder);
        }
        dao.updateInTx(reminders);
    }

    /**
     * 将事件模板的云端 ID 写入其本地提醒，并标记为已修改。
     *
     * @param planTemplet 云端事件模板。
     */
    public void bindPlanTempletReminders(PlanTempletEntity planTemplet) {
        // Templates follow the same bind rule as plans.
        if (planTemplet.getServerIdSafe() <= 0)
            return;

        List<EventReminder> reminders = queryPlanTempletLocalReminders(planTemplet);
        for (EventReminder reminder : reminders) {
            reminder.setEventId(planTemplet.getServerIdSafe());
            ReminderUtils.markModified(reminder);
        }
        dao.updateInTx(reminders);
    }

    /**
     * 将提醒事件的云端 ID 写入其本地提醒，并标记为已修改。
     *
     * @param remindEntity 云端提醒事件。
     */
    public void bindRemindReminders(RemindEntity remindEntity) {
        // The remind event's server_id is both the guard and the value written.
        if (remindEntity.getServer_id() <= 0)
            return;

        List<EventReminder> reminders = queryRemindLocalReminders(remindEntity);
        for (EventReminder reminder : reminders) {
            reminder.setEventId(remindEntity.getServer_id());
            ReminderUtils.markModified(reminder);
        }
        dao.updateInTx(reminders);
    }

    /**
     * 将日程事件的云端 ID 写入其本地提醒，并标记为已修改。
     *
     * @param scheduleEntity 云端日程事件。
     */
    public void bindScheduleReminders(ScheduleEntity scheduleEntity) {
        // A schedule without a server id keeps its local-only rows unchanged.
        if (scheduleEntity.getServer_id() <= 0)
            return;

        List<EventReminder> reminders = queryScheduleLocalReminders(scheduleEntity);
        for (EventReminder reminder : reminders) {
            reminder.setEventId(scheduleEntity.getServer_id());
            ReminderUtils.markModified(reminder);
        }
        dao.updateInTx(reminders);
    }

    /**
     * 将订阅条目的云端 ID 写入其本地提醒，并标记为已修改。
     *
     * @param subscriptItemEntity 云端订阅条目。
     */
    public void bindSubscriptReminders(SubscriptItemEntity subscriptItemEntity) {
        // Subscription item rows are bound the same way as the other modules.
        if (subscriptItemEntity.getServer_id() <= 0)
            return;

        List<EventReminder> reminders = querySubscriptLocalReminders(subscriptItemEntity);
        for (EventReminder reminder : reminders) {
            reminder.setEventId(subscriptItemEntity.getServer_id());
            ReminderUtils.markModified(reminder);
        }
        dao.updateInTx(reminders);
    }

    /**
     * 将关联目标的提醒标记为已修改。
     *
     * @param goal 关联的目标。
     */
    public void resetGoalReminderIds(Goal goal) {
        // Every saved, non-deleted row of the goal is marked modified, and no field other than the
        // sync state changes.
        List<EventReminder> reminders = queryGoalReminders(goal);
        for (EventReminder reminder : reminders)
            ReminderUtils.markModified(reminder);
        dao.updateInTx(reminders);
    }

    /**
     * 将关联事件的提醒标记为已修改。
     *
     * @param planEntity 关联的事件。
     */
    public void resetPlanReminderIds(PlanEntity planEntity) {
        // Same as resetGoalReminderIds, for the plan's saved rows.
        List<EventReminder> reminders = queryPlanReminders(planEntity);
        for (EventReminder reminder : reminders)
            ReminderUtils.markModified(reminder);
        dao.updateInTx(reminders);
    }

    /**
     * 获取下一个触发的每日通知提醒时间。
     *
     * @param userId 用户 ID。
     * @param currentMs 时间戳（毫秒）。
     * @return 晚于 {@code currentMs} 的第一个提醒时间戳（毫秒）；无启用的提醒时为 {@code -1L}，没有更晚的提醒时为 {@code 0L}。
     */
    public long getDailySummaryTime(int userId, long currentMs) {
        // The start of the day containing currentMs is the base for each reminder's trigger time.
        long zeroMs = DateUtils.getDayStart(currentMs);
        List<EventReminder> dayReminders = queryDayNotificationReminders(userId);

        List<EventReminder> enabledReminders = dayReminders.stream()
                .filter(ReminderUtils::isEnabled)
                .collect(Collectors.toList());
        // -1 means no enabled daily reminder. It is kept apart from the 0 returned below when none
        // remain later that day.
        if (enabledReminders.isEmpty())
            return -1L;

        // This takes the earliest trigger that is strictly later than currentMs, whatever the
        // query order. Example: triggers at 08:00 and 20:00 with now at 12:00 give 20:00;
        // with now at 21:00 they give 0, not a time on the next day.
        return enabledReminders.stream()
                .map(it -> ReminderUtils.computeTriggerTime(it, zeroMs))
                .filter(it -> it > currentMs)
                .min(Long::compare).orElse(0L);
    }

    /**
     * 将关联提醒事件的提醒标记为已修改。
     *
     * @param remindEntity 关联的提醒事件。
     */
    public void resetRemindReminderIds(RemindEntity remindEntity) {
        // The remind event's saved rows are marked modified without other changes.
        List<EventReminder> reminders = queryRemindReminders(remindEntity);
        for (EventReminder reminder : reminders)
            ReminderUtils.markModified(reminder);
        dao.updateInTx(reminders);
    }

    /**
     * 获取关联目标的已启用提醒的时间列表。
     *
     * @param goal 关联的目标。
     * @param baseDate 提醒的基准日期；{@link ReminderUtils#computeTriggerTime(EventReminder, long)} 的参数。
     * @return 提醒时间列表。
     */
    public List<Long> getGoalNotifyTimes(Goal goal, long baseDate) {
        // Goes through getGoalReminders, so a repeating goal with no saved rows still yields one
        // time, from its default.
        return getGoalReminders(goal)
                .stream().filter(ReminderUtils::isEnabled)
                .map(it -> ReminderUtils.computeTriggerTime(it, baseDate))
                .collect(Collectors.toList());
    }

    /**
     * 将关联日程事件的提醒标记为已修改。
     *
     * @param scheduleEntity 关联的事件。
     */
    public void resetScheduleReminderIds(ScheduleEntity scheduleEntity) {
        // The schedule's saved rows are marked modified without other changes.
        List<EventReminder> reminders = queryScheduleReminders(scheduleEntity);
        for (EventReminder reminder : reminders)
            ReminderUtils.markModified(reminder);
        dao.updateInTx(reminders);
    }

    /**
     * 获取关联事件的已启用提醒的时间列表。
     *
     * @param planEntity 关联的事件。
     * @param baseDate 提醒的基准日期；{@link ReminderUtils#computeTriggerTime(EventReminder, long)} 的参数。
     * @return 提醒时间列表。
     */
    public List<Long> getPlanNotifyTimes(PlanEntity planEntity, long baseDate) {
        // Includes the alarm-mode default when no rows are saved, and keeps the sorted order of
        // saved rows.
        return getPlanReminders(planEntity)
                .stream().filter(ReminderUtils::isEnabled)
                .map(it -> ReminderUtils.computeTriggerTime(it, baseDate))
                .collect(Collectors.toList());
    }

    /**
     * 保存关联订阅事件的提醒。
     *
     * @param subscriptItemEventEntity 订阅的事件。
     * @param hasRemind                是否有提醒。
     */
    public void saveSubscriptEventReminder(SubscriptItemEventEntity subscriptItemEventEntity, boolean hasRemind) {
        // Gets the saved or the default reminder. Null comes only from a missing item, in which
        // case nothing is saved.
        EventReminder reminder = getSubscriptEventReminder(subscriptItemEventEntity);
        if (reminder == null)
            return;

        ReminderUtils.setEnabledFlag(reminder, hasRemind);
        // Extras hold the event's match id and item event id as a small JSON object, such as
        // {"sub_event_match_id":5,"sub_event_id":9}. This string is also what getSubscriptNotices
        // passes on.
        reminder.setExtras("{\"sub_event_match_id\":" + subscriptItemEventEntity.getMatch_id() +
                ",\"sub_event_id\":" + subscriptItemEventEntity.getItemEventId() + "}");
        // Pushable is set on every save, whether the row is inserted or updated.
        reminder.setPushable(true);
        // A reminder just built has no Id and is inserted. One read from the table is updated.
        if (reminder.getId() == null) {
            ReminderUtils.markCreated(reminder);
            dao.insert(reminder);
        } else {
            ReminderUtils.markModified(reminder);
            dao.update(reminder);
        }

        // Setting the event's remind type to 0 removes it from the defaults getSubscriptReminders
        // builds, since those require a non-zero RemindType.
        if (subscriptItemEventEntity.getRemindType() > 0) {
            subscriptItemEventEntity.setRemindType(0);
            subscriptItemEventDao.update(subscriptItemEventEntity);
        }
        requestSync();
    }

    /**
     * 获取关联提醒事件的已启用提醒的时间列表。
     *
     * @param remindEntity 关联的提醒事件。
     * @param baseDate     提醒的基准日期；{@link ReminderUtils#computeTriggerTime(EventReminder, long)} 的参数。
     * @return 提醒时间列表。
     */
    public List<Long> getRemindNotifyTimes(RemindEntity remindEntity, long baseDate) {
        // The remind type list expands to several defaults, so one remind event can give several
        // times.
        return getRemindReminders(remindEntity)
                .stream().filter(ReminderUtils::isEnabled)
                .map(it -> ReminderUtils.computeTriggerTime(it, baseDate))
                .collect(Collectors.toList());
    }

    /**
     * 标记关联目标的待推送提醒。
     *
     * @param goal 关联的目标。
     */
    public void markGoalRemindersPushable(Goal goal) {
        // Only rows with Modified = 1 are flagged pushable, including rows marked deleted.
        List<EventReminder> planReminders = queryUnsyncedGoalReminders(goal);
        for (EventReminder planReminder : planReminders)
            planReminder.setPushable(true);
        dao.updateInTx(planReminders);
    }

    /**
     * 获取关联日程事件的已启用提醒的时间列表。
     *
     * @param scheduleEntity 关联的事件。
     * @param baseDate 提醒的基准日期；{@link ReminderUtils#computeTriggerTime(EventReminder, long)} 的参数。
     * @return 提醒时间列表。
     */
    public List<Long> getScheduleNotifyTimes(ScheduleEntity scheduleEntity, long baseDate) {
        // Includes the remind-type default when no rows are saved.
        return getScheduleReminders(scheduleEntity)
                .stream().filter(ReminderUtils::isEnabled)
                .map(it -> ReminderUtils.computeTriggerTime(it, baseDate))
                .collect(Collectors.toList());
    }

    /**
     * 标记关联事件的待推送提醒。
     *
     * @param planEntity 关联的事件。
     */
    public void markPlanRemindersPushable(PlanEntity planEntity) {
        // Flags the plan's modified rows, matched the same way as queryPlanReminders.
        List<EventReminder> planReminders = queryUnsyncedPlanReminders(planEntity);
        for (EventReminder reminder : planReminders)
            reminder.setPushable(true);
        dao.updateInTx(planReminders);
    }

    /**
     * 将关联目标已保存的提醒标记为删除，并请求同步。
     *
     * @param goal 关联的目标。
     */
    public void syncGoalReminders(Goal goal) {
        // Unlike the plan, template, remind and schedule versions, no owner field is cleared
        // first.
        saveReminders(queryGoalReminders(goal));
    }

    /**
     * 标记关联事件模板的待推送提醒。
     *
     * @param planTemplet 关联的事件。
     */
    public void markPlanTempletRemindersPushable(PlanTempletEntity planTemplet) {
        // Flags the template's modified rows as pushable in one transaction.
        List<EventReminder> planReminders = queryUnsyncedPlanTempletReminders(planTemplet);
        for (EventReminder planReminder : planReminders) {
            planReminder.setPushable(true);
        }
        dao.updateInTx(planReminders);
    }

    /**
     * 清除事件的提醒模式，将其已保存的提醒标记为删除，并请求同步。
     *
     * @param planEntity 关联的事件。
     */
    public void syncPlanReminders(PlanEntity planEntity) {
        // The alarm mode is cleared first, so once the saved rows are marked deleted
        // getPlanReminders does not rebuild a default from the mode.
        clearPlanAlarmMode(planEntity);
        saveReminders(queryPlanReminders(planEntity));
    }

    /**
     * 标记关联提醒事件的待推送提醒。
     *
     * @param remindEntity 关联的提醒事件。
     */
    public void markRemindRemindersPushable(RemindEntity remindEntity) {
        // Flags the remind event's modified rows as pushable.
        List<EventReminder> planReminders = queryUnsyncedRemindReminders(remindEntity);
        for (EventReminder planReminder : planReminders)
            planReminder.setPushable(true);
        dao.updateInTx(planReminders);
    }

    /**
     * 清除事件模板的提醒模式，将其已保存的提醒标记为删除，并请求同步。
     *
     * @param planTemplet 关联的事件模板。
     */
    public void syncPlanTempletReminders(PlanTempletEntity planTemplet) {
        // Clears the alarm mode before marking rows deleted, for the same reason as
        // syncPlanReminders.
        clearPlanTempletAlarmMode(planTemplet);
        saveReminders(queryPlanTempletReminders(planTemplet));
    }

    /**
     * 标记关联日程事件的待推送提醒。
     *
     * @param scheduleEntity 关联的事件。
     */
    public void markScheduleRemindersPushable(ScheduleEntity scheduleEntity) {
        // Flags the schedule's modified rows as pushable.
        List<EventReminder> planReminders = queryUnsyncedScheduleReminders(scheduleEntity);
        for (EventReminder planReminder : planReminders) {
            planReminder.setPushable(true);
        }
        dao.updateInTx(planReminders);
    }

    /**
     * 清除提醒事件的提醒类型，将其已保存的提醒标记为删除，并请求同步。
     *
     * @param remindEntity 关联的提醒事件。
     */
    public void syncRemindReminders(RemindEntity remindEntity) {
        // The remind type is cleared before the saved rows are marked deleted.
        clearRemindType(remindEntity);
        saveReminders(queryRemindReminders(remindEntity));
    }

    /**
     * 清除日程的提醒类型，将其已保存的提醒标记为删除，并请求同步。
     *
     * @param scheduleEntity 关联日程。
     */
    public void syncScheduleReminders(ScheduleEntity scheduleEntity) {
        // Remind type 0 stops getScheduleReminders from building a default after the saved rows
        // are marked deleted.
        clearScheduleRemindType(scheduleEntity);
        saveReminders(queryScheduleReminders(scheduleEntity));
    }

    /**
     * <p>替换每日事件通知。</p>
     * <p>新的事件通知将与已保存的通知合并。</p>
     * <p><b>启用每日事件通知。</b></p>
     *
     * @param reminders 新的事件通知提醒。
     */
    public void replaceDayNotificationReminders(List<? extends EventReminder> reminders) {
        // Validation uses the session user, module 1000 and ids 0, so every new reminder must have
        // LocalEventId 0.
        validateNewReminders(UserSession.getUserIdInt(), 1000,
                0, 0, reminders);
        // The every-day-notice preference is switched on before the merge.
        enableDayNotification();

        List<EventReminder> current = queryDayNotificationReminders(UserSession.getUserIdInt());
        // Both old and new reminders are flagged pushable, but only those mergeReminders places in
        // its deleted, added or modified lists are written.
        current.forEach(c -> c.setPushable(true));
        reminders.forEach(r -> r.setPushable(true));
        mergeReminders(current, reminders);
    }

    /**
     * 将关联订阅条目已保存的提醒标记为删除，并请求同步。
     *
     * @param subscriptItemEntity 关联的订阅条目。
     */
    public void syncSubscriptReminders(SubscriptItemEntity subscriptItemEntity) {
        // No owner field is cleared for subscription items.
        saveReminders(querySubscriptReminders(subscriptItemEntity));
    }


    // 启用每日事件通知。
    private void enableDayNotification() {
        // Sets the every-day-notice preference that getDayNotificationReminders reads.
        AppPreferences.INSTANCE.setEveryDayNotice(true);
    }

    /**
     * <p>替换目标的提醒。</p>
     *
     * @param goal 关联的目标。
     * @param newReminders 新的提醒。
     */
    public void replaceGoalReminders(Goal goal, List<? extends EventReminder> newReminders) {
        int userId = goal.getUser_id();
        // Validation runs before anything is read or written, so a bad list leaves the store
        // unchanged.
        validateNewReminders(userId, 5,
                goal.getGoal_id(), goal.getId(), newReminders);
        // When nothing is stored, the old list is the unsaved default built from the repeat mode.
        List<EventReminder> oldReminders = getGoalReminders(goal);

        mergeReminders(oldReminders, newReminders);
    }

    /**
     * <p>替换事件的提醒。</p>
     *
     * @param planEntity 关联事件。
     * @param newReminders 新的提醒。
     */
    public void replacePlanReminders(PlanEntity planEntity, List<? extends EventReminder> newReminders) {
        int userId = planEntity.getUser_id();
        validateNewReminders(userId, 4,
                planEntity.getServerIdSafe(), planEntity.getId(), newReminders);
        // The alarm mode is cleared before the old list is read. getPlanReminders then returns
        // only saved rows and never the mode-based default.
        clearPlanAlarmMode(planEntity);
        List<EventReminder> oldReminders = getPlanReminders(planEntity);

        mergeReminders(oldReminders, newReminders);
    }

    /**
     * <p>替换事件模板的提醒。</p>
     *
     * @param planTemplet 关联事件。
     * @param newReminders 新的提醒。
     */
    public void replacePlanTempletReminders(PlanTempletEntity planTemplet, List<? extends EventReminder> newReminders) {
        int userId = planTemplet.getUser_id();
        // A null server id is passed as 0, which makes validation require a matching LocalEventId.
        validateNewReminders(userId, 1001,
                planTemplet.getServerId() == null ? 0 : planTemplet.getServerId(),
                planTemplet.getId(), newReminders);
        // As for plans, clearing first keeps the mode-based default out of the old list.
        clearPlanTempletAlarmMode(planTemplet);
        List<EventReminder> oldReminders = getPlanTempletReminders(planTemplet);

        mergeReminders(oldReminders, newReminders);
    }

    /**
     * <p>替换提醒事件的提醒。</p>
     *
     * @param remindEntity 提醒事件。
     * @param newReminders 新的提醒。
     */
    public void replaceRemindReminders(RemindEntity remindEntity, List<? extends EventReminder> newReminders) {
        int userId = remindEntity.getUser_id();
        validateNewReminders(userId, 2,
                remindEntity.getServer_id(), remindEntity.getId(), newReminders);
        // The remind type is cleared before the old reminders are read, the same order as in
        // replacePlanReminders.
        clearRemindType(remindEntity);
        List<EventReminder> oldReminders = getRemindReminders(remindEntity);

        mergeReminders(oldReminders, newReminders);
    }

    /**
     * <p>获取关联订阅条目将通知的消息列表。</p>
     *
     * @param subscriptItemEntity 订阅条目。
     * @return 提醒消息列表。
     */
    public List<SubscriptItemEventNotice> getSubscriptNotices(SubscriptItemEntity subscriptItemEntity) {
        // Enabled reminders, saved or default, each become one notice.
        List<EventReminder> allList = getSubscriptReminders(subscriptItemEntity)
                .stream().filter(ReminderUtils::isEnabled).collect(Collectors.toList());
        // Base 0 is passed to computeTriggerTime. The subscription reminders built in this class
        // carry date-time triggers from setTriggerDateTime.
        return allList.stream().map(it -> new SubscriptItemEventNotice(
                ReminderUtils.computeTriggerTime(it, 0L),
                it.getExtras())).collect(Collectors.toList());
    }

    /**
     * <p>替换日程事件的提醒。</p>
     *
     * @param scheduleEntity 日程事件。
     * @param newReminders   新的提醒。
     */
    public void replaceScheduleReminders(ScheduleEntity scheduleEntity, List<? extends EventReminder> newReminders) {
        int userId = scheduleEntity.getUser_id();
        validateNewReminders(userId, 1,
                scheduleEntity.getServer_id(), scheduleEntity.getId(), newReminders);
        // Remind type 0 keeps the default out of the old list when nothing is saved.
        clearScheduleRemindType(scheduleEntity);
        List<EventReminder> oldReminders = getScheduleReminders(scheduleEntity);

        mergeReminders(oldReminders, newReminders);
    }

    /**
     * <p>订阅事件将发出的提醒消息。</p>
     */
    public static final class SubscriptItemEventNotice {

        /**
         * Both fields take part in equals and hashCode, so two notices are equal only when time
         * and extras both match.
         */
        private long time;
        private String extras;

        public SubscriptItemEventNotice(long time, String extras) {
            this.time = time;
            this.extras = extras;
        }

        public String getExtras() {
            return extras;
        }

        public long getTime() {
            return time;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SubscriptItemEventNotice)) return false;

            SubscriptItemEventNotice that = (SubscriptItemEventNotice) o;

            if (time != that.time) return false;
            return Objects.equals(extras, that.extras);
        }

        @Override
        public int hashCode() {
            // Combines the two fields with the usual multiplier of 31. Null extras contribute 0.
            int result = Long.hashCode(time);
            result = 31 * result + (extras != null ? extras.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "SubscriptItemEventNotice(time=" + time + ", extras=" + extras + ')';
        }
    }

}
