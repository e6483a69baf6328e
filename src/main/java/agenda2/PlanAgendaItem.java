/*
 * Adapts a plan entity to the MarkItem interface. Time text and colour are worked out once in the
 * constructor, while all-day state, time and content are read from the entity on every call.
 */
package agenda2;

import android.graphics.Color;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import app.calendar2.MarkItem;

public class PlanAgendaItem implements MarkItem {
    private final int color;
    private final PlanEntity plan;
    private final String timeText;

    public PlanAgendaItem(PlanEntity planEntity) {
        // A null plan throws NullPointerException at once rather than in a later getter.
        Objects.requireNonNull(planEntity);
        this.plan = planEntity;
        if (planEntity.isAllDay()) {
            this.timeText = "全天";
        } else {
            // Hours and minutes of the notify time in the default time zone; all-day plans get a
            // fixed label instead.
            this.timeText = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Long.valueOf(planEntity.getNotifyTime()));
        }
        // A resource id of zero means the plan has no level colour, so a fixed fallback colour is
        // used instead of a resource lookup.
        if (planEntity.getLevelColorRes() == 0) {
            this.color = Color.parseColor("#B2B2B2");
        } else {
            this.color = WMApplication.getInstance().getResources().getColor(planEntity.getLevelColorRes());
        }
    }

    @Override
    public boolean isAllDay() {
        return this.plan.isAllDay();
    }

    @Override
    public long getTime() {
        return this.plan.getNotifyTime();
    }

    @Override
    public Object getTag() {
        return this.plan;
    }

    @Override
    public String getTimeText() {
        return this.timeText;
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public String getContent() {
        return this.plan.getContent();
    }
}
