/*
 * Function that rewrites the first template of a list from a plan, then hands the whole list to
 * the repository's template update and returns its observable. Mode 0 only marks that template as
 * modified for deletion. Any other mode copies the plan's alarm, category, content, repeat,
 * notify, level and user fields onto it and marks it modified for update.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import java.util.List;

final class PlanTemplateUpdater extends kotlin.jvm.internal.Lambda<io.reactivex.ObservableSource<? extends List<PlanTempletEntity>>>
        implements kotlin.jvm.functions.Function1<List<PlanTempletEntity>, io.reactivex.ObservableSource<? extends List<PlanTempletEntity>>> {
    final int mode;
    final PlanPresenter presenter;
    final PlanEntity plan;

    @Override
    public final io.reactivex.ObservableSource<? extends List<PlanTempletEntity>> invoke(List<PlanTempletEntity> it) {
        // Only element 0 is changed; an empty list throws IndexOutOfBoundsException from get(0),
        // and later elements reach the repository untouched.
        if (mode == 0) {
            it.get(0).setModifiedOnDelete();
        } else {
            PlanTempletEntity item = it.get(0);
            PlanEntity entity = plan;
            PlanTempletEntity templet = item;
            templet.setAlarmMode(entity.getAlarmMode());
            templet.setCategoryId(entity.getCategoryId());
            templet.setServerCateId(entity.getServerCateId());
            templet.setContent(entity.getContent());
            templet.setDailyType(entity.getDailyType());
            templet.setIsCollect(entity.getIsCollect());
            templet.setIsSetTime(entity.getIsSetTime());
            templet.setNotify(entity.getNotify());
            templet.setNotifyTime(entity.getNotifyTime());
            templet.setLevel(entity.getLevel());
            templet.setTopLevel(entity.getTopLevel());
            templet.setUser_id(entity.getUser_id());
            templet.setRemark(entity.getRemark());
            templet.setRepeatMode(entity.getRepeatMode());
            templet.setSid(entity.getSid());
            templet.setModifiedOnUpdate();
        }
        return presenter.getPlanRepository().updateTemplets(it);
    }

    PlanTemplateUpdater(int mode, PlanPresenter presenter, PlanEntity plan) {
        // Arity 1 matches the single-argument invoke.
        super(1);
        this.mode = mode;
        this.presenter = presenter;
        this.plan = plan;
    }
}
