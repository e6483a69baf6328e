/*
 * Agenda row for a plan entity, placed at the plan's notify time and matched to other rows by plan
 * id. It carries a done flag that can be changed after construction.
 */
package agenda;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import java.util.Objects;

public class PlanItem extends AgendaItem {
    private String timeRange;
    private boolean done;

    private PlanEntity plan;

    public PlanItem(String timeRange, String dayText, String lunarText, PlanEntity plan) {
        Objects.requireNonNull(plan);
        this.timeRange = timeRange;
        // done is copied once from the plan, so setDone changes only this row's copy and leaves
        // the entity's own flag as it was.
        this.done = plan.getDone();
        this.plan = plan;

        setDayText(dayText);
        setLunarText(lunarText);
    }

    @Override
    public long getTimeMs() {
        return plan.getNotifyTime();
    }

    @Override
    public AgendaItemType getType() {
        return AgendaItemType.PLAN;
    }

    @Override
    public boolean isSameItem(AgendaItem item) {
        if (!(item instanceof PlanItem))
            return false;
        return plan.getId().equals(((PlanItem) item).plan.getId());
    }

    public PlanEntity getPlan() {
        return plan;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public String getContent() {
        return plan.getContent();
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
