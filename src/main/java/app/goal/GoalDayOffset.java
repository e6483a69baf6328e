/*
 * Pairs a non-null GoalDay with a long offset; only the offset has a getter.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoalDayOffset {
    private final GoalDay goalDay;
    private final long offset;

    public GoalDayOffset(GoalDay goalDay, long offset) {
        Intrinsics.checkNotNullParameter(goalDay, "goalDay"); 
        this.goalDay = goalDay;
        this.offset = offset;
    }

    /**
     * When bit 2 of mask is set the offset argument is ignored and 0 is used instead; the marker
     * is unused.
     */
    public GoalDayOffset(GoalDay goalDay, long offset, int mask, DefaultConstructorMarker marker) {
        this(goalDay, (mask & 2) != 0 ? 0 : offset);
    }

    public final long getOffset() {
        return this.offset;
    }
}
