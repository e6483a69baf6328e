/*
 * Callback for the time picker that takes the hour and minute as strings and writes them straight
 * into the fragment's text views, which stay the only record of the chosen time until OK parses
 * them.
 */
package app.goal.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class TimeSetListener extends Lambda implements Function2 {
    final GoalTimeSelectFragment this$0;

    public final void updateTime(String hour, String min) {
        GoalTimeSelectFragment.getHourView(this.this$0).setText(hour);
        GoalTimeSelectFragment.getMinuteView(this.this$0).setText(min);
    }

    TimeSetListener(GoalTimeSelectFragment $receiver) {
        super(2);
        this.this$0 = $receiver;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        updateTime((String) o, (String) o2);
        return Unit.INSTANCE;
    }
}
