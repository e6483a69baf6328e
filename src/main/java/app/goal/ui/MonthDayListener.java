/*
 * Callback for the month picker that takes the picked number and stores it as the fragment's
 * monthDay, which onRightClick reads when it builds the repeat settings.
 */
package app.goal.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MonthDayListener extends Lambda implements Function1 {
    final GoalTimeSelectFragment this$0;

    MonthDayListener(GoalTimeSelectFragment $receiver) {
        super(1);
        this.this$0 = $receiver;
    }

    public final void selectDayOfMonth(int it) {
        this.this$0.setMonthDay(it);
    }

    @Override
    public Object invoke(Object o) {
        selectDayOfMonth(((Number) o).intValue());
        return Unit.INSTANCE;
    }
}
