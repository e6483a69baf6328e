/*
 * Runs after a plan is saved with a new templet. It first copies the plan's current reminders onto
 * the templet, then resets the reminder ids of each saved plan. The presenter, plan and templet
 * are captured at construction.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import app.notice.EventReminderRepository;
import app.time.ReminderUtils;

import java.util.List;

import kotlin.Unit;

final class PlanTempletCreateConsumer extends Lambda implements Function1 {
    final PlanPresenter presenter;
    final PlanEntity entity;
    final PlanTempletEntity templet;

    public final void invoke(Iterable<? extends PlanEntity> iterable) {
        // Reminders are read through the writer, not from the saved batch, and cloned so the
        // templet does not share objects with the plan.
        List clone = PlanPresenter.cloneRemindersStatic(presenter, PlanPresenter.getPlanWriter(presenter).getPlanReminders(entity));
        Long serverId = templet.getServerId();
        // Unlike the templet-save path, a templet with no server id fails here rather than
        // counting as 0.
        Intrinsics.checkNotNullExpressionValue(serverId, "getServerId(...)");
        Long id = templet.getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        // Ids use the templet's user, code 1001, its server id and its local id.
        ReminderUtils.assignIdsToAll(clone, templet.getUser_id(), 1001, serverId.longValue(), id.longValue());
        EventReminderRepository planWriter = PlanPresenter.getPlanWriter(presenter);
        PlanTempletEntity planTempletEntity = templet;
        Intrinsics.checkNotNullExpressionValue(planTempletEntity, "$planTempletEntity");
        planWriter.replacePlanTempletReminders(planTempletEntity, clone);
        Intrinsics.checkNotNull(iterable);
        PlanPresenter planPresenter = presenter;
        // The reset runs after the templet copy, so the copy was taken from the ids as they were
        // before the reset.
        for (PlanEntity entity : iterable) {
            EventReminderRepository planWriter2 = PlanPresenter.getPlanWriter(planPresenter);
            Intrinsics.checkNotNull(entity);
            planWriter2.resetPlanReminderIds(entity);
        }
    }

    PlanTempletCreateConsumer(PlanPresenter presenter, PlanEntity entity, PlanTempletEntity planTempletEntity) {
        super(1);
        this.presenter = presenter;
        this.entity = entity;
        this.templet = planTempletEntity;
    }

    @Override
    public Object invoke(Object o) {
        invoke((Iterable) o);
        return Unit.INSTANCE;
    }
}
