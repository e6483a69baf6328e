/*
 * Copies a plan's current reminders onto a templet after the plan is saved. The reminders are read
 * through the presenter's writer, cloned, given templet ids and written as the templet's full
 * reminder set. The saved batch passed in is not read.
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

final class PlanTempletSaveReminderFunction extends Lambda implements Function1 {
    final PlanPresenter presenter;
    final PlanEntity entity;
    final PlanTempletEntity templet;

    public final void invoke(Iterable<? extends PlanEntity> iterable) {
        // Cloning keeps the templet's reminders separate from the plan's.
        List clone = PlanPresenter.cloneRemindersStatic(presenter, PlanPresenter.getPlanWriter(presenter).getPlanReminders(entity));
        // a templet without a server id counts as 0
        Long serverId = templet.getServerId();
        long serverIdValue = serverId == null ? 0L : serverId.longValue();
        Long id = templet.getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        // Example: a templet with no server id and local id 7 passes 0 and 7 with code 1001. A
        // null local id fails at the check above.
        ReminderUtils.assignIdsToAll(clone, templet.getUser_id(), 1001, serverIdValue, id.longValue());
        EventReminderRepository planWriter = PlanPresenter.getPlanWriter(presenter);
        PlanTempletEntity planTempletEntity = templet;
        Intrinsics.checkNotNullExpressionValue(planTempletEntity, "$planTempletEntity");
        // Unlike PlanTempletCreateConsumer, plan reminder ids are not reset afterwards.
        planWriter.replacePlanTempletReminders(planTempletEntity, clone);
    }

    PlanTempletSaveReminderFunction(PlanPresenter presenter, PlanEntity entity, PlanTempletEntity templet) {
        super(1);
        this.presenter = presenter;
        this.entity = entity;
        this.templet = templet;
    }

    @Override
    public Object invoke(Object o) {
        invoke((Iterable) o);
        return Unit.INSTANCE;
    }
}
