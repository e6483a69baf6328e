/*
 * Applies an edited plan to a batch of plans and saves them. Each plan in the batch receives the
 * editor's fields and the repeat mode passed in. When the editor holds pending reminders, each
 * plan also gets its own clone with fresh ids. The edited plan is appended when absent and the
 * whole list is saved. Each emitted result goes first to the presenter's plan consumer and then to
 * PlanAddConsumer, which resets reminder ids.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import app.time.ReminderUtils;

import java.util.List;

final class PlanAddFunction extends Lambda<ObservableSource<? extends Iterable<? extends PlanEntity>>> implements Function1<List<PlanEntity>, ObservableSource<? extends Iterable<? extends PlanEntity>>> {
    final PlanEntity entity;
    final int repeatMode;
    final PlanPresenter presenter;

    PlanAddFunction(PlanEntity planEntity, PlanPresenter presenter, int repeatMode) {
        super(1);
        this.entity = planEntity;
        this.presenter = presenter;
        this.repeatMode = repeatMode;
    }

    @Override
    public final ObservableSource<? extends Iterable<PlanEntity>> invoke(List<PlanEntity> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Read once before the loop, because the loop clears the editor's pending reminders. Later
        // plans and the append step still use this local list.
        List<EventReminder> newReminders = entity.getNewReminders();
        for (PlanEntity toEntity : it) {
            toEntity.setContent(entity.getContent());
            toEntity.setRemark(entity.getRemark());
            toEntity.setLevel(entity.getLevel());
            toEntity.setIsCollect(entity.getIsCollect());
            // The repeat mode comes from the constructor, not from the edited plan.
            toEntity.setRepeatMode(repeatMode);
            toEntity.setAlarmMode(entity.getAlarmMode());
            toEntity.setSid(entity.getSid());
            toEntity.setCategoryId(entity.getCategoryId());
            toEntity.setDailyType(entity.getDailyType());
            toEntity.setServerCateId(entity.getServerCateId());
            toEntity.setTempletId(entity.getTempletId());
            toEntity.setServerTempletId(entity.getServerTempletId());
            toEntity.setModifiedOnUpdate();
            if (newReminders != null) {
                PlanEntity fromEntity = entity;
                fromEntity.setNewReminders(null);
                // Every plan gets its own clone, so no two plans share reminder objects.
                List clone = PlanPresenter.cloneRemindersStatic(this.presenter, newReminders);
                Long id = toEntity.getId();
                Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                // Ids are built from the target plan's user, code 4, its server id and its local
                // id. A target whose getId() is null fails at the check above.
                ReminderUtils.assignIdsToAll(clone, toEntity.getUser_id(), 4, toEntity.getServerIdSafe(), id.longValue());
                toEntity.setNewReminders(clone);
            }
        }
        // Uses equals. An appended entity skips the field copy, and gets its pending reminders
        // back. Example: two plans without the entity means three are saved.
        if (!it.contains(entity)) {
            entity.setNewReminders(newReminders);
            // The incoming list is mutated here, so it must support add.
            it.add(entity);
        }
        Observable observable = this.presenter.getPlanRepository().savePlans(it).doOnNext(PlanPresenter.getPlanConsumerStatic(presenter));
        Function1 function = new PlanAddConsumer(this.presenter);
        return observable.doOnNext((o) -> {
            Intrinsics.checkNotNullParameter(function, "$tmp0");
            function.invoke(o);
        });
    }
}
