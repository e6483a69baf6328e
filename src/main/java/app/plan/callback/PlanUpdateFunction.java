/*
 * Applies an edited plan to each plan of a batch and saves the batch. Each plan receives the
 * editor's fields and the repeat mode passed in. When the editor holds pending reminders, each
 * plan also gets its own clone with fresh ids. Unlike PlanAddFunction, the edited plan is never
 * appended, so only the listed plans are saved. Each result reaches the presenter's plan consumer
 * and then PlanUpdateConsumer, which resets reminder ids.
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

final class PlanUpdateFunction extends Lambda<ObservableSource<? extends Iterable<? extends PlanEntity>>> implements Function1<List<PlanEntity>, ObservableSource<? extends Iterable<? extends PlanEntity>>> {
    final PlanEntity entity;
    final int repeatMode;
    final PlanPresenter presenter;

    PlanUpdateFunction(PlanEntity planEntity, PlanPresenter presenter, int repeatMode) {
        super(1);
        this.entity = planEntity;
        this.presenter = presenter;
        this.repeatMode = repeatMode;
    }

    /**
     * Calls the wrapped function with the emitted value, failing fast if the function is null.
     */
    private static final void callFunction(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    @Override
    public final ObservableSource<? extends Iterable<PlanEntity>> invoke(List<PlanEntity> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Captured before the loop because the loop clears it on the editor. If the editor is not
        // in the list, it ends up with no pending reminders.
        List<EventReminder> newReminders = entity.getNewReminders();
        // An empty batch skips the loop, leaves the editor's reminders untouched and saves an
        // empty list.
        for (PlanEntity toEntity : it) {
            toEntity.setContent(entity.getContent());
            toEntity.setRemark(entity.getRemark());
            toEntity.setLevel(entity.getLevel());
            toEntity.setIsCollect(entity.getIsCollect());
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
                List clone = PlanPresenter.cloneRemindersStatic(this.presenter, newReminders);
                Long id = toEntity.getId();
                Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                // Ids use code 4 with the plan's user, server id and local id. A plan whose
                // getId() is null fails at the check above.
                ReminderUtils.assignIdsToAll(clone, toEntity.getUser_id(), 4, toEntity.getServerIdSafe(), id.longValue());
                toEntity.setNewReminders(clone);
            }
        }
        Observable observable = this.presenter.getPlanRepository().savePlans(it).doOnNext(PlanPresenter.getPlanConsumerStatic(presenter));
        Function1 function = new PlanUpdateConsumer(this.presenter);
        return observable.doOnNext((o) -> {
            callFunction(function, o);
        });
    }
}
