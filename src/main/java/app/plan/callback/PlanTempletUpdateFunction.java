/*
 * Updates the first templet of a list according to the mode, then returns the repository's update
 * of the whole list. Mode 0 marks that templet deleted and syncs its reminders through the
 * presenter's writer. Any other mode copies the editor's fields onto it. When the editor also
 * holds pending reminders, the templet's reminders are replaced with a clone that carries templet
 * ids. Only element 0 is changed; the other templets are passed on as they are.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import io.reactivex.ObservableSource;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import app.notice.EventReminderRepository;
import app.time.ReminderUtils;

import java.util.List;

final class PlanTempletUpdateFunction extends Lambda<ObservableSource<? extends List<PlanTempletEntity>>> implements Function1<List<PlanTempletEntity>, ObservableSource<? extends List<PlanTempletEntity>>> {
    final int mode;
    final PlanPresenter presenter;
    final PlanEntity entity;

    PlanTempletUpdateFunction(int mode, PlanPresenter presenter, PlanEntity entity) {
        super(1);
        this.mode = mode;
        this.presenter = presenter;
        this.entity = entity;
    }

    @Override
    public final ObservableSource<? extends List<PlanTempletEntity>> invoke(List<PlanTempletEntity> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Any non-zero value, not only 1, takes the copy branch.
        if (this.mode == 0) {
            // An empty list throws IndexOutOfBoundsException in either branch.
            it.get(0).setModifiedOnDelete();
            EventReminderRepository planWriter = PlanPresenter.getPlanWriter(presenter);
            PlanTempletEntity templet = it.get(0);
            Intrinsics.checkNotNullExpressionValue(templet, "get(...)");
            // Syncing runs after the deletion mark is set on the same object.
            planWriter.syncPlanTempletReminders(templet);
        } else {
            PlanEntity fromEntity = entity;
            PlanPresenter planPresenter = this.presenter;
            PlanTempletEntity toEntity = it.get(0);
            toEntity.setAlarmMode(fromEntity.getAlarmMode());
            toEntity.setCategoryId(fromEntity.getCategoryId());
            toEntity.setServerCateId(fromEntity.getServerCateId());
            toEntity.setContent(fromEntity.getContent());
            toEntity.setDailyType(fromEntity.getDailyType());
            toEntity.setIsCollect(fromEntity.getIsCollect());
            toEntity.setIsSetTime(fromEntity.getIsSetTime());
            toEntity.setNotify(fromEntity.getNotify());
            toEntity.setNotifyTime(fromEntity.getNotifyTime());
            toEntity.setLevel(fromEntity.getLevel());
            toEntity.setTopLevel(fromEntity.getTopLevel());
            // The user id is copied too, so the reminder ids built below use the editor's user.
            toEntity.setUser_id(fromEntity.getUser_id());
            toEntity.setRemark(fromEntity.getRemark());
            // Here the repeat mode comes from the edited plan itself, unlike the plan update
            // paths, which take it from their constructor.
            toEntity.setRepeatMode(fromEntity.getRepeatMode());
            toEntity.setSid(fromEntity.getSid());
            toEntity.setModifiedOnUpdate();
            List<EventReminder> newReminders = fromEntity.getNewReminders();
            if (newReminders != null) {
                // The pending reminders are taken off the editor; the local list keeps them for
                // the clone below.
                fromEntity.setNewReminders(null);
                List clone = PlanPresenter.cloneRemindersStatic(planPresenter, newReminders);
                Long serverId = toEntity.getServerId() != null ? toEntity.getServerId() : Long.valueOf(0L);
                // As in the templet-save path, a missing server id counts as
                // 0.
                Intrinsics.checkNotNullExpressionValue(serverId, "getServerId(...)");
                Long id = toEntity.getId();
                Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                // Example: a templet with server id 12 and local id 5 gets ids from its user, code
                // 1001, 12 and 5.
                ReminderUtils.assignIdsToAll(clone, toEntity.getUser_id(), 1001, serverId.longValue(), id.longValue());
                EventReminderRepository planWriter2 = PlanPresenter.getPlanWriter(planPresenter);
                Intrinsics.checkNotNull(toEntity);
                planWriter2.replacePlanTempletReminders(toEntity, clone);
            }
        }
        // The whole list is passed to the update, including templets that were not changed.
        return this.presenter.getPlanRepository().updateTemplets(it);
    }
}
