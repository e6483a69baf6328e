/*
 * Deferred step that togglePunch hands to playPunchAnimation and that runs when the animation
 * ends. It writes the chosen punch state into the fragment's current day and saves that day
 * through the presenter. The state comes from a Ref.IntRef that togglePunch builds. The day is
 * looked up only when this runs, so it is whatever day the fragment holds at that moment.
 */
package cn.cynevik.assistant.android.goals.fragment;

import app.goals.GoalActions;

import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class GoalDayDetailTransitionFragment$PunchStateAction extends Lambda implements Function0 {
    final GoalDayDetailTransitionFragment fragment;
    final Ref.IntRef punchState;

    public final void runPunch() {
        GoalDay day = GoalDayDetailTransitionFragment.getDayOf(this.fragment);
        if (day != null) {
            Ref.IntRef state = this.punchState;
            GoalDayDetailTransitionFragment owner = this.fragment;
            day.setPunchState(state.element);
            // Returning to state 0 clears the punch time to 0; any other state stamps the current
            // time.
            day.setGoalTime(state.element == 0 ? 0L : System.currentTimeMillis());
            GoalActions.Companion.updateGoalDay$default(GoalDayDetailTransitionFragment.getPresenterOf(owner), day, 0, 2, null);
        }
    }

    GoalDayDetailTransitionFragment$PunchStateAction(GoalDayDetailTransitionFragment fragment, Ref.IntRef punchState) {
        super(0);
        this.fragment = fragment;
        this.punchState = punchState;
    }

    @Override
    public Object invoke() {
        this.runPunch();
        return Unit.INSTANCE;
    }
}
