/*
 * Callback for the week picker that stores the picked number as the fragment's weekDay;
 * onRightClick later converts it from Sunday-first to Monday-first numbering.
 */
package app.goal.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RepeatDayListener extends Lambda implements Function1 {
    final GoalTimeSelectFragment this$0;

    RepeatDayListener(GoalTimeSelectFragment $receiver) {
        super(1);
        this.this$0 = $receiver;
    }

    public final void selectWeekday(int it) {
        this.this$0.setWeekDay(it);
    }

    @Override
    public Object invoke(Object o) {
        selectWeekday(((Number) o).intValue());
        return Unit.INSTANCE;
    }
}
